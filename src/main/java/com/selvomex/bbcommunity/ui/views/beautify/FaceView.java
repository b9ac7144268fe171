/*
 * The face sticker panel. It shows four category icons; tapping one opens the third bar with that
 * category's small thumbnails. Choosing a thumbnail reports the matching full-size drawable id to
 * the listener. The thumbnail lists are filled in init, which runs from the BeautifyView
 * constructor, so they are ready before any tap.
 */
package com.selvomex.bbcommunity.ui.views.beautify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.adapter.FaceSTAdapter;
import com.selvomex.bbcommunity.ui.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class FaceView extends BeautifyView {

	private HorizontalListView hlv;
	private FaceSTAdapter adapter;
	private List<Integer> icons;
	private List<Integer> facesData1;
	private List<Integer> facesData2;
	private List<Integer> facesData3;
	private List<Integer> facesData4;
	
	/**
	 * Holds the last tapped category (0 to 3); onSelect uses it to build the name of the full-size
	 * drawable.
	 */
	private int currSecondIndex;

	public FaceView(Context context, ViewGroup parent) {
		super(context, parent, R.layout.view_face);
	}

	@Override
	public void init() {
		initDatas();
		
		icons = new ArrayList<Integer>();
		icons.add(R.drawable.second_bar_face1);
		icons.add(R.drawable.second_bar_face2);
		icons.add(R.drawable.second_bar_face3);
		icons.add(R.drawable.second_bar_face4);
		
		hlv = (HorizontalListView) findViewById(R.id.hlv_second_bar);
		adapter = new FaceSTAdapter(context, icons);
		hlv.setAdapter(adapter);
		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int id,
					long arg3) {
				currSecondIndex = id;
				// Only positions 0 to 3 have data; any other position is ignored, though it is
				// still stored in currSecondIndex.
				if (id == 0) {
					showThirdBar(facesData1, 0);
				} else if (id == 1) {
					showThirdBar(facesData2, 1);
				} else if (id == 2) {
					showThirdBar(facesData3, 2);
				} else if (id == 3) {
					showThirdBar(facesData4, 3);
				} 
			}
		});
	}
	
	private void initDatas() {
		facesData1 = new ArrayList<Integer>();
		facesData2 = new ArrayList<Integer>();
		facesData3 = new ArrayList<Integer>();
		facesData4 = new ArrayList<Integer>();
		
		// The lists get 18, 12, 11 and 14 entries. Numbers are padded to two digits, so i = 0
		// gives "01" and i = 9 gives "10". A name with no drawable adds 0.
		for (int i = 0; i < 18; i++) {
			facesData1.add(getResByName("face1_s_" + (i<9?("0"+(i+1)):(i+1))));
			if (i < 12) {
				facesData2.add(getResByName("face2_s_" + (i<9?("0"+(i+1)):(i+1))));
			}
			if (i < 11) {
				facesData3.add(getResByName("face3_s_" + (i<9?("0"+(i+1)):(i+1))));
			}
			if (i < 14) {
				facesData4.add(getResByName("face4_s_" + (i<9?("0"+(i+1)):(i+1))));
			}
		}
	}

	@Override
	public void onSelect(int index) {
		// Returns the full-size drawable face&lt;category&gt;_&lt;nn&gt; matching the small icon,
		// e.g. category 0 and index 9 give face1_10.
		if (onSelectedListener != null)
			onSelectedListener.onSelected(getResByName("face" + (currSecondIndex + 1) + "_" + (index<9?("0"+(index+1)):(index+1)))); 
	}
}
