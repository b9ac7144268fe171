/*
 * Lets the user pay for the order passed in the intent extra "order", either through the WeChat
 * SDK or by recording a cash payment, and serves as the SDK's event handler for the payment
 * result. onCreate builds the IWXAPI, hands the starting intent to it and fills the price labels.
 * Tapping an option row sets isWeixinPay, and the submit button branches on that flag. A WeChat
 * payment first fetches prepay data from the server, sends it as a PayReq, and the outcome returns
 * through onResp, which on success reports to the server and opens AddCommentActivity, as a
 * successful cash payment also does.
 */
package com.selvomex.bbcommunity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PayModel;
import com.selvomex.bbcommunity.ui.activitys.AddCommentActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

	private Button btnPaySumbit;
	private LinearLayout weixinPay, cashPay;
	private Order order;
	/**
	 * Starts true, so submit takes the WeChat path until the cash row is tapped.
	 */
	private boolean isWeixinPay = true;
	private IWXAPI api;
	private TextView tvWeixinPrice;
	private TextView tvCashPrice;
	/**
	 * Order total as given by order.getTotal(), in the unit feeToYuan converts from; both labels
	 * and the discount subtraction start from it, and it stays 0 when no order arrived.
	 */
	private int total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("支付");
		setBaseContentView(R.layout.act_pay);
		SelvomexApplication.getInstance().addActivity(this);

		order = (Order) getValue4Intent("order");

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// A screen remade (after a rotation, say) has had its answer already.
		if (savedInstanceState == null) {
			api.handleIntent(getIntent(), this);
		}
		api.registerApp("YOUR_WX_APP_ID");

		// Must run after order is read, because initData uses it to fill the labels.
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The answer becomes the screen's intent, so it keeps the order for a remade screen.
		intent.putExtra("order", order);
		setIntent(intent);
		api.handleIntent(intent, this);

	}

	private void init() {
		weixinPay = (LinearLayout) findViewById(R.id.ll_pay_weixin);
		cashPay = (LinearLayout) findViewById(R.id.ll_pay_cash);
		btnPaySumbit = (Button) findViewById(R.id.btn_pay_sumbit);
		tvWeixinPrice = (TextView) findViewById(R.id.tv_pay_weixin_price);
		tvCashPrice = (TextView) findViewById(R.id.tv_pay_cash_price);
		weixinPay.setOnClickListener(this);
		btnPaySumbit.setOnClickListener(this);
		cashPay.setOnClickListener(this);
		initData();
	}

	private void initData() {
		if (order != null) {
			total = order.getTotal();
			tvCashPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total)));
			tvWeixinPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total)));
			// Both labels first show the full total; this asynchronous request may later replace
			// only the WeChat label.
			getWeiXinPayDiscount();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_pay_weixin:
			isWeixinPay = true;
			weixinPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
			cashPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pay_default));
			btnPaySumbit.setText("支付");
			break;
		case R.id.ll_pay_cash:
			isWeixinPay = false;
			weixinPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pay_default));
			cashPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
			btnPaySumbit.setText("已现金支付");
			break;
		case R.id.btn_pay_sumbit:
			if (isWeixinPay) {
				if (checkPay()) {
					perpay();
				} else {
					showToast("您的微信版本太低,不支持支付功能!");
				}
			} else {
				offlinePay();
			}
			break;
		default:
			break;

		}
	}

	private boolean checkPay() {
		// Reports the API level of the installed WeChat app; a lower value makes submit show a
		// toast instead of contacting the server.
		int wxSdkVersion = api.getWXAppSupportAPI();
		// minimum WeChat API level that supports payment
		if (wxSdkVersion >= 0x22000001) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies the server's prepay fields into a PayReq; the timestamp is turned into a String
	 * because PayReq holds its fields as strings, and packageValue is a fixed literal.
	 */
	private void sendPayReq(PayModel result) {
		PayReq request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = result.getPartnerid();
		request.prepayId = result.getPrepayid();
		request.nonceStr = result.getNoncestr();
		request.timeStamp = String.valueOf(result.getTimestamp());
		request.packageValue = "Sign=WXPay";
		request.sign = result.getSign();

		// checkArgs is only logged here; the request is sent whatever it returns.
		YLog.D("bbcommunity", request.checkArgs() + "  result:" + result.toString());
		api.sendReq(request);
	}

	private void getWeiXinPayDiscount() {
		UserCtl.getInstance().getWeiXinPayDiscount(order.getId(), new ResponseObjectListener<Map<String, Object>>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> m) {
				// A null map leaves the WeChat label showing the full total set by initData.
				if (m != null) {
					// The discount sits under "wxpay-native" as "amount" in the same unit as
					// total; with total 1500 and amount 200 the label is built from
					// feeToYuan(1300).
					Map<String, Object> discout = (Map<String, Object>) m.get("wxpay-native");
					if (discout != null) {
						Integer count = (Integer) discout.get("amount");
						tvWeixinPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total - count)));
					} else {
						tvWeixinPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total)));
					}
				}
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				tvWeixinPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total)));
			}

		});

	}

	private void perpay() {
		// The loading indicator is dismissed in both callbacks; on success, only after sendPayReq
		// has handed the request to WeChat.
		showLoading("预支付...");

		UserCtl.getInstance().wxpay(order.getId(), new ResponseObjectListener<PayModel>() {

			@Override
			public void onSuccess(PayModel object) {
				YLog.E("bbcommunity", "perpay onSuccess");
				if (object != null) {
					YLog.E("bbcommunity", "payModel to string " + object.toString());
					sendPayReq(object);
				} else {
					YLog.E("bbcommunity", "payModel is null");
				}
				dismissLoading();
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				dismissLoading();
				YLog.E("bbcommunity", "perpay onFailure");
				showToast("支付失败,您还可以线下支付!");
			}
		});
	}

	private void offlinePay() {
		// Cash payment involves no WeChat round trip, so the server's success callback alone opens
		// the comment screen.
		UserCtl.getInstance().offlinePay(order.getId(), new ResponseListener() {

			@Override
			public void onSuccess() {
				showToast("现金支付成功！");
				fromCommentActivity();
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				showToast("支付失败,您还可以尝试其他方式支付!");
			}
		});
	}

	private void fromCommentActivity() {
		Intent intent = new Intent();
		// Passes the order on under the same "order" key this screen reads it from.
		intent.putExtra("order", order);
		intent.setClass(this, AddCommentActivity.class);
		startActivity(intent);
	}

	private void pay() {
		// Tells the server that the WeChat payment finished; only a failure produces visible
		// feedback.
		UserCtl.getInstance().pay(order.getId(), new ResponseListener() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error error) {
				showToast("刷新支付失败!");
			}
		});
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		YLog.D("bbcommunity", "errCode = " + resp.errCode + "  " + resp.errStr + "  " + resp.transaction + "  " + resp.toString());

		// A screen that WeChat starts with its answer alone has no order to mark paid or review.
		if (resp.errCode == 0) {
			YLog.E("bbcommunity", "onResp onSuccess");
			if (order != null) {
				// pay() runs without being awaited, so the comment screen opens whatever the
				// server later answers.
				pay();
				fromCommentActivity();
			}
		} else if(resp.errCode == -2){//用户操作取消
			showToast("支付已取消,您还可以线下支付!");
		}
			else {
			// Any error code other than 0 or -2 falls here and gets the failure toast.
			YLog.E("bbcommunity", "onResp onFailure");
			showToast("支付失败,您还可以线下支付!");
		}
	}

}
