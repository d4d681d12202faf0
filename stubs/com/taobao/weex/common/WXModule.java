package com.taobao.weex.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

/**
 * Stand-in for the uni-app runtime's module base class (the host that loads this plug-in, not
 * rebuilt here). The host sets {@link #mUniSDKInstance} before it calls a module method.
 */
public class WXModule {
    public AbsSDKInstance mUniSDKInstance;
}
