/*
 * One day price that never changes after construction. It is Serializable with a fixed version id,
 * so stored copies stay readable while the fields stay the same.
 */
package unnamed;

import java.io.Serializable;

/**
 * One day's price at a place of service: the day (its start, in ms), the price and the number of
 * places (-1 for either: not set).
 */
public class PriceEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private long time;
	private int price;
	private int num;

	public PriceEntry(long time, int price, int num) {
		this.time = time;
		this.price = price;
		this.num = num;
	}

	public long getTime() {
		return time;
	}

	public int getPrice() {
		return price;
	}

	public int getNum() {
		return num;
	}
}
