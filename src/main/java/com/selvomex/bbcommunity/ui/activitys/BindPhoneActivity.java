/*
 * Lets the user bind a phone number by requesting a verification code and then submitting the
 * number together with that code through UserCtl. A text watcher on the phone field enables the
 * get-code button once the number has at least 11 characters. A click on that button starts a
 * 60-second TimeCount, which keeps the button disabled and shows the remaining seconds. A watcher
 * on the code field shows the right-hand confirm button once the code has 6 or more characters and
 * the phone has 11 or more. Confirming with a valid code calls bindingCellphone, and on success
 * stores the number and returns it to the caller as the activity result.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.model.Error;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.views.SearchEditText;
import com.selvomex.bbcommunity.utils.UserParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button btnGetCode;
    private boolean isLogin;
    private TimeCount time;
    private SearchEditText etPhone, etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButton();
        // The layout must be set before init(), because init() looks up its views with
        // findViewById.
        setBaseContentView(R.layout.act_bind_phone);
        setTopicName("绑定手机");
        setRightButton("完成", new BindPhoneListeren(), R.drawable.btn_ok_selector);

        init();
    }

    private void init() {
        etCode = (SearchEditText) findViewById(R.id.et_bind_authcode_reg);
        etPhone = (SearchEditText) findViewById(R.id.et_bind_phone_reg);
        btnGetCode = (Button) findViewById(R.id.btn_bind_authcode_reg);
        etPhone.addTextChangedListener(phoneWatcher);
        etCode.addTextChangedListener(vcodeWatcher);
        btnGetCode.setOnClickListener(this);
        // The button starts disabled and is enabled only by phoneWatcher or by the countdown
        // finishing.
        btnGetCode.setEnabled(false);
    }

    private TextWatcher vcodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //验证输入的验证码位数
            if (s.length() > 5) {
                //验证电话号码位数
                if (etPhone.getText().toString().length() > 10) {
                    setRightButtonVisable(true);
                }
            } else {
                setRightButtonVisable(false);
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
            //验证电话号码位数
            if (s.length() > 10) {
                btnGetCode.setEnabled(true);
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_bind_authcode_reg) {
            // The countdown starts before the request is sent, so the button is locked whether or
            // not the request succeeds.
            countDown();
            UserCtl.getInstance().getVCode(etPhone.getText().toString(), "loginByBinding", new ResponseListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Error error) {
                    // Only status 422 produces a message, and any other failure is silent.
                    if (error != null && error.getStatus() == 422) {
                        showToast("此号码已经注册过!");
                    }
                }
            });
        }
    }

    private void countDown() {
        // The timer runs for 60000 ms with a tick every 1000 ms.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btnGetCode.setText("再次获取");
            // After the countdown, the button is re-enabled regardless of the phone field's
            // current length.
            btnGetCode.setClickable(true);
            btnGetCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setClickable(false);
            btnGetCode.setEnabled(false);
            // Integer division truncates, so 59500 ms remaining is shown as 59.
            btnGetCode.setText(millisUntilFinished / 1000 + "秒后获取");
        }
    }

    private class BindPhoneListeren implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String vcode = etCode.getText().toString();
            // The same minimum of 6 characters as in vcodeWatcher is checked here again, because
            // the click can arrive with a shorter code.
            if (ValidateHelper.isNotEmptyString(vcode) && vcode.length() > 5) {
                UserCtl.getInstance().bindingCellphone(etPhone.getText().toString(), vcode,  new ResponseListener() {
                    @Override
                    public void onSuccess() {
                        // The bound number is saved under the "cellphone" key in UserParams and
                        // also put into the result Intent under the same key.
                        UserParams.getInstance().setString("cellphone", etPhone.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtra("cellphone", etPhone.getText().toString());
                        // The caller receives result code 4387 together with this Intent.
                        setResult(4387, intent);
                        finish();
                        finish();
                    }

                    @Override
                    public void onFailure(Error error) {
                        showToast("绑定失败!");
                    }
                });
            } else {
                showToast("请填写验证码!");
            }
        }
    }
}
