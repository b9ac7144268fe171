/*
 * Shows a service report for one order. onCreate reads the order from the intent, init binds the
 * views and sizes the two checkup photos, and getData asks UserCtl for that order's service note.
 * The success callback hands the note to fillData, which copies pet details, owner contact, shop,
 * service kind and time, staff name, the before and after photos and the checklist into the views,
 * skipping each null or empty value. The order field is shared state: fillData reads its status to
 * decide whether to show the pay button, and that button passes the same order onward.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Booking;
import com.selvomex.bbcommunity.model.Customer;
import com.selvomex.bbcommunity.model.Note;
import com.selvomex.bbcommunity.model.NoteItem;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Place;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.model.Service;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.ExceptionAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;
import com.selvomex.bbcommunity.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class ServeReportActivity extends BaseActivity {

	private SimpleDraweeView ivPetImage;
	private SimpleDraweeView ivServeBefor;
	private SimpleDraweeView ivServeAfter;

	private TextView tvPetName;
	private TextView tvPetCategory;
	private TextView tvPetSex;
	private TextView tvPetAge;
	private TextView tvPetWeight;
	private TextView tvNickname;
	private TextView tvCellphone;
	private TextView tvServeShop;
	private TextView tvServePerson;
	private TextView tvServeType;
	private TextView tvServeTime;
	private ListView lvExcepiton;
	/**
	 * Order taken from the intent under "order". fillData dereferences it without a null check,
	 * which holds because getData only requests the note when the order is non-null.
	 */
	private Order order;
	private Button btnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBackButton();
		setTopicName("服务报告");
		// The content view has to be set before init, because init looks up every view by id in
		// it.
		this.setBaseContentView(R.layout.act_serve_report);

		SelvomexApplication.getInstance().addActivity(this);

		order = (Order) this.getValue4Intent("order");
		this.init();
		// With no order in the intent no request is made, so the screen keeps its layout values.
		this.getData();
	}

	private void init() {
		ivPetImage = (SimpleDraweeView) findViewById(R.id.civ_pet_image_report);
		ivServeBefor = (SimpleDraweeView) findViewById(R.id.iv_serve_before_report);
		ivServeAfter = (SimpleDraweeView) findViewById(R.id.iv_serve_after_report);

		// Both checkup photos share one square LayoutParams whose side is getImageWidth, so the
		// two sit side by side at equal size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getImageWidth(),
				this.getImageWidth());
		ivServeBefor.setLayoutParams(params);
		ivServeAfter.setLayoutParams(params);

		tvPetName = (TextView) findViewById(R.id.tv_name_pet_report);
		tvPetCategory = (TextView) findViewById(R.id.tv_category_pet_report);
		tvPetSex = (TextView) findViewById(R.id.tv_sex_pet_report);
		tvPetAge = (TextView) findViewById(R.id.tv_age_pet_report);
		tvPetWeight = (TextView) findViewById(R.id.tv_weight_pet_report);
		tvNickname = (TextView) findViewById(R.id.tv_nickname_pet_report);
		tvCellphone = (TextView) findViewById(R.id.tv_cellphone_pet_report);
		tvServeShop = (TextView) findViewById(R.id.tv_serve_shop_report);
		tvServePerson = (TextView) findViewById(R.id.tv_serve_person_report);
		tvServeType = (TextView) findViewById(R.id.tv_serve_type_report);
		tvServeTime = (TextView) findViewById(R.id.tv_serve_time_report);
		lvExcepiton = (ListView) findViewById(R.id.lv_serve_exception_report);
		btnPay = (Button) findViewById(R.id.btn_report_pay);
	}

	/**
	 * A null note changes nothing. Otherwise each field is written only when its source is
	 * non-null and non-empty, so a missing value leaves the layout's own text in place.
	 */
	private void fillData(Note note) {
		if (note != null) {
			// 宠物资料
			PetInfoModel pet = note.getPet();
			if (pet != null) {

				// The pet image is set only when its address is non-empty, like the other fields.
				String petImage = pet.getImage();
				if (ValidateHelper.isNotEmptyString(petImage)) {
					ivPetImage.setImageURI(Uri.parse(petImage));
				}
				String petName = pet.getName();
				if (ValidateHelper.isNotEmptyString(petName)) {
					tvPetName.setText(petName);
				}
				String category = pet.getBreed();
				if (ValidateHelper.isNotEmptyString(category)) {
					tvPetCategory.setText("品种：" + category);
				}
				String sex = pet.getGender();
				if (ValidateHelper.isNotEmptyString(sex)) {
					// Only the exact string "male" gives "GG"; any other non-empty gender,
					// including "Male" with a capital, gives "MM".
					tvPetSex.setText("性别："
							+ (sex.equals("male") ? "GG" : "MM"));
				}
				String age = pet.getBirthday();
				if (ValidateHelper.isNotEmptyString(age)) {
					tvPetAge.setText("年龄：" + SelvomexHelper.getAgeByBirthday(age));
				}
				// Weight is a primitive float and is always written, so a pet with no weight shows
				// "体重：0.0kg" and 4.5 shows "体重：4.5kg".
				float weight = pet.getWeight();
				tvPetWeight.setText("体重：" + weight + "kg");

			}
			// 服务主人联系方式,服务类型,服务店铺
			Booking booking = note.getBooking();
			if (booking != null) {
				Customer cso = booking.getCustomer();
				if (cso != null) {
					String nickname = cso.getDisplayName();
					if (ValidateHelper.isNotEmptyString(nickname)) {
						tvNickname.setText("主人昵称：" + nickname);
					}
					String cellphone = cso.getCellphone();
					if (ValidateHelper.isNotEmptyString(cellphone)) {
						tvCellphone.setText("联系电话：" + cellphone);
					}
				}
				Place place = booking.getPlace();
				if (place != null) {
					String shop = place.getName();
					if (ValidateHelper.isNotEmptyString(shop)) {
						tvServeShop.setText("服务店铺：" + shop);
					}
				}
				Service service = booking.getService();
				if (service != null) {
					String type = service.getKind();
					if (ValidateHelper.isNotEmptyString(type)) {
						// Only the four kinds bath, scaling, spa and style are mapped; any other
						// kind leaves the service type text unchanged.
						if ("bath".equals(type)) {
							tvServeType.setText("服务类型：洗澡");
						} else if ("scaling".equals(type)) {
							tvServeType.setText("服务类型：洁牙");
						} else if ("spa".equals(type)) {
							tvServeType.setText("服务类型：SPA");
						} else if ("style".equals(type)) {
							tvServeType.setText("服务类型：美容");
						}
					}
				}
				String time = booking.getTime();
				if (ValidateHelper.isNotEmptyString(time)) {
					tvServeTime.setText("服务时间："
							+ SelvomexHelper.dateConversionP2(time));
				}
			}
			// 服务人员
			Servant servant = note.getAuthorByStaff();
			if (servant != null) {
				String export = servant.getName();
				if (ValidateHelper.isNotEmptyString(export)) {
					tvServePerson.setText("服务人员：" + export);
				}
			}
			// 服务前图片
			String beforeImage = note.getBeforeCheckup();
			if (ValidateHelper.isNotEmptyString(beforeImage)) {
				ivServeBefor.setImageURI(Uri.parse(beforeImage));
				// The single photo is wrapped in a one-element list because setImageViewPlay opens
				// the viewer with a list and a start position.
				ArrayList<String> beforeArray = new ArrayList<String>();
				beforeArray.add(beforeImage);
				this.setImageViewPlay(ivServeBefor, beforeArray);
			}
			// 服务后图片
			String afterImage = note.getAfterCheckup();
			if (ValidateHelper.isNotEmptyString(afterImage)) {
				ivServeAfter.setImageURI(Uri.parse(afterImage));
				ArrayList<String> afterArray = new ArrayList<String>();
				afterArray.add(afterImage);
				this.setImageViewPlay(ivServeAfter, afterArray);
			}
			// 异常报告
			List<NoteItem> cl = note.getChecklist();
			// The adapter is set even when the checklist is null or empty. The height helper runs
			// after it so that it works on this adapter's rows.
			lvExcepiton.setAdapter(new ExceptionAdapter(this, cl));
			SelvomexHelper.setListViewHeightBasedOnChildren(lvExcepiton);
			
			String status = order.getStatus();
			// Only the exact status "to-be-purchased" shows the button, relabelled "下一步". A click
			// sends the same order to WXPayEntryActivity under the key "order".
			if (ValidateHelper.isNotEmptyString(status) && status.equals("to-be-purchased")) {
				btnPay.setVisibility(View.VISIBLE);
				btnPay.setText("下一步");
				btnPay.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", order);
						startActivityByClass(WXPayEntryActivity.class, bundle);
					}
				});
			}
		}
	}

	/**
	 * The note is requested by order id. A failure is ignored, so the screen keeps its layout
	 * values and shows no message.
	 */
	private void getData() {
		if (order != null) {
			UserCtl.getInstance().getServiceNoteByOne(order.getId(),
					new ResponseObjectListener<Note>() {

						@Override
						public void onSuccess(Note t) {
							fillData(t);
						}

						@Override
						public void onFailure(com.selvomex.bbcommunity.model.Error error) {

						}
					});
		}
	}

	@SuppressWarnings("deprecation")
	private int getImageWidth() {
		DisplayMetrics mewtrice = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mewtrice);
		// The width is half of the screen width after 44 pixels are taken off, rounded down by
		// integer division. A 1080-pixel screen gives (1080 - 44) / 2 = 518, and a 720-pixel
		// screen gives 338.
		int width = (mewtrice.widthPixels - 44) / 2;
		return width;
	}

	/**
	 * Makes a click on the view open ImagePlayActivity with images under "arrayPicture" and
	 * position 0, so the viewer starts at the first photo.
	 */
	private void setImageViewPlay(ImageView view,
			final ArrayList<String> images) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(ServeReportActivity.this,
						ImagePlayActivity.class);
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
