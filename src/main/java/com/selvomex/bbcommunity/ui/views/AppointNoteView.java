/*
 * Shows a fixed appointment note bundled with the app: a JSON asset is read and parsed once while
 * the view is built, its title goes into a text view and its items into a list. Only the
 * constructor taking a BaseActivity builds and attaches this content; the two layout-inflation
 * constructors leave the view empty.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.AppointNote;
import com.selvomex.bbcommunity.model.Content;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.AppointNoteAdapter;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class AppointNoteView extends LinearLayout {

	/**
	 * Kept as BaseActivity rather than Context because a failed parse is reported through its
	 * showToast.
	 */
	private BaseActivity context;
	private View view;
	private TextView tvTitle;
	private ListView listView;
	private AppointNote noteData;

	public AppointNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppointNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppointNoteView(BaseActivity context) {
		super(context);
		this.context = context;
		initView();
		addView(view);
	}

	private void initView() {
		view = inflate(context, R.layout.view_appointnote, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_appointnote_title);
		listView = (ListView) view.findViewById(R.id.tv_appointnote_listView);
		String jsonContent = SelvomexHelper.getFromAssets(context,
				"appointNote.json");
		noteData = JSONHelper
				.jsonToObject(jsonContent, AppointNote.class);
		// A null parse result leaves the title and the list as the layout defines them.
		if (noteData != null) {
			String title = noteData.getTitle();
			if (ValidateHelper.isNotEmptyString(title)) {
				tvTitle.setText(title);
			} else {
				tvTitle.setText("");
			}
			List<Content> notes = noteData.getItems();
			if (ValidateHelper.isNotEmptyCollection(notes)) {
				AppointNoteAdapter adapter = new AppointNoteAdapter(context,
						notes);
				listView.setAdapter(adapter);
				// Comes after setAdapter, so the list already holds the note items when its height
				// is set to fit them.
				SelvomexHelper.setListViewHeightBasedOnChildren(listView);
			}
		} else {
			context.showToast("noteData is  null");
		}
	}
}
