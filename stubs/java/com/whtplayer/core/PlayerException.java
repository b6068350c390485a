/*
 * Stand-in for the video player core com.whtplayer.core (a native decoder and renderer that can't
 * be had): the exception its factory declares when the core can't be set up.
 */
package com.whtplayer.core;

public class PlayerException extends Exception {

	public PlayerException(String message) {
		super(message);
	}
}
