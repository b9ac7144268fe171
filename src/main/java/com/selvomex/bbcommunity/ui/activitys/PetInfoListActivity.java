/*
 * Lists the pets of the user id given in the "userid" extra and returns the tapped pet to the
 * caller. The result carries the pet as "petinfo" with RESULT_CODE. initData fetches the list
 * through UserCtl, keeps it in lists, feeds the adapter, resizes the list view and ends any
 * pull-refresh animation. A header pull, onRefresh and a RELOAD_DATA result from AddPetActivity
 * all reload the list. A footer pull and onLoadMore only stop the indicators.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.PetInfoAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.ui.views.XListView;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class PetInfoListActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private PullToRefreshView pullToRefreshView;
	private ListView xListView;
	private PetInfoAdapter adapter;
	private List<PetInfoModel> lists;
	/**
	 * Passed as the request code when opening AddPetActivity. onActivityResult also looks for it
	 * as the result code.
	 */
	public static final int RELOAD_DATA = 0x8889;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.fragment_order_list);
		setTopicName("宠物信息");
		setRightButton("添加", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PetInfoListActivity.this, AddPetActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userId);
				intent.putExtras(bundle);
				PetInfoListActivity.this.startActivityForResult(intent,
						RELOAD_DATA);
			}
		}, R.drawable.btn_add_pet_selector);
		setBackButton();

		userId = (String) getValue4Intent("userid");
		initView();
		initData();
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_petlist_list);
		// Load-more is turned off, which is why the footer and load-more callbacks only close the
		// indicators.
		pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		xListView = (ListView) findViewById(R.id.lv_fragment_order_list);
		// The adapter starts with a null list and gets data on the first successful load.
		adapter = new PetInfoAdapter(this, null);

		xListView.setOnItemClickListener(this);
		xListView.setAdapter(adapter);
	}

	/**
	 * 获取宠物信息列表
	 */
	private void initData() {

		UserCtl.getInstance().getUserPetInfo(userId,
				new ResponseArrayListener<PetInfoModel>() {

					@Override
					public void onSuccess(List<PetInfoModel> list) {
						// Each successful load replaces the whole list, which selected also
						// indexes into.
						lists = null;
						lists = list;
						adapter.update(list);
						// The height is recomputed after the adapter update, so the list view fits
						// the new row count.
						SelvomexHelper.setListViewHeightBasedOnChildren(xListView);
						stopLoad();
					}

					@Override
					public void onFailure(Error e) {
						// On failure the previously shown list and lists are kept, and only the
						// refresh indicators are closed.
						YLog.E("onFailure");
						stopLoad();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is compared, not the request code, so the list reloads only when a child
		// activity finishes with RELOAD_DATA.
		if (RELOAD_DATA == resultCode) {
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selected(position);
	}
	/**
	 * 选择
	 */
	public static final int RESULT_CODE = 2184;

	private void selected(int position) {
		// The launching intent is reused as the result, so its original extras go back along with
		// "petinfo".
		Intent intent = getIntent();
		// Position is shifted by one, since row 0 is the XListView's header; lists is null until the
		// first load succeeds.
		intent.putExtra("petinfo", lists.get(position - 1));
		setResult(RESULT_CODE, intent);
		finish();
	}

	@SuppressWarnings("unused")
	private void gotoEdit(int position) {
		Intent intent = new Intent();
		intent.setClass(this, AddPetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putSerializable("petinfo", lists.get(position));
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		// Loading more is disabled, so this only closes the refresh indicators.
		stopLoad();
	}

	private void stopLoad() {
		// Both indicators are closed on every call, because one method serves header and footer
		// completions alike.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		stopLoad();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initData();
	}
}
