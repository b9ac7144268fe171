/*
 * Shows the steps of one service type as an image pager with dot indicators and a title,
 * description and step-number image below it. The BaseActivity constructor reads
 * serviceContent.json from assets, picks the bath, style, scaling or spa list by a
 * case-insensitive match, and copies each step's title, content and image URL into three parallel
 * lists. fillData then builds one image view per URL and a dot per step, and the page listener
 * updates the text, number image and dots on each swipe. The AttributeSet constructors load
 * nothing and leave the view empty.
 */
package com.selvomex.bbcommunity.ui.views;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.SerContentList;
import com.selvomex.bbcommunity.model.ServerContent;
import com.selvomex.bbcommunity.model.ServerCotentStyle;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ServerContentImgAdapter;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;

public class ServerContentView extends LinearLayout {

	private View view ;
	private BaseActivity context;
	/**
	 * Compared case-insensitively against bath, style, scaling and spa; any other value shows
	 * nothing.
	 */
	private String serverType;
	/**各步骤的编号图片*/

	int[] ints = {R.drawable.pic_servercontent_01,R.drawable.pic_servercontent_02,R.drawable.pic_servercontent_03,R.drawable.pic_servercontent_04,
			R.drawable.pic_servercontent_05,R.drawable.pic_servercontent_06,R.drawable.pic_servercontent_07,R.drawable.pic_servercontent_08,
			R.drawable.pic_servercontent_09,R.drawable.pic_servercontent_10,R.drawable.pic_servercontent_11,R.drawable.pic_servercontent_12};

	private ImageView tvNumImage;//编号标志
	private TextView tvTag, tvContent;//标题，内容
	private ViewPager viewPager;
	private LinearLayout layout;
	private ServerContentImgAdapter adapter;
	private ArrayList<ImageView> imageSource = null;

	private ServerCotentStyle serverContent;
	/**
	 * The three lists are parallel: index i is step i, and a null step is skipped in all three so
	 * they stay the same length.
	 */
	private ArrayList<String> titlesList = new ArrayList<String>();
	private ArrayList<String> contentList = new ArrayList<String>();
	private ArrayList<String> ImagetList = new ArrayList<String>();
	/**
	 * One dot per image, in page order.
	 */
	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();

	public ServerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ServerContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ServerContentView(BaseActivity context, String serverType) {
		super(context);
		this.context = context;
		this.serverType = serverType;
		initView();
		addView(view);
	}



	/**
	 * 初始化
	 */
	private void initView() {
		// Every field below comes from this inflated layout, which the constructor then adds.
		view = inflate(context,R.layout.view_server_content, null);
		tvNumImage = (ImageView) view.findViewById(R.id.vp_sercer_content_numImage);
		tvTag = (TextView) view.findViewById(R.id.tv_sercer_content_tag);
		tvContent = (TextView) view.findViewById(R.id.tv_sercer_content_title);
		viewPager = (ViewPager) view.findViewById(R.id.vp_sercer_content_viewPager);
		layout = (LinearLayout) view.findViewById(R.id.tv_sercer_content_Layout);
		String jsonStr = SelvomexHelper.getFromAssets(context, "serviceContent.json");
		serverContent = JSONHelper
				.jsonToObject(jsonStr, ServerCotentStyle.class);
		// A failed parse or an empty type leaves the view unfilled.
		if(serverContent != null && ValidateHelper.isNotEmptyString(serverType)){
			SerContentList list = null;
			if(serverType.equalsIgnoreCase("bath")){
				list = serverContent.getBath();
			}else if(serverType.equalsIgnoreCase("style")){
				list = serverContent.getStyle();
			}else if(serverType.equalsIgnoreCase("scaling")){
				list = serverContent.getScaling();
			}else if(serverType.equalsIgnoreCase("spa")){
				list = serverContent.getSpa();
			}
			// An unknown type leaves list null and returns before fillData.
			if(list != null){
				List<ServerContent> contents = list.getSteps();
				if(ValidateHelper.isNotEmptyCollection(contents)){
					for (ServerContent content : contents) {
						if(content != null){
							titlesList.add(content.getTitle());
							contentList.add(content.getContent());
							ImagetList.add(content.getImage());
						}
					}
				}else{
					// No steps means no pager content.
					return;
				}
			}else{
				return;
			}

			// fillData reads index 0 of each list for the first page.
			fillData();
		}
	}

	private void initIndicator() {
		// Builds a 10x10 pixel dot per image, with only the first focused to match the starting
		// page.
		for (int i = 0; i < ImagetList.size(); i++) {
			ImageView imgView = new ImageView(context);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			// 上下左右的距离
			params_linear.setMargins(7,10,7,10);
			imgView.setLayoutParams(params_linear);
			if (i == 0)// 初始化
			{
				imgView.setBackgroundResource(R.drawable.pic_indicator_focused);
			} else {
				imgView.setBackgroundResource(R.drawable.pic_indicator);
			}
			indicator_imgs.add(imgView);
			layout.addView(imgView);
		}
	}
	
	private void fillData() {
		imageSource = new ArrayList<ImageView>();
		// Each step gets a SimpleDraweeView, loading its URL through Fresco, stretched to fit.
		for (int i = 0; i < ImagetList.size(); i++) {
			SimpleDraweeView image = new SimpleDraweeView(context);
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,R.dimen.y300));
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			String url = ImagetList.get(i);
			image.setImageURI(Uri.parse(url));
			imageSource.add(image);
		}

		// 初始化指示
		initIndicator();

		adapter = new ServerContentImgAdapter(imageSource);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		viewPager.setCurrentItem(0);
		// The first step's title, text and number image are set directly here.
		tvTag.setText(titlesList.get(0));
		tvContent.setText(contentList.get(0));
		tvNumImage.setImageResource(ints[0]);
	}

	/**
	 * Keeps the dots, title, description and number image in step with the selected page.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 当当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// 设置底部小点选中状态
			for (int i = 0; i < indicator_imgs.size(); i++) {
				// Every dot is reset before the selected one is focused, so exactly one dot is
				// highlighted.
				indicator_imgs.get(i).setBackgroundResource(R.drawable.pic_indicator);
			}
			indicator_imgs.get(position).setBackgroundResource(
					R.drawable.pic_indicator_focused);
			tvTag.setText(titlesList.get(position));
			tvContent.setText(contentList.get(position));
			// The number image at index i belongs to step i.
			tvNumImage.setImageResource(ints[position]);
		}
	}
}
