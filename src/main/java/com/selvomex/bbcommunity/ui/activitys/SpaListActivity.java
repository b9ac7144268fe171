/*
 * Lists the products for one service type and shop, both passed as extras, reusing the act_shops
 * layout's list view. Choosing a product through the adapter callback puts it under "product" in
 * the launching intent, returns it with SubscribeActivity.SELECT_TAG_SERVANT, and closes the
 * screen. A failed load shows a toast, while an empty result leaves the list blank.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Product;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.SpaAdapter;
import com.selvomex.bbcommunity.ui.listener.OnSelectObjectListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.List;

public class SpaListActivity extends BaseActivity implements
		OnSelectObjectListener {

	private ListView listView;

	private SpaAdapter adapter;

	private String shopid;

	private String serverType;

	private List<Product> products;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackButton();
		setTopicName("SPA套餐");
		setBaseContentView(R.layout.act_shops);

		// The service type comes in under the key "seeverType", the same key ShopsActivity reads.
		serverType = (String) getValue4Intent("seeverType");

		shopid = (String) getValue4Intent("shopid");

		init();

	}

	private void init() {

		listView = (ListView) findViewById(R.id.lv_shops_listView);

		adapter = new SpaAdapter(this, null,this);

		listView.setAdapter(adapter);

		initData();
	}

	@Override
	public void onSelectedObject(Object object) {

		if (object != null) {
			// The launching intent is reused as the result data.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();

			bundle.putSerializable("product", (Product) object);

			intent.putExtras(bundle);

			
			YLog.E(object.toString());

			setResult(SubscribeActivity.SELECT_TAG_SERVANT, intent);
			finish();
		}
	}

	private void initData() {

		UserCtl.getInstance().findByKind(serverType, shopid,
				new ResponseArrayListener<Product>() {

					@Override
					public void onSuccess(List<Product> t) {

						// A null or empty result leaves the adapter without rows and shows no
						// message.
						if (ValidateHelper.isNotEmptyCollection(t)) {
							adapter.update(t);
						}
					}

					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error t) {

						showToast("服务数据失败！");
					}
				});
	}
}
