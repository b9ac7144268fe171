/*
 * Connects the signed-in user to the RongCloud IM service and supplies it with user profiles.
 * Connecting is a chain: UserCtl fetches an IM token, RongIM.connect is called with it inside that
 * callback, and on success the INIT_KEY flag is set in UserParams, which ifInif reads. Profiles
 * are cached in SystemParams under three keys per user id. getCacheUserInfo fills the cache on a
 * miss through the blocking requestByHttpGet and turns the cached values into a UserInfo.
 */
package com.selvomex.bbcommunity.control;

import android.app.Activity;
import android.net.Uri;

import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.UserParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 融云接口
 * 
 */
public class RongyunCtl {

    public static final String INIT_KEY = "initKey";

    /**
     * Reports whether a connect has succeeded. The flag is set true only in connect's success
     * callback, and this class never clears it.
     */
    public static boolean ifInif() {
        return UserParams.getInstance().getBoolean(INIT_KEY, false);
    }

    /**
     * 连接融云
     *
     * @param act
     *            Activity
     * @param listener
     *            回调接口
     */
    public static void connect(final Activity act, final ResponseListener listener) {
        // Adapts the string-result listener to the no-argument ResponseListener; the userId from
        // the connect is dropped.
        connect(new ResponseObjectListener<String>() {

            @Override
            public void onSuccess(String t) {
                YLog.I(BaseCtl.TAG, "融云链接成功!");

                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                YLog.E(BaseCtl.TAG, "融云链接失败!");
                if (listener != null) {
                    listener.onSuccess();
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * 连接融云
     *
     * @param listener
     *            回调接口
     */
    public static void connect(final ResponseObjectListener<String> listener) {
        // The token request must finish before RongIM.connect can be called, so the connect runs
        // inside its success callback. A token failure reports null to the listener.
        UserCtl.getInstance().getRongyunToken(new ResponseObjectListener<String>() {

            @Override
            public void onSuccess(String t) {

                YLog.D(BaseCtl.TAG, "result token:" + t);

                try {
                    // An exception thrown by connect itself is only printed, so the listener gets
                    // no callback in that case.
                    RongIM.connect(t, new RongIMClient.ConnectCallback() {

                        @Override
                        public void onSuccess(String userId) {
                            YLog.D(BaseCtl.TAG, "Connect成功:" + userId);
                            // 初始化成功
                            UserParams.getInstance().setBoolean(INIT_KEY, true);

                            if (listener != null) {
                                listener.onSuccess(userId);
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode arg0) {
                            YLog.E(BaseCtl.TAG, arg0.getMessage());
                            if (listener != null) {
                                // The error argument is null here, so listeners must not assume a
                                // non-null Error.
                                listener.onFailure(null);
                            }
                        }

                        @Override
                        public void onTokenIncorrect() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.selvomex.bbcommunity.model.Error error) {
                YLog.E(BaseCtl.TAG, "获取融云Token失败!");
                if (listener != null) {
                    listener.onFailure(null);
                }

            }
        });
    }

    // 缓存用户信息
    public static void cacheUserInfo(User user) {
        // A null user is ignored. For id 42 the entries are userid_ry42, nickname_ry42 and
        // url_ry42; the id entry is the one getCacheUserInfo checks to decide whether the user is
        // cached.
        if (user != null) {
            String suncokenId = user.getId();
            SystemParams.getInstance().setString("userid_ry" + suncokenId, suncokenId);
            SystemParams.getInstance().setString("nickname_ry" + suncokenId, user.getNickname());
            SystemParams.getInstance().setString("url_ry" + suncokenId, user.getImage());
        }
    }

    /**
     * Returns null for an empty id, when the fetch throws, or when the user is still not cached
     * after the fetch. A cache hit makes no request.
     */
    public static UserInfo getCacheUserInfo(String suncokenId) {
        UserInfo user = null;
        if (ValidateHelper.isEmptyString(suncokenId)) {
            return user;
        }

        String id = SystemParams.getInstance().getString("userid_ry" + suncokenId, "");
        if (ValidateHelper.isEmptyString(id)) {
            try {
                // requestByHttpGet returns null on a non-200 status or an empty body, and
                // cacheUserInfo ignores null, so in those cases the re-read below finds nothing.
                cacheUserInfo(requestByHttpGet(suncokenId));
            } catch (Exception e) {
                e.printStackTrace();
                return user;
            }
        }

        id = SystemParams.getInstance().getString("userid_ry" + suncokenId, "");
        if (ValidateHelper.isEmptyString(id)) {
            return user;
        }

        id = SystemParams.getInstance().getString("userid_ry" + suncokenId, "");
        String nicknamne = SystemParams.getInstance().getString("nickname_ry" + suncokenId, "");
        String imgUrl = SystemParams.getInstance().getString("url_ry" + suncokenId, "");
        user = new UserInfo(id, nicknamne, Uri.parse(imgUrl));
        return user;
    }

    /**
     * Synchronous GET of ipContent + "/api/Users/" + id, so id 42 gives .../api/Users/42. It is
     * sent with the same headers as the async helpers, and network errors from execute propagate
     * to the caller.
     */
    public static User requestByHttpGet(String suncokeId) throws Exception {
        String url = UserCtl.getInstance().ipContent + "/api/Users/" + suncokeId;
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeaders(UserCtl.getInstance().getHeaders());
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResp = httpClient.execute(httpGet);
        if (httpResp.getStatusLine().getStatusCode() == 200) {
            String result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
            YLog.D("result:" + result);
            if (ValidateHelper.isNotEmptyString(result)) {
                return JSONHelper.jsonToObject(result, User.class);
            }
        }
        return null;
    }


}
