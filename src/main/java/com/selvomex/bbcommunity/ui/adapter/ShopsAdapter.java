/*
 * Builds list rows for shops, each showing the name, first image, a wrapping set of tag labels,
 * order count, a rating percentage, the address and the distance from a fixed point given at
 * construction. getBaseView inflates item_shops only when no recycled view is passed in, and
 * caches its child views in a ViewHolder stored as the view's tag. It then rebinds every field
 * from the Shop at that position. The select button hands the bound Shop to the
 * SelectShopListener. Nothing shown here changes lat and lng after construction, so every row
 * measures from the same point.
 */
package com.selvomex.bbcommunity.ui.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.LocationModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.RatingSummary;
import com.selvomex.bbcommunity.model.Shop;
import com.selvomex.bbcommunity.ui.activitys.base.BasicActivity;
import com.selvomex.bbcommunity.ui.listener.SelectShopListener;
import com.selvomex.bbcommunity.ui.views.WordWrapView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.text.DecimalFormat;
import java.util.List;

public class ShopsAdapter extends BasicAdapter<Shop> {
	/**
	 * Used to inflate rows, build tag TextViews, read colors and drawables, and format the
	 * percentage.
	 */
	private BasicActivity activity;
	/**
	 * Latitude of the reference point; together with lng it is one end of every distance shown.
	 */
	private double lat;
	private double lng;
	/**
	 * May be null, in which case clicks on the select button do nothing.
	 */
	private SelectShopListener listener;

	public ShopsAdapter(BasicActivity activity, List<Shop> list, double lat,
			double lng, SelectShopListener listener) {
		super(list);
		this.activity = activity;
		this.lat = lat;
		this.lng = lng;
		this.listener = listener;
	}

