/*
 * Loads one order by the "orderid" intent extra through UserCtl.getOrderDetail. On success the
 * result is stored in order, and fillData renders it. The order's status string picks the action
 * button's label and target, and whether the report row is shown. Those targets receive the loaded
 * order, or just its id when opening the review viewer. Cancelling goes through a confirmation
 * dialog that calls cancelOrder and closes the screen on success.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Addition;
import com.selvomex.bbcommunity.model.Assignee;
import com.selvomex.bbcommunity.model.Booking;
import com.selvomex.bbcommunity.model.Discount;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Place;
import com.selvomex.bbcommunity.model.Service;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.AdditionsAdapter;
import com.selvomex.bbcommunity.ui.adapter.DisCountAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity {
	private TextView tvPetName, tvTime, tvAddress, tvType, tvServer,
			tvBidPrice, tvRealPrice;
	private Button btnSubmit;
	private ListView lvAdditions, lvDiscount;
	private DisCountAdapter disCountAdapter;
	private AdditionsAdapter additionsAdapter;
	/**
	 * Stays null until getDetails succeeds. The click handlers read it when they run, not when
	 * they are created.
	 */
	private Order order;
	private String orderId;
	private	View report;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("订单详情");
		setBaseContentView(R.layout.act_order_details);
		orderId=(String)getValue4Intent("orderid");
		init();
		getDetails();
	}

	private void init() {
		report = findViewById(R.id.rl_report_order_details);
		tvAddress = (TextView) findViewById(R.id.tv_address_order_details);
		tvBidPrice = (TextView) findViewById(R.id.tv_bid_price_order_details);
		tvPetName = (TextView) findViewById(R.id.tv_pet_name_order_details);
		tvRealPrice = (TextView) findViewById(R.id.tv_real_price_order_details);
		tvServer = (TextView) findViewById(R.id.tv_server_order_details);
		tvTime = (TextView) findViewById(R.id.tv_time_order_details);
		tvType = (TextView) findViewById(R.id.tv_type_order_details);
		btnSubmit = (Button) findViewById(R.id.btn_order_action_details);
		lvAdditions = (ListView) findViewById(R.id.lv_vouchers_order_details);
		lvDiscount = (ListView) findViewById(R.id.tv_ing_order_ListDisCount);
		// Both adapters start with no data and receive lists through update in fillData.
		disCountAdapter = new DisCountAdapter(this, null, false);
		additionsAdapter = new AdditionsAdapter(this, null, false);
		lvAdditions.setAdapter(additionsAdapter);
		lvDiscount.setAdapter(disCountAdapter);
		report.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("order",order);
			// The report row registers this activity with the application's activity list before
			// opening the report. The pay button opens the same screen without doing this.
			SelvomexApplication.getInstance().addActivity(OrderDetailsActivity.this);
			startActivityByClass(ServeReportActivity.class, bundle);
		}
	};
	private void fillData() {
		Booking booking;
		// Each nested part is checked separately, so a missing pet, place, service or assignee
		// leaves that view's layout text in place.
		if(order!=null){
			booking = order.getBooking();
			if(booking!=null){
				PetInfoModel pet = booking.getPet();
				if(pet!=null)
				tvPetName.setText(pet.getDisplayName());
				String time = SelvomexHelper.dateConversionP(booking.getTime());
				tvTime.setText(time);
				Place plane = booking.getPlace();
				if(plane!=null){
					String address = plane.getDisplayName();
					if(ValidateHelper.isNotEmptyString(address)){
						tvAddress.setText(address);
					}
				}
				Service service = booking.getService();
				if(service!=null){
					 String serveType = service.getDisplayName();
					 if(ValidateHelper.isNotEmptyString(serveType)){
						 tvType.setText(serveType);
					 }
				}
			}
			Assignee assignee = order.getAssignee();
			if(assignee!=null){
				String server = assignee.getName();
				if(ValidateHelper.isNotEmptyString(server)){
					tvServer.setText(server);
				}
			}
			// The subtotal appears as the bid price and the total as the real price. Both are
			// converted by feeToYuan and prefixed with the yuan sign.
			tvBidPrice.setText("￥" + SelvomexHelper.feeToYuan(order.getSubtotal()));
			List<Discount> discounts = order.getDiscounts();
			if(ValidateHelper.isNotEmptyCollection(discounts)){
				disCountAdapter.update(discounts);
			}
			List<Addition> additions = order.getAdditions();
			if(ValidateHelper.isNotEmptyCollection(additions)){
				// The additions list is made visible only when the first entry's amount is above
				// zero. Otherwise its visibility stays as laid out. Any exception while reading
				// that entry is ignored, and the adapter is still updated.
				try{
					   if(additions.get(0).getAmount()>0){
							lvAdditions.setVisibility(View.VISIBLE);
					   }
			    }catch(Exception e){
			    	
			    }
					additionsAdapter.update(additions);
			}else{
			       // A null or empty additions list hides the list view.
			       lvAdditions.setVisibility(View.GONE);
			}
			tvRealPrice.setText("￥" + SelvomexHelper.feeToYuan(order.getTotal()));
			String status = order.getStatus();
			// A null or empty status hides the button. A status matching none of the branches
			// leaves the button as laid out. For example, "working" hides the button, while
			// "cancelled" hides it and shows the report row.
			if(ValidateHelper.isNotEmptyString(status)){
				if(status.equals("to-be-started")){//待开始
					btnSubmit.setVisibility(View.VISIBLE);
					btnSubmit.setText("取消");
					btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDialog();
						}
					});
				}else if(status.equals("working")){
					btnSubmit.setVisibility(View.GONE);
				}else if(status.equals("to-be-purchased")){//待支付
					btnSubmit.setVisibility(View.VISIBLE);
					report.setVisibility(View.VISIBLE);
					btnSubmit.setText("支付");
					// Paying opens the service report screen with the whole order.
					btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("order",order);
							startActivityByClass(ServeReportActivity.class, bundle);
						}
					});
				}else if(status.equals("to-be-reviewed")){//待评价
					report.setVisibility(View.VISIBLE);
					btnSubmit.setVisibility(View.VISIBLE);
					btnSubmit.setText("评价");
					btnSubmit.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("order",order);
							startActivityByClass(AddCommentActivity.class, bundle);
						}
					});
				}else if(status.equals("cancelled")){//已取消
					btnSubmit.setVisibility(View.GONE);
					report.setVisibility(View.VISIBLE);
				}else if(status.equals("finished")){//已完成
					btnSubmit.setVisibility(View.VISIBLE);
					report.setVisibility(View.VISIBLE);
					// A finished order that has been reviewed opens the review viewer. One not yet
					// reviewed opens the comment form instead.
					if(order.isReviewed()){//已评价
						btnSubmit.setText("查看评价");
						btnSubmit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// Only the id is passed, under the key "orderid", rather than the
								// serialized order.
								bundle.putSerializable("orderid",order.getId());
								startActivityByClass(OrderReviewActivity.class, bundle);
							}
						});
					}else{
						report.setVisibility(View.VISIBLE);
						btnSubmit.setText("评价");
						btnSubmit.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("order",order);
								startActivityByClass(AddCommentActivity.class, bundle);
							}
						});
					}
				}
			}else{
				btnSubmit.setVisibility(View.GONE);
			}
		}
	}
	private void getDetails(){
		// If the request fails, nothing is filled and the screen keeps its layout defaults.
		UserCtl.getInstance().getOrderDetail(orderId, new ResponseObjectListener<Order>() {

			@Override
			public void onSuccess(Order object) {
				order = object;
				fillData();
			}

			@Override
			public void onFailure(com.selvomex.bbcommunity.model.Error e) {

			}
		});
	}
	private void showDialog(){
		AlertDialog.Builder ab=new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		ab.setTitle("是否取消订单？");
		ab.setMessage("取消后不会返还优惠券");
		ab.setPositiveButton("遗憾取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Success shows a toast and finishes this screen. Failure shows an error toast and
				// leaves the order on screen.
				UserCtl.getInstance().cancelOrder(order.getId(), new ResponseListener() {
					
					@Override
					public void onSuccess() {
						showToast("已取消！");
						finish();
					}
					
					@Override
					public void onFailure(com.selvomex.bbcommunity.model.Error e) {
						showToast("操作失败！");
					}
				});
			}
		});
		ab.setNegativeButton("保持预约", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				  // Dismissing the dialog leaves the order and the screen unchanged.
				  dialog.dismiss();
			}
		});
		ab.create().show();
	}
}
