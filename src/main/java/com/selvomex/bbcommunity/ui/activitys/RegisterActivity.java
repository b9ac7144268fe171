/*
 * Runs a phone-number and SMS-code screen that serves as either registration or login, chosen by
 * the boolean "isLogin" intent extra. onCreate reads that flag and calls init to wire the views
 * and text watchers, then relabels the title and main button and hides the agreement texts in
 * login mode. The two watchers enable the code button once the phone field exceeds ten characters,
 * and enable the submit button once the code also exceeds five. The code button starts a 60-second
 * TimeCount that locks the button and shares the isRequestDone flag with onClick. Submitting calls
 * UserCtl to log in or register, and a successful login continues in checkLogin, which picks the
 * next screen.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.RongyunCtl;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetCode;
    private Button btnRegister;

    private SearchEditText etCode;
    private SearchEditText etPhone;

    private TextView policy;
    private TextView policy1;
    private TextView noSay;

    /**
     * Stays false unless the intent carries an "isLogin" extra; it decides the title, the button
     * text, the code type sent with the request and which UserCtl call the submit button makes.
     */
    private boolean isLogin;
    /**
     * Holds the most recently started timer; countDown replaces it on each start, and nothing here
     * cancels it.
     */
    private TimeCount time;

    /**
     * 是否可重新获取验证码，防止多次请求（默认一开始可请求）
     */
    private boolean isRequestDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButton();
        setBaseContentView(R.layout.act_register);

        Object obj = getValue4Intent("isLogin");
        if (obj != null) {
            // A non-Boolean extra stored under this key would throw ClassCastException at this
            // cast.
            isLogin = (Boolean) obj;
        }

        // init must run before the isLogin branch below, because policy, policy1, noSay and
        // btnRegister are null until init looks them up.
        init();

        if (isLogin) {
            // 标题变成登录
            setTopicName(R.string.login);
            // 隐藏用户协议
            policy.setVisibility(View.GONE);
            policy1.setVisibility(View.GONE);
            noSay.setVisibility(View.GONE);
            // 按钮变成登录
            btnRegister.setText(R.string.login);
        } else {
            setTopicName(R.string.register);

            btnRegister.setText(R.string.register);
        }
    }

    // //////////////////////////////// 操作方法 /////////////////////////////////////

    private void init() {
        etCode = (SearchEditText) findViewById(R.id.et_authcode_reg);
        etPhone = (SearchEditText) findViewById(R.id.et_phone_reg);
        btnGetCode = (Button) findViewById(R.id.btn_authcode_reg);
        btnRegister = (Button) findViewById(R.id.btn_register_reg);
        policy = (TextView) findViewById(R.id.tv_policy_reg);
        policy1 = (TextView) findViewById(R.id.tv_policy_reg1);
        noSay = (TextView) findViewById(R.id.tv_hint_phone_reg);

        // The watchers are attached before the stored number is written into etPhone, so that
        // setText fires phoneWatcher and, for an 11-character number, enables btnGetCode with no
        // user input.
        etPhone.addTextChangedListener(phoneWatcher);
        etCode.addTextChangedListener(vcodeWatcher);
        btnGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        policy1.setOnClickListener(this);

        String p = UserCtl.getInstance().getCellphne();
        if (ValidateHelper.isNotEmptyString(p)) {
            etPhone.setText(p);
            etPhone.setSelection(p.length());
            // Register stays disabled even with a prefilled phone because no code has been typed
            // yet; only vcodeWatcher or phoneWatcher can enable it later.
            btnRegister.setEnabled(false);
        } else {
            btnGetCode.setEnabled(false);
            btnRegister.setEnabled(false);
        }
    }

    /**
     * Chooses the screen after a successful login from the user data held by UserCtl. An empty
     * nickname leads to InfoActivity, and a user needing the test goes to StartTestActivity while
     * RongyunCtl connects without a callback. Anyone else reaches HomeActivity only after the
     * RongyunCtl connection succeeds. Every branch dismisses the loading dialog that the login
     * click showed.
     */
    private void checkLogin() {
        // 登陆入口
        if (ValidateHelper.isEmptyString(UserCtl.getInstance().getUserNickname())) {
            dismissLoading();
            startActivityByClass(InfoActivity.class);
        } else {
            if (UserCtl.getInstance().isNeedTest()) {
                dismissLoading();
                startActivityByClass(StartTestActivity.class);
                RongyunCtl.connect(this, null);
            } else {
                RongyunCtl.connect(this, new ResponseListener() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();

                        // Home is started with clear-top and this screen is finished, unlike the
                        // other two branches, which leave this activity on the back stack.
                        startActivityByClearTop(HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                        // On a failed connection the user stays here with the fields still filled
                        // and can submit again.
                        dismissLoading();
                    }
                });
            }
        }
    }

    // //////////////////////////////// 监听方法 /////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.btn_authcode_reg:
                hideKeyBorad();
                // The countdown starts only when no earlier countdown is running, but the code
                // request below is sent in either case.
                if (isRequestDone)
                    countDown();

                // The type string tells the server which flow the code is for: "loginByRegister"
                // in register mode and "loginByVcode" in login mode.
                String type = "loginByRegister";
                if (isLogin) {
                    type = "loginByVcode";
                }
                UserCtl.getInstance().getVCode(etPhone.getText().toString(), type, new ResponseListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                        // Only the two known error codes produce a message; a null error, an empty
                        // code or any other code fails without feedback while the countdown keeps
                        // running.
                        if (error != null) {
                            String code = error.getCode();
                            if (ValidateHelper.isNotEmptyString(code)) {

                                // The first code tells the user to log in because the number
                                // already has an account, and the second tells them to register
                                // first, covering a mismatch between the chosen mode and the
                                // account state.
                                if (error.getCode().equalsIgnoreCase("VCODE_CELLPHONE_HAS_REGISTERED")) {
                                    showToast("该手机号已注册！请登录。");
                                } else if (error.getCode().equalsIgnoreCase("VCODE_CELLPHONE_NOT_REGISTERED")) {
                                    showToast("该手机号还没注册！请先注册。");
                                }
                            }
                        }
                    }
                });
                break;
            // 注册or登录
            case R.id.btn_register_reg:
                hideKeyBorad();

                if (isLogin) {
                    // The loading dialog shown here stays up through loginByPhone and getUserInfo,
                    // and it is dismissed either by a failure callback or inside checkLogin.
                    showLoading("正在登录...");
                    // 登录
                    UserCtl.getInstance().loginByPhone(etPhone.getText().toString(), etCode.getText().toString(), new ResponseListener() {

                        @Override
                        public void onSuccess() {
                            // checkLogin decides on the nickname and test flag read from UserCtl,
                            // so it runs only after getUserInfo reports success.
                            UserCtl.getInstance().getUserInfo(new ResponseObjectListener<User>() {
                                @Override
                                public void onSuccess(User t) {
                                    checkLogin();
                                }

                                @Override
                                public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                                    dismissLoading();
                                    showToast("登录失败!");
                                }
                            });
                        }

                        @Override
                        public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                            dismissLoading();
                            showToast("登录失败!");
                        }
                    });
                } else {
                    showLoading("正在注册...");

                    // 注册
                    UserCtl.getInstance().registerByPhone(etPhone.getText().toString(), etCode.getText().toString(),
                            new ResponseListener() {

                                @Override
                                public void onSuccess() {
                                    dismissLoading();

                                    // The user info request gets no listener, so InfoActivity
                                    // starts at once without waiting for it, and its outcome is
                                    // not checked here.
                                    UserCtl.getInstance().getUserInfo(null);

                                    startActivityByClass(InfoActivity.class);
                                    finish();

                                }

                                @Override
                                public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                                    dismissLoading();
                                    showToast("注册失败!");
                                }
                            });
                }
                break;
            case R.id.tv_policy_reg1:
                Bundle agreement = new Bundle();
                // HTMLWebActivity receives the agreement text under "htmlContent" and its title
                // under "topName".
                agreement.putString("htmlContent", getString(R.string.user_agreement));
                agreement.putString("topName", "用户协议");
                startActivityByClass(HTMLWebActivity.class, agreement);
                break;
        }
    }

    // ////////////////////////////////////// 监听 ////////////////////////////////////////

    private TextWatcher vcodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A code of six or more characters enables submit only if the phone field already
            // holds at least eleven characters. For example, code "123456" with an 11-character
            // number enables it, while deleting one code character disables it again whatever the
            // phone holds.
            if (s.length() > 5) {
                if (etPhone.getText().toString().length() > 10) {
                    btnRegister.setEnabled(true);
                }
            } else {
                btnRegister.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Eleven or more characters enable the code button, and submit is also enabled when
            // the code field already has six or more; dropping below eleven disables only the code
            // button.
            if (s.length() > 10) {
                btnGetCode.setEnabled(true);
                if (etCode.getText().toString().length() > 5) {
                    btnRegister.setEnabled(true);
                }
            } else {
                btnGetCode.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // ////////////////////////////// 倒计时 //////////////////////////////////////

    private void countDown() {
        // 60000 ms total with a tick every 1000 ms gives a one-minute lock on the code button.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onFinish() {
            // Restores the button and sets isRequestDone so that the next click may start a new
            // countdown; the label becomes a "get again" text instead of the original one.
            isRequestDone = true;
            btnGetCode.setText("再次获取");
            btnGetCode.setClickable(true);
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps isRequestDone false and the button disabled, so the user cannot
            // request another code while the count runs.
            isRequestDone = false;
            btnGetCode.setClickable(false);
            btnGetCode.setEnabled(false);
            // Whole seconds come from integer division, so for example 59999 ms left shows 59.
            btnGetCode.setText(millisUntilFinished / 1000 + "秒后获取");
        }
    }
}
