/*
 * Stand-in for the WeChat SDK's API handle as the app's code names it (com.tencent.mm.sdk.openapi.b;
 * IWXAPI is the same handle under its full name). The SDK and the WeChat app can't be had here:
 * see WXAPIFactory for what this stand-in does.
 */
package com.tencent.mm.sdk.openapi;

public interface b {

    /** Registers the app with WeChat under appId; true when accepted. */
    boolean a(String appId);

    /** Whether WeChat can take shares: true once the app has registered. */
    boolean a();

    /** Hands a share request to WeChat; true when it was taken. */
    boolean a(d req);
}
