package com.selvomex.bbcommunity.control;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.model.AccessToken;
import com.selvomex.bbcommunity.model.Address;
import com.selvomex.bbcommunity.model.Banner;
import com.selvomex.bbcommunity.model.Category;
import com.selvomex.bbcommunity.model.Channel;
import com.selvomex.bbcommunity.model.Count;
import com.selvomex.bbcommunity.model.Note;
import com.selvomex.bbcommunity.model.Offer;
import com.selvomex.bbcommunity.model.Order;
import com.selvomex.bbcommunity.model.PayModel;
import com.selvomex.bbcommunity.model.PetInfoModel;
import com.selvomex.bbcommunity.model.Picture;
import com.selvomex.bbcommunity.model.Product;
import com.selvomex.bbcommunity.model.RYToken;
import com.selvomex.bbcommunity.model.Record;
import com.selvomex.bbcommunity.model.ResultError;
import com.selvomex.bbcommunity.model.Review;
import com.selvomex.bbcommunity.model.Schedule;
import com.selvomex.bbcommunity.model.Servant;
import com.selvomex.bbcommunity.model.Shop;
import com.selvomex.bbcommunity.model.Tag;
import com.selvomex.bbcommunity.model.TextImageVote;
import com.selvomex.bbcommunity.model.Topic;
import com.selvomex.bbcommunity.model.User;
import com.selvomex.bbcommunity.model.Vouchr;
import com.selvomex.bbcommunity.ui.listener.ResponseArrayListener;
import com.selvomex.bbcommunity.ui.listener.ResponseErrorListener;
import com.selvomex.bbcommunity.ui.listener.ResponseListener;
import com.selvomex.bbcommunity.ui.listener.ResponseObjectListener;
import com.selvomex.bbcommunity.utils.JSONHelper;
import com.selvomex.bbcommunity.utils.SystemParams;
import com.selvomex.bbcommunity.utils.UserParams;
import com.selvomex.bbcommunity.utils.ValidateHelper;
import com.selvomex.bbcommunity.utils.YLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简述:用户
 */

public class UserCtl extends BaseCtl {
    /**
     * Shared controller. It stays null until getInstance(Context) runs, and getInstance() returns
     * whatever it currently holds.
     */
    private static UserCtl instance = null;
    /**
     * Monitor for the second null check in getInstance(Context). Only one thread at a time can
     * reach the constructor while holding it.
     */
    private static Object lockSys = new Object();

    /**
     * In-memory TextImageVote handed between screens through setChatData and getChatData. Nothing
     * in this class stores it on disk, so it lasts only as long as this object.
     */
    private TextImageVote chatData = null;

    /**
     * Private so that instances come only from getInstance(Context); the context is handed to
     * BaseCtl.
     */
    private UserCtl(Context context) {
        super(context);
    }

