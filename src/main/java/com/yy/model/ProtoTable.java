package com.yy.model;

/**
 * protocal table define
 * 
 */
public class ProtoTable {
	/** table id info */
	static public enum TABLE_ID {
		/**
		 * E_TBL_NUM is last, so its ordinal (3) equals the number of tables before it. New tables
		 * must be declared ahead of it.
		 */
		E_TBL_LOGINUINFO, E_TBL_SESSUINFO, E_TBL_SESSINFO, E_TBL_NUM;
	}

	/** key enum in one record of LOGINUINFO table */
	static public enum LOGINUINFO {
		dwUid, strCookie, strToken
	}

	/** key enum in one record of session info table */
	static public enum SESSINFO {
		dwSid, strName, btCodec, btStyle, dwSort, dwPid
		/** pid */
		, bIsProtected, bSubMemberOnly, bIsTextLimit, bTextLimitGuestOnly, bIsGuestLimit, dwGuestWaitTime, dwGuestMaxText, bGuestJoinMicQueue, bGuestNoSpeak, bGuestNoEnter, bTopAccessLimit, dwFrameTransMode, dwFrameNumOfLow, dwFrameNumOfHigh, dwOnline
	}

	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
}
