package com.obralix.nokalite.nokalite.fcm;

public class PushCodes {
	public static final int CODE_1201 = 1201;
	public static final int CODE_6101 = 6101;
	public static final int CODE_6102 = 6102;
	public static final int CODE_6103 = 6103;
	public static final int CODE_6104 = 6104;
	public static final int CODE_6105 = 6105;
	public static final int CODE_6113 = 6113;
	public static final int CODE_61011 = 61011;
	public static final int CODE_61014 = 61014;
	/** "push_type": 61010 表示私信 */
	public static final int CODE_61010 = 61010;
	public static final int CODE_61015 = 61015;
	public static final int CODE_61016 = 61016;
	public static final int CODE_61009 = 61009;

	public static final int CODE_6106 = 6106;

	public static final int CODE_6107 = 6107;

	public static final int CODE_6110 = 6110;

	public static final int CODE_6111 = 6111;

	public static final int CODE_6108 = 6108;

	public static final int CODE_6109 = 6109;

	public static final int CODE_MINUS_1 = -1;

	public static final int CODE_0 = 0;

	public static final int CODE_1 = 1;

	public static final int CODE_61002 = 61002;

	public static final int CODE_61003 = 61003;

	public static final int CODE_501 = 501;

	public static final int CODE_502 = 502;

	public static final int CODE_62006 = 62006;

	public static final int CODE_630000 = 630000;

	public static final int CODE_902 = 902;

	public static final int CODE_630001 = 630001;

	public static final int CODE_630002 = 630002;

	public static final int CODE_630003 = 630003;

	public static final int CODE_630004 = 630004;

	public static final int CODE_1202 = 1202;

	public static final int CODE_61006 = 61006;

	public static final int CODE_62001 = 62001;


	public static final int CODE_61008 = 61008;
	public static final int CODE_61012 = 61012;
	public static final int CODE_61013 = 61013;
	public static final int CODE_503 = 503;
}
