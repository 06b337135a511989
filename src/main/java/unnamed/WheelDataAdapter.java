/*
 * Exposes a list as the count and texts a wheel needs.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 轮盘数据: the items of a wheel; an item that is a one-entry map (id to name) shows its name.
 */
public class WheelDataAdapter<T> {
	private List<T> items;

	public WheelDataAdapter(Context context, List<T> items) {
		this.items = items;
	}

	public int getItemsCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	public CharSequence getItemText(int index) {
		T item = items.get(index);
		// Shows a map item's first value in its iteration order, and an empty map throws
		// NoSuchElementException. Any other item goes through String.valueOf, so a null item shows
		// "null".
		return String.valueOf(item instanceof Map ? ((Map<?, ?>) item).values().iterator().next() : item);
	}
}
