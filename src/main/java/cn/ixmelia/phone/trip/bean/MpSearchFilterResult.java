package cn.ixmelia.phone.trip.bean;

/** Sort and filter choices of the ticket search (same shape as SearchFilterResult). */
public class MpSearchFilterResult extends SearchFilterResult {
}
