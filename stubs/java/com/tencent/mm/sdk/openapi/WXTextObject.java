/*
 * Stand-in for the WeChat SDK's text object (com.tencent.mm.sdk.openapi.WXTextObject): the text shared.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
    public String text;
}
