/*
 * Home tab screen with a swipeable banner carousel at the top, four service buttons and a list of
 * recommended categories below. onCreateView fills the list from cache, and init builds a one-page
 * placeholder carousel with a fixed-speed scroller. getBanner and getCategroyDate then fetch fresh
 * data through UserCtl. When more than one banner arrives, fillBannerImage rebuilds the pages and
 * indicator dots and starts a background thread; every 4 s it posts to mHandler, which advances
 * the pager on the main thread while the fragment is resumed. onClick opens booking only for users
 * who have a stored cellphone number.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.DataCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Banner;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.ui.activitys.BindPhoneActivity;
import com.selvomex.bbcommunity.ui.activitys.SubscribeActivity;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.ui.activitys.VoteActivity;
import com.selvomex.bbcommunity.ui.adapter.ActivityBannerAdapter;
import com.selvomex.bbcommunity.ui.adapter.HomeBaBaAdapter;
import com.selvomex.bbcommunity.ui.listener.CallbacksListener;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, CallbacksListener {

    /**
     * The inflated root of this fragment instance.
     */
    private View view;
    /**
     * Host activity cast in onAttach, so the host must be a HomeActivity; it serves as the Context
     * for new views and for starting other screens.
     */
    private HomeActivity activity;
    private ActivityBannerAdapter adapter;
    private HomeBaBaAdapter listAdapter;
    private ListView listView;
    private RadioGroup radioGroup;
    private RadioButton btnBath;
    private RadioButton btnStyle;
    private RadioButton btnScaling;
    private RadioButton btnSPA;
    private SimpleDraweeView defaultImage;
    /**
     * Last page index reported by onPageSelected; the auto-advance message moves the pager to this
     * index plus one.
     */
    private int selectedItem = 0;
    /**
     * Set to true in onResume and false in onPause; the rotation thread checks it on each cycle
     * and posts an advance only while it is true.
     */
    private boolean isScrolling = false;
    /**
     * Pages handed to the banner adapter; its size also sets the number of indicator dots and the
     * modulus used in onPageSelected.
     */
    private ArrayList<SimpleDraweeView> imageSource = null;
    /**
     * Rotation thread, built at most once in fillBannerImage, started by message 1 and interrupted
     * in onDestroy.
     */
    private Thread mThread;
    /**
     * Key passed to the category cache lookup; it is empty when the fragment has no arguments.
     */
    private String categorieId;

    private ViewPager viewPager;
    private List<Banner> banners;

    private int pageCount = 6;

    private LinearLayout IndicatorLayout;//指示器

    private List<Category> categories = new ArrayList<>();
    /**
     * One dot per page, rebuilt by initIndicator and indexed by page position modulo the page
     * count.
     */
    private List<ImageView> indicator_imgs = new ArrayList<>();//指示器数组

    /**
     * Never reset, so only one rotation thread is created per fragment instance, even if
     * fillBannerImage runs again.
     */
    private boolean IsPlay = false;

    public HomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HomeActivity) activity;
        Bundle bundle = getArguments();
        categorieId = bundle == null ? "" : bundle.getString("channelId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root may still sit in a previous container; it is detached first so no
        // leftover parent keeps holding it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_home_one, null);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_home_fragment_nav);
        defaultImage = (SimpleDraweeView) view.findViewById(R.id.iv_fragment_default_banner);
        defaultImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
        IndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_home_Indicator);

        btnBath = (RadioButton) view.findViewById(R.id.rb_fragment_bath);
        btnStyle = (RadioButton) view.findViewById(R.id.rb_fragment_style);
        btnScaling = (RadioButton) view.findViewById(R.id.rb_fragment_scaling);
        btnSPA = (RadioButton) view.findViewById(R.id.rb_myself_SPA);
        btnBath.setOnClickListener(this);
        btnStyle.setOnClickListener(this);
        btnScaling.setOnClickListener(this);
        btnSPA.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.lv_home_fragment_listview);
        // categories is a field, so it survives view recreation. The cache is read only while the
        // list is still empty, and a null or empty cache result leaves it empty until the server
        // reply arrives.
        if (ValidateHelper.isEmptyCollection(categories)) {
            String result = DataCtl.getCategoriesListByCache(categorieId);
            List<Category> cache = JSONHelper.strToList(result, Category.class);
            if (ValidateHelper.isNotEmptyCollection(cache))
                categories.addAll(cache);
        }
        listAdapter = new HomeBaBaAdapter(activity, categories, false);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // init must run before getBanner, because a banner reply uses the imageSource, adapter and
        // viewPager that init creates.
        init(view);

        getBanner();

        getCategroyDate();

        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    /**
     * Rebuilds the dots from scratch to match imageSource: each is a 10 by 10 pixel view with a 10
     * pixel left margin, and only the first starts focused, matching the page shown right after a
     * rebuild.
     */
    private void initIndicator() { // 初始化指示器
        indicator_imgs.clear();
        IndicatorLayout.removeAllViews();
        for (int i = 0; i < imageSource.size(); i++) {
            ImageView imgView = new ImageView(activity);
            LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
                    10,
                    10);
            params_linear.setMargins(10, 0, 0, 0);
            imgView.setLayoutParams(params_linear);
            if (i == 0) {
                imgView.setBackgroundResource(R.drawable.pic_indicator_focused);//默认选中第一张图片
            } else {
                imgView.setBackgroundResource(R.drawable.pic_indicator);
            }
            indicator_imgs.add(imgView);
            IndicatorLayout.addView(imgView);
        }
    }


    private void init(View view) {
        // Screen width sets both the placeholder page width and the pager height.
        int sw = SelvomexHelper.getScreenWidth(activity);
        int[] ints;
        // Holds only the default banner drawable, so the carousel starts with a single placeholder
        // page and one dot.
        ints = new int[]{R.drawable.pic_banner_default};

        imageSource = new ArrayList<SimpleDraweeView>();
        for (int i = 0; i < ints.length; i++) {
            SimpleDraweeView image = new SimpleDraweeView(activity);
            image.setLayoutParams(new ActionBar.LayoutParams(sw, ActionBar.LayoutParams.WRAP_CONTENT));
            image.setImageDrawable(getResources().getDrawable(ints[i]));
            imageSource.add(image);
        }
        initIndicator();

        viewPager = (ViewPager) view.findViewById(R.id.vp_home_viewPager_banner);

        ViewGroup.LayoutParams para = viewPager.getLayoutParams();
        para.width = sw;
        // Keeps an aspect ratio of about 2.85 to 1; on a 1080 pixel wide screen the height is 1080
        // / 2.85 = 378.9, truncated to 378.
        para.height = (int) (sw / 2.85f);
        viewPager.setLayoutParams(para);

        //通过反射替换viewpager的Scroller，使切换速度固定
        try {
            Field mScroller;

            // Swaps the pager's private scroller so that page changes animate in
            // FixedSpeedScroller's fixed time. If the field is missing or inaccessible, the
            // exceptions are swallowed and the pager keeps its default scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");

            mScroller.setAccessible(true);

            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateDecelerateInterpolator());

            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
        // The adapter receives this fragment as its callback listener.
        adapter = new ActivityBannerAdapter(imageSource, this);//使用显示图片的集合建立adapter
        viewPager.setAdapter(adapter);//给viewpager设置adapter
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onSelectedCategory(Integer category) {
        // Message 3 reveals the pager and dots one second later, but only when more than one page
        // exists; otherwise the static default image stays visible.
        mHandler.sendEmptyMessageDelayed(3, 1000);
    }

    //从服务端获取获取Banner
    private void getBanner() {
        // On success, a single banner is shown directly in the static default image, while two or
        // more replace the carousel pages. An empty list or a failure leaves the placeholder
        // untouched.
        UserCtl.getInstance().getBanner(true, new ResponseArrayListener<Banner>() {
            @Override
            public void onSuccess(List<Banner> list) {
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    if (list.size() > 1)
                        fillBannerImage(list);
                    else {
                        Banner banner = list.get(0);
                        if (banner != null)
                            defaultImage.setImageURI(Uri.parse(banner.getImage().getUrl()));
                    }
                }
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {

            }
        });
    }

    /**
     * Replaces every placeholder page with one page per banner. Each page is preloaded with the
     * default drawable, then given the banner URL and a click handler that forwards the banner and
     * its title to the activity.
     */
    private void fillBannerImage(List<Banner> list) {
        //对轮播图url进行赋值
        if (ValidateHelper.isNotEmptyCollection(list)) {
            banners = list;
            imageSource.clear();
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                SimpleDraweeView image = new SimpleDraweeView(activity);
                image.setLayoutParams(new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        R.dimen.y300));
                image.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满整个控件
                image.setImageDrawable(getResources().getDrawable(R.drawable.pic_banner_default));
                imageSource.add(image);
                urls.add(list.get(i).getImage().getUrl());
            }

            for (int i = 0; i < list.size(); i++) {
                final Banner banner = list.get(i);
                if (banner != null) {
                    imageSource.get(i).setImageURI(Uri.parse(banner.getImage().getUrl()));
                    imageSource.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.onClickBannner(activity, banner, banner.getTitle());
                        }
                    });
                }
            }

            // The adapter is updated before the dots are rebuilt, so the dot count and the page
            // count both come from the new imageSource.
            adapter.update(imageSource);//更新轮播图的信息。
            initIndicator();
            // Starting at a multiple of the page count makes the position modulo the size equal 0,
            // so the first banner and first dot line up; with 3 banners the pager starts at 3000,
            // and 3000 % 3 = 0.
            if (imageSource.size() > 1)
                viewPager.setCurrentItem(imageSource.size() * 1000);
            //实现启用线程，使图片自动轮播
            if (!IsPlay) {
                IsPlay = true;
                // Loops until interrupted: it sleeps 4 s, then posts message 2 only while
                // isScrolling is true. An interrupt from onDestroy ends the loop through the catch
                // block.
                mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            while (true) {
                                Thread.sleep(4000);
                                if (isScrolling) {
                                    mHandler.sendEmptyMessage(2);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The thread is not started here; message 1 starts it from the handler after a one
                // second delay.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // The raw position is stored for the next auto-advance, then reduced modulo the page
            // count to pick the dot; position 3004 with 3 pages gives 3004 % 3 = 1, so the second
            // dot is focused.
            selectedItem = position;
            position %= imageSource.size();
            //动态的改变指示器的图片
            for (int i = 0; i < indicator_imgs.size(); i++) {
                indicator_imgs.get(i).setBackgroundResource(R.drawable.pic_indicator);
            }
            indicator_imgs.get(position).setBackgroundResource(R.drawable.pic_indicator_focused);
        }
    }

    /**
     * Handles all messages on the thread that created the fragment, so the pager and other views
     * are touched only there. Message 1 starts the rotation thread, 2 advances one page, and 3
     * swaps the static image for the carousel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // mThread is null after onDestroy, so a delayed start that arrives late does
                    // nothing.
                    if (mThread != null)
                        mThread.start();
                    break;
                case 2:
                    int position = selectedItem;
                    // Advancing is skipped when there is only one page, so a lone placeholder
                    // never scrolls.
                    if (ValidateHelper.isNotEmptyCollection(imageSource) && imageSource.size() > 1)
                        viewPager.setCurrentItem(position + 1);
                    break;
                case 3:
                    if (ValidateHelper.isNotEmptyCollection(imageSource) && imageSource.size() > 1) {
                        viewPager.setVisibility(View.VISIBLE);
                        IndicatorLayout.setVisibility(View.VISIBLE);
                        defaultImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThread != null) {
            // The interrupt wakes the rotation thread from its sleep and ends its loop.
            mThread.interrupt();
            mThread = null;
            imageSource = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-advance runs only while the fragment is in the foreground; in the background the
        // thread keeps sleeping but posts nothing while this is false.
        isScrolling = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isScrolling = false;
    }

    /**
     * Fetches recommended categories. A non-empty reply replaces the adapter's data, and the list
     * height is recomputed from its rows on every success, even when the reply is empty.
     */
    public void getCategroyDate() {
        UserCtl.getInstance().getRecommendList(new ResponseArrayListener<Category>() {
            @Override
            public void onSuccess(List<Category> list) {
                if (ValidateHelper.isNotEmptyCollection(list)) {
                    listAdapter.update(list);
                }
                SelvomexHelper.setListViewHeightBasedOnChildren(listView);
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked category is sent to VoteActivity as a Serializable under the key
        // "categroie"; a null item does nothing.
        Category category = (Category) listAdapter.getItem(position);
        if (category != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("categroie", category);

            activity.startActivityByClass(VoteActivity.class, bundle);
        }
    }

    /**
     * Scroller whose scrolls all take mDuration milliseconds, whatever duration the caller asks
     * for; init installs it into the pager by reflection.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * 800 ms for every page change, whether it comes from a swipe settling or from the
         * auto-advance.
         */
        private int mDuration = 800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    @Override
    public void onClick(View v) {
        // The booking screen opens only when a cellphone number is on record; otherwise the user is
        // sent to bind one first.
        if (ValidateHelper.isNotEmptyString(UserCtl.getInstance().getCellphne())) {
            Bundle bundle = new Bundle();
            String seeverType = "";
            // Maps the tapped button to the service type string that is handed to
            // SubscribeActivity under "seeverType"; an unrecognised id leaves it empty.
            switch (v.getId()) {
                case R.id.rb_fragment_bath:
                    seeverType = "bath";
                    break;
                case R.id.rb_fragment_style:
                    seeverType = "style";
                    break;
                case R.id.rb_fragment_scaling:
                    seeverType = "scaling";
                    break;
                case R.id.rb_myself_SPA:
                    seeverType = "spa";
                    break;
            }
            bundle.putString("seeverType", seeverType);
            activity.startActivityByClass(SubscribeActivity.class,bundle);
        } else {
            activity.startActivityByClass(BindPhoneActivity.class);
        }
    }
}
