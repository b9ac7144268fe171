/*
 * Collects the profile a user completes after signing in (avatar, nickname, gender and city) and
 * submits it. saveInfo validates the form, builds a fresh User and sends a message to the handler.
 * Message 0 fetches an upload token, uploads the picked bitmap at 200x200, stores the returned
 * value as the user's image and sends message 1. Message 1 sends the User to updateUserInfo and
 * then opens either StartTestActivity or, once RongyunCtl.connect succeeds, HomeActivity. The
 * noCity extra relaxes the avatar and nickname checks, so that only the city is required.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.YUploadHelper;

import java.util.UUID;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	private SearchEditText etNickname;

	private SimpleDraweeView headImage;
	private TextView btnCity;
	private RadioButton rbBoy;
	private RadioButton rbGirl;
	private RadioGroup rgGender;
	/**
	 * Changed only by checked(). It starts as male and becomes female when fillData finds a
	 * different stored gender or the girl button is tapped.
	 */
	private String gender = "male";
	private User user;
	/**
	 * Set by onImageDone. Null means no new avatar was picked in this session, and saveInfo uses
	 * that to choose between upload (message 0) and direct save (message 1).
	 */
	private BitmapModel bmp;
	/**
	 * Read from the intent extra of the same name. LoginActivity sets it to true when the profile
	 * has a nickname but no city. When the extra is absent it stays false.
	 */
	private boolean noCity;

	/**
	 * Runs the submit as two chained steps: message 0 uploads the avatar and then posts message 1,
	 * and message 1 saves the profile. Every failure path dismisses the loading dialog that
	 * saveInfo showed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {

					@Override
					public void onSuccess(final String token) {
						// Uses the remote name that onImageDone assigned to bmp. The returned
						// string is written into the User.
						YUploadHelper.uploadBySize(token, bmp, 200, 200, new ResponseObjectListener<String>() {

							@Override
							public void onSuccess(String t) {
								// user is the object built by the current saveInfo call. The image
								// must be set on it before message 1, because updateUserInfo sends
								// this same object.
								user.setImage(t);
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(Error error) {
								dismissLoading();
								showToast("提交资料失败!");
							}
						});
					}

					@Override
					public void onFailure(Error error) {
						dismissLoading();
						showToast("提交资料失败!");
						YLog.E("bbcommunity", "获取qiniu token失败!");
					}
				});
				break;
			case 1:
				UserCtl.getInstance().updateUserInfo(user, new ResponseListener() {

					@Override
					public void onSuccess() {
						// In the test branch, connect is given no listener and is not awaited, so
						// the test screen opens right away.
						if (UserCtl.getInstance().isNeedTest()) {
							dismissLoading();
							startActivityByClass(StartTestActivity.class);
							RongyunCtl.connect(null);
							finish();
						} else {
							// Home is opened only after connect reports success. On failure the
							// loading dialog closes and the user stays on this screen.
							RongyunCtl.connect(InfoActivity.this, new ResponseListener() {

								@Override
								public void onSuccess() {
									dismissLoading();
									startActivityByClearTop(HomeActivity.class);
									finish();
								}

								@Override
								public void onFailure(Error error) {
									dismissLoading();
								}
							});

						}
					}

					@Override
					public void onFailure(Error error) {
						dismissLoading();
						showToast("提交资料失败!");
					}
				});
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName(R.string.input_info);
		setBaseContentView(R.layout.act_info);
		setRightButton("完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveInfo();
			}
		}, R.drawable.btn_ok_selector);

		// An absent extra gives null here, which leaves noCity at its default of false.
		Object object = getValue4Intent("noCity");
		if (null != object) {
			noCity = (Boolean) object;
		}
		init();
		fillData();
	}

	private void init() {
		headImage = (SimpleDraweeView) findViewById(R.id.iv_head_info);
		etNickname = (SearchEditText) findViewById(R.id.et_nickname_info);
		rgGender = (RadioGroup) findViewById(R.id.rg_info);
		rbBoy = (RadioButton) findViewById(R.id.rb_boy_info);
		rbGirl = (RadioButton) findViewById(R.id.rb_girl_info);
		btnCity = (TextView) findViewById(R.id.btn_city_info);

		rbBoy.setOnClickListener(this);
		rbGirl.setOnClickListener(this);
		findViewById(R.id.itme_head_info).setOnClickListener(this);
		findViewById(R.id.itme_city_info).setOnClickListener(this);
	}

	private void fillData() {
		String url = UserCtl.getInstance().getUserImage();
		if (ValidateHelper.isNotEmptyString(url)) {
			headImage.setImageURI(Uri.parse(url));
		}

		String nkName = UserCtl.getInstance().getUserNickname();
		if (ValidateHelper.isNotEmptyString(nkName)) {
			etNickname.setText(nkName);
		}

		String gender = UserCtl.getInstance().getUserGender();
		// Any non-empty value other than exactly "male" selects the girl button. For example,
		// "female" and "Male" both do.
		if (ValidateHelper.isNotEmptyString(gender) && !gender.equals("male")) {
			checked(1);
		}
	}

	private void saveInfo() {
		// With noCity true and no picture, the check passes. With noCity false, an avatar must be
		// picked before anything else is checked.
		if (null == bmp && !noCity) {
			showToast("选择头像萌萌哒^_^!");
			return;
		}

		String nickname = etNickname.getText().toString();
		if (ValidateHelper.isEmptyString(nickname) && !noCity) {
			showToast("没有昵称不靠谱!");
			return;
		}

		// The city is required in both modes. Its text is set only from the SelectActivity result.
		String city = btnCity.getText().toString();
		if (ValidateHelper.isEmptyString(city)) {
			showToast("无城市,不任性!");
			return;
		}

		// A new User is built on each submit and carries only nickname, gender, city and, after
		// upload, the image.
		user = new User();
		user.setNickname(nickname);
		user.setGender(gender);
		Address address = new Address();
		address.setCity(city);
		user.setAddress(address);

		showLoading("正在提交资料...");
		// The upload is skipped only in noCity mode with no picture. Outside noCity mode, bmp is
		// non-null here because of the first check.
		if (noCity && bmp == null) {
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onImageDone(BitmapModel bmp) {
		super.onImageDone(bmp);
		if (null != bmp) {
			// Gives each picked image a random UUID-based name ending in ".jpg" as its remote URL,
			// so repeated picks do not share a name.
			bmp.setRemoteUrl(UUID.randomUUID().toString() + ".jpg");
			headImage.setImageBitmap(bmp.getBmp());
			// A null result keeps any earlier pick.
			this.bmp = bmp;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.itme_head_info) {
			hideKeyBorad();
			showPickDialog(false, true, false);
		} else if (id == R.id.itme_city_info) {
			Intent intent = new Intent();
			intent.setClass(this, SelectActivity.class);
			// Request code 0. onActivityResult checks neither the request code nor the result
			// code, only the "city" extra.
			startActivityForResult(intent, 0);
		} else if (id == R.id.btn_done_info) {
			saveInfo();
		} else if (id == R.id.rb_boy_info) {
			checked(0);
		} else if (id == R.id.rb_girl_info) {
			checked(1);
		}
	}

	/**
	 * 0 selects boy and any other value selects girl. Both buttons are set explicitly so that the
	 * gender field and the UI stay in step.
	 */
	private void checked(int id) {
		if (id == 0) {
			rbBoy.setChecked(true);
			rbGirl.setChecked(false);
			gender = "male";
		} else {
			rbBoy.setChecked(false);
			rbGirl.setChecked(true);
			gender = "female";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent or an empty city leaves the current city text unchanged, for example
		// when the user backs out of SelectActivity.
		if (null != data) {
			String city = data.getStringExtra("city");
			if (ValidateHelper.isNotEmptyString(city)) {
				btnCity.setText(city);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
