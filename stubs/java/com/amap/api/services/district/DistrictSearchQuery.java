// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictSearchQuery): the district name to find.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    String keywords;
    boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
