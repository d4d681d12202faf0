/*
 * Exposes a uni-app method, start, that reads a text string from the options, sets up a settings
 * dialog, and registers a listener. When the dialog reports its settings, the listener launches
 * the FloatingWindow service with the text and the first four settings as intent extras. Nothing
 * happens, and the callback is never called, unless the SDK instance's context is an Activity.
 */
package com.cyremex.floatautocue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class FloatAutocueModule extends WXModule {

    private Context context;
    private String text;
    private showBottomDialog settingsView;
    public String TEXT = "text";

    @UniJSMethod(uiThread = true)
    public void start(JSONObject options, UniJSCallback callback) {
        if (mUniSDKInstance.getContext() instanceof Activity) {
            text = options.getString(TEXT);
            context = mUniSDKInstance.getContext();
            settingsView = new showBottomDialog();
            settingsView.BottomDialog(context);
            settingsView.setOnClickBottomListener(new showBottomDialog.OnClickBottomListener() {
                @Override
                public void onStartClick(int[] setting) {
                    Intent mIntent = new Intent(context, FloatingWindow.class);
                    mIntent.putExtra("text", text);
                    mIntent.putExtra("color", setting[0]);
                    mIntent.putExtra("size", setting[1]);
                    mIntent.putExtra("speed", setting[2]);
                    mIntent.putExtra("alpha", setting[3]);
                    context.startService(mIntent);
                }
            });
            // This runs as soon as the listener is registered, so success means the dialog was set
            // up, not that the service started.
            callback.invoke("success");
        }
    }

}