	@Override
	public View getBaseView(int position, View convertView, ViewGroup parent) {
		final Shop shop = (Shop) getItem(position);
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// children are looked up once; recycled rows get the ViewHolder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_shops, null);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.tv_item_shops_name);
			holder.btnSelect = (Button) convertView
					.findViewById(R.id.btn_item_shops_selectBtn);
			holder.ivShopImage = (SimpleDraweeView) convertView
					.findViewById(R.id.btn_item_shops_imageView);
			holder.wwvView = (WordWrapView) convertView
					.findViewById(R.id.wwv_item_shops_tag);
			holder.tvOrderCount = (TextView) convertView
					.findViewById(R.id.btn_item_shops_orderCount);
			holder.tvPercentage = (TextView) convertView
					.findViewById(R.id.btn_item_shops_Percentage);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_item_shops_distance);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_item_shops_address);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null Shop the row is returned without rebinding, so a recycled view keeps the
		// previous shop's content.
		if (shop != null) {
			String name = shop.getName();
			if (ValidateHelper.isNotEmptyString(name)) {
				holder.tvShopName.setText(name);
			} else {
				holder.tvShopName.setText("");
			}

			List<Picture> images = shop.getImages();
			// Starts empty, so a shop with no images, or whose first picture is null, still passes
			// a URI to the image view and replaces the one set for the recycled row's previous
			// shop.
			String url = "";
			if (ValidateHelper.isNotEmptyCollection(images)) {
				Picture pic = images.get(0);
				if (pic != null) {
					url = pic.getUrl();
				}
			}
			holder.ivShopImage.setImageURI(Uri.parse(url));

			List<String> serviceKinds = shop.getServiceKinds();
			// All tags share one WordWrapView, so it is cleared once here before the four loops;
			// without this a recycled row would keep the previous shop's tags. Tags appear in
			// order: service kinds, service tags, environment tags, then product tags.
			holder.wwvView.removeAllViews();
			if (ValidateHelper.isNotEmptyCollection(serviceKinds)) {
				for (String kind : serviceKinds) {
					TextView tvTag = new TextView(activity);
					// Only four known kind keys get a fixed label; any other key still adds a tag
					// view, with empty text.
					if (kind.equals("bath")) {
						tvTag.setText("洗澡");
					} else if (kind.equals("style")) {
						tvTag.setText("造型");
					} else if (kind.equals("spa")) {
						tvTag.setText("SPA");
					} else if (kind.equals("scaling")) {
						tvTag.setText("洁牙");
					} else {
						tvTag.setText("");
					}
					tvTag.setTextColor(activity.getResources().getColor(
							R.color.font_white));
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.ic_shop_tag_server);
					tvTag.setBackgroundDrawable(drawable);
					holder.wwvView.addView(tvTag);
				}
			}

			// Free-text service tags reuse the service background; environment and product tags
			// below each use their own drawable.
			List<String> serviceTags = shop.getServiceTags();
			if (ValidateHelper.isNotEmptyCollection(serviceTags)) {
				for (int j = 0; j < serviceTags.size(); j++) {
					String tag = serviceTags.get(j);
					TextView tvTag = new TextView(activity);
					tvTag.setText(tag);
					tvTag.setTextColor(activity.getResources().getColor(
							R.color.font_white));
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.ic_shop_tag_server);
					tvTag.setBackgroundDrawable(drawable);
					holder.wwvView.addView(tvTag);
				}
			}

			List<String> environmentTags = shop.getEnvironmentTags();
			if (ValidateHelper.isNotEmptyCollection(environmentTags)) {
				for (int j = 0; j < environmentTags.size(); j++) {
					String tag = environmentTags.get(j);
					TextView tvTag = new TextView(activity);
					tvTag.setText(tag);
					tvTag.setTextColor(activity.getResources().getColor(
							R.color.font_white));
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.ic_shop_tag_environment);
					tvTag.setBackgroundDrawable(drawable);
					holder.wwvView.addView(tvTag);
				}
			}

			List<String> productTags = shop.getProductTags();
			if (ValidateHelper.isNotEmptyCollection(productTags)) {
				for (int j = 0; j < productTags.size(); j++) {
					String tag = productTags.get(j);
					TextView tvTag = new TextView(activity);
					tvTag.setText(tag);
					tvTag.setTextColor(activity.getResources().getColor(
							R.color.font_white));
					Drawable drawable = activity.getResources().getDrawable(
							R.drawable.ic_shop_tag_product);
					tvTag.setBackgroundDrawable(drawable);
					holder.wwvView.addView(tvTag);
				}
			}
			int orderCount = shop.getOrderCount();
			// Appending "" turns the int into text; setText(int) would instead treat the number as
			// a string resource ID.
			holder.tvOrderCount.setText(orderCount + "");

			Address address = shop.getAddress();
			String district = "";
			String street = "";
			if (address != null) {
				district = address.getDistrict();
				street = address.getStreet();
			}
			// A missing address leaves both parts empty, so the address line is blank.
			holder.tvAddress.setText(district + street);

			Rating rating = shop.getRating();
			if (rating != null) {
				double ratingCount = rating.getRatingCount();
				double rating3 = 0.0;
				double rating2 = 0.0;
				RatingSummary ratingSummary = rating.getRatingSummary();
				if (ratingSummary != null) {
					rating3 = ratingSummary.getRating3();
					rating2 = ratingSummary.getRating2();
				}
				double percentage = 0.0;
				// Shows the sum of rating3 and rating2 as a percent of ratingCount; when that sum
				// is 0 the division is skipped and 0 is used. Example: rating3 8, rating2 1,
				// ratingCount 10 gives (8 + 1) / 10 * 100 = 90.0, which is passed with 0 to
				// reserveTiDecimals before the % sign is added.
				if (rating3 + rating2 > 0.0) {
					percentage = (rating3 + rating2) / ratingCount * 100;
				}
				holder.tvPercentage.setText(activity.reserveTiDecimals(
						percentage, 0) + "%");
			} else {
				holder.tvPercentage.setText("0%");
			}

			LocationModel location = shop.getLocation();
			if (location != null) {
				// Coordinates are read as [longitude, latitude]: index 1 is the shop's latitude
				// and index 0 its longitude, matched to lat and lng in the call below.
				List<Double> coordinates = location.getCoordinates();
				if (ValidateHelper.isNotEmptyCollection(coordinates)) {
					double shopLat = coordinates.get(1);
					double shopLng = coordinates.get(0);
					double dis = SelvomexHelper.distanceOfTwoPoints(lat, lng,
							shopLat, shopLng);
					// Values over 1000 are divided by 1000 and labelled km, all others labelled m,
					// both with two decimals: 1534.2 gives "1.53km" and 850 gives "850.00m".
					if (dis > 1000) {
						dis = dis / 1000;
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("#0.00");
						holder.tvDistance.setText(df.format(dis) + "km");
					} else {
						DecimalFormat df = new DecimalFormat();
						df.applyPattern("#0.00");

						holder.tvDistance.setText(df.format(dis) + "m");
					}
				}
			}

			// Reassigned on every bind so a recycled button reports the shop now shown in its row,
			// captured through the final local.
			holder.btnSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSelectedShop(shop);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		TextView tvShopName;
		SimpleDraweeView ivShopImage;
		WordWrapView wwvView;
		TextView tvOrderCount;
		TextView tvPercentage;
		TextView tvDistance;
		TextView tvAddress;
		Button btnSelect;
	}
}
