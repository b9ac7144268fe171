/*
 * Base for the app's controllers: it holds the application context and two server base addresses,
 * read once from ConfigHelper when it is constructed, and offers GET, POST, PUT and DELETE
 * helpers. Each helper logs the verb and URL under TAG, builds a new AsyncHttpClient for that one
 * call and attaches an Authorization header from the token saved in UserParams. Requests run
 * asynchronously and nothing is returned, so results reach the caller only through the handler
 * passed in.
 */
package com.selvomex.bbcommunity.control;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvomex.bbcommunity.utils.ConfigHelper;
import com.selvomex.bbcommunity.utils.UserParams;
import com.selvomex.bbcommunity.utils.YLog;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 公用父Control
 * 
 */
public class BaseCtl {

    /**
     * Log tag shared with other controllers, such as RongyunCtl.
     */
    public static final String TAG = "bbcommunity";

    public Context applicationContext;

    public String ipAuth;

    public String ipContent;

    /**
     * UserParams key under which the authorization token is kept; both header paths in this class
     * read it.
     */
    public final String KEY_AUTHORIZATION = "authorization";

    public final String POST_CONTENT_TYPE = "application/json";

    public final String IS_LOGIN = "isLogin";

    public BaseCtl(Context applicationContext) {
        this.applicationContext = applicationContext;

        // The auth and content base addresses are read from config.properties. Callers pick one by
        // role, so either can be repointed without touching the other.
        ipAuth = ConfigHelper.get("ipAuth");
        ipContent = ConfigHelper.get("ipContent");
    }

    /**
     * The token is read on every call, not cached, so a token saved after this object was built is
     * still sent. When no token is saved, the header is still added, with the getString default as
     * its value.
     */
    public Header[] getHeaders() {
        Header[] header = new BasicHeader[1];
        header[0] = new BasicHeader("Authorization", UserParams.getInstance().getString(KEY_AUTHORIZATION, ""));
        return header;
    }

    public void excuteGet(String url, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
        YLog.D(TAG, "get:" + url);
        new AsyncHttpClient().get(this.applicationContext, url, getHeaders(), params, httpResponseHandler);
    }

    public void excutePost(String url, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
        YLog.D(TAG, "post:" + url);
        new AsyncHttpClient().post(this.applicationContext, url, getHeaders(), params, POST_CONTENT_TYPE,
                httpResponseHandler);
    }

    /**
     * Sends a caller-built body as is, labelled with the JSON content type; the other overload
     * passes RequestParams instead.
     */
    public void excutePost(String url, HttpEntity httpEntity, AsyncHttpResponseHandler httpResponseHandler) {
        YLog.D(TAG, "post:" + url);
        new AsyncHttpClient().post(this.applicationContext, url, getHeaders(), httpEntity, POST_CONTENT_TYPE,
                httpResponseHandler);
    }

    /**
     * Wraps the JSON string in a UTF-8 entity, which is sent with the JSON content type.
     */
    public void excutePut(String url, String jsonStr, AsyncHttpResponseHandler httpResponseHandler) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonStr, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        YLog.D(TAG, "put:" + url);
        new AsyncHttpClient()
                .put(this.applicationContext, url, getHeaders(), entity, POST_CONTENT_TYPE, httpResponseHandler);

    }

    /**
     * Unlike the other helpers, this one sets Authorization as a default header on the client and
     * passes no content type, which leaves the library to choose one for the given params.
     */
    public void excutePut(String url, RequestParams params, AsyncHttpResponseHandler httpResponseHandler) {
        YLog.D(TAG, "put:" + url);
        AsyncHttpClient ahc = new AsyncHttpClient();
        ahc.addHeader("Authorization", UserParams.getInstance().getString(KEY_AUTHORIZATION, ""));
        ahc.put(this.applicationContext, url, params, httpResponseHandler);
    }

    public void excuteDelete(String url, AsyncHttpResponseHandler httpResponseHandler) {
        YLog.D(TAG, "delete:" + url);
        new AsyncHttpClient().delete(this.applicationContext, url, getHeaders(), httpResponseHandler);
    }
}
