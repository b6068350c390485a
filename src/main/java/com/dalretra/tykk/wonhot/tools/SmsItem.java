package com.dalretra.tykk.wonhot.tools;

public class SmsItem
{
	public String address;
	
	public boolean processed;
}
