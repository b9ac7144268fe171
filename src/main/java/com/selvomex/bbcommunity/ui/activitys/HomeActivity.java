package com.selvomex.bbcommunity.ui.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.update.UmengUpdateAgent;
import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.fragments.CommunityFragment;
import com.selvomex.bbcommunity.ui.fragments.HomeFragment;
import com.selvomex.bbcommunity.ui.fragments.MyConversationListFragment;
import com.selvomex.bbcommunity.ui.fragments.MySelfFragment;
import com.selvomex.bbcommunity.ui.views.NavRadioButton;
import com.selvomex.bbcommunity.utils.UserParams;
import com.selvomex.bbcommunity.utils.YLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.Set;

public class HomeActivity extends BaseActivity {
    public static final int RESULT_CODE_REDIRECT = 0x1230;
    public static final String ACTION_JUMP = "action_jump";
    public static final int ACTION_JUMP_HOME = 0X1233;
    public static final int ACTION_JUMP_WORKS = 0X1232;
    public static final int ACTION_JUMP_MYSELF = 0X1231;
    public static boolean isNewMessage = false;
    public static boolean isNewNotices = false;

    public String fromActivity = "";

    private Fragment[] fragments;

    private Fragment mContent;

    private FragmentManager fragmentManager;
    private PopupWindow popCity;
    private int currentNavIndex = 0;
    private boolean isInit;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopicName(R.string.app_name);
        setBaseContentView(R.layout.act_home);

        fromActivity = getValue4Intent("gotoHome") == null ? "" : (String) getValue4Intent("gotoHome");

        init();
        initMessageReceiver();
        initReceiver();

        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateCheckConfig(false);

        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newNoticesReceiver);
    }

    private void initReceiver() {
        registerReceiver(newNoticesReceiver, new IntentFilter("action.vote.new"));
    }

    private void init() {
        isInit = true;
        findViewById(R.id.rb_baba_nav).setOnClickListener(tabClickListener);
        findViewById(R.id.rb_favorite_nav).setOnClickListener(tabClickListener);
        findViewById(R.id.rb_message_nav).setOnClickListener(tabClickListener);
        findViewById(R.id.rb_myself_nav).setOnClickListener(tabClickListener);
        findViewById(R.id.rb_home_camera).setOnClickListener(tabClickListener);

        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[4];
        fragments[0] = new HomeFragment();
        fragments[1] = new CommunityFragment();
        fragments[2] = new MyConversationListFragment();
        fragments[3] = new MySelfFragment();

        findViewById(R.id.rb_baba_nav).performClick();
    }

    private void initMessageReceiver() {
        if (RongyunCtl.ifInif()) {
            RongIM rim = RongIM.getInstance();
            if (rim != null) {
                RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

                    @Override
                    public boolean onReceived(Message message, int left) {
                        YLog.D("bbcommunity", "拦截到消息啦! -> " + message);
                        if (currentNavIndex != 2) {
                            HomeActivity.isNewMessage = true;
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                refreshNav();
                            }
                        });
                        return false;
                    }
                });
            }
        }

        JPushInterface.setAlias(this, UserCtl.getInstance().getUserId(), new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                YLog.D("bbcommunity", "注册别名:" + alias + " code:" + code);
            }
        });
    }

    private void hasNewMessage() {
        if (RongyunCtl.ifInif()) {
            RongIM rim = RongIM.getInstance();
            if (rim != null) {
                RongIMClient rimClient = rim.getRongIMClient();
                if (rimClient != null) {
                    int count = rimClient.getTotalUnreadCount();
                    if (count > 0) {
                        YLog.D("bbcommunity", "拿到未读消息啦:" + count);
                        if (currentNavIndex != 2) {
                            HomeActivity.isNewMessage = true;
                        }
                        refreshNav();
                    }
                }
            }
        }

        boolean isNewVote = UserParams.getInstance().getBoolean("action.vote.new", false);

        if (isNewVote) {
            if (currentNavIndex != 2) {
                HomeActivity.isNewNotices = true;
            }
            refreshNav();
        }

        if (UserCtl.getInstance().getBeautifyPusVote()) {
            findViewById(R.id.rb_favorite_nav).performClick();
            ((CommunityFragment) fragments[1]).setFirstTabClick();
            UserCtl.getInstance().setBeautifyPusVote(false);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            setRightButtonHide();
            showBaseTitleBar();
            if (R.id.rb_baba_nav == id) {
                setTopicName(R.string.app_name);
                setRightButtonHide();
                switchContent(fragments[currentNavIndex], fragments[0]);
                currentNavIndex = 0;
            }

            if (R.id.rb_favorite_nav == id) {
                setTopicName("社区");
                setRightButtonHide();
                switchContent(fragments[currentNavIndex], fragments[1]);
                currentNavIndex = 1;
            }

            if (R.id.rb_message_nav == id) {
                setTopicName("消息");
                setRightButtonHide();
                switchContent(fragments[currentNavIndex], fragments[2]);
                currentNavIndex = 2;
                NavRadioButton nrb = (NavRadioButton) findViewById(R.id.rb_message_nav);
                nrb.setHasNew(false);
                UserParams.getInstance().setBoolean("action.vote.new", false);
            }

            if (R.id.rb_myself_nav == id) {
                setTopicName("个人中心");
                setRightButtonHide();
                switchContent(fragments[currentNavIndex], fragments[3]);
                currentNavIndex = 3;
                setRightButton("设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivityByClass(SettingsActivity.class);
                    }
                }, R.drawable.ic_setting_selector);
            }

            if (R.id.rb_home_camera == id) {
                startActivityByClass(CameraActivity.class);
            }

        }
    };

    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (mContent == null) {
            mContent = to;
            fragmentTransaction.add(R.id.fl_container_root, to).commit();
        } else {
            if (mContent != to) {
                mContent = to;
                if (!to.isAdded()) {
                    fragmentTransaction.hide(from).add(R.id.fl_container_root, to).commit();
                } else {
                    fragmentTransaction.hide(from).show(to).commit();
                }
            }
        }
    }

    private void showFragment(Fragment fragment, Bundle params) {
        if (params != null) {
            fragment.setArguments(params);
        }

        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fl_container_root, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_CODE_REDIRECT && data != null) {
            int tag = data.getIntExtra(ACTION_JUMP, 0);
            if (tag == ACTION_JUMP_HOME) {
                setNavPosition(0);
            } else if (tag == ACTION_JUMP_WORKS) {
                setNavPosition(1);
            } else if (tag == ACTION_JUMP_MYSELF) {
                setNavPosition(2);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setNavPosition(int position) {

        switch (position) {
            case 0:
                findViewById(R.id.rb_baba_nav).performClick();
                break;
            case 1:
                findViewById(R.id.rb_favorite_nav).performClick();
                break;
            case 2:
                findViewById(R.id.rb_message_nav).performClick();
                break;
            case 3:
                findViewById(R.id.rb_myself_nav).performClick();
                break;
        }

    }

    private void refreshNav() {
        if (currentNavIndex != 2) {
            NavRadioButton nrb = (NavRadioButton) findViewById(R.id.rb_message_nav);
            if (nrb != null) {
                nrb.setHasNew(true);
            }
        }
    }

    private BroadcastReceiver newNoticesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            YLog.D("bbcommunity", "接收推送:" + intent.getAction());
            if (currentNavIndex != 2) {
                HomeActivity.isNewNotices = true;
            }

            refreshNav();

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasNewMessage();
    }
}
