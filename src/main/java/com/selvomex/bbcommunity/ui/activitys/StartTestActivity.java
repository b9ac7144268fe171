/*
 * Shows a test start screen whose button opens TestActivity and finishes this one.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;

public class StartTestActivity extends BaseActivity {
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setBackButton();
	setTopicName(R.string.test);
	setBaseContentView(R.layout.act_test_start);
	findViewById(R.id.btn_start_test).setOnClickListener(listener);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivityByClass(TestActivity.class);
			// Finishing here means leaving TestActivity does not return to this screen.
			finish();
		}
	};

}
