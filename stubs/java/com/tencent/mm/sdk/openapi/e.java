/*
 * Stand-in for the WeChat SDK's API factory as the app's code names it (com.tencent.mm.sdk.openapi.e);
 * the same as WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class e {

    public static b a(Context context, String appId) {
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
