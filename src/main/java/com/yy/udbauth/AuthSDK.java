/*
 * Gives the auth library its static entry points. init stores the app identity in Global, starts
 * logging, registers a connectivity receiver, loads the native library through AuthJNI and passes
 * it a JSON block of app and device fields. The result of AuthJNI.setUdbInfo becomes the shared
 * sInitOK flag. Most other methods wrap one AuthJNI call, convert between Strings and byte arrays,
 * and return null or false when any Throwable is thrown. Several setters check initOK() first and
 * then either throw or return false, so init must succeed before they are called.
 */
package com.yy.udbauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.yy.udbauth.log.LogHelper;
import com.yy.udbauth.monitor.ABTestManager;
import com.yy.udbauth.monitor.HiidoManager;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.core.axis.AxisCenter;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.api.LogLevel;
import tv.athena.util.AppEnv;
import tv.athena.util.CollectionUtil;
import tv.athena.util.ProcessUtil;

public class AuthSDK {

    private static final String TAG = "UDBAuth";

    /**
     * Held in a static so the null check below registers the receiver at most once per process,
     * even when a failed init is retried and runs the whole sequence again.
     */
    private static MyBroadcastReceiver mMyBroadcastReceiver;

    /**
     * Chosen through setTimeoutMode, which maps it onto AuthEvent.useSeparateTimeoutEvent.
     */
    public static enum Mode {
        Merge,
        Separate
    }



    /**
     * Delegates with uid "0", which initPlugin later parses to the number 0.
     */
    public static boolean init(Context ctx, String appId, String appKey, String terminalType, boolean enableAnony) {

        return init(ctx, appId, appKey, terminalType, enableAnony, "0");
    }
    /** UDB初始化<br>
     * 
     * @param ctx 上下文
     * @param appId 应用ID
     * @param appKey 应用KEY
     * @param enableAnony 是否支持匿名登录
     * @return true 初始化成功，false 初始化失败 */
    public static boolean init(Context ctx, String appId, String appKey, String terminalType, boolean enableAnony, String uid) {

        // Delegates with both extension maps null, so neither header_extend nor deviceinfo_extend
        // is added to the JSON.
        return init(ctx, appId, appKey, terminalType, enableAnony, uid, null, null);
    }

