/*
 * Provides a shared activity shell. onCreate installs the act_base layout, which has a title bar
 * and a content container, and subclasses then fill the container through setBaseContentView and
 * set up the title bar through the button, title and radio-group setters. The title-bar views are
 * looked up on first use and cached in fields, so until a setter has run its field stays null, and
 * the helpers that check for null do nothing. setTopicName and setTopGroup share the title slot:
 * each one shows its own view and hides the other. onClickBannner opens a web page or a channel
 * screen according to a banner's type string.
 */
package com.selvomex.bbcommunity.ui.activitys.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Banner;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.ui.activitys.FormWebActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

/**
 * 基本的actvitiy的框架布局
 * 
 */
public class BaseActivity extends BasicActivity {
	/**
	 * Container that every setBaseContentView overload adds children to; it is found in initViews.
	 */
	public RelativeLayout rlRoot;
	public RelativeLayout rlTop;
	private View topLine;
	public TextView btnLeft;
	public TextView btnRight;
	public TextView tvTopic;
	private RadioGroup rgGroup;
	private RadioButton leftRadio, rightRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base);
		// initViews must run after setContentView because findViewById searches the layout just
		// installed; an override that skips super leaves rlRoot, rlTop and topLine null, and the
		// methods that use them without a check would then throw.
		initViews();
	}

	protected void initViews() {
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root_base);
		rlTop = (RelativeLayout) findViewById(R.id.rl_root_title_base);
		topLine = findViewById(R.id.line_root_base);
	}

	/**
	 * 隐藏公用title
	 * 
	 */
	public void hideBaseTitleBar() {
		rlTop.setVisibility(View.GONE);
	}

	public void showBaseTitleBar() {
		rlTop.setVisibility(View.VISIBLE);
	}

	public void setBaseTopLayoutBackGround(int bg) {
		// Hides the divider under the title bar as well. bg is a colour value, not a resource id.
		topLine.setVisibility(View.GONE);
		rlTop.setBackgroundColor(bg);
	}

	public int getTitleHeight() {
		// Returns 0 when rlTop is unset, and getHeight also gives 0 before the first layout pass.
		if (rlTop != null) {
			return rlTop.getHeight();
		}
		return 0;
	}

	public View getTitleLayout() {
		return rlTop;
	}

	public void setLeftBtnVisibility(int visibility) {
		if (null == btnLeft) {
			btnLeft = (TextView) findViewById(R.id.tv_left_title);
		}
		btnLeft.setVisibility(visibility);
	}

	/**
	 * 设置返回按钮背景图片，并让按键点击返回上级页面
	 * 
	 */
	public void setBackButton() {
		// An empty name sends setBackButton(String) to its icon branch.
		setBackButton("");
	}

	/**
	 * 设置返回按钮背景图片，并让按键点击返回上级页面
	 * 
	 * @param name
	 *            按钮需要显示的文本
	 * 
	 */
	public void setBackButton(String name) {
		if (null == btnLeft) {
			btnLeft = (TextView) findViewById(R.id.tv_left_title);
		}
		// With text, only the label changes and any existing drawable stays. With null or empty
		// text, the back-arrow selector becomes the left drawable and the label is left as it was.
		if (ValidateHelper.isNotEmptyString(name)) {
			btnLeft.setText(name);
		} else {
			btnLeft.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.btn_back_selector),
					null, null, null);
		}
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 设置返回按钮背景图片，并自定义点击监听，传空则不做任何设置
	 * 
	 * @param listener
	 */
	public void setBackButton(View.OnClickListener listener) {
		// A null listener returns without touching the button. Otherwise the back icon and finish
		// listener are installed first, and the finish listener is then replaced.
		if (listener != null) {
			setBackButton("");
			btnLeft.setOnClickListener(listener);
		}
	}

	/**
	 * @param leftBtnName
	 *            如果传空，保持原有文本，否则是：leftBtnName
	 * @param rightBtnName
	 *            如果传空，保持原有文本，否则是：rightBtnName
	 * @param listener
	 *            如果传空，默认没有监听
	 */
	public void setTopGroup(String leftBtnName, String rightBtnName,
			RadioGroup.OnCheckedChangeListener listener) {
		// All three radio views are looked up together the first time, keyed on rgGroup alone.
		if (null == rgGroup) {
			rgGroup = (RadioGroup) findViewById(R.id.tv_topic_group);
			leftRadio = (RadioButton) findViewById(R.id.tv_topic_groupbtn1);
			rightRadio = (RadioButton) findViewById(R.id.tv_topic_groupbtn2);
		}
		rgGroup.setVisibility(View.VISIBLE);
		// tvTopic is non-null only once setTopicName has run or the public field was assigned.
		if (tvTopic != null) {
			tvTopic.setVisibility(View.GONE);
		}
		if (ValidateHelper.isNotEmptyString(leftBtnName)) {
			leftRadio.setText(leftBtnName);
		}
		if (ValidateHelper.isNotEmptyString(rightBtnName)) {
			rightRadio.setText(rightBtnName);
		}
		// A null listener leaves any earlier listener in place.
		if (listener != null) {
			rgGroup.setOnCheckedChangeListener(listener);
		}
	}

	public void clickMessage() {
		// performClick on a radio button checks it and fires the group's listener. This does
		// nothing until setTopGroup has run.
		if (leftRadio != null) {
			leftRadio.performClick();
		}
	}

	public void clickNotices() {
		if (rightRadio != null) {
			rightRadio.performClick();
		}
	}

	public void setLeftButtonOfRight(String name, int resDrawable,
			View.OnClickListener listener) {
		if (null == btnLeft) {
			btnLeft = (TextView) findViewById(R.id.tv_left_title);
		}

		btnLeft.setVisibility(View.VISIBLE);
		if (ValidateHelper.isNotEmptyString(name)) {
			btnLeft.setText(name);
		}

		// Places the drawable on the right side of the left button. resDrawable must be a valid
		// drawable id.
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(resDrawable), null);

		if (null == listener) {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} else {
			btnLeft.setOnClickListener(listener);
		}
	}

	/**
	 * 设置左边按钮
	 * 
	 */
	public void setLeftButton(String name, View.OnClickListener listener,
			int resid) {
		if (null == btnLeft) {
			btnLeft = (TextView) findViewById(R.id.tv_left_title);
		}
		// Guards against a layout that lacks the view id.
		if (btnLeft != null) {
			btnLeft.setText(ValidateHelper.isEmptyString(name) ? ""
					: name);
			// Zero keeps the current background.
			if (resid != 0) {
				try {
					btnLeft.setBackgroundResource(resid);
				} catch (Exception e) {
					YLog.E("设置左边按钮背景出错!");
				}
			}
			if (listener != null)
				btnLeft.setOnClickListener(listener);
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右边按钮
	 * 
	 */
	public void setRightButton(String name, View.OnClickListener listener,
			int resid) {
		if (null == btnRight) {
			btnRight = (TextView) findViewById(R.id.tv_right_title);
		}
		if (btnRight != null) {
			btnRight.setText(ValidateHelper.isEmptyString(name) ? ""
					: name);
			try {
				// Unlike setLeftButton, zero here clears the background.
				if (resid != 0) {
					btnRight.setBackgroundResource(resid);
				} else {
					btnRight.setBackgroundDrawable(null);
				}
			} catch (Exception e) {
				YLog.E("设置右边按钮背景出错!");
			}
			if (listener != null)
				btnRight.setOnClickListener(listener);
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	public void setRightButtonHide() {
		if (btnRight != null) {
			btnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右边按钮
	 * 
	 */
	public void setRightButton(String name, View.OnClickListener listener,
			int resid, int color) {
		if (null == btnRight) {
			btnRight = (TextView) findViewById(R.id.tv_right_title);
		}
		if (btnRight != null) {
			// A non-empty name clears the background before resid is applied, so with both set the
			// resid background wins. For example, "Save" with resid 0 gives plain text; an empty
			// name with a resid keeps the old text over the new background.
			if (ValidateHelper.isNotEmptyString(name)) {
				btnRight.setBackgroundDrawable(null);
				btnRight.setText(name);
			}

			if (resid != 0) {
				try {
					btnRight.setBackgroundResource(resid);
				} catch (Exception e) {
					YLog.E("设置右边按钮背景出错!");
				}
			}

			// Zero means "leave unchanged", so a colour value of 0 can't be set through this
			// method.
			if (color != 0) {
				try {
					btnRight.setTextColor(color);
				} catch (Exception e) {
					YLog.E("设置右边按钮背景出错!");
				}
			}

			if (listener != null)
				btnRight.setOnClickListener(listener);
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题/头部的名字
	 * 
	 * @param name
	 *            标题名字
	 */
	public void setTopicName(String name) {
		if (null == tvTopic) {
			tvTopic = (TextView) findViewById(R.id.tv_topic_title);
		}
		// Null or empty names show as blank text.
		tvTopic.setText(ValidateHelper.isEmptyString(name) ? ""
				: name);
		if (rgGroup != null) {
			rgGroup.setVisibility(View.GONE);
		}
		tvTopic.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题/头部的名字
	 * 
	 * @param stringid
	 *            资源id
	 */
	public void setTopicName(int stringid) {
		setTopicName(getString(stringid));
	}

	/**
	 * 在rlRoot中添加View，需要保证rlRoot中以前加的View都被移除光
	 * 
	 * @param layoutRes
	 *            资源id
	 */
	public void setBaseContentView(int layoutRes) {
		try {
			// Inflates with a null parent, so the layout root's own layout attributes are ignored
			// and MATCH_PARENT is applied. The new view stacks over earlier children, and failures
			// are only logged.
			rlRoot.addView(LayoutInflater.from(this).inflate(layoutRes, null),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			YLog.E("setBaseContentView layoutRes:" + layoutRes
					+ " error message:" + e.getMessage());
		}
	}

	/**
	 * 在rlRoot中添加View，需要保证rlRoot中以前加的View都被移除光
	 * 
	 * @param layoutRes
	 *            资源id
	 * @param params
	 *            控件布局参数
	 */
	public void setBaseContentView(int layoutRes, ViewGroup.LayoutParams params) {
		// A null params logs an error and adds nothing.
		if (params != null) {
			try {
				rlRoot.addView(
						LayoutInflater.from(this).inflate(layoutRes, null),
						params);
			} catch (Exception e) {
				YLog.E("setBaseContentView layoutRes:" + layoutRes
						+ " error message:" + e.getMessage());
			}
		} else {
			YLog.E("setBaseContentView the params is null!");
		}
	}

	/**
	 * 只有view
	 * 
	 * @param view
	 */
	public void setBaseContentView(View view) {
		if (view != null) {
			rlRoot.addView(view);
		} else {
			YLog.E("setBaseContentView: the view is null!");
		}
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 *            背景颜色
	 */
	public void setBaseBackground(int color) {
		if (rlRoot != null) {
			rlRoot.setBackgroundColor(color);
		}
	}

	/**
	 * 在rlRoot中添加View，需要保证rlRoot中以前加的View都被移除光
	 * 
	 * @param v
	 *            控件
	 * @param params
	 *            控件布局参数
	 */
	public void setBaseContentView(View v, ViewGroup.LayoutParams params) {
		if (v != null && params != null) {
			rlRoot.addView(v, params);
		} else {
			YLog.E("setBaseContentView: the view or params is null!");
		}
	}

	public void setRightButtonVisable(boolean isShow) {
		// Toggles the enabled state, not visibility: with false the button stays shown but ignores
		// clicks.
		if (btnRight != null)
			btnRight.setEnabled(isShow);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces the act_base hierarchy with view_null after super.onDestroy.
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 根据banner的类型跳转到对应页面
	 * 
	 * @param activity
	 *            用来启动页面的activity
	 * @param banner
	 *            被点击的banner
	 * @param topicName
	 *            网页页面的标题
	 */
	public void onClickBannner(BaseActivity activity, Banner banner, String topicName) {
		// Null banners and empty or unrecognised types do nothing. The comparisons are
		// case-sensitive.
		if (banner == null) {
			return;
		}
		YLog.E("banner=" + banner.toString());
		String type = banner.getType();
		if (ValidateHelper.isNotEmptyString(type)) {
			if (type.equals("web")) {
				String dest = banner.getDestination();
				if (ValidateHelper.isNotEmptyString(dest)) {
					Bundle bd = new Bundle();
					// The extra key strings are kept exactly as written and must match the keys
					// the target activity reads.
					bd.putString("wrbUrl", dest);
					bd.putString("topName", topicName);
					// Starts the page from the activity passed in, not from this instance.
					activity.startActivityByClass(FormWebActivity.class, bd);
				}
			} else if (type.equals("channel")) {
				String dest = banner.getDestination();
				if (ValidateHelper.isNotEmptyString(dest)) {
					// The Channel carries only its id, taken from the banner's destination.
					Channel channel = new Channel();
					channel.setId(dest);
					Bundle bd = new Bundle();
					bd.putSerializable("categroie", channel);
					activity.startActivityByClass(VoteActivity.class, bd);
				}
			} else if (type.equals("picture")) {
			}
		}
	}
}
