/*
 * Integer message codes grouped by kind into nested holder classes of compile-time constants.
 * MessageDispatcher puts one of them in the what field of each android Message it sends, and
 * handlers choose messages by comparing against these values. Because the constants are static
 * final ints, callers inline them and can use them as switch case labels, so a changed value only
 * takes effect in classes recompiled against it. Each name repeats its value, so name and value
 * must change together.
 */
package com.yy.mobile;

/**
 * 消息码定义
 */
public class MessageCodes {
	// 服务消息
	public static class ServiceCodes {
		/**
		 * Service codes fall in 10002–10031, plus 11000 and the six-digit band 110004–110022. No
		 * value here overlaps another group, which matters because every group shares one what
		 * field.
		 */
		public static final int SERVICE_10002 = 10002;
		/**
		 * MessageDispatcher.onEvent tests the literal 10007, not this constant, and for it sends
		 * the ResultEvent's result field instead of the whole event, so a new value here must be
		 * made there too.
		 */
		public static final int SERVICE_10007 = 10007;
		public static final int SERVICE_10008 = 10008;
		public static final int SERVICE_10009 = 10009;
		public static final int SERVICE_10010 = 10010;
		public static final int SERVICE_10011 = 10011;
		public static final int SERVICE_10012 = 10012;
		public static final int SERVICE_10013 = 10013;
		public static final int SERVICE_10015 = 10015;
		public static final int SERVICE_10016 = 10016;
		public static final int SERVICE_10017 = 10017;
		public static final int SERVICE_10018 = 10018;
		public static final int SERVICE_10019 = 10019;
		public static final int SERVICE_10020 = 10020;
		public static final int SERVICE_10021 = 10021;
		public static final int SERVICE_10022 = 10022;
		public static final int SERVICE_10023 = 10023;

		public static final int SERVICE_10029 = 10029;
		public static final int SERVICE_10030 = 10030;
		public static final int SERVICE_10031 = 10031;

		/**
		 * MessageDispatcher.onEvent also matches this as the literal 11000 and sends the
		 * DataEvent's data field rather than the event itself.
		 */
		public static final int SERVICE_11000 = 11000;

		public static final int SERVICE_110004 = 110004;
		public static final int SERVICE_110005 = 110005;
		public static final int SERVICE_110006 = 110006;
		public static final int SERVICE_110011 = 110011;
		public static final int SERVICE_110012 = 110012;
		public static final int SERVICE_110013 = 110013;
		public static final int SERVICE_110014 = 110014;
		public static final int SERVICE_110015 = 110015;
		public static final int SERVICE_110016 = 110016;
		public static final int SERVICE_110017 = 110017;
		public static final int SERVICE_110018 = 110018;
		public static final int SERVICE_110019 = 110019;
		public static final int SERVICE_110020 = 110020;
		public static final int SERVICE_110021 = 110021;
		public static final int SERVICE_110022 = 110022;
	}

	// 状态码
	public static class StateCodes {
		/**
		 * State codes are small integers from 1 to 10 with 4 absent, far below every other group's
		 * range.
		 */
		public static final int STATE_1 = 1;
		public static final int STATE_2 = 2;
		public static final int STATE_3 = 3;
		public static final int STATE_5 = 5;
		public static final int STATE_6 = 6;
		public static final int STATE_7 = 7;
		public static final int STATE_8 = 8;
		public static final int STATE_9 = 9;
		public static final int STATE_10 = 10;
	}

	// 通道数据信息
	public static class ChannelCodes {
		/**
		 * Channel codes occupy 20001–20068 with gaps. The dispatcher names none of them, so they
		 * reach handlers only through the protocol mapping methods it calls.
		 */
		public static final int CHANNEL_20001 = 20001;
		public static final int CHANNEL_20002 = 20002;
		public static final int CHANNEL_20003 = 20003;
		public static final int CHANNEL_20006 = 20006;
		public static final int CHANNEL_20011 = 20011;
		public static final int CHANNEL_20012 = 20012;
		public static final int CHANNEL_20013 = 20013;
		public static final int CHANNEL_20014 = 20014;
		public static final int CHANNEL_20015 = 20015;
		public static final int CHANNEL_20016 = 20016;
		public static final int CHANNEL_20017 = 20017;
		public static final int CHANNEL_20018 = 20018;
		public static final int CHANNEL_20030 = 20030;
		public static final int CHANNEL_20032 = 20032;
		public static final int CHANNEL_20035 = 20035;
		public static final int CHANNEL_20036 = 20036;
		public static final int CHANNEL_20039 = 20039;
		public static final int CHANNEL_20040 = 20040;
		public static final int CHANNEL_20041 = 20041;
		public static final int CHANNEL_20042 = 20042;
		public static final int CHANNEL_20043 = 20043;
		public static final int CHANNEL_20044 = 20044;
		public static final int CHANNEL_20045 = 20045;
		public static final int CHANNEL_20046 = 20046;
		public static final int CHANNEL_20047 = 20047;
		public static final int CHANNEL_20048 = 20048;
		public static final int CHANNEL_20049 = 20049;
		public static final int CHANNEL_20050 = 20050;
		public static final int CHANNEL_20051 = 20051;
		public static final int CHANNEL_20052 = 20052;
		public static final int CHANNEL_20053 = 20053;
		public static final int CHANNEL_20054 = 20054;
		public static final int CHANNEL_20055 = 20055;
		public static final int CHANNEL_20056 = 20056;
		public static final int CHANNEL_20057 = 20057;
		public static final int CHANNEL_20058 = 20058;

		public static final int CHANNEL_20059 = 20059;
		public static final int CHANNEL_20060 = 20060;
		public static final int CHANNEL_20061 = 20061;
		public static final int CHANNEL_20062 = 20062;
		public static final int CHANNEL_20063 = 20063;
		public static final int CHANNEL_20064 = 20064;
		public static final int CHANNEL_20065 = 20065;
		public static final int CHANNEL_20066 = 20066;
		public static final int CHANNEL_20067 = 20067;
		public static final int CHANNEL_20068 = 20068;
	}

	// 事件消息
	public static class EventCodes {
		/**
		 * The dispatcher sends this single code for every module-type 7 event whose event type is
		 * 1, with the notify event as the argument.
		 */
		public static final int EVENT_40001 = 40001;
	}

	// 上报信息
	public static class ReportCodes {
		/**
		 * The dispatcher unwraps 30001 and 30003 into one field each (a login ack's signal, a
		 * bound frame's status) and logs it. Other report codes carry the whole event.
		 */
		public static final int REPORT_30001 = 30001;
		public static final int REPORT_30003 = 30003;

		public static final int REPORT_30004 = 30004;
		public static final int REPORT_30006 = 30006;
		public static final int REPORT_30007 = 30007;

	}

}
