/*
 * Builds a seven-day date picker: a horizontally scrolling strip of radio buttons, one per day
 * starting today, kept in step with a ViewPager whose pages are FragmentChoiceTime instances.
 * genDateTabs writes the tab labels and weekday names into static arrays, and initNavigationHSV
 * turns them into DateRadioButtons. Checking a button slides the indicator, switches the pager
 * page and scrolls the strip, while swiping the pager clicks the matching button. Each page
 * fragment is handed this view plus its day index, duration, service type, shop and servant ids,
 * and onSelected forwards any chosen Time to the listener given at construction.
 */
package com.selvomex.bbcommunity.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Time;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.PetInfoViewAdapter;
import com.selvomex.bbcommunity.ui.fragments.FragmentChoiceTime;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.OnSelectTimeListener;
import com.selvomex.bbcommunity.utils.YLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SelectTimeView extends LinearLayout implements
		AdapterView.OnItemClickListener, OnSelectTimeListener {
	/**
	 * Bundle key for the page index, which is also the day offset from today.
	 */
	public static final String ARGUMENTS_NAME = "arg";
	public static final String ARGUMENTS_DURATION = "duration";
	public String duration = "";
	/**
	 * Static, so every instance shares it; genDateTabs overwrites indices 3 to 6 with MM-dd dates,
	 * and its length of 7 sets both the button count and the page count.
	 */
	public static String[] tabTitle = { "今天", "明天", "后天", "星期四", "星期五", "星期六",
			"星期天" };
	/**
	 * After genDateTabs, index i holds the weekday name of today plus i days, not a fixed weekday
	 * order.
	 */
	public static String[] weaakArray = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };
	private static List<String> tabWeek = new ArrayList<String>();

	private CharSequence plus = "\n";
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	/**
	 * X offset the indicator animation starts from; cuurentItem replaces it with the checked
	 * button's left after each switch.
	 */
	private int currentIndicatorLeft = 0;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ViewPager mViewPager;
	private TabFragmentPagerAdapter mAdapter;
	private CallbacksListener callback;

	private BaseActivity activity;
	private boolean isInit = true;
	private LayoutInflater mInflater;
	private PetInfoModel addPet;
	private PetInfoViewAdapter adapter;
	private String serviceType = "";
	private String shopid = "";
	private String servantid="";
	private OnSelectTimeListener listener;

	/**
	 * A quarter of the screen width, so four tabs are visible at once; also used as each button's
	 * width.
	 */
	private int indicatorWidth;
	private View view;
	private ExtendLinearLayout parentLayout;

	/**
	 * Inflation path: views are found before initView(), but no listener or service arguments are
	 * set; only the seven-argument constructor builds a fully working view.
	 */
	public SelectTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		this.activity = (BaseActivity) context;
		findViewById();
		initView();
		setListener();
		addView(view);
	}

	public SelectTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectTimeView(Context context, String duration,String serviceType,String shopid,String servantid , OnSelectTimeListener listener,ExtendLinearLayout parentLayout) {
		super(context);
		this.activity = (BaseActivity) context;
		this.listener=listener;
		this.duration=duration;
		this.serviceType = serviceType;
		this.shopid = shopid;
		this.servantid = servantid;
		this.parentLayout = parentLayout;
		// Labels must exist before initView builds the buttons from the static arrays.
		genDateTabs();
		findViewById();
		initView();
		// Listeners are attached before the first button is clicked below, so that click runs
		// onCheckedChanged and selects page 0, the highlight and the indicator.
		setListener();
		((RadioButton) rg_nav_content.getChildAt(0)).performClick();
		// The inflated layout is added only after it has been fully wired.
		addView(view);
	}

	/**
	 * For i from 0 to 6 takes now plus i days, relying on Date normalising overflow, so day 30
	 * plus 3 in a 31-day month becomes day 2 of the next month.
	 */
	private void genDateTabs() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		SimpleDateFormat weea = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; i < 7; i++) {
			Date date = new Date();
			date.setDate(date.getDate() + i);
			// The first three tabs keep their fixed titles; later ones show the date, e.g.
			// "05-14".
			if(i >= 3){
				tabTitle[i] = sdf.format(date);
			}
			// The date is formatted as yyyy-MM-dd only so getWeek can parse it back into a
			// Calendar.
			weaakArray[i] = getWeek(weea.format(date));
			YLog.E(tabTitle[i]+"是 "+weaakArray[i]);
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// E.g. a 1080px wide screen gives 270px per tab.
		indicatorWidth = dm.widthPixels / 4;
		// Starts one tab width in, so the first animation slides from 270px (in the example above)
		// to the first button's left.
		currentIndicatorLeft = indicatorWidth;
		// 设置指示器的宽度
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		// 设置导航条数据宽度
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, activity);

		// Must be set before initNavigationHSV, which inflates each button with it.
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initNavigationHSV();

		// Uses the activity's support fragment manager, so page fragments belong to the hosting
		// activity.
		TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(
				activity.getSupportFragmentManager());

		mViewPager.setAdapter(pagerAdapter);
	}

	private void initNavigationHSV() {

		// Clearing first keeps a rebuild from appending a second set of buttons.
		rg_nav_content.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {
			DateRadioButton rb = (DateRadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			// The id equals the child index; the checked-change listener relies on this when it
			// calls getChildAt(checkedId).
			rb.setId(i);
			// Multi-line text leaves room for the week string the DateRadioButton also shows.
			rb.setSingleLine(false);
			rb.setText(tabTitle[i]);
			rb.setWeekStr(weaakArray[i]);
			rb.setBackgroundColor(getResources().getColor(R.color.font_white));
			ColorStateList csl = getResources().getColorStateList(R.color.time_radio_colors);
			rb.setTextColor(csl);
			// Fixed height of 160 pixels, width of one indicator slot.
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					160));
			rb.setGravity(Gravity.CENTER);
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Inflates the layout into view, which the constructors add later; must run before initView
	 * and setListener, which use every view found here.
	 */
	private void findViewById() {
		view = inflate(activity,
				R.layout.fragment_datetime_manage, null);
		rl_nav = (RelativeLayout) view.findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) view.findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) view.findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) view.findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) view.findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) view.findViewById(R.id.iv_nav_right);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

	}

	/**
	 * ViewPager适配器
	 */
	public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built per position, carrying the day index and service details in
			// its arguments.
			FragmentChoiceTime fragment = new FragmentChoiceTime(
					SelectTimeView.this,parentLayout);
			Bundle args = new Bundle();
			args.putInt(ARGUMENTS_NAME, position);
			args.putString(ARGUMENTS_DURATION, duration);
			// The service type is stored under the key "gotoSubscribe".
			args.putString("gotoSubscribe", serviceType);
			args.putString("servantid", servantid);
			args.putString("shopId", shopid);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

		// Keeps no days for a remade screen, whose new view makes its own with the listener.
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onSelected(Time time) {
		// A view built without a listener drops the selection silently.
		if (listener != null) {
			listener.onSelected(time);
		}
	}

	/**
	 * Links the pager and the radio group both ways: a page change clicks the button, and a check
	 * moves the pager through cuurentItem.
	 */
	public void setListener() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (rg_nav_content != null && rg_nav_content.getChildCount() >= position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
					if (callback != null) {
						callback.onSelectedCategory(position);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId with no matching child is ignored.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Every week label is reset to the default colour before the checked one is
					// highlighted below.
					setGroupChildColor();
					cuurentItem(checkedId);
					DateRadioButton button = (DateRadioButton)rg_nav_content
					.getChildAt(checkedId);
					button.setWeekColor(R.color.font_f16681);
				}
			}
		});
	}

	private void setGroupChildColor(){
		// Assumes one child exists for each title.
		for(int i=0;i<tabTitle.length;i++){
			DateRadioButton button = (DateRadioButton)rg_nav_content.getChildAt(i);
			button.setWeekColor(R.color.font_3d3d3d);
		}
	}

	/**
	 * 切换页卡
	 */
	private void cuurentItem(int checkedId) {
		// 切换自导航按钮
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft,
				((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(),
				0f, 0f);
		// A linear 100ms slide from the old left to the new button's left; fill-after keeps the
		// indicator at its end position.
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		iv_nav_indicator.startAnimation(animation);
		mViewPager.setCurrentItem(checkedId);// ViewPager 联动
		if (callback != null) {
			callback.onSelectedCategory(checkedId);
		}
		// Saved so the next animation starts where this one ended.
		currentIndicatorLeft = ((RadioButton) rg_nav_content
				.getChildAt(checkedId)).getLeft();
		// With buttons laid edge to edge at 270px, checkedId 4 scrolls to 1080 - 540 = 540,
		// putting the checked tab third from the left; ids 0 and 1 give a target of -540, the left
		// end.
		mHsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) rg_nav_content
				.getChildAt(checkedId)).getLeft() : 0)
				- ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
	}

	/**
	 * 根据日期找星期
	 */
	private String getWeek(String pTime) {

		String Week = "星期";

		// If parsing fails, c keeps the current time and the result is today's weekday.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; exactly one branch
		// appends a character to the prefix.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
}
