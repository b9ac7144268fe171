/*
 * Shows the review left on one order. onCreate reads the order id from the intent and binds the
 * views in init, then getData asks UserCtl for the review; fillData copies it into the views when
 * the callback arrives. A missing author, text, rating, image or reply falls back to empty text, a
 * default drawable, "0.0" or a hidden layout. Tapping a review image opens ImagePlayActivity with
 * every image URL and the tapped index. init must run before getData, because fillData writes
 * through the view fields that init sets.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.Reply;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.FillImagePictureAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderReviewActivity extends BaseActivity {
	/**
	 * Read from the "orderid" extra. The review field is set only by the success callback of
	 * getData.
	 */
	String orderId;
	Review review;

	TextView name, rating, time, tvServer, tvMajor, content, tvReply;
	LinearLayout replyLayout;
	SimpleDraweeView imageView, headImage;

	OVGridView images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackButton();
		setTopicName("评价");
		// The layout has to be in place before init, or every findViewById call in init would
		// return null.
		setBaseContentView(R.layout.item_reviewed);

		orderId = (String) getValue4Intent("orderid");
		init();
		// The request is asynchronous, so the views keep their layout defaults until onSuccess
		// runs fillData.
		getData();
	}

	private void init() {

		name = (TextView) findViewById(R.id.tv_reviewed_userName);
		headImage = (SimpleDraweeView) findViewById(R.id.iv_reviewed_headImage);
		rating = (TextView) findViewById(R.id.tv_reviewed_rating);
		time = (TextView) findViewById(R.id.tv_reviewed_time);
		tvReply = (TextView) findViewById(R.id.tv_reviewed_replyText);
		tvServer = (TextView) findViewById(R.id.tv_reviewed_server);
		tvMajor = (TextView) findViewById(R.id.tv_reviewed_major);
		content = (TextView) findViewById(R.id.tv_reviewed_textContent);
		imageView = (SimpleDraweeView) findViewById(R.id.iv_reviewed_imageView);
		images = (OVGridView) findViewById(R.id.gv_reviewed_gridView);
		replyLayout = (LinearLayout) findViewById(R.id.tv_reviewed_replyLayout);
	}

	private void getData() {
		UserCtl.getInstance().getReviewByOrder(orderId,
				new ResponseObjectListener<Review>() {

					@Override
					public void onSuccess(Review t) {
						review = t;
						fillData();
					}

					@Override
					public void onFailure(Error error) {

					}
				});
	}

	/**
	 * Does nothing at all when review is null. Each part of the review is checked separately, so a
	 * partial review still fills the views it can.
	 */
	private void fillData() {
		if (review != null) {
			User author = review.getAuthor();
			// This local shadows the TextView field of the same name, which is why the text is set
			// through this.name.
			String name = "";
			String image = "";
			if (author != null) {
				name = author.getDisplayName();
				image = author.getImage();
			}
			this.name.setText(name);
			if (ValidateHelper.isNotEmptyString(image)) {
				headImage.setImageURI(Uri.parse(image));
			}else {
				// Used when the author is absent or has an empty image URL, so the head view never
				// keeps an older picture.
				headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_header));
			}
			

			String timeStr = "";
			if (ValidateHelper.isNotEmptyString(review.getCreated())) {
				timeStr = review.getCreated();
			}
			// An absent creation time still goes through dateConversionP2, as an empty string.
			this.time.setText(SelvomexHelper.dateConversionP2(timeStr));

			String contentStr = "";
			if (ValidateHelper.isNotEmptyString(review.getContent())) {
				contentStr = review.getContent();
			}
			this.content.setText(contentStr);

			Rating ar = review.getSkillRating();
			// The pattern always gives one decimal place: 4.56 becomes "4.6" and 12 becomes
			// "12.0". The same formatter serves both sub-ratings.
			DecimalFormat df = new DecimalFormat("##0.0");
			if (ar == null) {
				tvMajor.setText("0.0");
			} else {
				tvMajor.setText(df.format(ar.getValue()));
			}

			Rating sr = review.getMannerRating();
			if (sr == null) {
				tvServer.setText("0.0");
			} else {
				tvServer.setText(df.format(sr.getValue()));
			}

			// With no overall rating the value defaults to 3. A present value is truncated by the
			// cast, so 2.7 becomes 2 and shows the satisfied badge. Cases 0 and 3 and every
			// unlisted value show the same recommend badge and text.
			int ratingInt = 3;
			Rating rat = review.getRating();
			if (rat != null) {
				ratingInt = (int) rat.getValue();
			}
			switch (ratingInt) {
			case 0:
				this.rating.setText("推荐");
				this.rating
						.setBackgroundResource(R.drawable.ic_reviewed_recommend);
				break;
			case 1:
				this.rating.setBackgroundResource(R.drawable.ic_reviewed_wrong);
				this.rating.setText("吐槽");
				break;
			case 2:
				this.rating
						.setBackgroundResource(R.drawable.ic_reviewed_satisfaction);
				this.rating.setText("满意");
				break;
			case 3:
				this.rating
						.setBackgroundResource(R.drawable.ic_reviewed_recommend);
				this.rating.setText("推荐");
				break;
			default:
				this.rating
						.setBackgroundResource(R.drawable.ic_reviewed_recommend);
				this.rating.setText("推荐");
				break;
			}

			// The cast requires getImages to return an ArrayList. URLs are collected in list
			// order, so grid positions match URL indexes.
			ArrayList<Picture> imagesList = (ArrayList<Picture>) review
					.getImages();
			if (ValidateHelper.isNotEmptyCollection(imagesList)) {
				ArrayList<String> arraUrlList = new ArrayList<String>();
				for (int i = 0; i < imagesList.size(); i++) {
					arraUrlList.add(imagesList.get(i).getUrl());
				}
				// With two or more pictures the grid gets an adapter and a tap handler, and the
				// single image view is hidden. Otherwise the list holds exactly one picture, since
				// it is non-empty.
				if (imagesList.size() > 1) {
					FillImagePictureAdapter adapter = new FillImagePictureAdapter(
							this, imagesList);
					this.images.setAdapter(adapter);
					setGridViewImagePlay(images, arraUrlList);
					this.images.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.GONE);
				} else {
					String url = arraUrlList.get(0);
					// The single picture is shown only when its URL is non-empty. Otherwise only
					// the single image view is hidden.
					if (ValidateHelper.isNotEmptyString(url)) {
						this.imageView.setImageURI(Uri.parse(url));
						setImageViewPlay(imageView, arraUrlList);
						this.images.setVisibility(View.GONE);
						this.imageView.setVisibility(View.VISIBLE);
					} else {
						this.imageView.setVisibility(View.GONE);
					}

				}
			} else {
				this.images.setVisibility(View.GONE);
				this.imageView.setVisibility(View.GONE);
			}

			Reply reply = review.getReply();
			if (reply != null) {
				String replyStr = reply.getContent();
				if (ValidateHelper.isNotEmptyString(replyStr)) {
					// The reply shows with a store-manager prefix only when its text is non-empty.
					// A missing reply or empty text hides the whole reply layout.
					this.tvReply.setText("店长回复：" + replyStr);
					this.replyLayout.setVisibility(View.VISIBLE);
				} else {
					this.replyLayout.setVisibility(View.GONE);
				}
			} else {
				this.replyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the image viewer on the first URL. The bundle and intent are built once and refilled
	 * on each tap, so repeated taps send the same extras.
	 */
	private void setImageViewPlay(ImageView view,
			final ArrayList<String> images) {
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(OrderReviewActivity.this,
				ImagePlayActivity.class);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", 0);
				intent.putExtras(bundle);
				OrderReviewActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Like the single-image handler, but the clicked grid position is passed as the start index
	 * into the URL list.
	 */
	private void setGridViewImagePlay(OVGridView view,
			final ArrayList<String> images) {
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(OrderReviewActivity.this,
				ImagePlayActivity.class);

		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bundle.putStringArrayList("arrayPicture", images);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				OrderReviewActivity.this.startActivity(intent);

			}
		});

	}
}
