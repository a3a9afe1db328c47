package cn.ixmelia.phone.around.ticket.bean;

import cn.ixmelia.phone.trip.bean.SearchFilterResult;

/** Sort and filter choices of the around-trip list (same shape as SearchFilterResult). */
public class ZbySearchFilterResult extends SearchFilterResult {
}