    /** UDB初始化<br>
     *
     * @param ctx 上下文
     * @param appId 应用ID
     * @param appKey 应用KEY
     * @param enableAnony 是否支持匿名登录
     * @param headerExtend 请求扩展字段, k, v
     * @param deviceInfoExtend 设备信息扩展字段, k, v
     * @return true 初始化成功，false 初始化失败 */
    public static boolean init(Context ctx, String appId, String appKey, String terminalType, boolean enableAnony, String uid, Map<String, String> headerExtend,
                Map<String, String> deviceInfoExtend) {

        // After one successful call, every later call returns true at once and ignores its
        // arguments, including a different appId, key or extension maps. After a failed call,
        // sInitOK is false, so the full sequence runs again.
        if(initOK()) {
            return true;
        }

        // Declared outside the try so the catch blocks can log it; it is still null if the failure
        // happens before AUtils.getDeviceId runs.
        String imei = null;

        try
        {
            //存储Global变量
            Global.setContext(ctx.getApplicationContext());
            // Stored before anything that can fail, so generateContext and other Global readers
            // see this app id even when init returns false.
            Global.setAppId(appId);
            Global.setAppKey(appKey);
            //初始化LogHelper
            LogHelper.getInstance().init(ctx);
            
            authLog("udb version:" + Global.getUdbVersion());
            
            //注册网络监听
            if (mMyBroadcastReceiver == null) {
            	// Registered on the application context rather than on ctx, so the receiver does
            	// not keep a passed-in Activity alive.
            	mMyBroadcastReceiver = new MyBroadcastReceiver();
            	IntentFilter filter = new IntentFilter();
            	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            	ctx.getApplicationContext().registerReceiver(mMyBroadcastReceiver, filter);
            }

            // 加载so库
            AuthJNI.instance().loadLibrary();

            //把Json数据传给SO
            imei = AUtils.getDeviceId(ctx);
            // Context.getDir creates the private "auth" directory if it is missing; its absolute
            // path is sent to native code as "filepath".
            File f = ctx.getDir("auth", Context.MODE_PRIVATE);
            JSONObject json = new JSONObject();
            json.put("appid", appId);
            json.put("appkey", appKey);
            json.put("appver", AUtils.getPackageAndVersion(ctx));
            json.put("deviceid", imei);
            json.put("sdkver", Global.getUdbVersion());
            json.put("deviceinfo", AUtils.getDeviceInfo(ctx));
            json.put("devicename",
                    AUtils.getDeviceManufacturer() + " " + AUtils.getDeviceModel());
            json.put("imei", AUtils.getIMEI(ctx));
            json.put("mac", AUtils.getMacAddress(ctx));
            json.put("platform", "0");
            json.put("lcid", "2052");
            json.put("mnc", AUtils.getMNC(ctx));
            json.put("mcc", AUtils.getMCC(ctx));
            json.put("systemver", AUtils.getOSVersionName());
            json.put("enableAnony", enableAnony);
            json.put("terminaltype", terminalType);
            json.put("filepath", f.getAbsolutePath());
            json.put("uid", uid);

            // A missing device id does not stop init: the whole JSON, plus the library list, is
            // logged as a device error and setup continues.
            if(imei == null) {
                json.put("libs", AUtils.getLibList(ctx));
                String devinfo = String.format("device_error:%s", json.toString());
                LogHelper.getInstance().logToDBWithDeviceError(3, "", appId,
                        "", "", "", devinfo);
            }

            // A null map leaves its key out; a non-null map becomes a nested JSON object under
            // that key.
            if(headerExtend != null)
                json.put("header_extend", new JSONObject(headerExtend));

            if(deviceInfoExtend != null)
                json.put("deviceinfo_extend", new JSONObject(deviceInfoExtend));

            // Only the native setUdbInfo result decides success. The loadlib result below is only
            // logged, and initWatcher, insertVerifyAppid and initPlugin run even when this
            // returned false.
            sInitOK = AuthJNI.setUdbInfo(json.toString().getBytes());
            if(AuthJNI.instance().loadlib()) {
                authLog("loadlib ok!");
            } else {
                authLog("loadlib error!");
            }

            AuthJNI.instance().initWatcher();
            AuthJNI.instance().insertVerifyAppid("yyim".getBytes());

            initPlugin(ctx, appKey, appId, uid);

            return sInitOK;

        }

        catch (JSONException e)
        {
            // Both catch branches force sInitOK back to false. If setUdbInfo had already set it to
            // true, an exception in a later step such as initPlugin still makes init report
            // failure.
            e.printStackTrace();
            LogHelper.getInstance().logToDBWithDeviceError(3, imei, appId,
                    "", "", "", "auth_init_failed_by_json_err: " + e.getMessage() + ", libs:" + AUtils.getLibList(ctx));
            sInitOK = false;
            return false;
        }
        catch (Throwable e) {
            e.printStackTrace();
            LogHelper.getInstance().logToDBWithDeviceError(3, imei, appId,
                    "", "", "", "auth_init_failed_by_unknown_err : " + e.getMessage() + ", libs:" + AUtils.getLibList(ctx));
            sInitOK = false;
            return false;
        }
    }

    /**
     * Hiido needs a numeric uid. Any text Long.parseLong rejects, including null, becomes 0:
     * "12345" gives 12345, while "abc" gives 0. UiManager.init then installs the login result
     * callback.
     */
    private static void initPlugin(Context ctx, String appKey, String appId, String uid) {

        long uidLong;
        try {
            uidLong = Long.parseLong(uid);
        } catch (Exception e) {
            uidLong = 0;
        }
        HiidoManager.getInstance().initHiido(ctx, appKey, appId, uidLong);
        UiManager.getInstance().init(ctx);
    }

    /**
     * Reads the volatile flag, so threads other than the one that ran init see the latest result.
     */
    public static boolean initOK() {

        return  sInitOK;
    }

    /**
     * Sets up AppEnv with the package name, the current process name as channel, debug off and the
     * merged config, then applies the default log level. It does not check initOK and can be
     * called before init.
     */
    public static void initKlog(Context ctx) {

        AppEnv.getInstance(ctx).setPackageName(ctx.getPackageName()).setChannel(ProcessUtil.getCurProcessName()).setDebug(false).setConfig(CollectionUtil.merge(AppEnv.APP_CONFIG, AppEnv.DEFAULT_CONFIG));
        AxisCenter.Companion.getService(ILogService.class).config().logLevel(LogLevel.INSTANCE.getDefaultLevel()).apply();
        authLog("KLog is ready");
    }

    /**
     * Throws unless init succeeded, then maps the flag to one of two run-code states in
     * ABTestManager.
     */
    public static synchronized void setAntiSectionEnable(boolean enable) {

        if(!initOK()) throw new RuntimeException("It must be invoked after init()");

        ABTestManager.getInstance().setRunCodeState(enable ? "RunCode_On" : "RunCode_Off");
    }

