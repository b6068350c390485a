/*
 * Stand-in for the WeChat SDK's send request as the app's code names it (com.tencent.mm.sdk.openapi.d):
 * a transaction id, the message and the scene (0 = a chat).
 */
package com.tencent.mm.sdk.openapi;

public class d {
    public String a;
    public WXMediaMessage b;
    public int c_2;
}
