/*
 * Callback told a switch's new on/off state after it changes.
 */
package com.dalretra.tykk.ui;

/**
 * 开关切换监听接口
 */
public interface OnToggleListener {
    void onToggle(boolean turnOn);
}
