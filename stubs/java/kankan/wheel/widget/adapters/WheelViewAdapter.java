package kankan.wheel.widget.adapters;

/** Replaces the wheel picker library's adapter type: the items a WheelView shows, as text. */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
