/*
 * Pays for the order passed in the "order" extra, either through WeChat Pay or as an offline cash
 * payment. initData shows the cash price from the order total and asks UserCtl for the WeChat
 * discount to show the WeChat price. Tapping either option sets isWeixinPay and swaps the two
 * backgrounds. Submit then either checks the installed WeChat API level and runs perpay, which
 * ends in sendPayReq, or calls offlinePay. Amounts are integers converted for display by
 * feeToYuan.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PayModel;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout weixinPay;
	private LinearLayout cashPay;
	private Button btnPaySumbit;
	private IWXAPI api;
	/**
	 * WeChat Pay is the selected method until the user taps the cash option.
	 */
	private boolean isWeixinPay = true;
	private TextView tvWeixinPrice, tvCashPrice;
	/**
	 * The order total as an integer, kept so the discount callback can subtract from it.
	 */
	private int total;

	private Order order;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackButton();
		setTopicName("支付");
		setBaseContentView(R.layout.act_pay);
		// The API object must exist before any click, because submit calls checkPay and sendPayReq
		// through it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		order = (Order) getValue4Intent("order");

		init();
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
		// With no order both prices stay blank and no discount is requested.
		if (order != null) {
			total = order.getTotal();
			tvCashPrice.setText("￥" + SelvomexHelper.feeToYuan(Long.valueOf(total)));
			getWeiXinPayDiscount();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_weixin:
			isWeixinPay = true;
			weixinPay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_pay_selected));
			cashPay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_pay_default));
			break;
		case R.id.ll_pay_cash:
			isWeixinPay = false;
			weixinPay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_pay_default));
			cashPay.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_pay_selected));
			break;
		case R.id.btn_pay_sumbit:
			if (isWeixinPay) {
				// A WeChat install whose supported API level is too low gets a toast instead of a
				// payment request.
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

	/**
	 * 检测
	 * 
	 * @return
	 */
	private boolean checkPay() {
		// Compares the installed WeChat app's supported API level against the fixed threshold
		// 0x22000001.
		if (api.getWXAppSupportAPI() >= 0x22000001) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 发送微信支付请求
	 * 
	 * @param result
	 */
	private void sendPayReq(PayModel result) {

		// Every signed field comes from the server's PayModel. Only packageValue is fixed, and the
		// timestamp is sent as a string.
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = result.getPartnerid();
		req.prepayId = result.getPrepayid();
		req.nonceStr = result.getNoncestr();
		req.timeStamp = String.valueOf(result.getTimestamp());
		req.packageValue = "Sign=WXPay";
		req.sign = result.getSign();
		// Logs whether the request passes checkArgs, together with the server result, before
		// sending it.
		YLog.D("bbcommunity", req.checkArgs() + "  result:"
				+ result.toString());
		api.sendReq(req);

	}

	/**
	 * 微信支付后的折扣,如果取不到了就取初始总价
	 */
	private void getWeiXinPayDiscount() {
		UserCtl.getInstance().getWeiXinPayDiscount(order.getId(),
				new ResponseObjectListener<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> m) {
						if (m != null) {
							// Expects a nested map under "wxpay-native" holding an Integer
							// "amount". For a total of 5000 and an amount of 500, the WeChat price
							// shows feeToYuan(4500).
							Map<String, Object> discout = (Map<String, Object>) m
									.get("wxpay-native");
							// If the nested map is absent, the WeChat price is left unset. Only a
							// failed request falls back to the full total.
							if (discout != null) {
								Integer count = (Integer) discout
										.get("amount");
								tvWeixinPrice.setText("￥"
										+ SelvomexHelper.feeToYuan(Long.valueOf(total
												- count)));
							}
						}
					}

					@Override
					public void onFailure(Error error) {
						tvWeixinPrice.setText("￥"
								+ SelvomexHelper.feeToYuan(Long.valueOf(total)));
					}
				});
	}

	/**
	 * 获取微信支付prepayid并支付
	 */
	private void perpay() {
		// Both callbacks dismiss the loading dialog first, so it closes whether or not the prepay
		// id arrives.
		showLoading("预支付...");
		UserCtl.getInstance().wxpay(order.getId(),
				new ResponseObjectListener<PayModel>() {

					@Override
					public void onSuccess(PayModel t) {
						YLog.E("bbcommunity", "perpay onSuccess");
						dismissLoading();
						sendPayReq(t);
					}

					@Override
					public void onFailure(Error error) {
						dismissLoading();
						YLog.E("bbcommunity", "perpay onFailure");
						showToast("支付失败,您还可以线下支付!");
					}
				});
	}

	/**
	 * 线下付款
	 */
	private void offlinePay() {
		UserCtl.getInstance().offlinePay(order.getId(), new ResponseListener() {

			@Override
			public void onSuccess() {
				showToast("现金支付成功！");
			}

			@Override
			public void onFailure(Error error) {
				showToast("支付失败,您还可以尝试其他方式支付!");
			}
		});
	}

	/**
	 * 通知支付成功
	 */
	private void pay() {
		UserCtl.getInstance().pay(order.getId(), new ResponseListener() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(Error error) {
				showToast("刷新支付失败!");
			}
		});
	}
}
