/*
 * Shared numbers for the frame format: message codes, status and role values, the default key and
 * the header size that AbsMessage and BodyLengthParser both depend on.
 */
package com.obralix.hayya.message.protocol;

public class ProtocolConstants {

    /**
     * Same value (204) as the two head bytes that AbsMessage writes at the start of every frame.
     */
    protected static final int rejectCode = 0xCC;

    public static final int loginCode = 0x8001;

    public static final int heartbeatCode = 0x999;

    /**
     * Each stateCodeNNNN holds NNNN written in hex, e.g. 0x7D3 is 2003.
     */
    public static final int stateCode2003 = 0x7D3;
    //code=2
    public static final int pulseCode = 2;

    public static final int sessionReqCode = 0x8003;

    public static final int logoutCode = 0x8002;


    public static final int stateCode2011 = 0x7DB;

    //code=35225
    public static final int resCode = 0x8999;

    public static final int sessionAckCode = 0x8005;

    public static final int stateCode2004 = 0x7D4;

    public static final int stateCode2005 = 0x7D5;

    public static final int stateCode2006 = 0x7D6;

    public static final int stateCode2007 = 0x7D7;

    public static final int stateCode2008 = 0x7D8;

    public static final int stateCode2009 = 0x7D9;

    public static final int stateCode2010 = 0x7DA;


    public static final int statusOk = 0;
    /**
     * Non-final. AbsMessage.sEncryKey copies whatever value this holds when AbsMessage is
     * initialised, so a later reassignment here does not reach sEncryKey.
     */
    public static String defaultEncryKey = "ENCRYPTION_KEY_PLACEHOLDER";
    //    HD(2) + Len(4) + QN(1) + CODE(2) + ID(2) + 4 reserved bytes; body and CRC(2) follow
    protected static final int headerLength = 2 + 4 + 1 + 2 + 2 + 1 + 1 + 1 + 1;
    protected static final int roleNone = 0;
    protected static final int roleSelf = 1;
    /**
     * roleSelf and roleGuest share the value 1, so a role number of 1 cannot tell them apart.
     */
    protected static final int roleGuest = 1;
    protected static final int roleHost = 2;
    protected static final int roleOwner = 3;
    protected static final int roleManager = 5;
}
