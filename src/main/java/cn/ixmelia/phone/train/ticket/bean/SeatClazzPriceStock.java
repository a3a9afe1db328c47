/*
 * Groups one seat class of a train, given by name and code, with its list of PriceStock options.
 * TrainData holds a list of these objects.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class SeatClazzPriceStock implements Serializable {
	public String seatClazz;
	public String seatCode;
	/**
	 * Each element carries its own price, stock and bookable strings; nothing here picks one or
	 * orders them.
	 */
	public List<PriceStock> priceStocks;
	public String getSeatClazz() { return seatClazz; }
	public void setSeatClazz(String seatClazz) { this.seatClazz = seatClazz; }
	public String getSeatCode() { return seatCode; }
	public void setSeatCode(String seatCode) { this.seatCode = seatCode; }
	public List<PriceStock> getPriceStocks() { return priceStocks; }
	public void setPriceStocks(List<PriceStock> priceStocks) { this.priceStocks = priceStocks; }
}
