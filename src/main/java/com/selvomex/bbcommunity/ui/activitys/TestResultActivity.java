/*
 * Result screen for the first test, built from the User passed under "userModel". It shows the
 * user's title, the number from getBabi, and a profession label taken from the first tag. The
 * confirm button returns to the home screen through a clear-top launch and closes this screen.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.List;

public class TestResultActivity extends BaseActivity implements View.OnClickListener {

	private Button btnKnow;
	private TextView tvNumber;
	private TextView tvTitle;
	private View majorTitle;
	private TextView tvMajorTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName(R.string.test_result);
		setBaseContentView(R.layout.act_test_result);
		init();
		initData((User)getValue4Intent("userModel"));
	}
	
	private void init(){
		majorTitle = findViewById(R.id.ll_major_title_root);
		tvMajorTitle = (TextView) findViewById(R.id.tv_title_major_result);
		tvNumber = (TextView) findViewById(R.id.tv_number_result);
		tvTitle = (TextView) findViewById(R.id.tv_title_result);
		btnKnow = (Button) findViewById(R.id.btn_know_result);
		btnKnow.setOnClickListener(this);
	}
	
	private void initData(User user){
		String title = user.getTitle();
		// A title that ValidateHelper counts as empty is shown as blank text.
		tvTitle.setText(ValidateHelper.isEmptyString(title)?"":title);
		List<String> tags = user.getTags();
		if(ValidateHelper.isNotEmptyCollection(tags)){
			// Only the first tag is read, and it is compared ignoring case, so "Doctor" and
			// "doctor" both show the doctor label.
			String majorTitleFlag = tags.get(0);
			if(ValidateHelper.isNotEmptyString(majorTitleFlag)){
				// The profession row is shown for any non-empty first tag; "lover" hides it again,
				// and an unknown key leaves it visible with whatever text the layout holds.
				majorTitle.setVisibility(View.VISIBLE);
				if(majorTitleFlag.equalsIgnoreCase("lover")){
					tvMajorTitle.setText("宠物爱好者");
					majorTitle.setVisibility(View.GONE);
				}else if(majorTitleFlag.equalsIgnoreCase("nutritionist")){
					tvMajorTitle.setText("营养师");
				}else if(majorTitleFlag.equalsIgnoreCase("doctor")){
					tvMajorTitle.setText("医生");
				}else if(majorTitleFlag.equalsIgnoreCase("expert")){
					tvMajorTitle.setText("美容师");
				}else if(majorTitleFlag.equalsIgnoreCase("trainer")){
					tvMajorTitle.setText("训犬师");
				}
			}
		}
		int babi = user.getBabi();
		// The number is shown as plain decimal text, for example 120 as "120".
		tvNumber.setText(String.valueOf(babi));
	}

	@Override
	public void onClick(View v) {
		// Finishing after the clear-top launch keeps Back from returning to this result screen.
		startActivityByClearTop(HomeActivity.class);
		finish();
	}
}
