/*
 * Adds nothing of its own; all OAuth callback handling comes from the inherited
 * AbsWXCallbackActivity.
 */
package uni.UNI4506F6A.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{
}
