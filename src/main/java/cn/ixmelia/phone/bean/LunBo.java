/*
 * Pairs a carousel image URL with its Description; either build it empty and use the setters, or
 * pass both values to the two-argument constructor.
 */
package cn.ixmelia.phone.bean;

import cn.ixmelia.phone.coach.festicity.bean.Description;

public class LunBo {
	private String imageUrl;
	private Description description;
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setDescription(Description description) {
		this.description = description;
	}
	public String getImageUrl() {
		return imageUrl;
	}

	public Description getDescription() {
		return description;
	}

	public LunBo(){}
	public LunBo(String url,Description des){
		imageUrl = url;
		description = des;
	}
	
	
}
