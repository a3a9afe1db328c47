/*
 * Holds a pickup-point search result. Its list reuses NearByRecommendBean.PoiList, so pickup
 * search and recommendations share one record type.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class StartPlaceBean implements Serializable {

    public String status;
    public String count;
    public boolean switchStartCity;//上车点城市切换状态
    public List<NearByRecommendBean.PoiList> poiList;
    public String iscoodinatecovertor;
}
