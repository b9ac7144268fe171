/*
 * Shows the user's received vote notices in a pull-to-refresh list. onCreate and a header pull
 * load from offset 0 and replace the list, while a footer pull loads from the current list size
 * and appends. Every reply, success or failure, first ends the refresh animations through the
 * handler. It then either updates the adapter or, when nothing has been loaded at all, shows the
 * empty hint. The topics field is the list the adapter is updated with and the source of the
 * footer's offset.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ReceivedVoteAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ValidateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的点赞: the vote and poll notices of the user's notice channel, ten per page; the header
 * reloads page one and the footer appends the next page.
 */
public class ReceivedVoteActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private TextView tvHint;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private ReceivedVoteAdapter adapter;
	/**
	 * Everything loaded so far; its size is the offset of the next footer page, e.g. after two
	 * pages of ten the footer asks from 20.
	 */
	private List<Topic> topics = new ArrayList<Topic>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setBaseContentView(R.layout.fragment_many_salon);
		setTopicName("收到的点赞");

		tvHint = (TextView) findViewById(R.id.tv_favorite_hint);
		listView = (ListView) findViewById(R.id.lv_fragment_listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_fragment_view);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// Starts with no data; the first loadData result fills it through update.
		adapter = new ReceivedVoteAdapter(this, null);
		listView.setAdapter(adapter);
		loadData(false, 0);
	}

	/**
	 * isPager true appends the page to the list; false replaces it. skip is the server offset.
	 */
	private void loadData(final boolean isPager, int skip) {
		UserCtl.getInstance().getNotices(true, skip, new ResponseArrayListener<Topic>() {
			@Override
			public void onSuccess(List<Topic> list) {
				stopLoad();
				// An empty page leaves the shown list as it is, and the hint appears only when
				// nothing was ever loaded, so a footer pull past the last page changes nothing.
				if (ValidateHelper.isNotEmptyCollection(list)) {
					tvHint.setVisibility(View.GONE);
					if (isPager) {
						topics.addAll(list);
					} else {
						// A header reload drops the earlier pages by taking the returned list as
						// the new contents.
						topics = list;
					}
					adapter.update(topics);
				} else if (ValidateHelper.isEmptyCollection(topics)) {
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				stopLoad();
				if (ValidateHelper.isEmptyCollection(topics)) {
					tvHint.setBackgroundResource(R.drawable.toast_not_notifi);
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void stopLoad() {
		// The handler was created with the activity, on its thread, so the refresh-complete calls
		// run there whatever thread the callback runs on.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offset is the count already loaded, so the next page follows the last loaded item.
		loadData(true, topics.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(false, 0);
	}

	/**
	 * Ends both header and footer refresh, whichever one was running.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	};
}
