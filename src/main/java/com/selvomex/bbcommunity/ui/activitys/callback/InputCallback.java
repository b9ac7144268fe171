package com.selvomex.bbcommunity.ui.activitys.callback;

/**
 * 邮件输入回调
 */
public interface InputCallback {
    /**
     * 邮件完成输入
     */
    void onInput(String mail);
}
