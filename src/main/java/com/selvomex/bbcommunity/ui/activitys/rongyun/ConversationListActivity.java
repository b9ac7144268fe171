package com.selvomex.bbcommunity.ui.activitys.rongyun;

import android.os.Bundle;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;

/**
 * Shows the conversation list; the layout itself supplies the list.
 */
public class ConversationListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("会话列表");
		setBaseContentView(R.layout.conversationlist);
	}
}
