/*
 * Lets the user write a poll question and up to five choices, then publishes them as a new topic
 * through UserCtl. All five choice fields are looked up in onCreate; onClick reveals those past
 * the second one at a time, and ConfirmListener reads only the revealed ones. The isSumbit flag
 * links the listener to the request callback: it is set before the request is sent and cleared
 * only on failure.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Choice;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起投票: a question with two to five choices, published as a topic of the channel given in
 * "channelId". On success the caller gets result code VoteActivity.FORRESULT_VOTE.
 */
public class PublishVoteActivity extends BaseActivity implements View.OnClickListener {

	private String channelId;
	private EditText etTitle;
	private EditText[] etChoices;
	private View btnAdd;
	/**
	 * Choice fields shown; the first two always are, the add button reveals the rest one by one.
	 */
	private int shownCount = 2;
	private boolean isSumbit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_publish_vote);
		setBackButton();
		setTopicName(R.string.publish_vote);
		setRightButton("发布", new ConfirmListener(), 0);
		channelId = (String) getValue4Intent("channelId");

		etTitle = (EditText) findViewById(R.id.tv_publish_voteTitle);
		// The array order is the reveal order: etChoices[shownCount] is always the next field the
		// add button shows.
		etChoices = new EditText[] { (EditText) findViewById(R.id.et_publish_TabOne),
				(EditText) findViewById(R.id.et_publish_TabTwo),
				(EditText) findViewById(R.id.et_publish_TabThree),
				(EditText) findViewById(R.id.et_publish_TabFour),
				(EditText) findViewById(R.id.et_publish_TabFive) };
		btnAdd = findViewById(R.id.btn_publish_addLayout);
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The length check makes a tap do nothing once all five fields are shown. For example,
		// from shownCount 4 a tap shows index 4, raises the count to 5 and hides the button.
		if (v.getId() == R.id.btn_publish_addLayout && shownCount < etChoices.length) {
			etChoices[shownCount].setVisibility(View.VISIBLE);
			etChoices[shownCount].requestFocus();
			shownCount++;
			if (shownCount == etChoices.length) {
				btnAdd.setVisibility(View.GONE);
			}
		}
	}

	private class ConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyBorad();
			// isSumbit blocks repeated taps while a publish is in progress.
			if (isSumbit) {
				return;
			}
			String body = etTitle.getText().toString().trim();
			if (ValidateHelper.isEmptyString(body)) {
				showToast("投票标题不能为空!");
				return;
			}
			// Empty choice fields are left out.
			List<Choice> choices = new ArrayList<Choice>();
			// Only the first shownCount fields are read, so a field the add button hasn't revealed
			// is never included.
			for (int i = 0; i < shownCount; i++) {
				String text = etChoices[i].getText().toString().trim();
				if (ValidateHelper.isNotEmptyString(text)) {
					Choice choice = new Choice();
					choice.setBody(text);
					choices.add(choice);
				}
			}
			// The count is taken after blanks are dropped: three shown fields with one left empty
			// still pass with two choices.
			if (choices.size() < 2) {
				showToast("至少填写两个选项!");
				return;
			}

			// Set before the request starts so that another tap returns early. On success it is
			// never cleared, because the screen finishes.
			isSumbit = true;
			TextImageVote tivModel = new TextImageVote();
			tivModel.setBody(body);
			tivModel.setChoices(choices);
			showLoading();
			UserCtl.getInstance().createCannel(channelId, tivModel, new ResponseListener() {
				@Override
				public void onSuccess() {
					dismissLoading();
					showToast("发布成功");
					// The intent this screen was started with goes back as the result data, under
					// the code the caller checks.
					setResult(VoteActivity.FORRESULT_VOTE, getIntent());
					finish();
				}

				@Override
				public void onFailure(Error error) {
					dismissLoading();
					// Cleared so the user can tap 发布 again after a failed publish.
					isSumbit = false;
					showToast("发布失败");
				}
			});
		}
	}
}
