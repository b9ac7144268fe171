/*
 * Collects a review for an order and submits it. The user picks an overall grade from three radio
 * buttons, adjusts two star ratings, types optional text and attaches up to three photos. The
 * submit click gathers these into one shared RequestParams; if there are photos, it first gets an
 * upload token and uploads them, then adds their URLs. Both paths end by posting message 0 to the
 * handler, which sends the review for the intent's order and, on success, runs the application's
 * exit. The photo grid keeps listBitmap (photos plus a trailing add tile) aligned index for index
 * with images (photos only).
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.SelvomexApplication;
import com.selvomex.bbcommunity.common.YConstants;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.BitmapModel;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.PublishAdapter;
import com.selvomex.bbcommunity.ui.listener.OnAlbumCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.FlowRadioGroup;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YUploadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 显示评论页面
 */
public class AddCommentActivity extends BaseActivity implements FlowRadioGroup.OnCheckedChangeListener{
	
	private FlowRadioGroup flowRadioGroup;
	private RadioButton rButton1,rButton2,rButton3;
	private EditText etComment;
	private OVGridView gridview;
	private ArrayList<BitmapModel> listBitmap;
	private RatingBar rbMahor,rbServe;
	private Button btnAddComment;
	/**
	 * Photos actually picked, at most three, in the same order as the leading entries of
	 * listBitmap; only these are uploaded.
	 */
	private List<BitmapModel> images = new ArrayList<BitmapModel>();
	/**
	 * Number stamped on each picked photo as its index; it only grows, so a photo picked after a
	 * deletion still gets a new number.
	 */
	private int bitmapIndex = 0;
	/**
	 * Kept across submit clicks: each field put here stays for the next attempt until a later put
	 * with the same key replaces it.
	 */
	private RequestParams params = new RequestParams();
	private Order order;
	/**
	 * Overall grade under the key value, 3, 2 or 1 from the radio group; it stays empty until the
	 * selection changes.
	 */
	private Map<String, Integer> rating = new HashMap<String, Integer>();
	
	/**
	 * Message 0 is the only code handled; it arrives after any photo uploads have finished, or at
	 * once when there are none.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//提交订单更新订单信息
				if (order != null) {
						String orderid = order.getId();
						if (ValidateHelper.isNotEmptyString(orderid)) {
							UserCtl.getInstance().reviewOfOrder(orderid, params, new ResponseListener() {
								
								@Override
								public void onSuccess() {
									dismissLoading();
									showToast("添加评论成功!");
									// On success the app-wide exit runs, the same call the back
									// button makes, rather than just finishing this screen.
									SelvomexApplication.getInstance().exit();
								}
								
								@Override
								public void onFailure(com.selvomex.bbcommunity.model.Error error) {
									dismissLoading();
									showToast("添加评论失败!");
								}
							});
						}
						
				}else {
					dismissLoading();
					showToast("添加评论失败!");
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.act_add_comment);
		setTopicName(getResources().getString(R.string.tv_lab_comment_title));
		SelvomexApplication.getInstance().addActivity(this);
		setBackButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SelvomexApplication.getInstance().exit();
			}
		});
		
		// The order passed in supplies the id for the review request and the sn used in the photo
		// upload paths.
		order = (Order) getValue4Intent("order");
		initView();
	}

	private void initView(){
		flowRadioGroup = (FlowRadioGroup) findViewById(R.id.frg_FlowRadioGroup);
		rButton1 = (RadioButton) findViewById(R.id.rb_comment_radioButton1);
		rButton2 = (RadioButton) findViewById(R.id.rb_comment_radioButton2);
		rButton3 = (RadioButton) findViewById(R.id.rb_comment_radioButton3);
		etComment = (EditText) findViewById(R.id.et_comment_editText);
		gridview = (OVGridView) findViewById(R.id.gv_comment_gridView);
		rbMahor = (RatingBar) findViewById(R.id.rb_comment_major);
		rbServe = (RatingBar) findViewById(R.id.rb_comment_serve);
		btnAddComment = (Button) findViewById(R.id.btn_add_commment);
		
		// The default grade is checked before the listener is attached, so onCheckedChanged does
		// not run for it and rating stays empty until the user changes the choice.
		flowRadioGroup.check(R.id.rb_comment_radioButton1);
		flowRadioGroup.setOnCheckedChangeListener(this);
		btnAddComment.setOnClickListener(new addReviewListener());
		gridview.setOnItemClickListener(gvListener);
		gridview.setOnItemLongClickListener(gvLongListener);
		initdata();
	}
	
	/**
	 * 提交评论数据
	 *
	 */
	private class addReviewListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			showLoading("提交数据中...");
			String content = etComment.getText().toString();
			if (ValidateHelper.isNotEmptyString(content)) {
				params.put("content", content);
			}
			
			Map<String, Integer> skillRating = new HashMap<String, Integer>();
			// getRating returns a float and the cast truncates, so 4.5 stars is sent as 4; the
			// value is wrapped in a map under the key value, like the other ratings.
			skillRating.put("value", (int)rbMahor.getRating());
			params.put("skillRating", skillRating);
			Map<String, Integer> mannerRating = new HashMap<String, Integer>();
			mannerRating.put("value", (int)rbServe.getRating());
			params.put("mannerRating", mannerRating);
			