    /**
     * While this flag is off, UiManager's login callback returns false without parsing the result.
     */
    public static synchronized void setVerifyViewEnable(boolean enable, IUdbVerifyCallback callback) {

        if(!initOK()) throw new RuntimeException("It must be invoked after init()");

        authLog("setVerifyViewEnable:" + enable);
        UiManager.getInstance().setSlideViewEnable(enable);
        UiManager.getInstance().setIUdbVerifyCallback(callback);

    }

    /**
     * Returns false without calling native code when init has not succeeded or the map is null.
     * Otherwise it returns the native result for the map serialized as JSON bytes in the platform
     * default charset.
     */
    public static synchronized boolean setDeviceInfoExtend(Map<String, String> deviceInfoExtend) {

        if(!initOK()) return false;
        if(deviceInfoExtend == null) return false;
        return AuthJNI.setDeviceInfoExtend(new JSONObject(deviceInfoExtend).toString().getBytes());
    }

    /**
     * Same rules as setDeviceInfoExtend, applied to the request header extension.
     */
    public static synchronized boolean setHeaderExtend(Map<String, String> headerExtend) {

        if(!initOK()) return false;
        if(headerExtend == null) return false;
        return AuthJNI.setHeaderExtend(new JSONObject(headerExtend).toString().getBytes());
    }

    /**设置日志回调接口
     * @param cb 日志接口*/
    public static void setLogCallback(IUdbLogCallback cb) {
        
        // Unlike the extension setters, this throws rather than returning quietly when init has
        // not succeeded.
        if(!initOK()) throw new RuntimeException("It must be invoked after init()");
        
    	AuthJNI.instance().setUdbLogCallback(cb);
    }

    /**
     * A null mode matches neither branch and leaves the current setting unchanged.
     */
    public static void setTimeoutMode(Mode mode) {

        if(mode == Mode.Separate) {
            AuthEvent.useSeparateTimeoutEvent = true;
        }

        if(mode == Mode.Merge) {
            AuthEvent.useSeparateTimeoutEvent = false;
        }
    }

    public static AuthEvent.AuthBaseEvent toAuthEvent(byte[] result) {
        return AuthEvent.toAuthEvent(result);
    }


    /**
     * Shared by every context this class generates and changed only while holding slock, so each
     * call gets a distinct number.
     */
    private static int sCounter = 0;
    /**
     * A zero-length array used only as the monitor for generateContext.
     */
    private static final byte[] slock = new byte[0];
    /** 创建一个带计数的context，以在短时间内多次同时使用相同AppId构造出多个context<br>
     *参考AuthRequest中的context参数
     **/
    public static String generateContext() {

        // The counter makes two calls in the same millisecond differ. For example, with appId
        // "abc", a time of 1000 and the counter going from 4 to 5, the result is "abc1000_5".
        synchronized (slock) {
            return Global.getAppId() + System.currentTimeMillis() + "_" + ++ sCounter;
        }
    }

    /**从密码明文获取SHA1密码
     * @param passwd 密码明文*/
    public static String getPasswdSha1(String passwd) {
    	
    	return AUtils.getPasswdSha1(passwd);
    }
    
