/*
 * Pages through a list of image URLs from the intent, starting at a given index and showing a
 * "current/total" title. The save button writes the current page's image to the system media
 * store. In album mode a delete button appears that, after confirmation, removes the picture from
 * the cloud album through UserCtl and closes the screen. The URL list sets both the page count and
 * what save looks up.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.HackyViewPager;
import com.selvomex.bbcommunity.ui.adapter.ImagePagerAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.utils.FileUtils;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.List;

public class ImagePlayActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

	private View item;
	/**
	 * One URL per page; a URL's index equals its pager position.
	 */
	private ArrayList<String> arrayList;
	ImagePagerAdapter adapter;
	private ArrayList<BitmapModel> bitmapModels;
	/**
	 * Starting index only; it is not updated on page change, so the pager's current item is the
	 * live value.
	 */
	int position = 0;
	private ViewPager viewPager;
	private ImageButton btnSave;
	private ImageButton btnDelete;

	private boolean isAblum = false;

	private Picture picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_image_paly);
		setBackButton();
		// Only the presence of "isAlbum" is checked, not its value; the Picture stored under
		// "pictrue" is what delete acts on.
		if (null != getValue4Intent("isAlbum")) {
			picture = (Picture) getValue4Intent("pictrue");
			isAblum = true;
		}
		arrayList = (ArrayList<String>) getValue4Intent("arrayPicture");
		// The cast unboxes the value, so the "position" extra must be present.
		position = (Integer) getValue4Intent("position");
		initView();
	}

	private void initView() {
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(this);
		btnSave = (ImageButton) findViewById(R.id.btn_pager_saveSystem);
		btnDelete = (ImageButton) findViewById(R.id.btn_pager_deletePhoto);
		btnSave.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		if (isAblum) {
			btnDelete.setVisibility(View.VISIBLE);
		}
		setBaseTopLayoutBackGround(getResources().getColor(R.color.font_26252c));

		// The title is 1-based: position 0 with 5 URLs shows "1/5".
		setTopicName(position + 1 + "/" + arrayList.size());
		List<View> listImageViews = new ArrayList<View>();
		int viewCount = arrayList.size();
		// Inflates one page view per URL, and the adapter gets both lists, so they have the same
		// length; item ends up holding only the last view.
		for (int i = 0; i < viewCount; i++) {
			item = LayoutInflater.from(this).inflate(R.layout.pager_item, null);
			listImageViews.add(item);
		}

		adapter = new ImagePagerAdapter(this, listImageViews, arrayList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pager_saveSystem:
			// Uses the pager's current item, not the position field, so the image shown is the one
			// saved.
			saveBitmapBySystemPhoto(viewPager.getCurrentItem());
			break;
		case R.id.btn_pager_deletePhoto:
			deleteCloudAlbum();
			break;
		default:
			break;
		}
	}

	private void deleteCloudAlbum() {
		showSumbitDialog("提示", "删除当前图片?", "确定", "取消", new ResponseListener() {
			
			@Override
			public void onSuccess() {
				// Without a Picture, confirming the dialog does nothing.
				if (null != picture) {
					UserCtl.getInstance().deleteCloudAlbum(picture.getId(), new ResponseListener() {
						@Override
						public void onSuccess() {
							// The screen closes on a successful delete, so the pager is never
							// rebuilt without the removed image.
							finish();
							showToast("删除成功！");
						}
						
						@Override
						public void onFailure(com.selvomex.bbcommunity.model.Error error) {
							showToast("删除失败");
						}
					});
				} 
			}
			
			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				
			}
		});
	}

	public void saveBitmapBySystemPhoto(int position) {
		String url = arrayList.get(position);
		YLog.E("saveBitmapBySystemPhoto url=" + url);
		// An empty URL skips the media insert.
		if (ValidateHelper.isNotEmptyString(url)) {
			FileUtils.MeadiaInsertBitmap(this, url);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Same 1-based label as initView; page index 3 of 5 shows "4/5".
		setTopicName(position + 1 + "/" + arrayList.size());
	}

}
