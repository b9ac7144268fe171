/*
 * Stands in for the JPush alias/tag callback (cn.jpush.android.api.TagAliasCallback), which can't
 * be had here. Instead it is only the interface that the JPushInterface stand-in answers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
