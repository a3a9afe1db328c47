/*
 * Recommendation reply; recommends starts as an empty list, so a fresh instance never has it null.
 */
package cn.ixmelia.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *险产品推荐（成功返回）
 */
public class IndexRecommandList {
	public String  status="";//                成功返回 Y
	public String  message="";
	public List<IndexRecommand> recommends  = new ArrayList<IndexRecommand>();//      列表信息

}
