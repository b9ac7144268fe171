/*
 * Shows one servant's profile and a paged list of their reviews, filtered by rating. onCreate
 * reads the servant from the intent and calls init, which binds views and starts two independent
 * requests: getServantInfo fills the profile through initData, and the checked radio button drives
 * getStaffReviewData. Reviews build up in datalist, which ReviewedAdapter shows, and the footer
 * pull-to-refresh asks for the next page at offset datalist.size(). The shared static value holds
 * the rating filter sent with every review request, and stopRefresh ends the refresh indicators
 * after each response.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Rating;
import com.selvomex.bbcommunity.model.RatingSummary;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.FillImageStringAdapter;
import com.selvomex.bbcommunity.ui.adapter.ReviewedAdapter;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.OVGridView;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.ui.views.WordWrapView;
import com.selvomex.bbcommunity.ui.views.YListView;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own listener for the rating filter and for both pull-to-refresh callbacks,
 * so these callbacks all share the same fields.
 */
public class ServantDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView pullToRefreshView;
	private SimpleDraweeView ivServantImage;
	private TextView tvServantName, tvOrderCount, tvPercentage;
	private Servant servant;
	private LinearLayout worksLayout, certificateLayout;
	private OVGridView worksGridView, cfGridView;
	private YListView listView;
	private RadioGroup group;
	private RadioButton rbEcmmend, rbSatisfaction, rbWrong;
	private TextView tvReviewCount;
	private Map<String, Integer> rating = null;
	private ReviewedAdapter adapter;
	/**
	 * This list backs the adapter and holds every review page loaded so far for the current
	 * filter; its size is the skip offset for the next page.
	 */
	private List<Review> datalist = new ArrayList<Review>();
	private WordWrapView wwvView;
	private TextView tvContent;
	/**
	 * Tag backgrounds are picked from this array with index % 2, so only entries 0 and 1 are used.
	 */
	private int[] tagImages = { R.drawable.ic_shop_tag_server,
			R.drawable.ic_shop_tag_environment, R.drawable.ic_shop_tag_product };
	/**
	 * Static; it is set again from the radio group's checked button before each screen's first
	 * review load.
	 */
	private static int value = 3; // 3推荐 2 还行 1吐槽

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBackButton();
		this.setTopicName("美容师详情");
		// The layout must be set before init, because init looks up every view by id.
		this.setBaseContentView(R.layout.act_servant_details);
		// Only this servant's id is used, for both requests; the displayed fields come from the
		// fetched copy.
		this.servant = (Servant) getValue4Intent("servant");
		init();
	}

	private void init() {
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.pull_refresh_view);

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// The header is removed, so only the footer load-more gesture triggers requests;
		// onHeaderRefresh is left empty.
		pullToRefreshView.removeHeaderView();
		tvServantName = (TextView) this.findViewById(R.id.tv_servant_name);
		ivServantImage = (SimpleDraweeView) this
				.findViewById(R.id.civ_servant_image);
		wwvView = (WordWrapView) this.findViewById(R.id.wwv_servant_tag);
		tvOrderCount = (TextView) this.findViewById(R.id.tv_servant_orderCount);
		tvPercentage = (TextView) this
				.findViewById(R.id.tv_servant_Percentage);
		tvContent = (TextView) this.findViewById(R.id.tv_servant_bio);
		worksLayout = (LinearLayout) this
				.findViewById(R.id.ll_servant_works_layout);
		worksGridView = (OVGridView) this.findViewById(R.id.gv_servant_works);

		certificateLayout = (LinearLayout) this
				.findViewById(R.id.ll_servant_certificate_layout);
		cfGridView = (OVGridView) this
				.findViewById(R.id.gv_servant_certificate);
		listView = (YListView) this.findViewById(R.id.lv_servant_reviews_show);

		group = (RadioGroup) this.findViewById(R.id.rg_servant_reviews_radioGroup);
		group.setOnCheckedChangeListener(this
);
		rbEcmmend = (RadioButton) this.findViewById(R.id.rb_servant_reviews_recommend);
		rbSatisfaction = (RadioButton) this.findViewById(R.id.rb_servant_reviews_satisfaction);
		rbWrong = (RadioButton) this.findViewById(R.id.rb_servant_reviews_wrong);
		tvReviewCount = (TextView) this.findViewById(R.id.rg_servant_reviews_count);
		// The adapter must be attached before the first review load below, because the response
		// callback calls adapter.update.
		adapter = new ReviewedAdapter(this, datalist);
		listView.setAdapter(adapter);
		getServantInfo();
		// Calling the listener by hand with the checked button's id sets value and loads the first
		// page (skip 0), just as a tap would.
		onCheckedChanged(group, group.getCheckedRadioButtonId());
	}

	/**
	 * 设置美容师信息
	 * 
	 * @param servant 美容师信息
	 */
	private void initData(Servant servant) {
		// All fields below are read from the fetched servant, which shadows the one passed in
		// the intent.
		if (servant != null) {
			String name = servant.getName();
			if (ValidateHelper.isNotEmptyString(name)) {
				tvServantName.setText(name);
			} else {
				tvServantName.setText("");
			}

			List<String> images = servant.getPhotos();
			String url = "";
			if (ValidateHelper.isNotEmptyCollection(images)) {
				url = images.get(0);
			}
			// With no photos the image gets Uri.parse(""), and the first photo also appears in the
			// works grid below.
			ivServantImage.setImageURI(Uri.parse(url));

			wwvView.removeAllViews();
			Random random = new Random();
			String professional = servant.getProfessionalTitle();
			if (ValidateHelper.isNotEmptyString(professional)) {
				String title = "";
				// Codes A, B and C are matched case-insensitively; any other non-empty code still
				// adds a tag view, but with empty text.
				if (professional.equalsIgnoreCase("A")) {
					title = "高级美容师";
				} else if (professional.equalsIgnoreCase("B")) {
					title = "中级美容师";
				} else if (professional.equalsIgnoreCase("C")) {
					title = "初级美容师";
				}
				// nextInt(1000) % 2 picks background 0 or 1 at random, independently for each tag.
				int index = random.nextInt(1000);
				TextView textView = new TextView(this);
				textView.setText(title);
				textView.setTextColor(getResources().getColor(R.color.font_white));
				textView.setBackgroundDrawable(getResources().getDrawable(
						tagImages[index % 2]));
				wwvView.addView(textView);
			}

			List<String> serviceTags = servant.getTags();
			if (ValidateHelper.isNotEmptyCollection(serviceTags)) {
				for (int i = 0; i < serviceTags.size(); i++) {
					String tags = serviceTags.get(i);
					TextView textView = new TextView(this);
					textView.setText(tags);
					int index = random.nextInt(1000);
					textView.setTextColor(getResources().getColor(R.color.font_white));
					textView.setBackgroundDrawable(getResources().getDrawable(
							tagImages[index % 2]));
					wwvView.addView(textView);
				}
			}

			int orderCount = servant.getOrderCount();
			tvOrderCount.setText(orderCount + "");

			Rating rating = servant.getRating();
			if (rating != null) {
				double ratingCount = rating.getRatingCount();
				double rating3 = 0;
				double rating2 = 0;
				double rating1 = 0;
				RatingSummary summary = rating.getRatingSummary();

				if (summary != null) {
					rating3 = summary.getRating3();
					rating2 = summary.getRating2();
					rating1 = summary.getRating1();
				}

				// The summary counts are doubles and are truncated to int for display; with no
				// summary all three show 0.
				rbEcmmend.setText("推荐 " + (int) rating3);
				rbSatisfaction.setText("还行 " + (int) rating2);
				rbWrong.setText("吐槽 " + (int) rating1);
				tvReviewCount.setText("用户评论（"
						+ (int) (rating3 + rating2 + rating1) + "）");
				double ratio = 0;
				// The percentage is recommend plus okay over ratingCount, e.g. rating3 8, rating2
				// 2, ratingCount 20 gives 10 / 20 * 100 = 50; if both counts are 0 it stays 0.
				if (rating3 + rating2 > 0) {
					ratio = (rating3 + rating2) / ratingCount * 100;
				}

				// The ratio goes to reserveTiDecimals with 0 as the second argument before the
				// percent sign is added.
				tvPercentage.setText(reserveTiDecimals(ratio, 0) + "%");
			} else {
				tvPercentage.setText("0%");
			}

			String bioString = servant.getBio();
			if (ValidateHelper.isNotEmptyString(bioString)) {
				tvContent.setText(bioString);
			} else {
				tvContent.setText("");
			}

			// The casts to ArrayList are there because setGridViewImagePlay passes the list to
			// Bundle.putStringArrayList, which takes an ArrayList.
			ArrayList<String> certificateList = (ArrayList<String>) servant
					.getCertificates();
			ArrayList<String> wokList = (ArrayList<String>) servant.getPhotos();
			if (ValidateHelper.isNotEmptyCollection(certificateList)) {
				certificateLayout.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getTwoWidth(), getTwoWidth());
				FillImageStringAdapter adapter = new FillImageStringAdapter(this,
						certificateList, params);

				cfGridView.setAdapter(adapter);
				setGridViewImagePlay(cfGridView, certificateList);
				cfGridView.setVisibility(View.VISIBLE);
			} else {
				certificateLayout.setVisibility(View.GONE);
			}

			if (ValidateHelper.isNotEmptyCollection(wokList)) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getThreeWidth(), getThreeWidth());
				FillImageStringAdapter adapter = new FillImageStringAdapter(this,
						wokList, params);

				worksGridView.setAdapter(adapter);
				setGridViewImagePlay(worksGridView, wokList);
				worksLayout.setVisibility(View.VISIBLE);
			} else {
				worksLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 得到美容师信息
	 */
	private void getServantInfo() {
		if (servant != null) {
			UserCtl.getInstance().getExpertInfo(servant.getId(),
					new ResponseObjectListener<Servant>() {

						@Override
						public void onSuccess(Servant info) {
							if (info != null) {
								initData(info);
							}
						}

						@Override
						public void onFailure(com.selvomex.bbcommunity.model.Error error) {
						}
					});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids hit the default branch and leave value unchanged, so the reload still uses
		// the last filter.
		switch (checkedId) {
		case R.id.rb_servant_reviews_recommend:
			value = 3;
			break;
		case R.id.rb_servant_reviews_satisfaction:
			value = 2;
			break;
		case R.id.rb_servant_reviews_wrong:
			value = 1;
			break;
		default:
			break;
		}
		// Changing the filter always reloads from offset 0, which replaces the list instead of
		// appending to it.
		getStaffReviewData(0);
	}

	/**
	 * 获取美容师评论列表
	 * 
	 * @param skip 跳过的条数
	 */
	private void getStaffReviewData(final int skip) {
		if (servant != null) {
			// The request sends the static value as the rating filter, so it uses whichever filter
			// was set last.
			UserCtl.getInstance().getStaffReviewed(servant.getId(), skip,
					value, new ResponseArrayListener<Review>() {

						@Override
						public void onSuccess(List<Review> list) {
							if (ValidateHelper.isNotEmptyCollection(list)) {
								if (skip == 0) {
									// On a first page the old filter's reviews are dropped before
									// the new ones are added; later pages append.
									datalist.clear();
								}
								datalist.addAll(list);
								adapter.update(datalist);
								stopRefresh();
								// The list sits inside the scrolling page, so its height is
								// recalculated from its children after each change.
								SelvomexHelper.setListViewHeightBasedOnChildren(listView);

							} else {
								// 加载更多没有数据时保留已有列表
								if (skip == 0) {
									// An empty first page still clears the list, so reviews from
									// the previous filter do not stay on screen.
									datalist.clear();
									adapter.update(datalist);
								}
								stopRefresh();
							}

						}

						@Override
						public void onFailure(
								com.selvomex.bbcommunity.model.Error error) {
							// On failure only the indicators stop, and the loaded reviews are
							// kept.
							stopRefresh();

						}
					});
		}
	}

	/**
	 * 设置图片的图片浏览
	 * 
	 * @param gridView
	 * @param array
	 */
	private void setGridViewImagePlay(OVGridView gridView,
			final ArrayList<String> array) {
		// One Bundle and Intent are shared by every click on this grid, and each click overwrites
		// the picture list and position before starting the viewer.
		final Bundle bundle = new Bundle();
		final Intent intent = new Intent(this, ImagePlayActivity.class);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bundle.putStringArrayList("arrayPicture", array);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void stopRefresh() {
		if (pullToRefreshView != null) {
			// Both indicators are completed, because the caller does not track which gesture
			// started the request.
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offset is the number of reviews already loaded, e.g. 10 loaded gives skip 10, so the
		// next page is appended.
		getStaffReviewData(datalist.size());
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	/**
	 * 取得2个图片的宽去
	 * 
	 * @return
	 */
	private int getTwoWidth() {
		DisplayMetrics mewtrice = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mewtrice);
		int displayWidth = mewtrice.widthPixels; // 屏幕宽度
		// For example, a 1080-pixel-wide screen gives (1080 - 54) / 2 = 513 pixels per cell.
		int width = (displayWidth - 54) / 2;
		return width;
	}

	/**
	 * 取得3个图片的宽去
	 * 
	 * @return
	 */
	private int getThreeWidth() {
		DisplayMetrics mewtrice = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mewtrice);
		int displayWidth = mewtrice.widthPixels; // 屏幕宽度
		// For example, 1080 pixels gives (1080 - 64) / 3 = 338, because integer division drops the
		// remainder.
		int width = (displayWidth - 64) / 3;
		return width;
	}

}
