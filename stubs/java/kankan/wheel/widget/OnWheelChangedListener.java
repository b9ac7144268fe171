package kankan.wheel.widget;

/** Replaces the wheel picker library's change listener: told each time the current item changes. */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
