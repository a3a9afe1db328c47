package cn.ixmelia.phone.trip.bean;

/** A scenic ticket of the ticket list: the fields of a QualityRecomendMp plus its detail links. */
public class TicketProduct extends QualityRecomendMp {
	public String aLiData;
	public String h5ALiDetailLink;
	public String getALiData() { return aLiData; }
	public void setALiData(String aLiData) { this.aLiData = aLiData; }
	public String getH5ALiDetailLink() { return h5ALiDetailLink; }
	public void setH5ALiDetailLink(String h5ALiDetailLink) { this.h5ALiDetailLink = h5ALiDetailLink; }
}
