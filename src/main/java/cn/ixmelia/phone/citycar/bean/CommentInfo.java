/*
 * Comment data: a comment flag and star levels, each with its own label list.
 */
package cn.ixmelia.phone.citycar.bean;

import java.util.List;

public class CommentInfo {
    public String iscomment;
    public List<LabelVo> labellist;

    /**
     * Both nested classes are non-static, so creating one directly needs an enclosing CommentInfo
     * instance.
     */
    public class LabelVo{
        public String starinfo;
        public int starlevel;
        public String comment;
        public List<LabelInfo> labelinfolist;
    }

    public class LabelInfo{
        public String labelcode;
        public String labeldesc;
    }
}