			// Covers a radio choice that was never changed: the default first option maps to 3,
			// the same value onCheckedChanged would store for it.
			if (rating.size() == 0) {
				rating.put("value", 3);
				params.put("rating", rating);
			}
			
			
			if (images.size() > 0) {
				// Uploads need a token first; each failure branch shows the error toast and hides
				// the loading dialog so the screen can be used again.
				UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {

							@Override
							public void onSuccess(String model) {
								YUploadHelper.uploadToQiniu(model, images,
										new ResponseArrayListener<Picture>() {

											@Override
											public void onSuccess(
													List<Picture> pictures) {
												// Each uploaded picture becomes a map holding its
												// url; null entries are skipped, and an empty result
												// adds no images key.
												List<Map<String, Object>> listPic = new ArrayList<Map<String, Object>>();
												if (ValidateHelper
														.isNotEmptyCollection(pictures)) {
													for (Picture picture : pictures) {
														if (picture != null) {
															Map<String, Object> picMap = new HashMap<String, Object>();
															picMap.put(
																	"url",
																	picture.getUrl());
															listPic.add(picMap);
														}
													}
													params.put("images",
															listPic);
												}
												// Joins the same submission path the no-photo case
												// takes below.
												handler.sendEmptyMessage(0);
											}

											@Override
											public void onFailure(com.selvomex.bbcommunity.model.Error error) {
												showToast("上传图片失败!");
												dismissLoading();
											}
										});
							}

							@Override
							public void onFailure(com.selvomex.bbcommunity.model.Error error) {
								showToast("上传图片失败!");
								dismissLoading();
							}
						});
			}else {
				handler.sendEmptyMessage(0);
			}
			
		}
		
	}
	
	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId){
		// Each grade also resets both star bars: the first option gives 3 and five stars, the
		// second 2 and four stars, the third 1 and one star. The user can still adjust the bars
		// afterwards.
		switch (checkedId) {
		case R.id.rb_comment_radioButton1:
			rating.put("value", 3);
			rbMahor.setRating(5f);
			rbServe.setRating(5f);
			break;
		case R.id.rb_comment_radioButton2:
			rating.put("value", 2);
			rbMahor.setRating(4f);
			rbServe.setRating(4f);
			break;
		case R.id.rb_comment_radioButton3:
			rating.put("value", 1);
			rbMahor.setRating(1f);
			rbServe.setRating(1f);
			break;
		default:
			break;
		}
		// Stored on every change, so params always holds the current grade; this is the same map
		// object the submit click checks for emptiness.
		params.put("rating", rating);
	}
	
	private void initdata(){
		listBitmap = new ArrayList<BitmapModel>();
		BitmapModel bitmapModel = new BitmapModel();
		bitmapModel.setBmp(BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_add_picture_default));
		// The grid starts with only the add tile, built from a drawable; it stays last while fewer
		// than three photos are attached.
		listBitmap.add(bitmapModel);
		publishAdapter = new PublishAdapter(this,listBitmap);
		gridview.setAdapter(publishAdapter);
	}
	
	private PublishAdapter publishAdapter;
	private AdapterView.OnItemLongClickListener gvLongListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Long press deletes any photo tile. The last tile counts as a photo only when three
			// images are attached, because the add tile has then been removed. Returning true
			// consumes the press.
			if (position != listBitmap.size() - 1 || (images.size() == 3)) {
				deleteByPosition(position);
			}
			return true;
		}
	};
	
	private AdapterView.OnItemClickListener gvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Tapping the trailing add tile opens the picker only while fewer than three photos
			// are attached; other taps just print a message.
			if ((position == listBitmap.size() - 1) && (images.size() != 3)) {
				showPickDialog(true,false,false,new OnAlbumCallback() {

					@Override
					public void onPhotoDone(BitmapModel bmp) {
						if (bmp != null) {
							// Inserted before the add tile so that tile stays last, e.g. [p1, add]
							// becomes [p1, p2, add].
							listBitmap.add(listBitmap.size() - 1, bmp);
							// The remote key joins the review path constant, user id, order sn and
							// a random UUID, so repeated picks get distinct names.
							bmp.setRemoteUrl(YConstants.PATH_REVIEW+UserCtl.getInstance().getUserId()+"_"+order.getSn()+"_"+UUID.randomUUID().toString()+".JPG");
							bmp.setIndex(bitmapIndex);
							if (images.size() != 3) {
								images.add(bmp);
							}
							
							// A third photo makes [p1, p2, p3, add]; removing index 3 drops the
							// add tile, so the grid shows three photos and accepts no more.
							if (listBitmap.size() == 4) {
								listBitmap.remove(3);
							}
							bitmapIndex++;
							publishAdapter.update(listBitmap);
						} else {
							System.out.println("添加图片失败");
						}

					}

					@Override
					public void onPhotoDone(List<BitmapModel> bmp) {

					}
				});
			}else {
				System.out.println("position != listBitmap.size() - 1");
			}
		}
	};
	
	/**
	 * 删除操作
	 * @param position
	 */
	private void deleteByPosition(final int position) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("确定删除这张照片?");
		ab.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Photos come first in both lists, so the same position removes the same
						// photo from each.
						listBitmap.remove(position);
						images.remove(position);
						// Restores the add tile after a delete from a full grid: [p1, p2, p3]
						// minus p2 leaves two images, giving [p1, p3, add]. When the tile is still
						// present, e.g. [p1, p2, add] minus p1, neither condition holds and
						// nothing is added.
						if (position == listBitmap.size() || (images.size() == 2)) {
							BitmapModel bitmapModel = new BitmapModel();
							bitmapModel.setBmp(BitmapFactory.decodeResource(getResources(),
									R.drawable.pic_add_picture_default));
							listBitmap.add(bitmapModel);
						}
						publishAdapter.update(listBitmap);
						dialog.dismiss();
					}
				});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ab.create().show();
	}

}
