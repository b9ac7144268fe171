/*
 * Base class for the list adapters here. It owns the backing list, offers append, insert and
 * replace refreshes that notify the view, and hands row building to getBaseView. Subclasses read
 * rows through getItem and the public list field.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicAdapter<T> extends BaseAdapter {

	public List<T> list = new ArrayList<T>();

	/**
	 * A non-empty list is kept by reference, so later in-place changes also change the caller's
	 * list. A null or empty list leaves a fresh ArrayList in place.
	 */
	public BasicAdapter(List<T> lists) {
		if (ValidateHelper.isNotEmptyCollection(lists)) {
			this.list = lists;
		}
	}

	public void updateToLast(List<T> datalist) {
		// A list with content is extended in place. An empty one is swapped for the given list
		// itself, by reference.
		if (ValidateHelper.isNotEmptyCollection(list)) {
			list.addAll(datalist);
		} else {
			list = datalist;
		}
		this.notifyDataSetChanged();
	}

	public void updateToFirst(int index, List<T> datalist) {
		// New rows are inserted at index, so for example index 0 puts the new rows ahead of the
		// old ones.
		if (ValidateHelper.isNotEmptyCollection(list)) {
			list.addAll(index, datalist);
		} else {
			list = datalist;
		}
		this.notifyDataSetChanged();
	}

	public void update(List<T> datalist) {
		// The rows are copied into a new ArrayList, so later changes to datalist do not reach the
		// adapter.
		list = new ArrayList<T>(datalist);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ValidateHelper.isNotEmptyCollection(list) ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Returns null while the list is empty. Otherwise the position must be inside the list's
		// bounds.
		return ValidateHelper.isEmptyCollection(list) ? null : list
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getBaseView(position, convertView, parent);
	}

	public abstract View getBaseView(int position, View convertView, ViewGroup parent);
	
	public void loadImage(ImageView iv, String imageUrl, boolean isCacheToDisk) {
		if (ValidateHelper.isEmptyString(imageUrl)) {
		}
	}
}
