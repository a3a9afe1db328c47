/*
 * Holds one price option of a seat class: price, remaining stock and a bookable flag, all as
 * unparsed strings.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class PriceStock implements Serializable {
	public String price;
	public String stock;
	public String bookable;
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getStock() { return stock; }
	public void setStock(String stock) { this.stock = stock; }
	public String getBookable() { return bookable; }
	public void setBookable(String bookable) { this.bookable = bookable; }
}
