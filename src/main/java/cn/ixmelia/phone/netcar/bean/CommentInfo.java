/*
 * Holds a driver-rating state: an iscomment flag and per-level groups, each with star text, a
 * level, an optional comment and its selectable labels.
 */
package cn.ixmelia.phone.netcar.bean;

import java.util.List;

public class CommentInfo {
    public String iscomment;
    public List<LabelVo> labellist;


    public class LabelVo{
        public String starinfo;
        public int starlevel;   //可空
        public String comment;  //可空
        public List<LabelInfo> labelinfolist;  //可空
    }

    public class LabelInfo{
        public String labelcode;
        public String labeldesc;
    }
}