    /**
     * Double-checked creation. The outer null test skips locking once an instance exists, and the
     * inner test under lockSys stops a second construction when two callers pass the outer test
     * together. Only the first call's context is used; later calls ignore their argument.
     */
    @Deprecated
    public static UserCtl getInstance(Context context) {
        if (instance == null) {
            synchronized (lockSys) {
                if (instance == null) {
                    instance = new UserCtl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the instance made by getInstance(Context). If that has not run yet, it logs an error
     * and returns null, so a caller that runs too early gets null back instead of an exception
     * here.
     */
    public static UserCtl getInstance() {
        if (instance == null) {
            YLog.E("bbcommunity", "获取UserCtl 失败 请初始化...");
        }
        return instance;
    }

    public TextImageVote getChatData() {
        return chatData;
    }

    public void setChatData(TextImageVote chatData) {
        this.chatData = chatData;
    }


    /**
     * Delegates to UserParams.clear(). The token, user id, profile fields, login flag, pet index
     * and review caches are all kept in UserParams by this class, while the platform, notice
     * cursors, subscription cursors and shop choices were written to SystemParams instead.
     */
    public void clearBylogout() {
        UserParams.getInstance().clear();
    }

    /**
     * Stores what a successful login or registration returns: the token under "authorization",
     * plus cellphone and userId in UserParams, and the login platform in SystemParams. Third-party
     * login passes "" for the cellphone because it has none.
     */
    private void save(String cellphone, String token, String userId, String platform) {
        UserParams.getInstance().setString("authorization", token);//accesstoken
        UserParams.getInstance().setString("cellphone", cellphone);//联系手机
        UserParams.getInstance().setString("userId", userId);//用户Id
        SystemParams.getInstance().setString("platform", platform);//登录平台
    }

    /**
     * Copies profile fields from a parsed User into UserParams, so the getters below can answer
     * without a request. City, noticeId, scoreChannelId and majorTag are written only when
     * present, so a reply lacking them keeps the earlier stored value. Image, nickname, cellphone,
     * gender, exp, babi and title are written on every call.
     */
    private void saveUserInfo(User user) {
        UserParams.getInstance().setString("userImage", user.getImage());//头像
        UserParams.getInstance().setString("nickname", user.getNickname());//昵称
        Address address = user.getAddress();
        // A missing address or a blank city leaves the previously stored city in place.
        if (address != null && ValidateHelper.isNotEmptyString(address.getCity())) {
            UserParams.getInstance().setString("city", address.getCity());//城市
        }
        UserParams.getInstance().setString("cellphone", user.getCellphone());//联系手机
        UserParams.getInstance().setString("gender", user.getGender());//性别
        // The notice channel id is what getNotices and getNoticesCount put in their URLs; without
        // it those URLs hold an empty channel segment.
        Channel channel = user.getNoticeChannel();//通知ID
        if (channel != null) {
            UserParams.getInstance().setString("noticeId", channel.getId());
        }
        // These are kept as ints and read back by getEXP and getBabi with a default of 0.
        UserParams.getInstance().setInt("exp", user.getEXP());
        UserParams.getInstance().setInt("babi", user.getBabi());
        // The score channel id feeds CreateScore and getBabiDetails. Until a profile with a score
        // channel has been saved, both use "".
        channel = user.getScoreChannel();//积分ID
        if (channel != null) {
            UserParams.getInstance().setString("scoreChannelId", channel.getId());
        }
        // The stored title drives isNeedTest and, in getUserInfo, whether the login flag is
        // raised.
        UserParams.getInstance().setString("title", user.getTitle());//宠物标签
        List<String> tags = user.getTags();//用户标签
        // Only the first tag is kept, as majorTag. A null or empty list leaves the previous
        // majorTag unchanged.
        if (ValidateHelper.isNotEmptyCollection(tags)) {
            UserParams.getInstance().setString("majorTag", tags.get(0));
        }
    }

    /**
     * This getter and the ones after it read back values written by save and saveUserInfo. They
     * return "" or 0 when nothing was stored, for example before the first profile load.
     */
    public String getUserImage() {
        return UserParams.getInstance().getString("userImage", "");//头像
    }
    public String getUserNickname(){
        return UserParams.getInstance().getString("nickname", "");//昵称
    }

    public String getUserCity() {
        return UserParams.getInstance().getString("city", "");//城市
    }

    public String getUserGender() {
        return UserParams.getInstance().getString("gender", "");//性别
    }

    /**
     * The id used to build most per-user URLs in this class. It is "" until save has run after a
     * login.
     */
    public String getUserId() {
        return UserParams.getInstance().getString("userId", "");//用户Id
    }

    public String getCellphne() {
        return UserParams.getInstance().getString("cellphone", "");//联系手机
    }

    public String getNoticeId() {
        return UserParams.getInstance().getString("noticeId", "");//通知ID
    }

    /**
     * Reads the first-page topic id recorded by getNotices for this user and tab. The key joins
     * the user id, a fixed text and the boolean; for user "42" on the vote tab it is
     * "42lastNoticeId_true". The user-id prefix keeps cursors of different accounts apart inside
     * SystemParams.
     */
    public String getLastNoticeId(boolean isVote) {
        return SystemParams.getInstance().getString(getUserId() + "lastNoticeId_" + isVote, "");//通知ID
    }

    /**
     * Written by save as "phone" for phone login or as the accountType for third-party login. It
     * is read from SystemParams, not UserParams.
     */
    public String getLoginPlatform() {
        return SystemParams.getInstance().getString("platform", "");//登录平台
    }

    public String getUserTag() {
        return UserParams.getInstance().getString("majorTag", "");//用户标签
    }

    public int getEXP() {
        return UserParams.getInstance().getInt("exp", 0);//经验值
    }

    public int getBabi() {
        return UserParams.getInstance().getInt("babi", 0);//积分
    }

    public String getScoreChannelId() {
        return UserParams.getInstance().getString("scoreChannelId", "");//积分ID
    }

    /**
     * Token stored by save. Each login method blanks it before sending, so it reads "" while a
     * login request is in flight and stays "" if that login fails.
     */
    public String getAccessToken() {
        return UserParams.getInstance().getString("authorization", "");
    }

    /**
     * Flag stored in UserParams under "isBeautifyPusVote"; the getter below returns false until it
     * is set.
     */
    public void setBeautifyPusVote(Boolean isVote) {
        UserParams.getInstance().setBoolean("isBeautifyPusVote", isVote);//美容馆提示 投票
    }

    public Boolean getBeautifyPusVote() {
        return UserParams.getInstance().getBoolean("isBeautifyPusVote", false);
    }

    /**
     * True while no pet title is stored, meaning no profile with a non-empty title has yet gone
     * through saveUserInfo.
     */
    public boolean isNeedTest() {
        return ValidateHelper.isEmptyString(UserParams.getInstance().getString("title", "")); // 宠物标签
    }

    /**
     * Within this class only getUserInfo sets this to true, when the user's own profile has a
     * title. The login methods store a token but leave the flag alone.
     */
    public boolean isLogin() {
        return UserParams.getInstance().getBoolean("isLogin", false);
    }

    public void setLogin(boolean isLogin) {
        UserParams.getInstance().setBoolean("isLogin", isLogin);
    }

    /**
     * Asks the auth server to issue a verification code for the phone number. The flag picks the
     * endpoint: "loginByRegister" uses generateForRegister, "loginByVcode" uses generateForLogin
     * and "loginByBinding" uses generateForReset. Any other flag leaves the URL ending at
     * "/api/vcodes/".
     */
    public void getVCode(String phonenumber, final String flag, final ResponseListener listener) {
        String url = ipAuth + "/api/vcodes/";
        if ("loginByRegister".equals(flag)) {
            url = url + "generateForRegister";
        } else if ("loginByVcode".equals(flag)) {
            url = url + "generateForLogin";
        } else if ("loginByBinding".equals(flag)) {
            url = url + "generateForReset";
        }
        RequestParams requestParams = new RequestParams("cellphone", phonenumber);
        // The reply body is only logged. The listener hears success whatever the body contains.
        excutePost(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "获取验证码:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Unlike most handlers here, failure parses the body as a ResultError and passes
                // its error on, so the caller can show the server's reason. With a null body the
                // listener is not called at all, and a parse result of null gives onFailure(null).
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                    if (listener != null) {
                        ResultError resultError = JSONHelper.strToObject(json, ResultError.class);
                        listener.onFailure(resultError == null ? null : resultError.getError());
                    }
                }
            }

        });

    }

    /**
     * Registers an account with phone and verification code. The stored token is cleared before
     * sending, so a failed registration leaves no earlier token in UserParams.
     */
    public void registerByPhone(final String phone, String vcode, final ResponseListener listener) {
        String url = ipAuth + "/api/Users/registerByCellphone";
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("vcode", vcode);
        UserParams.getInstance().setString("authorization", "");
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // noticeServer runs before save. It therefore reads whatever user id an earlier
                // session left behind; on a fresh install that id is "" and the touch is skipped.
                noticeServer();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "手机注册");
                    AccessToken token = JSONHelper.jsonToObject(json, AccessToken.class);
                    // The cellphone saved is the caller's argument, not a value from the reply,
                    // and the platform is recorded as "phone".
                    save(phone, token.getId(), token.getUserId(), "phone");
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As in many handlers in this class, failure prints the stack trace, logs any body
                // and reports onFailure(null). Callers learn that the call failed but not the
                // server's reason.
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Phone login with a verification code from getVCode("loginByVcode"). The flow matches
     * registerByPhone, including clearing the old token first and calling noticeServer before
     * save.
     */
    public void loginByPhone(final String phone, String vcode, final ResponseListener listener) {
        String url = ipAuth + "/api/Users/loginByCellphone";
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("vcode", vcode);
        UserParams.getInstance().setString("authorization", "");
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Runs before save here as well, so the touch uses the previously stored user id,
                // if any.
                noticeServer();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "手机登录");
                    AccessToken token = JSONHelper.jsonToObject(json, AccessToken.class);
                    save(phone, token.getId(), token.getUserId(), "phone");
                }
                if (listener != null) {
                    listener.onSuccess();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Local data is cleared before the request is sent, so the device is logged out locally even
     * if the server call fails. The listener only reports the server's outcome.
     */
    public void logout(final ResponseListener listener) {
        String url = ipAuth + "/api/users/logout";
        clearBylogout();
        RequestParams params = new RequestParams();
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }


    /**
     * Sends a new phone number and its code to the stored user's resetCellphone endpoint; the code
     * comes from getVCode with "loginByBinding". The local "cellphone" value is not changed here
     * and is only updated by a later save or saveUserInfo.
     */
    public void bindingCellphone(String cellphone, String vcode, final ResponseListener listener) {
        String url = ipAuth + "/api/Users/" + getUserId() + "/resetCellphone";
        RequestParams params = new RequestParams();
        params.put("cellphone", cellphone);
        params.put("vcode", vcode);
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Third-party login. It builds a profile map and a credentials map, posts them to
     * /api/UserIdentities/<accountType>/login and, on success, saves the returned token with an
     * empty cellphone and accountType as the platform. The stored token is blanked before the
     * request, as in the phone login.
     */
    public void loginByPlatform(String accountType, String accountId, String unionId, String nickname, String gender, String image, String city, String userId, long expires_in, String accesstoken, final ResponseListener listener) {
        UserParams.getInstance().setString("authorization", "");
        String url = ipAuth + "/api/UserIdentities/" + accountType + "/login";

        Map profile = new HashMap();
        // For "weixin" the profile id is the unionId and the account id goes under "openid". For
        // every other type the account id itself is the profile id.
        if ("weixin".equals(accountType)) {//微信登录 id  存 unionid 在存openid
            profile.put("id", unionId);
            profile.put("openid", accountId);
        } else {
            profile.put("id", accountId);
        }
        profile.put("nickname", nickname);
        profile.put("gender", gender);
        profile.put("image", image);
        // unionid is added only when non-empty, so for "weixin" a non-empty unionId appears both
        // as id and as unionid.
        if (ValidateHelper.isNotEmptyString(unionId)) {
            profile.put("unionid", unionId);
        }
        // The city is sent nested under address, matching the shape saveUserInfo reads back
        // through user.getAddress().
        Map addressMap = new HashMap();
        addressMap.put("city", city);
        profile.put("address", addressMap);

        // userId here is the third-party account's uid from the caller, not this app's stored user
        // id.
        Map credentials = new HashMap();
        credentials.put("uid", userId);
        credentials.put("expires_in", expires_in);
        credentials.put("access_token", accesstoken);

        RequestParams params = new RequestParams();
        params.put("profile", profile);
        params.put("credentials", credentials);

        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                noticeServer();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "第三方登录");
                    AccessToken token = JSONHelper.jsonToObject(json, AccessToken.class);
                    save("", token.getId(), token.getUserId(), accountType);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * 获取个人信息
     *
     * @param listener
     */
    public void getUserInfo(final ResponseObjectListener<User> listener) {
        // Loads the signed-in user's own profile; passing null makes the overload below fall back
        // to the stored id.
        getUserInfo(null, listener);
    }

    /**
     * Loads a profile by id, falling back to the stored user id when id is null or empty. Only
     * when the returned user is the signed-in one is it written to UserParams and its raw JSON
     * cached through DataCtl under that id. Profiles of other users are only passed to the
     * listener.
     */
    public void getUserInfo(String id, final ResponseObjectListener<User> listener) {
        if (!ValidateHelper.isNotEmptyString(id)) {
            id = getUserId();
        }
        String url = ipContent + "/api/Users/" + id;
        // A final copy of the resolved id, needed because the anonymous handler below reads it.
        final String uid = id;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Starts as an empty User, so a null body still gives the listener a non-null
                // object. strToObject may return null, which the check below handles and which is
                // then what the listener gets.
                User user = new User();
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "获取用户信息:" + json);
                    user = JSONHelper.strToObject(json, User.class);
                    if (user != null) {
                        // The login flag is raised only for the user's own profile with a
                        // non-empty title. This method does not lower it, so an own profile
                        // without a title leaves the flag as it was.
                        if (getUserId().equals(user.getId()) && ValidateHelper.isNotEmptyString(user.getTitle()))
                            setLogin(true);//宠物标签不为空则登陆
                        if (getUserId().equals(user.getId())) {
                            saveUserInfo(user);
                            // uid equals getUserId() at this point, because this branch runs only
                            // for the own profile.
                            DataCtl.saveUserToCache(uid, json);
                        }
                    }
                }
                if (listener != null) {
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * PUTs caller-built params to the signed-in user's record. The server's reply, not the sent
     * params, is then stored through saveUserInfo.
     */
    public void updateUserInfo(RequestParams params, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId();

        excutePut(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "修改用户信息:" + json);
                    saveUserInfo(JSONHelper.jsonToObject(json, User.class));
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Builds the update from a User, sending image, gender, nickname and city only when they are
     * non-empty. Blank fields are left out of the request instead of being sent as empty values.
     */
    public void updateUserInfo(User user, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId();
        RequestParams params = new RequestParams();
        String value = user.getImage();
        if (ValidateHelper.isNotEmptyString(value)) {
            params.put("image", value);
        }
        value = user.getGender();
        if (ValidateHelper.isNotEmptyString(value)) {
            params.put("gender", value);
        }
        value = user.getNickname();
        if (ValidateHelper.isNotEmptyString(value)) {
            params.put("nickname", value);
        }

        Address address = user.getAddress();
        // A null address is treated like a blank city, so no address map is sent.
        value = address == null ? null : address.getCity();
        if (ValidateHelper.isNotEmptyString(value)) {
            Map addressMap = new HashMap();
            addressMap.put("city", value);
            params.put("address", addressMap);
        }
        excutePut(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "修改用户信息:" + json);
                    saveUserInfo(JSONHelper.jsonToObject(json, User.class));
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Sends the tag list as "tags" and returns the updated User. saveUserInfo then refreshes
     * majorTag from the first tag of the reply.
     */
    public void updateUserInfo(List<String> list, final ResponseObjectListener<User> listener) {
        String url = ipContent + "/api/Users/" + getUserId();

        RequestParams params = new RequestParams();
        params.put("tags", list);
        excutePut(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Starts as an empty User, so the listener gets a non-null object when the body is
                // null.
                User user = new User();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "修改用户信息Tags:" + json);
                    user = JSONHelper.jsonToObject(json, User.class);
                    saveUserInfo(user);
                }
                if (listener != null) {
                    listener.onSuccess(user);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Requests an upload token from /api/qiniu/token with scope "joypet" and passes the reply's
     * "token" field on. A null body, malformed JSON or a missing field gives the listener ""
     * through onSuccess, not a failure.
     */
    public void getQiniuToken(final ResponseObjectListener<String> listener) {
        String url = ipContent + "/api/qiniu/token";
        RequestParams params = new RequestParams();
        params.put("scope", "joypet");
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String token = "", json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "获取七牛上传token");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        token = jsonObject.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onSuccess(token);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Posts an initial record with the score as the amount, the major test's exp and the
     * profession tag. The listener always receives null on success.
     */
    public void updateFirstTest(int score, int exp, String tag, final ResponseObjectListener<Record> listener) {
        String url = ipContent + "/api/records";

        RequestParams params = new RequestParams();
        // The score travels as "amount" alongside mode "initial".
        params.put("amount", score);
        params.put("mode", "initial");
        params.put("exp", exp);
        params.put("tag", tag);
        // authorId is the stored user id, so this call needs a login that has already run save.
        params.put("authorId", getUserId());
        YLog.D("bbcommunity", "authorId:" + getUserId());
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Fire-and-forget POST to the user's /touch endpoint. Both handlers are empty, so no caller
     * hears the result, and nothing is sent while no user id is stored.
     */
    public void noticeServer() {
        if (ValidateHelper.isEmptyString(getUserId())) {
            return;
        }
        String url = ipContent + "/api/Users/" + getUserId() + "/touch";

        RequestParams params = new RequestParams();
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    /**
     * Pages through the user's notice channel, ten topics per page starting at skip. isVote
     * selects topics whose action is vote or poll (inq) or all other topics (nin). The first page
     * also records the cursor that getNoticesCount compares against.
     */
    public void getNotices(final boolean isVote, int skip, final ResponseArrayListener<Topic> listener) {
        String url;
        if (isVote) {//投票通知
            url = ipContent + "/api/Channels/" + getNoticeId() + "/topics?filter[where][action][inq][0]=vote" +
                    "&filter[where][action][inq][1]=poll"+
                    "&filter[limit]=10&filter[skip]=" + skip;
        } else {
            url = ipContent + "/api/Channels/" + getNoticeId() + "/topics?filter[where][action][nin][0]=vote" +
                    "&filter[where][action][nin][1]=poll"+
                    "&filter[limit]=10&filter[skip]=" + skip;
        }

        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<Topic> topics = new ArrayList<>();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "获取通知:" + json);
                    topics = JSONHelper.jsonToList(json, Topic.class);
                    // The cursor moves only on the first page (skip 0) and only when that page has
                    // a topic, so loading later pages leaves it alone. For example, user "42" on
                    // the vote tab with first topic "t9" stores "t9" under "42lastNoticeId_true".
                    if (skip == 0 && ValidateHelper.isNotEmptyCollection(topics)) {
                        Topic topic = topics.get(0);
                        SystemParams.getInstance().setString(getUserId() + "lastNoticeId_" + isVote, topic.getId());
                    }
                }
                if (listener != null) {
                    listener.onSuccess(topics);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Counts notices of the same kind as getNotices. When a cursor is stored, only ids greater
     * than it are counted; otherwise the whole count is returned.
     */
    public void getNoticesCount(boolean isVote, final ResponseObjectListener<String> listener) {
        String url;
        if (isVote) {//投票通知
            url = ipContent + "/api/Channels/" + getNoticeId() + "/topics/count" + "?where[action][inq][0]=vote" +
                    "&where[action][inq][1]=poll";
        } else {
            url = ipContent + "/api/Channels/" + getNoticeId() + "/topics/count" + "?where[action][nin][0]=vote" +
                    "&where[action][nin][1]=poll";
        }
        String noticeid = getLastNoticeId(isVote);//通知ID
        if (ValidateHelper.isNotEmptyString(noticeid)) {
            // With cursor "t9" the URL gains "&where[id][gt]=t9". A user who has never opened the
            // first page has no cursor, so that user gets the total count.
            url = url + "&where[id][gt]=" + noticeid;
        }
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // count starts as "0" and stays so for a null body, malformed JSON or an empty
                // value. The listener receives the count as a string.
                String json, count = "0";
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "获取通知数量:" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String value = jsonObject.getString("count");
                        if (ValidateHelper.isNotEmptyString(value)) {
                            count = value;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onSuccess(count);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Adds the topic to the user's votes relation with an empty PUT body. voteByCancel removes the
     * same relation, and tiopicVote uses this URL with a choice index.
     */
    public void vote(String id, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/votes/rel/" + id;
        RequestParams params = new RequestParams();
        excutePut(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "铲:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Deletes one of the signed-in user's own topics by id, through that user's topics path.
     */
    public void deleteTopic(String id, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/topics/" + id;
        excuteDelete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "删除:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * DELETE on the same votes relation URL that vote PUTs.
     */
    public void voteByCancel(String id, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/votes/rel/" + id;
        excuteDelete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "取消铲:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Files a report against any item, named by sourceType and sourceId, with the reason text and
     * an image string.
     */
    public void report(String type, String id, String text, String images, final ResponseListener listener) {
        String url = ipContent + "/api/reports";
        RequestParams params = new RequestParams();
        params.put("reason", text);
        params.put("image", images);
        params.put("sourceType", type);
        params.put("sourceId", id);
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "举报:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Adds the item to the user's subscribing relation. unfavorite deletes it, and
     * getCollectionList pages through it.
     */
    public void favorite(String id, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/subscribing/rel/" + id;
        RequestParams params = new RequestParams();
        excutePut(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "收藏:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Removes the subscribing relation that favorite created.
     */
    public void unfavorite(String id, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/subscribing/rel/" + id;
        excuteDelete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "取消收藏:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Requests a messaging token from /api/RongClouds/token and passes the parsed token on. A null
     * body gives the listener "".
     */
    public void getRongyunToken(final ResponseObjectListener<String> listener) {
        String url = ipContent + "/api/RongClouds/token";
        RequestParams params = new RequestParams();
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String token = "", json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "获取融云token");
                    RYToken ryToken = JSONHelper.jsonToObject(json, RYToken.class);
                    token = ryToken.getToken();
                }
                if (listener != null) {
                    listener.onSuccess(token);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Loads the full category list and caches the raw JSON through DataCtl before notifying the
     * listener, so a cached copy exists by the time the caller reacts.
     */
    public void getCategories(final ResponseArrayListener<Category> listener) {
        final String url = ipContent + "/api/Categories/list";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取频道分类:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Category> categories = new ArrayList<>();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取频道分类:" + json);
                    categories = JSONHelper.strToList(json, Category.class);
                    DataCtl.saveCategoriesToCache(json);
                }
                if (listener != null) {
                    listener.onSuccess(categories);
                }
            }
        });
    }

    /**
     * Pages through a category's topics, 20 at a time. An empty id sends nothing and never calls
     * the listener.
     */
    public void getCategoriesById(final String id, int skip, final ResponseArrayListener<Category> listener) {
        if (!ValidateHelper.isEmptyString(id)) {
            String url;
            // Only the first page adds filter[top]=1, e.g. skip 0 gives
            // "...topics?filter[top]=1&filter[limit]=20&filter[skip]=0" while skip 20 gives plain
            // paging.
            if (skip == 0) {
                url = ipContent + "/api/Categories/" + id + "/topics?filter[top]=1&filter[limit]=20&filter[skip]=" + skip;
            } else {
                url = ipContent + "/api/Categories/" + id + "/topics?filter[limit]=20&filter[skip]=" + skip;
            }
            excuteGet(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.E("bbcommunity", "根据分类ID 获取分类列表:" + json);
                    }
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    List<Category> categories = new ArrayList<>();
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.D("bbcommunity", "根据分类ID 获取分类列表: " + json);
                        categories = JSONHelper.strToList(json, Category.class);
                        // Only the first page is cached, keyed by the category id, so the cache
                        // holds the page with top items rather than a later page.
                        if (skip == 0) { // 第一次缓存
                            DataCtl.saveCategoriesListToCache(id, json);
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(categories);
                    }
                }
            });
        }
    }


    /**
     * Cursor paging of a channel's topics, newest first, ten at a time. An empty ctegoryId sends
     * nothing and the listener is not called.
     */
    public void getChannelByCategoryId(String ctegoryId, String lastid, final ResponseArrayListener<TextImageVote> listener) {
        if (!ValidateHelper.isEmptyString(ctegoryId)) {
            String url;
            // Without lastid the first page is requested with filter[top]=1. Otherwise only ids
            // below lastid are asked for, so the caller passes the id of the last topic it already
            // has.
            if (ValidateHelper.isEmptyString(lastid)) {
                url = ipContent + "/api/Channels/" + ctegoryId + "/topics?filter[top]=1&filter[order]=created%20DESC" +
                        "&filter[limit]=10";
            } else {
                url = ipContent + "/api/Channels/" + ctegoryId + "/topics?filter[order]=created%20DESC" +
                        "&filter[limit]=10&filter[where][id][lt]=" + lastid;
            }
            excuteGet(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.D("根据分类ID 获取频道列表:" + json);
                    }
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Starts as null, unlike some sibling methods, so a null body reaches the
                    // listener as a null list.
                    List<TextImageVote> tivModels = null;
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        tivModels = JSONHelper.strToList(json, TextImageVote.class);
                        YLog.D("根据分类ID 获取频道列表:" + json);
                    }
                    if (listener != null) {
                        listener.onSuccess(tivModels);
                    }
                }
            });
        }
    }

    /**
     * Pages through the user's subscriptions, 20 at a time, parsing each entry as a Category.
     */
    public void getCollectionList(int skip, final ResponseArrayListener<Category> listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/subscribing?filter[limit]=20&filter[skip]=" + skip;
        YLog.D("bbcommunity", "根据用户ID 获取收藏Url:" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "根据用户ID 获取收藏列表:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Category> textImageVotes = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    textImageVotes = JSONHelper.strToList(json, Category.class);
                    YLog.D("bbcommunity", "根据用户ID 获取收藏列表:" + textImageVotes);
                }
                if (listener != null) {
                    listener.onSuccess(textImageVotes);
                }
            }
        });
    }

    /**
     * Lists the signed-in user's own topics; the overload below falls back to the stored id when
     * given null.
     */
    public void getUserTopicList(int skip, final ResponseArrayListener<TextImageVote> listener) {
        getUserTopicList(null, skip, listener);
    }

    /**
     * Pages through a user's topics, ten at a time. An empty id_ means the stored user, and the
     * first page's JSON is cached through DataCtl under that user id.
     */
    public void getUserTopicList(String id_, int skip, final ResponseArrayListener<TextImageVote> listener) {
        if (!ValidateHelper.isNotEmptyString(id_)) {
            id_ = getUserId();
        }
        String url = ipContent + "/api/Users/" + id_ + "/topics?filter[limit]=10&filter[skip]=" + skip;
        // Final copy of the resolved id for use in the handler's cache call.
        final String id = id_;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "根据用户ID 获取用户发表话题:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<TextImageVote> tivs = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    tivs = JSONHelper.strToList(json, TextImageVote.class);
                    YLog.D("bbcommunity", "根据用户ID 获取用户发表话题:" + json);
                    if (skip == 0) { // 第一次缓存
                        DataCtl.saveCategoriesListToCache(id, json);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(tivs);
                }
            }
        });
    }

