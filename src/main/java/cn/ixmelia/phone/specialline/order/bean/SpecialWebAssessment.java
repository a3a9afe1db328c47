package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** One rating item and its stars. */
public class SpecialWebAssessment implements Serializable {
	public String evaluatecode;
	public String evaluatevalue;
}
