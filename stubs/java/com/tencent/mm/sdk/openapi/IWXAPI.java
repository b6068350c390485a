/*
 * Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI), which can't be had
 * here. It is the handle b under its full name; see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI extends b {

    /** The same as a(String). */
    boolean registerApp(String appId);
}
