/*
 * Shows a price table for one service. onCreate reads the service, shop and servant ids from the
 * intent and calls getOfferData, which asks UserCtl for the offer only when a service id is
 * present. init then adds a table row with title and price for each entry in offer.getOffers(),
 * and a one-pixel divider after each row.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Offer;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class ServePriceActivity extends BaseActivity {
	private TableLayout tlLayout;
	private String serviceId = "";
	private String shopId = "";
	private String expertId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBaseContentView(R.layout.act_serve_price);
		this.setBackButton();
		this.setTopicName("服务价格");
		expertId = (String) getValue4Intent("servantid");
		shopId =(String) getValue4Intent("shopid");
		serviceId = (String) getValue4Intent("serviceid");
		tlLayout = (TableLayout) findViewById(R.id.tl_price_tabLayout);
		getOfferData();
	}
	
	private void getOfferData() {
		// Without a service id no request is made and the table stays empty; shop and servant ids
		// are sent as they are.
		if (ValidateHelper.isNotEmptyString(serviceId)) {
			UserCtl.getInstance().getOfferInfo(serviceId, shopId, expertId,
					new ResponseObjectListener<Offer>() {

				@Override
				public void onSuccess(Offer offer) {
					if(offer!=null){
						// A null offer or a failed request leaves the table unchanged.
						init(offer);
					}
				}

				@Override
				public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				}
			});
		}
	}
	
	private void init(Offer offer){
		YLog.D(offer.toString());
		List<Offer> listOffer = offer.getOffers();
			for(int i= 0 ;i < listOffer.size();i++){
				Offer item = listOffer.get(i); 
				TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.item_offer_tablerow,null);
				//重量
				TextView weight = (TextView) tr.findViewById(R.id.item_offer_weight);
				weight.setText(item.getTitle());
				//分割线
				TextView view = new TextView(this);
				view.setBackgroundColor(getResources().getColor(R.color.home_line_d1));
				// The divider is a TextView with a background color and a height of 1 pixel, and
				// one follows every row, the last row included.
				view.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,1));
				//价格
				TextView price = (TextView) tr.findViewById(R.id.item_offer_price);
				// The price is converted to a long and passed through feeToYuan before display.
				price.setText(SelvomexHelper.feeToYuan(Long.valueOf(item.getPrice()))+"");
				// The row and then its divider are added to the table in list order.
				tlLayout.addView(tr);
				tlLayout.addView(view);
		}
	}
	
}