    public void createCannel(String id, TextImageVote model, final ResponseListener listener) {
        if (!ValidateHelper.isNotEmptyString(id) || model != null) {
            String url = ipContent + "/api/Channels/" + id + "/topics";
            // The author is the stored user. Body, images and choices are added only when
            // non-empty, with the lists sent as JSON arrays built by JSONHelper.listToJSONArray.
            RequestParams params = new RequestParams();
            if (model != null) {
                params.put("authorId", getUserId());
                if (ValidateHelper.isNotEmptyString(model.getBody())) {
                    params.put("body", model.getBody());
                }
                if (ValidateHelper.isNotEmptyCollection(model.getImages())) {
                    params.put("images", JSONHelper.listToJSONArray(model.getImages()));
                }
                if (ValidateHelper.isNotEmptyCollection(model.getChoices())) {
                    params.put("choices", JSONHelper.listToJSONArray(model.getChoices()));
                }
            }

            excutePost(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json;
                    if (responseBody != null) {
                        json = new String(responseBody);
                        YLog.D("bbcommunity", "创建一个话题:" + json);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    String json;
                    if (responseBody != null) {
                        json = new String(responseBody);
                        YLog.E("bbcommunity", json);
                    }
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }
            });
        }
    }

    /**
     * Votes on a poll option: same relation URL as vote, with the option index sent as "choice"
     * exactly as given.
     */
    public void tiopicVote(String id, int position, final ResponseListener listener) {
        String url = ipContent + "/api/Users/" + getUserId() + "/votes/rel/" + id;
        RequestParams params = new RequestParams();
        params.put("choice", position);
        excutePut(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "投票:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }


    /**
     * Counts new topics in a subscribed channel. The last seen topic id is read from SystemParams
     * under the channel id itself; when none is stored, no request is made and the listener is not
     * called.
     */
    public void getSubscribingCount(String channelid, final ResponseObjectListener<Count> listener) {
        String url = ipContent + "/api/channels/" + channelid + "/topics/count";
        YLog.E("channelid =" + channelid);
        String topicId = SystemParams.getInstance().getString(channelid);
        if (!ValidateHelper.isEmptyString(topicId)) {
            url += "?[where][id][gt]=" + topicId;
            excuteGet(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.E("bbcommunity", "获取收藏列表新增数: onFailure" + json);
                    }
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Count count = null;
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        count = JSONHelper.strToObject(json, Count.class);
                        YLog.D("bbcommunity", "获取收藏列表新增数: onSuccess" + json);
                    }
                    if (listener != null) {
                        listener.onSuccess(count);
                    }
                }
            });
        }
    }

    /**
     * Posts a "share" action against the user's score channel. scoreChannelId comes from
     * saveUserInfo, so it is "" until a profile with a score channel has been loaded.
     */
    public void CreateScore(final ResponseListener listener) {
        String url = ipContent + "/api/scores/";
        RequestParams params = new RequestParams();
        params.put("action", "share");
        params.put("channelId", getScoreChannelId());
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = "";
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "分享后给用户增加积分 onSuccess" + json);

                }
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json = "";
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.D("bbcommunity", "分享后给用户增加积分 onFailure" + json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * isHome selects banners whose position is "home"; otherwise those for "square" are requested.
     */
    public void getBanner(boolean isHome, final ResponseArrayListener<Banner> listener) {
        String url = ipContent + "/api/Banners";
        if (isHome) {
            url += "?filter[where][position]=home";
        } else {
            url += "?filter[where][position]=square";
        }
        YLog.D("bbcommunity", "获取Banner图片已经Web链接Url:" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取Banner图片已经Web链接失败:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Banner> topics = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    topics = JSONHelper.strToList(json, Banner.class);
                    YLog.E("bbcommunity", "获取Banner图片已经Web链接成功:" + json);
                }
                if (listener != null) {
                    listener.onSuccess(topics);
                }
            }
        });
    }

    /**
     * Loads one channel by id. An empty id sends nothing and the listener is not called.
     */
    public void getChannelById(String id, final ResponseObjectListener<Channel> listener) {
        if (!ValidateHelper.isEmptyString(id)) {
            String url = ipContent + "/api/Channels/" + id;
            excuteGet(url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.E("根据频道ID 获取该频道信息:" + json);
                    }
                    if (listener != null) {
                        listener.onFailure(null);
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Channel channel = null;
                    String json;
                    if (bytes != null) {
                        json = new String(bytes);
                        channel = JSONHelper.strToObject(json, Channel.class);
                        YLog.E("根据频道ID 获取该频道信息:" + json);
                    }
                    if (listener != null) {
                        listener.onSuccess(channel);
                    }
                }
            });
        }
    }

    /**
     * Lists the topics of the user's score channel. The listener hears success only when the body
     * is non-null.
     */
    public void getBabiDetails(final ResponseArrayListener<Topic> listener) {
        String url = ipContent + "/api/Channels/" + getScoreChannelId() + "/topics";
        RequestParams params = new RequestParams();
        excuteGet(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("获取粑币详情:" + json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.strToList(json, Topic.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E(json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }


    /**
     * POSTs caller-built pet fields to the given user's pets collection and passes the created
     * PetInfoModel on. A null body on success reaches no listener.
     */
    public void addPetInfo(String id, RequestParams requestParams, final ResponseObjectListener<PetInfoModel> listener) {
        String url = ipContent + "/api/users/" + id + "/pets";
        excutePost(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.jsonToObject(json, PetInfoModel.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Deletes a pet by owner and pet id. Unlike updatePet, the owner id comes from the caller
     * rather than from the stored user id.
     */
    public void deletePet(String userId, String id, final ResponseListener listener) {
        final String url = ipContent + "/api/users/" + userId + "/pets/" + id;
        excuteDelete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                // The listener check wraps the log, so the body is logged only when a listener
                // exists.
                if (listener != null) {
                    if (bytes != null) {
                        json = new String(bytes);
                        YLog.D("bbcommunity", "delete pet success:" + json);
                    }
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 根据店铺ID获取店铺详情失败:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Lists a given user's pets. The listener is called only when the body is non-null.
     */
    public void getUserPetInfo(String userid, final ResponseArrayListener<PetInfoModel> listener) {
        String url = ipContent + "/api/users/" + userid + "/pets";
        excuteGet(url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "宠物列表:" + json);
                    List<PetInfoModel> list = JSONHelper.jsonToList(json, PetInfoModel.class);
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * PUTs caller-built fields to one pet under the stored user. Both handlers ignore the body.
     */
    public void updatePet(String petId, RequestParams params, final ResponseListener listener) {
        String url = ipContent + "/api/users/" + getUserId() + "/pets/" + petId;
        excutePut(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Loads the recommended channels, parsed as Category; a null body gives an empty list.
     */
    public void getRecommendList(final ResponseArrayListener<Category> listener) {
        String url = ipContent + "/api/Channels/recommend/";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 首页获取推荐频道列表失败:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Category> categories = new ArrayList<>();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 首页获取推荐频道列表成功: " + json);
                    categories = JSONHelper.strToList(json, Category.class);
                }
                if (listener != null) {
                    listener.onSuccess(categories);
                }
            }
        });
    }

    /**
     * 获取所有的订单
     *
     * @param skip
     * @param isPurchased
     * @param listener
     */
    public void getOrders(int skip, boolean isPurchased, final ResponseArrayListener<Order> listener) {
        // Pages through the user's non-cancelled orders, ten at a time, split by purchased. For
        // example isPurchased false and skip 10 gives
        // "...[purchased]=false...[cancelled]=false&filter[limit]=10&filter[skip]=10", the second
        // page of unpaid orders.
        String url = ipContent + "/api/users/" + getUserId() + "/orders";
        if (isPurchased) {
            url += "?filter[where][and][0][purchased]=true&filter[where][and][1][cancelled]=false&filter[limit]=10&filter[skip]=" + skip;
        } else {
            url += "?filter[where][and][0][purchased]=false&filter[where][and][1][cancelled]=false&filter[limit]=10&filter[skip]=" + skip;
        }
        excuteGet(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                if (response != null) {
                    YLog.E("bbcommunity", "purchased=" + isPurchased + new String(response));
                }
                if (listener != null)
                    listener.onSuccess(JSONHelper.jsonToList(new String(response), Order.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Loads one of the signed-in user's orders by id and passes the parsed Order on.
     */
    public void getOrderDetail(String orderId, final ResponseObjectListener<Order> listener) {
        String url = ipContent + "/api/users/" + getUserId() + "/orders/" + orderId;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    YLog.D("bbcommunity", new String(bytes));
                }
                if (listener != null) {
                    listener.onSuccess((Order) JSONHelper.jsonToObject(new String(bytes), Order.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Cancels an order with an empty POST to its cancel endpoint.
     */
    public void cancelOrder(String orderId, final ResponseListener listener) {
        String url = ipContent + "/api/orders/" + orderId + "/cancel";
        excutePost(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    YLog.D("bbcommunity", "取消订单成功!");
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Counts an account's non-cancelled orders, using the stored user when id is empty. The count
     * reaches the listener as a string; malformed JSON or a missing "count" calls neither
     * callback.
     */
    public void getOrderCountById(String id, final ResponseObjectListener<String> listener) {
        if (ValidateHelper.isEmptyString(id)) id = getUserId();
        String url = ipContent + "/api/Users/" + id + "/orders/count?where[cancelled]=false";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    YLog.D("订单数量:" + new String(bytes));
                    if (listener != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(bytes));
                            listener.onSuccess(jsonObject.getString("count"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    public void getShopsList(double lat, double log, String serverType, int skip, final ResponseArrayListener<Shop> listener) {
        // Latitude and longitude are joined with a comma, e.g. 31.2 and 121.5 give "31.2,121.5"
        // for the near filter. serverType filters by service kind, and results come ten per page
        // from skip.
        String position = String.valueOf(lat) + "," + String.valueOf(log);
        String url = ipContent + "/api/Shops/list?filter[where][near]=" + position + "&filter[where][serviceKinds]=" + serverType + "&filter[limit]=10&filter[skip]=" + skip;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 根据经纬度获取店铺列表失败:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Shop> listshop = new ArrayList<>();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 根据经纬度获取店铺列表成功: " + json);
                    listshop = JSONHelper.strToList(json, Shop.class);
                }
                if (listener != null) {
                    listener.onSuccess(listshop);
                }
            }
        });
    }

    // 花样列表
    public void getRecommendChannels(String lastId, final ResponseArrayListener<TextImageVote> listener) {
        String url;
        // Cursor paging of the latest topics: the first page has no bound, and later pages ask
        // only for ids below lastId, ten at a time.
        if (ValidateHelper.isEmptyString(lastId)) {
            url = ipContent + "/api/Topics/latest?filter[limit]=10";
        } else {
            url = ipContent + "/api/Topics/latest?filter[limit]=10&filter[where][id][lt]=" + lastId;
        }
        excuteGet(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                if (response != null) {
                    YLog.D("bbcommunity", new String(response));
                }
                if (listener != null)
                    listener.onSuccess(JSONHelper.jsonToList(new String(response), TextImageVote.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Loads the vouchers available to the user and passes them as a list.
     */
    public void getAvailableVouchrs(final ResponseArrayListener<Vouchr> listener) {
        String url = ipContent + "/api/Vouchers/available";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                if (response != null) {
                    YLog.D("bbcommunity", new String(response));
                }
                if (listener != null)
                    listener.onSuccess(JSONHelper.jsonToList(new String(response), Vouchr.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    public void getAvailableVouchrsByNear(String latlng, final ResponseArrayListener<Vouchr> listener) {
        // latlng is inserted into the URL as given, so the caller formats it.
        String url = ipContent + "/api/Vouchers/near?near=" + latlng;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] response) {
                if (response != null) {
                    YLog.D("bbcommunity", new String(response));
                }
                if (listener != null)
                    listener.onSuccess(JSONHelper.jsonToList(new String(response), Vouchr.class));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * Loads the note attached to an order. The listener is called only when the body is non-null.
     */
    public void getServiceNoteByOne(String orderid, final ResponseObjectListener<Note> listener) {
        String url = ipContent + "/api/orders/" + orderid + "/note";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取服务反馈:" + json);
                    Note serviceFeedback = JSONHelper.jsonToObject(json, Note.class);
                    if (listener != null) {
                        listener.onSuccess(serviceFeedback);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    public void getReviewByOrder(String orderid,final ResponseObjectListener<Review> listener) {
        // Reads an order's review; reviewOfOrder posts to this same URL.
        String url = ipContent + "/api/Orders/" + orderid + "/review";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取订单评价:" + json);
                    Review review = JSONHelper.jsonToObject(json, Review.class);
                    if (listener != null) {
                        listener.onSuccess(review);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * POSTs caller-built review fields to the order's review endpoint.
     */
    public void reviewOfOrder(String orderid, RequestParams params, final ResponseListener listener) {
        String url = ipContent + "/api/Orders/" + orderid + "/review";
        excutePost(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 评价订单:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * Loads one shop by id. It starts from an empty Shop so a null body still yields an object.
     */
    public void getShopDetailsByID(String shopid, final ResponseObjectListener<Shop> listener) {
        String url = ipContent + "/api/Shops/" + shopid;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 根据店铺ID获取店铺详情失败:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Shop shop = new Shop();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 根据店铺ID获取店铺详情成功: " + json);
                    shop = JSONHelper.strToObject(json, Shop.class);
                }
                if (listener != null) {
                    listener.onSuccess(shop);
                }
            }
        });
    }

    //  根据店铺Id查询评论
    public void getShopsReviewed(String id, int skip, int flag, final ResponseArrayListener<Review> listener) {
        // Reviews of a shop filtered by rating value equal to flag, ten per page, newest first.
        String url = ipContent + "/api/Shops/" + id + "/reviews?filter[where][rating.value]=" + flag + "&filter[limit]=10&filter[skip]=" + skip + "&filter[order]=created%20DESC";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "根据店铺ID 获取店铺评论:onFailure" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Review> reviews = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    reviews = JSONHelper.strToList(json, Review.class);
                    YLog.D("bbcommunity", "根据店铺ID 获取店铺评论:onSuccess " + json);
                    // The first page's JSON goes into UserParams under the shop id through
                    // saveCategoriesListToCache, so each shop has one cached page.
                    if (skip == 0) { // 第一次缓存
                        UserCtl.saveCategoriesListToCache(id, json);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(reviews);
                }
            }
        });
    }

    /**
     * 此接口返回的 Object为 map
     *
     * @param shopid
     * @param listener1 接口回调
     */
    public void getShopsAndStaffRatingCount(String shopid, final ResponseObjectListener<Object> listener1) {
        // Loads per-rating review counts for a shop as a string-to-integer map. The raw JSON is
        // saved under "RatingCount" for getReviewRatingCount. Failure is reported only when a body
        // arrived.
        String url = ipContent + "/api/Shops/" + shopid + "/countReviewByRating";
        YLog.E("getShopsAndStaffRatingCount url=" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 获取用户对店铺所或员工的评价总数（推荐 满意 吐槽 ）:onFailure" + json);
                    if (listener1 != null)
                        listener1.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Map<String, Integer> map = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    map = JSONHelper.jsonToMap(json);
                    saveReviewRatingCount(json);
                    YLog.E("获取用户对店铺所或员工的评价总数（推荐 满意 吐槽 ）" + json);
                }
                if (listener1 != null) {
                    listener1.onSuccess(map);
                }
            }
        });
    }

    //  根据美容师Id查询评论
    public void getStaffReviewed(String id, int skip, int flag, final ResponseArrayListener<Review> listener) {
        // Same paging and rating filter as getShopsReviewed, but for an expert's reviews.
        String url = ipContent + "/api/Experts/" + id + "/reviews?filter[where][rating.value]=" + flag + "&filter[limit]=10&filter[skip]=" + skip + "&filter[order]=created%20DESC";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "根据用户ID 获取用户评论:" + json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                List<Review> reviews = null;
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    reviews = JSONHelper.strToList(json, Review.class);
                    YLog.D("bbcommunity", "根据用户ID 获取用户评论:" + json);
                    if (skip == 0) { // 第一次缓存
                        UserCtl.saveCategoriesListToCache(id, json);
                        // Along with the first page, the selected rating is stored so
                        // getReviewValue can restore it; before anything is saved it reads 3.
                        UserCtl.saveReviewValue(flag);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(reviews);
                }
            }
        });
    }

    /**
     * Stores raw JSON in UserParams using the given id as the key, so it shares that store with
     * the profile fields.
     */
    public static void saveCategoriesListToCache(String id, String json) {//评论缓存
        UserParams.getInstance().setString(id, json);
    }

    /**
     * Returns the JSON cached by saveCategoriesListToCache, or "" when nothing is stored under
     * that id.
     */
    public static String getCategoriesListByCache(String id) {//评论缓存
        return UserParams.getInstance().getString(id, "");
    }

    public static void saveReviewValue(int value) {
        UserParams.getInstance().setInt("reviewedValue", value);
    }

    /**
     * Default 3 applies until getStaffReviewed has saved a first-page rating.
     */
    public static int getReviewValue() {
        return UserParams.getInstance().getInt("reviewedValue", 3);
    }

    /**
     * Written by getShopsAndStaffRatingCount and read by getReviewRatingCount. A later call for
     * another shop overwrites it, since the key is fixed.
     */
    private void saveReviewRatingCount(String json) {//评论缓存
        UserParams.getInstance().setString("RatingCount", json);
    }

    public static String getReviewRatingCount() {
        return UserParams.getInstance().getString("RatingCount", "");
    }

    /**
     * Index saved by saveSelectPetIndex; 0 until one is saved.
     */
    public int getLastTimeSelectPetIndex() {
        return UserParams.getInstance().getInt("petIndex", 0);
    }

    /**
     * Written to UserParams under "petIndex", where getLastTimeSelectPetIndex reads it.
     */
    public void saveSelectPetIndex(int index) {
        UserParams.getInstance().setInt("petIndex", index);
    }

    /**
     * Keeps one shop JSON per service type in SystemParams, with the service type string as the
     * key; getDefaultShop reads it back.
     */
    public void saveDefaultShop(String serviceType, String json) {
        SystemParams.getInstance().setString(serviceType, json);

    }

    public String getDefaultShop(String serviceType) {
        return SystemParams.getInstance().getString(serviceType, "");
    }

    /**
     * Single most-recent shop JSON in SystemParams under "lastShop"; "" until saveLastShop runs.
     */
    public String getLastShop() {
        return SystemParams.getInstance().getString("lastShop", "");
    }

    public void saveLastShop(String json) {
        SystemParams.getInstance().setString("lastShop", json);
    }

    /**
     * Lists a shop's freelance experts filtered by service kind, where id is that kind. Success
     * reaches the listener only for a non-empty body, and failure only when a body arrived.
     */
    public void getFreelanceExperts(final String shopId, String id, final ResponseArrayListener<Servant> listener) {
        String url = ipContent + "/api/Shops/" + shopId + "/freelanceExperts?" + "filter" + "[where][serviceKinds]=" + id;
        YLog.E("Url=" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    if (ValidateHelper.isNotEmptyString(json)) {
                        YLog.D("bbcommunity", "搜索自由美容师列表:" + json);
                        List<Servant> list = JSONHelper.jsonToList(json, Servant.class);
                        if (listener != null) {
                            listener.onSuccess(list);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (bytes != null) {
                    if (listener != null)
                        listener.onFailure(null);
                }
            }
        });
    }

    /**
     * @param shopId       直接获取店铺Id
     * @param schedules    某一天
     * @param listener     返回的模型
     */
    public void getShopSchedulesTime(String shopId, String schedules, final ResponseObjectListener<Schedule> listener) {
        // schedules is placed in the path as the day to look up for the shop.
        String url = ipContent + "/api/shops/" + shopId + "/schedules/" + schedules;
        YLog.E("获取店铺洗澡时间段 url" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取店铺洗澡时间段:" + json);
                    if (listener != null)
                        listener.onSuccess((Schedule) JSONHelper.jsonToObject(json, Schedule.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }


    /**
     * 获取专家指定日期的分时段列表
     *
     * @param servantid
     * @param schedules
     * @param duration
     * @param listener
     */
    public void getSchedulesTime(String servantid, String schedules, String duration, final ResponseObjectListener<Schedule> listener) {
        // Same day lookup for an expert, with duration passed as a query parameter.
        String url = ipContent + "/api/experts/" + servantid + "/schedules/" + schedules + "?duration=" + duration;
        YLog.E("获取专家指定日期的分时段列表 url" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取专家指定日期的分时段列表:" + json);
                    if (listener != null)
                        listener.onSuccess((Schedule) JSONHelper.jsonToObject(json, Schedule.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }
    /**
     * 获得专家默认洗澡时间段
     *
     * @param plannerId
     * @param position
     * @param listener
     */
    public void getExpertDefaultTime(String plannerId, int position, final ResponseObjectListener<Schedule> listener) {
        // position is sent as the weekday for the planner's default schedule; the plannerId comes
        // from getExpertDefaultTimePlannerId.
        String url = ipContent + "/api/planners/" + plannerId + "/weekdaySchedule/?weekday=" + position;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", json);
                    if (listener != null)
                        listener.onSuccess((Schedule) JSONHelper.jsonToObject(json, Schedule.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });

    }

    /**
     * 获得专家plannerId
     *
     * @param servantid
     * @param listener
     */
    public void getExpertDefaultTimePlannerId(String servantid, final ResponseObjectListener<String> listener) {
        // Reads the expert's planner and passes its "id" field on, for use with
        // getExpertDefaultTime. Malformed JSON or a missing id calls neither callback.
        String url = ipContent + "/api/experts/" + servantid + "/planner";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (bytes != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(bytes));
                        String plannerId = jsonObject.getString("id");
                        YLog.D("bbcommunity", jsonObject.toString());
                        if (listener != null) {
                            listener.onSuccess(plannerId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * 专家锁定服务时间
     *
     * @param schedulesId
     * @param start
     * @param duration
     * @param listener
     */
    public void lockScheduleByExpert(final String schedulesId, String start, String duration, final ResponseListener listener) {
        // Locks a time slot: the schedule id goes both in the path and the body, with start always
        // sent and duration only when non-empty. unlockScheduleByExpert sends the same fields.
        String url = ipContent + "/api/schedules/" + schedulesId + "/lock";
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("id", schedulesId);
        if (ValidateHelper.isNotEmptyString(duration)) {
            params.put("duration", duration);
        }
        excutePost(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only the status code is logged; the body is ignored.
                YLog.D("bbcommunity", "美容师锁定服务时间:" + i);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 专家解除锁定服务时间
     *
     * @param schedulesId
     * @param start
     * @param duration
     * @param listener
     */
    public void unlockScheduleByExpert(final String schedulesId, String start, String duration, final ResponseListener listener) {
        // Mirror of lockScheduleByExpert against the unlock endpoint, with identical parameters.
        String url = ipContent + "/api/schedules/" + schedulesId + "/unlock";
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("id", schedulesId);
        if (ValidateHelper.isNotEmptyString(duration)) {
            params.put("duration", duration);
        }
        excutePost(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                YLog.D("bbcommunity", "美容师解除锁定服务时间:" + i);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 获取订单价格详情 (订单金额)
     *
     * @param params   post请求参数
     * @param listener 返回订单模型, 失败时返回错误信息
     */
    public void getOrderTrail(final RequestParams params, final ResponseObjectListener<Order> listener) {
        // POSTs order fields to /api/Orders/trial and passes back the priced Order. On failure the
        // body is parsed into the model Error and handed over, so the caller sees the server's
        // reason; a null body on either path calls nothing.
        String url = ipContent + "/api/Orders/trial";
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取订单价格详情:" + json);
                    Order order = JSONHelper.jsonToObject(json + "", Order.class);
                    if (listener != null)
                        listener.onSuccess(order);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("获取订单价格详情:onFailure:" + json);
                    if (listener != null)
                        listener.onFailure((com.selvomex.bbcommunity.model.Error) JSONHelper.jsonToObject(json + "", com.selvomex.bbcommunity.model.Error.class));
                }
            }
        });
    }

    /**
     * 获取拼接好的 服务类型 接口
     *
     * @param style
     * @param listener
     */
    public void findByKind(String style, String shopid, final ResponseArrayListener<Product> listener) {
        String url = "";
        // Only bath, style, spa and scaling map to /api/Services/kind/<style>?shopId=...; any
        // other style leaves url as "".
        if (style.equals("bath")) {
            url += ipContent + "/api/Services/kind/bath?shopId=" + shopid;
        } else if (style.equals("style")) {
            url += ipContent + "/api/Services/kind/style?shopId=" + shopid;
        } else if (style.equals("spa")) {
            url += ipContent + "/api/Services/kind/spa?shopId=" + shopid;
        } else if (style.equals("scaling")) {
            url += ipContent + "/api/Services/kind/scaling?shopId=" + shopid;
        }
        YLog.E("url=" + url);
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                YLog.E("bbcommunity", "根据服务类型获取Product=" + new String(bytes));
                List<Product> products = JSONHelper.jsonToList(new String(bytes), Product.class);
                listener.onSuccess(products);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                listener.onFailure(null);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param params   requestParams 类型
     * @param listener 回调接口
     */
    public void creadOrder(String userid, RequestParams params, final ResponseErrorListener listener) {
        // Creates an order under the given user. Success is reported only when a body arrived, and
        // failure hands over the parsed Error when a body is present.
        String url = ipContent + "/api/Users/" + userid + "/orders";
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", json);
                    if (listener != null)
                        listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("创建订单:onFailure:" + json);
                    if (listener != null)
                        listener.onFailure((com.selvomex.bbcommunity.model.Error) JSONHelper.jsonToObject(json + "", com.selvomex.bbcommunity.model.Error.class));
                }
            }
        });
    }

    /**
     * 根据美容师元素id 获取 美容师的信息
     *
     * @param staffid  员工id
     * @param listener 返回
     */
    public void getExpertInfo(String staffid, final ResponseObjectListener<Servant> listener) {
        // Loads one expert's details by id and passes the parsed Servant on.
        String url = ipContent + "/api/Experts/" + staffid;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取美容师信息:" + json);
                    Servant servant = JSONHelper.jsonToObject(json + "", Servant.class);
                    if (listener != null)
                        listener.onSuccess(servant);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                    YLog.E("bbcommunity", "获取美容师信息错误!!");
                }
            }
        });
    }

    /**
     * 获取各个价格
     *
     * @param serviceid servicid
     * @param shopid    shopid
     * @param staffId   staffId
     * @param listener  返回
     */
    public void getOfferInfo(final String serviceid, final String shopid, final String staffId, final ResponseObjectListener<Offer> listener) {
        // Asks for the offer that matches a service, shop and expert at once; all three ids go in
        // the query.
        String url = ipContent + "/api/Offers/choose?serviceId=" + serviceid + "&shopId=" + shopid + "&expertId=" + staffId;
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", " 获取价格列表信息:" + json);
                    Offer offer = JSONHelper.jsonToObject(json + "", Offer.class);
                    if (listener != null)
                        listener.onSuccess(offer);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null) {
                    listener.onFailure(null);
                    YLog.E("bbcommunity", "获取价格列表信息!!");
                }
            }
        });
    }

    /**
     * Loads a channel's pinned topics.
     */
    public void getChannelTops(String id, final ResponseArrayListener<TextImageVote> listener) {
        String url = ipContent + "/api/Channels/" + id + "/tops";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取置顶:" + json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.jsonToList(json, TextImageVote.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 微信预支付  返回微信签名信息等
     *
     * @param orderId
     * @param listener
     */
    public void wxpay(String orderId, final ResponseObjectListener<PayModel> listener) {
        // Starts payment with method "wxpay" on the order's purchase endpoint and returns the
        // PayModel that the payment step needs.
        String url = ipContent + "/api/orders/" + orderId + "/purchase";
        RequestParams params = new RequestParams();
        params.put("method", "wxpay");
        excutePost(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "预支付:" + json);
                    if (listener != null)
                        listener.onSuccess((PayModel) JSONHelper.jsonToObject(json, PayModel.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (bytes != null) {
                    String json = new String(bytes);
                    YLog.D("bbcommunity", "预支付失败:" + json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    //线下支付  ---cash
    public void offlinePay(final String orderId, final ResponseListener listener) {
        // Same purchase endpoint as wxpay with method "cash". The reply is only logged, and
        // success is reported only for a non-null body.
        String url = ipContent + "/api/orders/" + orderId + "/purchase";
        RequestParams params = new RequestParams();
        params.put("method", "cash");
        excutePost(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "预支付:" + json);
                    if (listener != null)
                        listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (bytes != null) {
                    String json = new String(bytes);
                    YLog.D("bbcommunity", "预支付失败:" + json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    public void pay(final String orderId, final ResponseListener listener) {
        // Empty POST to the order's paid endpoint. Success is reported only when a body arrived.
        String url = ipContent + "/api/orders/" + orderId + "/paid";
        excutePost(url, new RequestParams(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "预支付:" + json);
                    if (listener != null)
                        listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (bytes != null) {
                    String json = new String(bytes);
                    YLog.D("bbcommunity", "预支付失败:" + json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 获取微信支付优惠折扣金额
     *
     * @param orderId
     * @param listener map类型
     */
    public void getWeiXinPayDiscount(final String orderId, final ResponseObjectListener<Map<String, Object>> listener) {
        // Reads the order's discounts by payment method as a string-to-object map.
        String url = ipContent + "/api/Orders/" + orderId + "/discountsByPaymentMethod";
        excuteGet(url, new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    Map<String, Object> map = JSONHelper.jsonToMapObj(json);
                    YLog.D("bbcommunity", "预支付:" + json);
                    if (listener != null)
                        listener.onSuccess(map);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (bytes != null) {
                    String json = new String(bytes);
                    YLog.D("bbcommunity", "获取订单优惠:" + json);
                }
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 获取云相册
     *
     * @param listener
     */
    public void getCloudAlbum(final ResponseArrayListener<Picture> listener) {
        // Lists the signed-in user's album photos.
        String url = ipContent + "/api/Users/" + this.getUserId() + "/photos";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.D("bbcommunity", "获取云相册路径:" + json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.jsonToList(json, Picture.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    /**
     * 删除云相册路径
     *
     * @param id
     * @param listener
     */
    public void deleteCloudAlbum(final String id, final ResponseListener listener) {
        // Deletes one photo, by id, from the signed-in user's album.
        String url = ipContent + "/api/Users/" + this.getUserId() + "/photos/" + id;
        excuteDelete(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "删除云相册路径:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    /**
     * 上传图片至云相册路径
     *
     * @param params
     * @param listener
     */
    public void putCloudAlbum(RequestParams params, final ResponseListener listener) {
        // POSTs caller-built photo params to the signed-in user's album.
        String url = ipContent + "/api/Users/" + this.getUserId() + "/photos";
        excutePost(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    String json = new String(responseBody);
                    YLog.D("bbcommunity", "上传相片至云相册:" + json);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                String json;
                if (responseBody != null) {
                    json = new String(responseBody);
                    YLog.E("bbcommunity", json);
                }
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
        });
    }

    //获取频道标签

    public void getVoteTag(final ResponseArrayListener<Channel> listener) {
        // Loads a set of channels from /api/Channels/random for tagging.
        String url = ipContent + "/api/Channels/random";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取频道标签:" + json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.jsonToList(json, Channel.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

    //获取图片标签

    public void getPictrueTags(final ResponseArrayListener<Tag> listener) {
        // Loads recommended picture tags, parsed as Tag.
        String url = ipContent + "/api/Tags/recommend";
        excuteGet(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json;
                if (bytes != null) {
                    json = new String(bytes);
                    YLog.E("bbcommunity", "获取图片标签:" + json);
                    if (listener != null)
                        listener.onSuccess(JSONHelper.jsonToList(json, Tag.class));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                if (listener != null)
                    listener.onFailure(null);
            }
        });
    }

}
