package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stands in for ShareSDK's platform callback. Same three outcomes the callers implement; the
 * stand-in calls them on the main thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
