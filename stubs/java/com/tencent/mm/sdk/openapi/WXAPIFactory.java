/*
 * Stand-in for the WeChat SDK's API factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The SDK and the
 * WeChat app (a sharing and sign-in service) can't be had here. The handle it makes takes the place
 * of both: it accepts the app's registration, reports WeChat as present once the app has registered,
 * and takes each text share into SENT instead of opening WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    /** Every share request taken by a handle, oldest first. */
    public static final List<d> SENT = Collections.synchronizedList(new ArrayList<d>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(appId);
    }

    private static final class Api implements IWXAPI {
        private final String appId;
        private boolean registered;

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            return a(id);
        }

        @Override
        public boolean a(String id) {
            registered = id != null && id.length() > 0 && (appId == null || appId.equals(id));
            return registered;
        }

        @Override
        public boolean a() {
            return registered;
        }

        @Override
        public boolean a(d req) {
            if (!registered || req == null || req.b == null || req.b.mediaObject == null) {
                return false;
            }
            Log.i("WXAPI", "share " + req.a + " to scene " + req.c_2 + ": " + req.b.description);
            SENT.add(req);
            return true;
        }
    }
}
