/*
 * Collects a report about an item whose id, type and optional image bytes arrive as intent extras,
 * and lets the user choose a reason from a radio group before submitting with the top-right
 * button. The button only posts message 0 to handler, which shows a loading dialog and chains
 * three asynchronous steps. It first fetches an upload token from UserCtl, then uploads the image
 * bytes through YUploadHelper under a random key, and finally sends the report with the string the
 * upload returns. Each failure dismisses the dialog and shows a toast, and success closes the
 * screen.
 */
package com.selvomex.bbcommunity.ui.activitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.selvomex.bbcommunity.R;
import com.selvomex.bbcommunity.control.UserCtl;
import com.selvomex.bbcommunity.ui.activitys.base.BaseActivity;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YUploadHelper;

import java.util.UUID;

/**
 * 举报界面
 */
public class ReportActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup group;
    private ImageView tvImageView;

    private String id;
    /**
     * Reason code sent with the report; it stays "vice" unless the user picks another radio
     * button.
     */
    private String reason = "vice";
    private byte[] bmpModel;
    /**
     * Generated once in onCreate, so repeated submits from the same screen upload under the same
     * key.
     */
    private String bmpKey = "";
    private String reportType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButton();
        setBaseContentView(R.layout.act_report);

        setTopicName("举报");
        setRightButton("提交", new ReportListeren(), R.drawable.btn_ok_selector);

        id = (String) getValue4Intent("reportId");
        reportType = (String) getValue4Intent("reportType");
        bmpModel = (byte[]) getValue4Intent("reportBitmap");
        bmpKey = UUID.randomUUID().toString() + ".jpg";
        
        // A missing or empty "reportType" extra falls back to "Picture".
        if (ValidateHelper.isEmptyString(reportType)) {
            reportType = "Picture";
        }

        init();
    }

    private void init() {
        tvImageView = (ImageView) findViewById(R.id.iv_report_imageView);

        group = (RadioGroup) findViewById(R.id.rg_report_group);
        group.setOnCheckedChangeListener(this);

        // The preview appears only when image bytes were passed; decodeByteArray decodes the whole
        // array from offset 0.
        if (bmpModel != null) {
            tvImageView.setImageBitmap(BitmapFactory.decodeByteArray(bmpModel, 0, bmpModel.length));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button maps to a fixed reason string; an id outside these five leaves the
        // previous reason unchanged.
        switch (checkedId) {
            case R.id.rg_report_groupButton_1:
                reason = "vice";
                break;
            case R.id.rg_report_groupButton_2:
                reason = "advert";
                break;
            case R.id.rg_report_groupButton_3:
                reason = "harassment";
                break;
            case R.id.rg_report_groupButton_4:
                reason = "sensitive";
                break;
            case R.id.rg_report_groupButton_5:
                reason = "others";
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is shown before the switch, so it would appear for any message, but this
            // screen only ever sends what = 0.
            showLoading("正在发送...");
            switch (msg.what) {
                case 0: {
                    UserCtl.getInstance().getQiniuToken(new ResponseObjectListener<String>() {
                        @Override
                        public void onSuccess(String token) {
                            // The upload reuses the token string, the bytes from the intent and
                            // the fixed bmpKey, and its resulting string is passed on to report as
                            // the fourth argument alongside type, id and reason.
                            YUploadHelper.uploadByByte(token, bmpModel, bmpKey, new ResponseObjectListener<String>() {
                                @Override
                                public void onSuccess(String t) {
                                    UserCtl.getInstance().report(reportType, id, reason, t, new ResponseListener() {

                                        @Override
                                        public void onSuccess() {
                                            dismissLoading();
                                            showToast("已举报!");
                                            finish();
                                        }

                                        @Override
                                        public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                                            dismissLoading();
                                            showToast("发送失败!");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                                    dismissLoading();
                                    showToast("发送失败!");
                                }
                            });
                        }

                        @Override
                        public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                            dismissLoading();
                            // A token failure shows a different toast from upload or report
                            // failures, which tells the user which step failed.
                            showToast("举报失败!");
                        }
                    });

                    break;
                }
            }
        }
    };

    private class ReportListeren implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click does no work itself and only queues message 0 for handler.
            handler.sendEmptyMessage(0);
        }
    }
}
