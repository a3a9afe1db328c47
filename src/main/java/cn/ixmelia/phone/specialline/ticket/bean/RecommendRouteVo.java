package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;

/** A recommended special-line route (held by the coach schedule list; no member is read yet). */
public class RecommendRouteVo implements Serializable {
}
