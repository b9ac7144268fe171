/*
 * Base class for a beautify tool panel. The constructor inflates the given layout, reads the
 * screen size and then calls the subclass's init. Because of this, init runs before the subclass
 * constructor body. show puts the panel alone and centred in the parent. showThirdBar opens a
 * popup under the panel with a horizontal list of drawable ids. A tap in that list closes the
 * popup and passes the tapped position to the subclass's onSelect.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.adapter.ThirdTabAdapter;
import com.selvomex.bbcommunity.ui.views.HorizontalListView;

import java.util.List;

public abstract class BeautifyView {
	
	public LayoutInflater inflater;
	public View view;
	public Context context;
	public int screenW;
	public int screenH;
	public ViewGroup parent;
	
	/**
	 * Records which category last opened the third bar, so a second tap on the same category can
	 * close it.
	 */
	public int currentIndex;
	
	private PopupWindow popupWindow;
	private ThirdTabAdapter adapter;
	
	public OnThirdSelected onSelectedListener;
	
	public BeautifyView(Context context, ViewGroup parent, int viewId) {
		this.context = context;
		this.parent = parent;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(viewId, null);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenH = dm.heightPixels;
		screenW = dm.widthPixels;
		
		// init is abstract and runs here, so subclasses must not rely on their own constructor
		// having run yet.
		init();
	}

	public abstract void init();
	public abstract void onSelect(int position);
	
	public void showThirdBar(List<Integer> data, int index) {
		if (popupWindow == null) {
			// The popup and adapter are built only on the first call; later calls keep the same
			// popup and load new data through adapter.update.
			popupWindow = new PopupWindow(screenW, (int) context.getResources().getDimension(R.dimen.y104));
			View view = View.inflate(context, R.layout.pop_third_bar, null);
			HorizontalListView listview = (HorizontalListView) view.findViewById(R.id.hlv_third_bar);
			adapter = new ThirdTabAdapter(context, data);
			listview.setAdapter(adapter);
			popupWindow.setContentView(view);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int id, long arg3) {
					popupWindow.dismiss();
					// The int given by the list is the tapped position, which onSelect treats as
					// an index into the data last shown.
					onSelect(id);
				}
			});
		}
		
		// Tapping the same category twice toggles the bar. For example, index 2 opens it and index
		// 2 again closes it, while index 3 reloads it with new data.
		if (popupWindow.isShowing() && currentIndex == index) {
			popupWindow.dismiss();
		} else {
			currentIndex = index;
			adapter.update(data);
			popupWindow.showAsDropDown(view);
		}
	}
	
	public void dismissThirdBar() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public View findViewById(int id) {
		return view.findViewById(id);
	}
	
	public int getResByName(String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName()) ;
	}
	
	public void show() {
		// All existing children are removed first, so the parent holds only one panel at a time.
		parent.removeAllViews();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenW, (int) context.getResources().getDimension(R.dimen.x164));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(view, lp);
	}
	
	public void dismiss() {
		parent.removeView(view);
	}
	
	public interface OnThirdSelected {
		void onSelected(int res);
	}
	
	public void setOnSelectedListener(OnThirdSelected onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
}
