/*
 * Sorts PriceEntry objects by price, lowest first. The constructor's argument is ignored.
 */
package unnamed;

import java.util.Comparator;

/**
 * Orders day prices by price, the lowest first.
 */
public class PriceComparator implements Comparator<Object> {

	public PriceComparator(Object activity) {
	}

	@Override
	public int compare(Object a, Object b) {
		// Both arguments must be PriceEntry; an unset price of -1 sorts first.
		return ((PriceEntry) a).getPrice() - ((PriceEntry) b).getPrice();
	}
}
