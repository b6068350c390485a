package com.dalretra.tykk.wonhot.network;

public class TextPair {
	public String first;
	public String second;

}
