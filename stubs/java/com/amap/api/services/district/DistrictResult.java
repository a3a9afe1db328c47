// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictResult): the districts found and the
// search's status as an AMapException (code 1000 = success).
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class DistrictResult {
    private final List<DistrictItem> districts;
    private final AMapException status;

    DistrictResult(List<DistrictItem> districts, AMapException status) {
        this.districts = districts;
        this.status = status;
    }

    public List<DistrictItem> getDistrict() {
        return districts;
    }

    public AMapException getAMapException() {
        return status;
    }
}
