/*
 * Binds each Order in the list to an item_order row showing its number, a Chinese status label,
 * service time, an image chosen by service kind, place name and price, and reuses inflated rows
 * through a ViewHolder stored as the view's tag. The status string picks the label and the single
 * action button's text and click target. Depending on status, that button opens the details,
 * payment report, comment or review screen, passing either the order id or the serialized Order. A
 * private dialog method confirms cancellation through UserCtl and reports success to the
 * CallbacksListener given at construction.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Booking;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.Place;
import com.selvomex.bbcommunity.model.Service;
import com.selvomex.bbcommunity.ui.activitys.AddCommentActivity;
import com.selvomex.bbcommunity.ui.activitys.OrderDetailsActivity;
import com.selvomex.bbcommunity.ui.activitys.OrderReviewActivity;
import com.selvomex.bbcommunity.ui.activitys.ServeReportActivity;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

/**
 * 预约订单页面的首先适配器
 */
public class OrderAdapter extends BasicAdapter<Order> {
	/**
	 * Host screen, used both to inflate rows and to start the follow-up activities from button
	 * clicks.
	 */
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * Rebuilt on every call to showAddPetDialog, so only the latest builder is kept.
	 */
	AlertDialog.Builder dialogBuilder;
	private List<Order> listModel;

	/**
	 * Notified only after a cancellation request succeeds.
	 */
	private CallbacksListener listener;

	/**
	 * 初始化
	 * 
	 * @param activity
	 *            当前页面
	 * @param listModel
	 *            数据
	 * @param listener
	 *            业务回调
	 */
	public OrderAdapter(BaseActivity activity, List<Order> listModel,
			CallbacksListener listener) {
		super(listModel);
		this.activity = activity;
		// Created once from the activity and reused for every row inflation.
		inflater = LayoutInflater.from(activity);
		this.listModel = listModel;
		this.listener = listener;
	}

