/*
 * Stands in for the WeChat SDK factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and WeChat pay, a
 * billing service that can't be had here. Instead the API it makes is a billing stand-in: it
 * reports a client that supports payment, and for a complete pay request it hands the result back
 * to the app's entry activity <package>.wxapi.WXPayEntryActivity in an intent (single-top, so a
 * running entry screen gets it in onNewIntent), where handleIntent gives it to onResp. The result
 * is not paid (errCode -2, cancelled) unless a test has called setPaidForTest(true).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The lowest client API level that supports payment. */
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    private static final String EXTRA_RESULT = "wxapi_standin_result";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_standin_err_str";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static boolean paid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // appId is ignored here. The real factory keeps it for the API it makes.
        return new PayStandIn(context);
    }

    /** For tests only: whether payments are answered as paid. The app itself never calls it. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    private static class PayStandIn implements IWXAPI {

        private final Context context;

        PayStandIn(Context context) {
            this.context = context;
        }

        /** Nothing to register with: every app id is taken. */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.getBooleanExtra(EXTRA_RESULT, false)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed value, as if a WeChat client that supports payment were installed. The real
            // SDK reads the installed client and gives 0 when there is none.
            return PAY_SUPPORTED_SDK_INT;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs()) {
                return false;
            }
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(EXTRA_RESULT, true);
            if (paid) {
                intent.putExtra(EXTRA_ERR_CODE, ERR_OK);
            } else {
                intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                intent.putExtra(EXTRA_ERR_STR, "not paid");
            }
            context.startActivity(intent);
            return true;
        }
    }
}
