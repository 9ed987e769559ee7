// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface. There is no push
// service here: setAliasAndTags keeps the alias and tags this device is registered under and
// answers success (0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	// The alias and tags of the last setAliasAndTags call.
	public static String alias;
	public static Set<String> tags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
