/*
 * Shows a profile page for either the signed-in user or another user, chosen by whether a "userId"
 * extra was passed. Three requests start together: profile, order count and voucher count. Only a
 * successful profile load goes on to fetch the first page of that user's topics. TivModels holds
 * the loaded topics, and every adapter callback (share, message, delete, vote) indexes it by
 * position, so it must stay in step with what the adapter shows. A header pull repeats all the
 * loads, and a footer pull appends topics. Refresh indicators are hidden through a 1-second
 * delayed handler message, and that message is cleared on destroy.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.model.Vouchr;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.adapter.MySelfTopicAdapter;
import com.selvomex.bbcommunity.ui.listener.OnIsVoteCallback;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.listener.TopicListener;
import com.selvomex.bbcommunity.ui.views.MListView;
import com.selvomex.bbcommunity.ui.views.PullToRefreshView;
import com.selvomex.bbcommunity.utils.ImageUtils;
import com.selvomex.bbcommunity.utils.ScreenShot;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;
import com.selvomex.bbcommunity.utils.SelvomexHelper;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ShowUserInfoActivity extends BaseActivity implements
      TopicListener, PullToRefreshView.OnHeaderRefreshListener,
      PullToRefreshView.OnFooterRefreshListener, OnIsVoteCallback {

   /**
    * Used both as the request code for UpdateInfoActivity and as the result code that
    * onActivityResult expects back.
    */
   public static final int RESULT_CODE_BBMYSELF_USERINFO = 0x16;

   /**
    * Holds this screen so the anonymous listeners below can call BaseActivity helpers on it.
    */
   private BaseActivity activity;

   private PullToRefreshView pullToRefreshView;

   private MListView listView;

   private SimpleDraweeView headImageView;

   private TextView tvNickname;

   private TextView tvTitle;

   private TextView tvTag;

   private TextView tvBabi;

   private ImageView sexIcon;

   private ImageView tvNoBaBa;

   private TextView tvCity;

   private MySelfTopicAdapter adapter;

   private LinearLayout myBabiRoot;

   /**
    * Parallel to levelStrEN: index i in one matches index i in the other, so both arrays must keep
    * the same length and order.
    */
   private String[] levelStrCN = new String[] { "宠物爱好者", "美容师", "医生", "营养师", "训犬师" };

   private String[] levelStrEN = new String[] { "lover", "expert", "doctor",
         "nutritionist", "trainer" };

   private TextView tvBaba;

   private TextView tvOrderCount;

   private TextView tvDiscount;

   private String id;
   private String topicType;

   /**
    * Topics shown so far. A footer pull appends to it and uses its size as the skip; a first load
    * or header pull replaces it.
    */
   private List<TextImageVote> TivModels = new ArrayList<TextImageVote>();

   private User userInfo;
   private LinearLayout llOtherLayout;

   /**
    * 是否是别人 true 别人
    */
   private boolean isOther;

   @Override
   protected void onCreate(Bundle arg0) {
      super.onCreate(arg0);
      activity = this;
      setBackButton();
      setBaseContentView(R.layout.fragment_myself);
      setTopicName("个人中心");
      // A missing extra leaves id null, so init falls back to the signed-in user.
      id = this.getValue4Intent("userId") == null ? null
            : String.valueOf(this.getValue4Intent("userId"));// 别人的id
      this.getValue4Intent("userName");
      init();
   }

   private void init() {

      // With no id the page shows the signed-in user and isOther stays false.
      if (ValidateHelper.isEmptyString(id)) {
         id = UserCtl.getInstance().getUserId();
      } else {
         isOther = true;
      }
      pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_list);
      pullToRefreshView.setOnHeaderRefreshListener(this);
      pullToRefreshView.setOnFooterRefreshListener(this);
      pullToRefreshView.setEnablePullTorefresh(true);

      myBabiRoot = (LinearLayout) findViewById(R.id.ll_my_babi_myself);
      llOtherLayout = (LinearLayout) findViewById(R.id.rl_myself_root);
      listView = (MListView) findViewById(R.id.lv_myself_listView);
      headImageView = (SimpleDraweeView) findViewById(R.id.iv_head_myself);
      tvNickname = (TextView) findViewById(R.id.tv_name_myself);
      tvTitle = (TextView) findViewById(R.id.tv_level_myself);
      tvTag = (TextView) findViewById(R.id.tv_title_myself);
      tvBabi = (TextView) findViewById(R.id.tv_babi_myself);
      sexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
      tvNoBaBa = (ImageView) findViewById(R.id.tv_no_about_baba);
      tvCity = (TextView) findViewById(R.id.tv_city_myself);
      tvOrderCount = (TextView) findViewById(R.id.tv_order_myself);
      tvDiscount = (TextView) findViewById(R.id.tv_discount_myself);
      tvBaba = (TextView) findViewById(R.id.tv_baba_myself);

      findViewById(R.id.ll_babi_click_myself).setOnClickListener(listener);
      findViewById(R.id.ll_order_click_myself).setOnClickListener(listener);
      findViewById(R.id.ll_discount_click_myself).setOnClickListener(listener);
      findViewById(R.id.ll_baba_click_myself).setOnClickListener(listener);

      adapter = new MySelfTopicAdapter(this, null, this, this);
      listView.setAdapter(adapter);

      // Another user's page hides the order and discount entries and shows the extra layout; the
      // user's own page hides the topic-count entry instead.
      if (isOther) {// 别人
         findViewById(R.id.ll_order_click_myself).setVisibility(View.GONE);
         findViewById(R.id.ll_discount_click_myself).setVisibility(View.GONE);
         llOtherLayout.setVisibility(View.VISIBLE);
      } else {
         findViewById(R.id.ll_baba_click_myself).setVisibility(View.GONE);
      }

      // These three requests run independently. Topics are requested only after the profile
      // arrives, through fillUserData.
      getUserInfo();
      getOrdersCount();
      getVoucherCount();
   }

   /**
    * A non-null user fills the header and then loads the first topic page; a null user starts the
    * profile request again.
    */
   private void fillUserData(User user) {
      if (user != null) {
         fillUser(user);
         getUserTopic(false, 0);
      } else {
         getUserInfo();
      }
   }

   private void fillUser(User user) {

      if (user != null) {
         userInfo = user;
         if (isOther) {
            // The topic count is written only for other users, because that entry is hidden on the
            // user's own page.
            tvBaba.setText(String.valueOf(user.getTopicCount()));
         }
         tvBabi.setText(String.valueOf(user.getBabi()));
         String nickname = user.getDisplayName();
         tvNickname.setText((ValidateHelper.isEmptyString(nickname) ? ""
               : nickname));

         String title = user.getTitle();

         tvTitle.setText((ValidateHelper.isEmptyString(title) ? "" : title));
         List<String> tags = user.getTags();
         // Tags are mapped through convertLevel and joined with commas. For example, ["doctor",
         // "trainer"] becomes "医生,训犬师", while an unrecognised tag adds an empty piece, such as
         // "医生,".
         if (ValidateHelper.isNotEmptyCollection(tags)) {
            String tag = "";
            for (int i = 0; i < tags.size(); i++) {
               if (i == 0) {
                  tag += convertLevel(tags.get(i));
               } else {
                  tag += "," + convertLevel(tags.get(i));
               }

            }
            // The tag view is made visible only when the user has tags; otherwise it keeps its
            // layout visibility.
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tag);
         }

         String sex = user.getGender();
         if (ValidateHelper.isNotEmptyString(sex)) {
            // Any non-empty gender other than "male" gets the woman icon; an empty gender leaves
            // the icon unchanged.
            if ("male".equals(sex)) {
               sexIcon.setImageResource(R.drawable.ic_man);
            } else {
               sexIcon.setImageResource(R.drawable.ic_woman);
            }
         }
         Address address = user.getAddress();
         if (address != null) {
            String city = address.getCity();
            if (ValidateHelper.isNotEmptyString(city)) {
               tvCity.setText(city);
            }
         }

         // The image string is parsed only when it is not empty.
         headImageView.setImageURI(ValidateHelper.isNotEmptyString(user.getImage()) ? Uri.parse(user.getImage()) : null);
      }

   }

   private void getUserInfo() {
      UserCtl.getInstance().getUserInfo(id, new ResponseObjectListener<User>() {

         @Override
         public void onSuccess(User t) {
            // Only a non-null user reaches fillUserData; a failure just logs, and the topics are
            // not loaded.
            if (t != null) {
               fillUserData(t);
            }
         }

         @Override
         public void onFailure(com.selvomex.bbcommunity.model.Error t) {
            YLog.E("getUserInfo onFailure");
         }
      });
   }

   /**
    * A linear search of levelStrEN returns the Chinese label at the same index, for example
    * "doctor" at index 2 gives "医生". Null, empty or unknown input gives "".
    */
   private String convertLevel(String strEN) {
      if (ValidateHelper.isNotEmptyString(strEN)) {

         for (int i = 0; i < levelStrEN.length; i++) {
            if (strEN.equals(levelStrEN[i])) {
               return levelStrCN[i];
            }
         }
      }
      return "";
   }

   private void getOrdersCount() {
      UserCtl.getInstance().getOrderCountById(id,
            new ResponseObjectListener<String>() {

               @Override
               public void onSuccess(String t) {

                  // Shows the count exactly as the server string returns it; a failure leaves the
                  // previous text.
                  tvOrderCount.setText(t);

               }

               @Override
               public void onFailure(com.selvomex.bbcommunity.model.Error t) {

               }
            });
   }

   private void getVoucherCount() {
      // No user id is passed, so this count is not tied to the displayed profile; its entry is
      // hidden when viewing another user.
      UserCtl.getInstance().getAvailableVouchrs(
            new ResponseArrayListener<Vouchr>() {

               @Override
               public void onSuccess(List<Vouchr> t) {

                  tvDiscount.setText(String.valueOf(t.size()));
               }

               @Override
               public void onFailure(com.selvomex.bbcommunity.model.Error t) {

               }
            });
   }

   /**
    * isPager true appends a page (the footer pull); false replaces the list (the first load or a
    * header pull). For example, with 10 topics held, a footer pull asks for skip 10 and adds the
    * result.
    */
   private void getUserTopic(final boolean isPager, final int skip) {
      UserCtl.getInstance().getUserTopicList(id, skip,
            new ResponseArrayListener<TextImageVote>() {

               @Override
               public void onSuccess(List<TextImageVote> t) {
                  if (ValidateHelper.isNotEmptyCollection(t)) {
                     if (isPager) {
                        TivModels.addAll(t);
                     } else {
                        TivModels.clear();
                        // After this, the field refers to the list the callback delivered, so
                        // later appends and removals act on that list.
                        TivModels = t;
                     }
                     adapter.update(TivModels);
                     // The list height is recomputed through SelvomexHelper after every data
                     // change.
                     SelvomexHelper.getListViewHeightBasedOnChildren(listView);
                  } else if (!isPager) {
                     TivModels.clear();
                     adapter.update(TivModels);
                     SelvomexHelper.getListViewHeightBasedOnChildren(listView);
                  }
                  // The placeholder image shows whenever no topics are held, after either kind of
                  // load.
                  if (ValidateHelper.isEmptyCollection(TivModels)) {
                     tvNoBaBa.setVisibility(View.VISIBLE);
                  } else {
                     tvNoBaBa.setVisibility(View.GONE);
                  }
                  // Success and failure both schedule the delayed hiding of the indicators.
                  stopRefresh();
               }

               @Override
               public void onFailure(com.selvomex.bbcommunity.model.Error t) {
                  stopRefresh();
               }
            });
   }

   /**
    * Handles the four stat entries. Every navigation is skipped on another user's page. The
    * topic-count entry has a listener but no case here, so it falls to default.
    */
   private View.OnClickListener listener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {

         switch (v.getId()) {
         case R.id.ll_babi_click_myself:
            if (!isOther) {
               activity.startActivityByClass(MyBabiActivity.class);
            }
            break;

         case R.id.ll_order_click_myself:
            if (!isOther) {
               activity.startActivityByClass(OrdersActivity.class);
            }

            break;

         case R.id.ll_discount_click_myself:
            if (!isOther) {
               activity.startActivityByClass(MyFavorableActivity.class);
            }
            break;

         default:
            break;
         }

      }
   };

   /**
    * Opens UpdateInfoActivity for a result, using the code that onActivityResult checks.
    */
   private View.OnClickListener onClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         Intent intent = new Intent(activity, UpdateInfoActivity.class);
         startActivityForResult(intent, RESULT_CODE_BBMYSELF_USERINFO);
      }
   };

   @Override
   public void onReprot(String id, byte[] bmp) {

      activity.showReportPopupWindows(id, screenShot());
   }

   @Override
   public void onShare(int position) {
      // The icon stays an empty string when the topic has no channel.
      String icon = "";
      Channel c = TivModels.get(position).getChannel();

      if (c != null) {
         icon = c.getIcon();
      }

      TextImageVote ti = TivModels.get(position);
      if (c != null) {
         // This overwrites the stored topic's title with its channel title before sharing, and the
         // change persists in TivModels.
         ti.setTitle(c.getTitle());
      }
      activity.showShare(ti, icon);
   }

   @Override
   public void onMessage(int position) {

      // The chat always opens with the profile owner, userInfo, not with anything taken from the
      // topic; nothing opens until the profile has loaded.
      TextImageVote tiv = TivModels.get(position);

      if (tiv != null) {
         if (userInfo != null) {
            RongyunCtl.cacheUserInfo(userInfo);
            RongIM.getInstance().startPrivateChat(ShowUserInfoActivity.this,
                  userInfo.getId(), userInfo.getDisplayName());
         } else {
            YLog.E("user ==null ");
         }
      }

   }

   @Override
   public void goUserInfo(User user) {

   }

   @Override
   public void onDelete(final int position) {
      // The topic is deleted only when the dialog reports success.
      activity.showDeleteDialog(new ResponseListener() {

         @Override
         public void onSuccess() {
            // The position is captured when the dialog opened and is used to look up the topic id.
            deleteTopic(TivModels.get(position).getId(), position);
         }

         @Override
         public void onFailure(com.selvomex.bbcommunity.model.Error t) {

         }
      });
   }

   @Override
   public void onVote(String id, boolean isVote) {
      if (isVote) {
         // Only a vote, not an unvote, is sent, and the null listener means the outcome is not
         // handled.
         UserCtl.getInstance().vote(id, null);
      }
   }

   @Override
   public byte[] screenShot() {

      return ImageUtils.bitmap2Byte(ScreenShot.takeScreenShot(activity));

   }

   public void deleteTopic(String topicId, final int position) {
      if (ValidateHelper.isNotEmptyString(topicId)) {
         UserCtl.getInstance().deleteTopic(topicId, new ResponseListener() {

            @Override
            public void onSuccess() {
               // The item is removed by the position captured when deletion started, then the
               // adapter and list height are refreshed.
               TivModels.remove(position);
               adapter.update(TivModels);
               SelvomexHelper.getListViewHeightBasedOnChildren(listView);
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error t) {
               activity.showToast("删除失败！");

            }
         });
      }
   }

   @Override
   public void onFooterRefresh(PullToRefreshView view) {
      // Uses the count already held as the skip for the next page.
      getUserTopic(true, TivModels.size());
   }

   @Override
   public void onHeaderRefresh(PullToRefreshView view) {
      // Reloads the profile, counts and first topic page together; a successful profile load
      // itself also requests the first topic page.
      getUserInfo();
      getOrdersCount();
      getVoucherCount();
      getUserTopic(false, 0);
   }

   private void stopRefresh() {
      // Hiding is delayed by 1000 ms using an empty message with what 0; the handler ignores the
      // message contents.
      handler.sendEmptyMessageDelayed(0, 1000);
   }

   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);

         // Ends both indicators, whichever one was pulled.
         pullToRefreshView.onHeaderRefreshComplete();
         pullToRefreshView.onFooterRefreshComplete();
      }
   };

   @Override
   public void onIsVote(int position, int voteCount, int index) {
      // Marks the topic as voted and sets its count to voteCount + 1, for example 4 becomes 5; the
      // index argument is not read.
      TextImageVote ti = TivModels.get(position);
      if (ti != null) {
         TivModels.get(position).setVoted(true);
         TivModels.get(position).setVoteCount(voteCount + 1);
      }
      adapter.update(TivModels);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // A reload happens only when both codes equal 0x16 (22), data is present, and "isUpdate" is
      // true.
      if (requestCode == RESULT_CODE_BBMYSELF_USERINFO
            && resultCode == RESULT_CODE_BBMYSELF_USERINFO && data != null) {
         boolean isUpdate = data.getBooleanExtra("isUpdate", false);
         if (isUpdate) {
            getUserInfo();
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Drops any pending delayed completion message so the handler does not touch the views after
      // the screen is gone.
      handler.removeCallbacksAndMessages(null);
   }
}
