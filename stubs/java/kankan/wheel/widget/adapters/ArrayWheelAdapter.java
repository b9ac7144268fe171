package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Replaces the wheel picker library's array adapter: the items of an array, shown by their
 * toString(). The context is not needed for text items.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
