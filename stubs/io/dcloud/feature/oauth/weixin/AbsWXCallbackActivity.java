package io.dcloud.feature.oauth.weixin;

import android.app.Activity;

/**
 * Stand-in for the uni-app runtime's WeChat sign-in callback activity (a sign-in service, not
 * rebuilt here): a plain Activity, so that WeChat's entry class can be declared and started.
 */
public abstract class AbsWXCallbackActivity extends Activity {
}