	@Override
	public View getBaseView(final int position, View convertView, ViewGroup parent) {
		// A null item skips all binding, and the row is returned as it was inflated or recycled.
		final Order order = (Order) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation happens only when no recycled row is offered, and the child views are
			// cached in the holder so rebinding skips findViewById.
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.tvOrderNum=(TextView)convertView.findViewById(R.id.tv_orderitem_number);
			holder.ivOrderImage = (ImageView) convertView.findViewById(R.id.iv_order_image);
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.iv_order_time);
			holder.tvOrderType = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tvServerAddress = (TextView) convertView.findViewById(R.id.iv_order_serverAddress);
			holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.iv_order_price);
			holder.tvPayHint = (TextView) convertView.findViewById(R.id.tv_weixin_pay_hint);
			holder.btnSumbit = (Button) convertView.findViewById(R.id.btn_order__item_sumbit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (order != null) {
			String orderNum=order.getSn();
			if (ValidateHelper.isNotEmptyString(orderNum)) {
				holder.tvOrderNum.setText(orderNum);
			}
			else {
				holder.tvOrderNum.setText("");
			}
			
			
			/** 控制支付提示（微信）的显示 */
			holder.tvPayHint.setVisibility(View.GONE);
			
			// The label starts empty, so a status outside the listed values shows a blank label.
			String status = order.getStatus();
			String endStatus = "";
			if (ValidateHelper.isNotEmptyString(status)) {

				// Status values are compared exactly and case-sensitively against the listed
				// strings.
				if (status.equals("to-be-started")) {

					/** 待服务 */
					 endStatus = "待服务";
					// 显示查看订单
					holder.btnSumbit.setVisibility(View.VISIBLE);
					holder.btnSumbit.setText("查看");
					holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent();
							// The item is fetched again at click time from the final position
							// rather than from the captured order, and only its id is sent, under
							// the key orderid.
							i.putExtra("orderid", ((Order) getItem(position)).getId());
							i.setClass(activity, OrderDetailsActivity.class);
							activity.startActivity(i);
						}
					});

				} else if (status.equals("working")) {

					/** 服务中 */
					 endStatus = "服务中";

					// 显示查看订单
					holder.btnSumbit.setVisibility(View.VISIBLE);
					holder.btnSumbit.setText("查看");
					holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent();
							i.putExtra("orderid", ((Order) getItem(position)).getId());
							i.setClass(activity, OrderDetailsActivity.class);
							activity.startActivity(i);
						}
					});
				} else if (status.equals("to-be-purchased")) {
					
					/** 待支付 */
					holder.tvPayHint.setVisibility(View.VISIBLE);
					 endStatus = "待支付";
					// 显示支付
					holder.btnSumbit.setVisibility(View.VISIBLE);
					// Only the to-be-purchased status makes the pay hint visible again after it
					// was hidden above for every row.
					holder.btnSumbit.setText("支付");
					holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							
							Bundle b = new Bundle();
							// The payment screen receives the whole Order as a Serializable in a
							// Bundle through BaseActivity.startActivityByClass.
							b.putSerializable("order", (Order) getItem(position));
							activity.startActivityByClass(ServeReportActivity.class, b);

						}
					});
				} else if (status.equals("to-be-reviewed")) {

					/** 待评价 */
					 endStatus = "待评价";

					// 显示去评价
					holder.btnSumbit.setVisibility(View.VISIBLE);
					holder.btnSumbit.setText("评价");
					holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							/** 去评价 */
							Intent i = new Intent();
							// Here the Order itself goes directly into the Intent as a
							// Serializable extra named order, unlike the Bundle route used for
							// payment.
							i.putExtra("order", (Order) getItem(position));
							i.setClass(activity, AddCommentActivity.class);
							activity.startActivity(i);
						}
					});
				} else if(status.equals("cancelled")){
					/** 已取消 */
					endStatus = "已取消";
					// 不显示订单管理
					holder.btnSumbit.setVisibility(View.GONE);
				} else if (status.equals("finished")) {
					/** 已评价 */
					 endStatus = "已评价";

					// 显示订单详情
					holder.btnSumbit.setVisibility(View.VISIBLE);

					// Reviewed orders open the review screen by id, and the others reopen the
					// comment screen with the serialized order.
					if (order.isReviewed()) {
						/** 查看评价的点击事件 */
						holder.btnSumbit.setText("查看评价");
						holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent i = new Intent();
								i.putExtra("orderid", ((Order) getItem(position)).getId());
								i.setClass(activity, OrderReviewActivity.class);
								activity.startActivity(i);
							}
						});
					} else {
						/** 补发评价的点击事件 */
						holder.btnSumbit.setText("评价");
						holder.btnSumbit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Bundle b = new Bundle();
								b.putSerializable("order", (Order) getItem(position));
								activity.startActivityByClass(AddCommentActivity.class, b);
							}
						});
					}
				}
				// A single assignment after the chain covers every branch, including the empty
				// label for unmatched statuses.
				holder.tvOrderType.setText(endStatus);
			} else {
				holder.tvOrderType.setText("");
			}
			
			// Time, image and address are rebound only when booking, service and place are each
			// present.
			Booking booking = order.getBooking();
			if (booking != null) {
				
				Service service = booking.getService();
				if (service != null) {
					// A service with a null kind is treated as an unknown kind.
					String kind = service.getKind();
					if (kind == null) {
						kind = "";
					}

					/** 时间 */
					String time = booking.getTime();
					// The raw booking time is reformatted by SelvomexHelper.dateConversionP2
					// before display.
					if (ValidateHelper.isNotEmptyString(time)) {

						/** 时间转换 */
						holder.tvOrderTime.setText(SelvomexHelper.dateConversionP2(time));
					} else {
						holder.tvOrderTime.setText("");
					}

					/** 类型 （默认背景图片） */
					if (kind.equals("bath")) {
						// The kind picks the row image's background drawable by exact match, so
						// for example "Bath" falls to the else branch, which only rewrites the
						// time text.
						holder.ivOrderImage.setBackgroundResource(R.drawable.btn_home_fragment_bath);
					} else if (kind.equals("style")) {
						holder.ivOrderImage.setBackgroundResource(R.drawable.btn_home_fragment_style);
					} else if (kind.equals("scaling")) {
						holder.ivOrderImage.setBackgroundResource(R.drawable.btn_home_fragment_scaling);
					} else if (kind.equals("spa")) {
						holder.ivOrderImage.setBackgroundResource(R.drawable.btn_home_fragment_spa);
					} else {
						if (ValidateHelper.isNotEmptyString(time)) {

							/** 时间转换 */
							holder.tvOrderTime.setText(SelvomexHelper.dateConversionP2(time));
						} else {
							holder.tvOrderTime.setText("");
						}
					}
				}

				Place shop = booking.getPlace();
				if (shop != null) {

					/** 地址 */
					String placeName = shop.getName();
					if (ValidateHelper.isNotEmptyString(placeName)) {
						holder.tvServerAddress.setText(placeName);
					} else {
						holder.tvServerAddress.setText("");
					}
				}
			}

			/** 价格 */
			long total = order.getTotal();
			// The price text is the ￥ sign followed by SelvomexHelper.feeToYuan applied to the
			// long total.
			holder.tvOrderPrice.setText("￥" + SelvomexHelper.feeToYuan(total));

		}

		return convertView;
	}

	/**
	 * Asks the user to confirm cancelling the order at row which, and on confirm calls
	 * UserCtl.cancelOrder with that order's id. The dialog is dismissed only when the response
	 * arrives.
	 */
	private void showAddPetDialog(final int which) {

		/** 加载提示框内容 */
		dialogBuilder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialogBuilder.setTitle("温馨提示");
		dialogBuilder.setMessage("您的订单即将取消，如有需要，请重新预约");
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog1, final int which1) {
				UserCtl.getInstance().cancelOrder(((Order) getItem(which)).getId(),
						new ResponseListener() {
							@Override
							public void onSuccess() {
								dialog1.dismiss();
								// The listener receives which1, the identifier of the clicked
								// dialog button, not the row position.
								listener.onSelectedCategory(which1);
							}

							@Override
							public void onFailure(com.selvomex.bbcommunity.model.Error error) {
								dialog1.dismiss();
								// On failure the dialog closes and a toast is shown, and the
								// listener is not called.
								activity.showToast("操作失败！");
							}
						});
			}
		});
		dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create().show();
	}
	

	/**
	 * Holds a row's child views so a recycled convertView can be rebound without looking them up
	 * again.
	 */
	static class ViewHolder {
		TextView tvOrderNum, tvOrderTime, tvOrderType, tvServerAddress, tvOrderPrice, tvPayHint;
		Button btnSumbit;
		ImageView ivOrderImage;
	}

}
