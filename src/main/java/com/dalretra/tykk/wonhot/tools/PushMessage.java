package com.dalretra.tykk.wonhot.tools;

/**
 * A pushed message waiting in Constants.pushMessages; the home screen stores each one once and
 * marks it handled.
 */
public class PushMessage {
	private String content;
	private boolean handled;
	private boolean notified;

	public PushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public boolean isHandled() {
		return handled;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	public void setNotified(boolean notified) {
		this.notified = notified;
	}
}
