/*
 * Describes one train in a search result: number, stations, times and dates, a lowest price and
 * the per-seat-class prices. All scalar values are strings. The times and prices are displayed as
 * received and are never parsed or compared here.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class TrainData implements Serializable {
	public String trainNo;
	public String departStation;
	public String arriveStation;
	public String departTime;
	public String arriveTime;
	public String costTime;
	public String departdate;
	public String arrivedate;
	/**
	 * Stored independently of seatClazzPriceStocks; nothing here works it out from those prices or
	 * checks it against them.
	 */
	public String minPrice;
	/**
	 * Nests two levels deep: each seat class holds its own list of PriceStock entries.
	 */
	public List<SeatClazzPriceStock> seatClazzPriceStocks;
	public String getTrainNo() { return trainNo; }
	public void setTrainNo(String trainNo) { this.trainNo = trainNo; }
	public String getDepartStation() { return departStation; }
	public void setDepartStation(String departStation) { this.departStation = departStation; }
	public String getArriveStation() { return arriveStation; }
	public void setArriveStation(String arriveStation) { this.arriveStation = arriveStation; }
	public String getDepartTime() { return departTime; }
	public void setDepartTime(String departTime) { this.departTime = departTime; }
	public String getArriveTime() { return arriveTime; }
	public void setArriveTime(String arriveTime) { this.arriveTime = arriveTime; }
	public String getCostTime() { return costTime; }
	public void setCostTime(String costTime) { this.costTime = costTime; }
	public String getDepartdate() { return departdate; }
	public void setDepartdate(String departdate) { this.departdate = departdate; }
	public String getArrivedate() { return arrivedate; }
	public void setArrivedate(String arrivedate) { this.arrivedate = arrivedate; }
	public String getMinPrice() { return minPrice; }
	public void setMinPrice(String minPrice) { this.minPrice = minPrice; }
	public List<SeatClazzPriceStock> getSeatClazzPriceStocks() { return seatClazzPriceStocks; }
	public void setSeatClazzPriceStocks(List<SeatClazzPriceStock> seatClazzPriceStocks) { this.seatClazzPriceStocks = seatClazzPriceStocks; }
}
