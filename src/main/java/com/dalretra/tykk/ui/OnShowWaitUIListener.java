/*
 * Marker interface with no methods, used to type the wait-UI listener.
 */
package com.dalretra.tykk.ui;

public interface OnShowWaitUIListener {
}
