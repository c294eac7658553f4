/*
 * Holds process-wide static switches and lists: every switch starts at 0 and every array starts
 * null, and this class never loads or saves them, so other code must fill them before they mean
 * anything.
 */
package com.beltara.sjk;

public class SKSettingData 
{
	public static int SWITCH_SETTING_BOOT = 0;
	public static int SWITCH_SETTING_NUMBERAREA = 0;
	public static int SWITCH_BLOCK = 0;
	public static int SWITCH_BLOCK_BLACK = 0;
	/**
	 * Null until assigned, so reading its length first throws NullPointerException.
	 */
	public static String SMS_LIST_BLACK[];
	public static int SWITCH_BLOCK_CALL_BLACK = 0;
	public static String SMS_LIST_BLACK_CALL[];
	public static int SWITCH_BLOCK_SMART = 0;
	public static String SMS_LIST_SMART_TEXT[];
	public static int SWITCH_BLOCK_CALL = 0;
	public static int SWITCH_BLOCK_TIMER = 0;
	public static int SWITCH_BLOCK_CALL_TIMER = 0;
	public static String SMS_LIST_PHONEBOOK[];	
	public static int SWITCH_LOCK_INBOX = 0;
	public static int SWITCH_LOCK_ACCOUNT = 0;
	public static int SWITCH_LOCK_NOTE = 0;
	public static int SWITCH_LOCK_PHOTO = 0;
	public static int SWITCH_LOCK_SOFTWARE = 0;
	public static int SWITCH_LOCK_CONTRACT = 0;
}
