/*
 * Holds process-wide static state for the auth library: the application context, app id and key
 * set by AuthSDK.init, and package information looked up lazily from that context. Getters that
 * depend on package data fall back to fixed values when the lookup fails, and the version getters
 * return constants.
 */
package com.yy.udbauth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 全局变量
 */
public class Global {

	private static Context sContext;
	private static String sAppId = "";
	private static String sAppKey = "";
	private static String sAppName = "";
	private static PackageInfo sPackageInfo;
	
	public static Context getContext() {
		
		return sContext;
	}
	
	public static void setContext(Context ctx) {
		
		// A null argument is ignored and the previous context is kept; only the application
		// context is stored, so no Activity is retained.
		if(ctx != null) sContext = ctx.getApplicationContext();
	}

	public static String getAppId()
	{
		return sAppId;
	}

	public static void setAppId(String sAppId)
	{
		Global.sAppId = sAppId;
	}

	public static String getAppKey()
	{
		return sAppKey;
	}

	public static void setAppKey(String sAppKey)
	{
		Global.sAppKey = sAppKey;
	}
	
	/**
	 * The result is cached after the first successful lookup. After NameNotFoundException it stays
	 * null, so the next call tries again. setContext must have run first, because this
	 * dereferences sContext.
	 */
	private static PackageInfo getPackageInfo() {
		if (null == sPackageInfo) {
			try {
				sPackageInfo = sContext.getPackageManager().getPackageInfo(
						sContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return sPackageInfo;
	}
	
	public static String getAppName() {
		// The label is computed once. Any failure, including a missing context or null package
		// info, stores "UDB", so later calls never look it up again.
		if (sAppName.equals("")) {
			try {
				sAppName = sContext.getResources().getString(
						getPackageInfo().applicationInfo.labelRes);
			} catch (Exception e) {
				sAppName = "UDB";
			}
		}
		return sAppName;
	}

	public static String getAppPackageName() {
		if (null != getPackageInfo()) {
			return getPackageInfo().packageName;
		}

		return "com.yy.udbauthsdk";
	}
	
	public static String getAppVersionName() {
		if (null != getPackageInfo()) {
			return getPackageInfo().versionName;
		}

		// Falls back to the library version when package info cannot be read.
		return getUdbVersion();
	}
	
	private static final String SVN_REV = "1235421";
	private static final String UDB_VERSION = "2.9.16.4";
	private static final String PROJ_VER = "2.0.4";
	public static String getVersion()
	{
		// Joins the project version and revision with an underscore.
		return PROJ_VER + "_" + SVN_REV;
	}
	public static String getUdbVersion()
	{
		return UDB_VERSION;
	}
	public static String getProjVer() {

		return PROJ_VER;
	}
	public static String getSVNRev() {

		return SVN_REV;
	}
}
