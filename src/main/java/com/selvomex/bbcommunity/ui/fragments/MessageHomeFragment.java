/*
 * Message tab that hosts two child fragments, a conversation list and a notification list, in one
 * container and switches between them with a fade through the child fragment manager. The children
 * are created in onCreateView, and switchContent tracks the visible one in mContent, hiding,
 * adding or showing as needed. onResume reads the static new-message and new-notice flags on
 * HomeActivity, recreates the affected child, shows it, notifies the activity and then clears both
 * flags.
 */
package com.selvomex.bbcommunity.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.ui.activitys.HomeActivity;
import com.selvomex.bbcommunity.utils.YLog;

public class MessageHomeFragment extends BaseFragment{
    /**
     * Child fragment manager taken in onAttach; every switch and removal goes through it, so the
     * children live inside this fragment.
     */
    private FragmentManager fragmentManager;
    private HomeActivity activity;

    private NotifilcationFragment notifilcationFragment;
    /**
     * Fragment currently shown; it stays null until the first switch, which only adds its target.
     */
    private Fragment mContent;
    private Fragment myConversationListFragment;
    /**
     * The inflated root of this instance; it has to be detached from any old parent before reuse.
     */
    private View view;
    private int currentIndex;
    private boolean isInit;
    /**
     * Together with isInit, makes the first onResume show nothing and the second one show the
     * conversation list.
     */
    private boolean isResumed;
    /**
     * Set after a flag-driven refresh; the next showByIndex call is then ignored once and the flag
     * is cleared.
     */
    private boolean isRefresh;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HomeActivity) activity;
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_home_message, container, false);

        // Fresh child instances are made every time the view is built, so switchContent adds them
        // anew.
        notifilcationFragment = new NotifilcationFragment();
        myConversationListFragment = genFragment();

        return view;
    }

    private Fragment genFragment() {
        MyConversationListFragment fragment = new MyConversationListFragment();
        return fragment;
    }

    /**
     * 页面切换
     */
    public void switchContent(Fragment from, Fragment to) {
        // commitAllowingStateLoss lets these transactions go through even after the host's state
        // has been saved, though such changes may be lost if that state is later restored.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        if (mContent == null) {
            mContent = to;
            fragmentTransaction.add(R.id.fl_message_container, to).commitAllowingStateLoss();
        } else if (mContent != to) {
            mContent = to;
            if (!to.isAdded()) {
                if (to.isHidden())
                    fragmentTransaction.hide(from).add(R.id.fl_message_container, to).show(to).commitAllowingStateLoss();
                else
                    fragmentTransaction.hide(from).add(R.id.fl_message_container, to).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    public void showByIndex(int index) {
        if (isRefresh) {
            isRefresh = false;
        } else {
            // Index 0 shows the conversation list and any other value shows the notifications;
            // currentIndex records which one was chosen.
            if (index == 0) {
                currentIndex = 0;
                switchContent(notifilcationFragment, myConversationListFragment);
            } else {
                currentIndex = 1;
                switchContent(myConversationListFragment, notifilcationFragment);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        YLog.D("bbcommunity", "message home onResume!");
        if (!isResumed) {
            isResumed = true;
            isInit = true;
        } else {
            // On later resumes, both flags together recreate both children and show the
            // conversations, the notice flag alone recreates and shows the notifications, and the
            // message flag alone recreates and shows the conversations.
            if (isInit) {
                isInit = false;
                showByIndex(0);
            } else if (HomeActivity.isNewMessage && HomeActivity.isNewNotices) { // 聊天与通知
                fragmentManager.beginTransaction()
                        .remove(notifilcationFragment).remove(myConversationListFragment).commitAllowingStateLoss();
                notifilcationFragment = new NotifilcationFragment();
                myConversationListFragment = genFragment();
                showByIndex(0);
                isRefresh = true;
                activity.clickMessage();
            } else if (HomeActivity.isNewNotices) { // 通知
                fragmentManager.beginTransaction()
                        .remove(notifilcationFragment).commitAllowingStateLoss();
                notifilcationFragment = new NotifilcationFragment();
                showByIndex(1);
                isRefresh = true;
                activity.clickNotices();
            } else if (HomeActivity.isNewMessage) { // 聊天信息
                fragmentManager.beginTransaction()
                        .remove(myConversationListFragment).commitAllowingStateLoss();
                myConversationListFragment = genFragment();
                showByIndex(0);
                isRefresh = true;
                activity.clickMessage();
            } else {
                isRefresh = false;
            }
            // Both flags are cleared after every resume past the first, so each new message or
            // notice triggers only one refresh.
            HomeActivity.isNewMessage = false;
            HomeActivity.isNewNotices = false;
        }
    }
}