    /**获得二维码扫描登录的url地址
     * @param appid appid
     * @param clientType 客户端类型
     * @param cbkType 回调方式
     * @param bEnable encryptType参数*/
    public static String getQRLoginURL(String appid, String clientType, String cbkType, boolean bEnable) {
    	// Parameters whose value is null are left out of the query. encryptType is always written,
    	// as 1 or 0, and devmsg is added only when native device data is available. Any Throwable
    	// returns null.
    	try {

    		StringBuilder sb = new StringBuilder("https://lgn.yy.com/open/qrcode/init.do?");
    		sb.append("encryptType=");
    		sb.append(bEnable ? 1 : 0);
    		if(appid != null) {
    			sb.append("&appid=");
    			sb.append(appid);
    		}
    		if(clientType != null) {
    			sb.append("&clientType=");
    			sb.append(clientType);
    		}
    		if(cbkType != null) {
    			sb.append("&cbkType=");
    			sb.append(cbkType);
    		}

    		byte[] bytes = AuthJNI.getDeviceData();
    		if(bytes != null) {
    			sb.append("&devmsg=");
    			// The native bytes are turned into text with the platform default charset and
    			// appended as they are.
    			sb.append(new String(bytes));
    		}
    		
    		return sb.toString();
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**获得设备数据*/
    public static String getDeviceData() {
        try {
            // If the native call returns null, new String throws a NullPointerException, which is
            // caught here, so the method returns null. The same applies to every String-returning
            // wrapper below.
            return new String(AuthJNI.getDeviceData());
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**解密二维码扫描登录的返回数据 */
    public static String decodeQRLoginData(String result) {
    	
    	try {
    		// A null result argument fails at getBytes and also ends in null.
    		return new String(AuthJNI.decodeQRLoginData(result.getBytes()));
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**获得认证中心的临时凭证*/
    public static String getCredit(String account) {
    	
    	try {
    		return new String(AuthJNI.getCredit(account.getBytes()));
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**清除获得的临时认证凭证*/
    public static void clearCredit(String account) {
    	
    	try {
    		// Failures are only printed; the caller gets no sign that clearing did not happen.
    		AuthJNI.clearCredit(account.getBytes());
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    }
    
    /**获取认证中心的临时凭证*/
    @Deprecated
    public static byte[] getToken(String account, int clientType) {
    	
    	try {
    		// Returns the raw native bytes for the client type the caller passes.
    		return AuthJNI.getToken(account.getBytes(), clientType);
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**使用账号密码获取临时凭证*/
    public static String getTokenByPassport(String passport, String passwd) {

    	try {
    		// The String variants pass 2 to native code and the byte-array variants pass 0;
    		// getToken/getTokenB and getToken2/getTokenB2 follow the same pairing.
    		return new String(AuthJNI.getTokenByPassport(passport.getBytes(), passwd.getBytes(), 2));
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}

    	return null;
    }

    /**使用账号密码获取临时凭证*/
    public static byte[] getTokenByPassportB(String passport, String passwd) {

        try {
            return AuthJNI.getTokenByPassport(passport.getBytes(), passwd.getBytes(), 0);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getToken(String passport) {

        try {
            return new String(AuthJNI.getToken(passport.getBytes(), 2));
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] getTokenB(String passport) {

        try {
            return AuthJNI.getToken(passport.getBytes(), 0);
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getToken2(String passport, String context) {

        try {
            // The context is sent as extra bytes; a null passport or context throws at getBytes
            // and the method returns null.
            return new String(AuthJNI.getToken2(passport.getBytes(), 2, context.getBytes()));
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public static byte[] getTokenB2(String passport, String context) {

        try {
            return AuthJNI.getToken2(passport.getBytes(), 0, context.getBytes());
        }
        catch(Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**获取网页认证的临时凭证*/
    public static String getWebToken() {
    	
    	try {
    		return new String(AuthJNI.getWebToken());
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**获取Ticket*/
    public static String getTicket() {
    	
    	try {
    		return new String(AuthJNI.getTicket());
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**获取动态密码*/
    public static String getOTP(String appid) {
    	
    	try {
    		return new String(AuthJNI.getOTP(appid.getBytes()));
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    public static String getOTP(String appid, String uid) {
    	
    	try {
    		// Unlike the single-argument overload, this goes through getOTPByUid; a null appid or
    		// uid yields null.
    		return new String(AuthJNI.getOTPByUid(appid.getBytes(), uid.getBytes()));
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**获取Cookies*/
    public static byte[] getYYCookies() {
    	
    	try {
    		return AuthJNI.getYYCookies();
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**插入验证的appid*/
    public static void insertVerifyAppid(String appid) {
    	
    	try {
    		// init already inserts one fixed appid itself; this adds more at the caller's request.
    		AuthJNI.insertVerifyAppid(appid.getBytes());
    	}
    	catch(Throwable e) {
    		e.printStackTrace();
    	}
    }
    
    public static String getSrvNameByUri(String uri) {
    	
    	try {
    		return new String(AuthJNI.getSerNameApp(uri.getBytes()));
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
    	
    	return null;
    }

    public static boolean sendAntiReportReq() {

        // A true result only means init had succeeded and the native call returned without
        // throwing; it does not report the outcome of the request.
        if(!initOK()) return false;

        try {
            AuthJNI.sendAntiReportReq();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void authLog(String log) {

        // The tag is joined with no separator before going to native output: UiManager's message
        // "x" arrives as "UDBAuth:UI:x". Logcat gets the message without that prefix.
        AuthJNI.instance().onLogOutput((TAG + log).getBytes());
    	Log.d(TAG, log);
    }

    /**
     * Handles each connectivity change by sending the current carrier type to native code. It
     * reads Global's stored context, not the one it receives, and swallows any error so that
     * broadcast delivery never fails.
     */
    static class MyBroadcastReceiver extends BroadcastReceiver {

    	@Override
    	public void onReceive(Context context, Intent intent) {

    		try {
				int carrierType = AUtils.getCarrierType(Global.getContext());

				AuthJNI.setCarrierType(carrierType);
			} catch (Throwable e) {
				e.printStackTrace();
			}
    	}
    }

    /**
     * Set to true only when setUdbInfo returns true and no later init step throws. The catch
     * blocks reset it to false.
     */
    private static volatile boolean sInitOK = false;
}
