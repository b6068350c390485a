/*
 * Holds a channel's name, its ProgramInfo and two independent flags, enabled and visible; name and
 * config are only read here, while the flags also have setters.
 */
package com.dalretra.tykk.wonhot.tools;

import unnamed.ProgramInfo;

public class ChannelConfig {

	private String name;

	private boolean enabled;

	private boolean visible;

	private ProgramInfo config;

	public ProgramInfo getConfig() {
		return config;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isVisible() {
		return visible;
	}

}
