/*
 * Shows a dialog with a grid of eight voice icons and lets the user pick one. onCreate inflates
 * the layout and builds the list of drawable ids with getVoiceName. It hands that list to the
 * adapter along with the position saved under "voiceNum" and the display width. A tap on a cell
 * marks the position in the adapter, has the CameraActivity play that voice and make it current,
 * saves the position under "voiceNum" for the next time the dialog opens, and redraws the grid.
 * The close button dismisses the dialog.
 */
package com.selvomex.bbcommunity.ui.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.CameraActivity;
import com.selvomex.bbcommunity.ui.adapter.VoiceGridViewSelectAdapter;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         语音选择
 * 
 */
public class VoiceSelectGricViewDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton ibClose;
	private GridView lvVoice;
	private VoiceGridViewSelectAdapter adapter;
	private int width;//View的长度

	private CameraActivity activity;
	private List<Object> voiceNameArray;

	private int selectNum;
	private static int index = 0;

	/**
	 * Grid positions follow this order, so the position passed to the activity and saved in
	 * "voiceNum" is an index into this array, from 0 to 7.
	 */
	private int[] voiceBg = { R.drawable.ic_voice_item_01,
			R.drawable.ic_voice_item_02, R.drawable.ic_voice_item_03,
			R.drawable.ic_voice_item_04, R.drawable.ic_voice_item_05,
			R.drawable.ic_voice_item_06, R.drawable.ic_voice_item_07,
			R.drawable.ic_voice_item_08, };




	public VoiceSelectGricViewDialog(final CameraActivity activity) {
		super(activity, R.style.mydialogstyle);
		this.activity = activity;
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_select_voice_gridview);

		ibClose = (ImageButton) findViewById(R.id.ib_dialog_gridview_close);
		lvVoice = (GridView) findViewById(R.id.lv_dialog_gridview__voice);
		lvVoice.setOnItemClickListener(this);

		voiceNameArray = getVoiceName();
		// The last saved position goes to the adapter, so the grid can show the current voice as
		// selected.
		int selectNum = SystemParams.getInstance().getInt("voiceNum");
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		adapter = new VoiceGridViewSelectAdapter(activity, voiceNameArray, selectNum, width);

		lvVoice.setAdapter(adapter);

		ibClose.setOnClickListener(this);

	
	}

	// 判断点击了哪一个子项
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_dialog_gridview_close:
			this.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取语音列表
	 * 
	 * @return
	 */
	public List<Object> getVoiceName() {
		List<Object> voiceNameList = null;
		// The array has eight entries, so a list is always built; an empty array would hand null
		// to the adapter.
		if (voiceBg.length != 0) {

			voiceNameList = new ArrayList<Object>();
			for (int i = 0; i < voiceBg.length; i++) {
				YLog.E("VoiceSelectGricViewDialog" + voiceBg[i]);
				voiceNameList.add(voiceBg[i]);
			}
		}
		return voiceNameList;

	}

	// 播放选择的语音
	@Override
	public void onItemClick(AdapterView<?> viewGroup, View view, int position,
			long id) {
		// The adapter is told first, then the activity plays and stores the voice, then the choice
		// is saved, and the grid is refreshed last so it draws the new selection.
		adapter.setVoice(position);
		activity.setVoicePlay(position);
		activity.setVoiceAndCurrentIndex(position);
		SystemParams.getInstance().setInt("voiceNum", position);
		adapter.update(voiceNameArray);

	}

	@Override  
	public void dismiss(){  
	    super.dismiss();
	}  
}
