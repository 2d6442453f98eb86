/*
 * Tracks the device's network type and pushes it to a TransVodManager as a NetworkType byte code.
 * init() registers a receiver for connectivity broadcasts and creates a single-thread executor.
 * Each broadcast calls updateNetInfo(), which queues a task that, while holding the mRegistered
 * lock, confirms registration and runs doUpdateNetInfo(). deInit() clears the flag, unregisters
 * the receiver and posts the executor's shutdown to the main thread. Static helpers read the
 * network kind, telephony type, WiFi SSID, foreground state and SIM operator on demand.
 */
package com.yy.transvod.player.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.transvod.player.log.TLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetStatManager {

    private static final String TAG = NetStatManager.class.getSimpleName();

    private Context mContext;
    private ExecutorService mExecutorSvc = null;
    private TransVodManager mTransVodManager = null;
    /**
     * Static and rewritten by each doUpdateNetInfo call, so all instances share the last manager
     * and active NetworkInfo read.
     */
    private static ConnectivityManager connectivityManager;
    private static NetworkInfo info;
    private AtomicBoolean mRegistered = new AtomicBoolean(false);

    /**
     * Last SIM operator, ISP, SIM state and WiFi state seen by getISPType, kept only to log when
     * one of them changes.
     */
    private static String currOp = "";
    private static int currIsp = 0;
    private static int currSimState = 0;
    private static int currWifiState = 0;

    /**
     * Handler on the main looper, created when the class loads; deInit posts executor shutdown
     * through it.
     */
    private static final Handler gMainHandler = new Handler(Looper.getMainLooper());


    /**
     * Registered without a handler, so onReceive runs on the main thread; it only queues work
     * through updateNetInfo, and any action other than CONNECTIVITY_ACTION is ignored.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            TLog.info("[tinyvideo]", "[netrecv] NetworkStateService onReceive pid " + Thread.currentThread().getId());
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                TLog.info("[tinyvideo]", "[netrecv]  current network connectivity action begin");
                updateNetInfo();
                TLog.info("[tinyvideo]", "[netrecv] current network connectivity action end");
            }
        }
    };


    /**
     * Only stores the context and manager; nothing is registered until init().
     */
    public NetStatManager(Context context, TransVodManager transVodManager) {
        mContext = context;
        mTransVodManager = transVodManager;
    }


    /**
     * 连接的网络是否为4G、3G
     */
    private static boolean isFastMobileNetwork(Context context) {
        // EVDO, HSDPA, HSPA, HSUPA, UMTS, EHRPD, HSPAP and LTE count as fast; GPRS, EDGE, CDMA,
        // 1xRTT, iDEN and any type not listed count as slow.
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
        /*
         * Above API level 7, make sure to set android:targetSdkVersion
         * to appropriate level to use these
         */
            case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
                return false; // ~25 kbps 
            case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                return true; // ~ 10+ Mbps
            default:
                return false;
        }
    }


    /**
     * 获取移动网络子类型，返回的是NetworkType.SYSNET_* 直接使用.
     */
    private static byte getSubNetType(Context context) {
        // Same grouping as isFastMobileNetwork, split into 2G, 3G and 4G; a type not listed, such
        // as one newer than LTE, falls back to SYSNET_MOBILE with no generation.
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.SYSNET_2G; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.SYSNET_2G; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NetworkType.SYSNET_3G; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkType.SYSNET_2G; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NetworkType.SYSNET_3G; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkType.SYSNET_2G; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NetworkType.SYSNET_3G; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetworkType.SYSNET_3G; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkType.SYSNET_3G; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkType.SYSNET_3G; // ~ 400-7000 kbps
        /*
         * Above API level 7, make sure to set android:targetSdkVersion
         * to appropriate level to use these
         */
            case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
                return NetworkType.SYSNET_3G; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                return NetworkType.SYSNET_3G; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
                return NetworkType.SYSNET_3G; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
                return NetworkType.SYSNET_2G; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                return NetworkType.SYSNET_4G; // ~ 10+ Mbps
            default:
                return NetworkType.SYSNET_MOBILE;
        }
    }


    /**
     * Reads the active network once and reports it: mobile becomes the 2G/3G/4G code from
     * getSubNetType, WiFi becomes SYSNET_WIFI, and a missing or unavailable network becomes
     * SYSNET_DISCONNECT. A null context returns before anything is read or sent.
     */
    public static void doUpdateNetInfo(Context context, TransVodManager tvManager) {
        TLog.info("[tinyvideo]", "[netrecv] doUpdateNetInfo");
        if (context == null) {
            return;
        }
        TLog.info("[tinyvideo]", "[netrecv] doUpdateNetInfo, getActiveNetworkInfo begin");
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();
        TLog.info("[tinyvideo]", "[netrecv] doUpdateNetInfo, getActiveNetworkInfo end");
        if (info != null && info.isAvailable()) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                /**
                 * current connect 2G or 3G mobile network
                 */
                byte mobileNetType = getSubNetType(context);
                tvManager.notifyNetChange(mobileNetType);
                TLog.info("[tinyvideo]", "[netrecv] current network: " + info.getTypeName() + ", mobileNetType:" + mobileNetType);
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                /**
                 * current connect wifi
                 */
                byte isPhoneInTransaction = NetworkType.SYSNET_WIFI;
                tvManager.notifyNetChange(isPhoneInTransaction);
                TLog.info("[tinyvideo]", "[netrecv] current network: " + info.getTypeName());
            } else {
                // Any other available type, such as Ethernet, is only logged and notifyNetChange
                // is not called.
                TLog.info(TAG, "[netrecv] current network: " + info.getTypeName());
            }
        } else {
            /**
             * current no usable network
             */
            TLog.info("[tinyvideo]", "[netrecv] current network No usable network!!");
            tvManager.notifyNetChange(NetworkType.SYSNET_DISCONNECT);
        }
    }


    /**
     * Coarser than doUpdateNetInfo, since any mobile network is SYSNET_MOBILE. Example: an
     * available Ethernet connection skips both branches and reaches SYSNET_UNKNOWN (127), while no
     * active network gives SYSNET_DISCONNECT (2).
     */
    public static byte getNetType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                //2G/3G
                return NetworkType.SYSNET_MOBILE;
            } else if (netType == ConnectivityManager.TYPE_WIFI) {
                //wifi
                return NetworkType.SYSNET_WIFI;
            }
        } else {
            //无网络
            return NetworkType.SYSNET_DISCONNECT;
        }
        return NetworkType.SYSNET_UNKNOWN;
    }

    /**
     * For the listed types the TELNET_* values 1 to 15 equal the platform's NETWORK_TYPE_*
     * numbers; any type not listed gives TELNET_UNKNOWN 0.
     */
    public static int getTelephoneNetType(Context context) {
        int netType = NetworkType.TELNET_UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netType = NetworkType.TELNET_1xRTT;
                break; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                netType = NetworkType.TELNET_CDMA;
                break; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                netType = NetworkType.TELNET_EDGE;
                break; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                netType = NetworkType.TELNET_EVDO_0;
                break; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                netType = NetworkType.TELNET_EVDO_A;
                break; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netType = NetworkType.TELNET_GPRS;
                break; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                netType = NetworkType.TELNET_HSDPA;
                break; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                netType = NetworkType.TELNET_HSPA;
                break; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                netType = NetworkType.TELNET_HSUPA;
                break; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netType = NetworkType.TELNET_UMTS;
                break; // ~ 400-7000 kbps
        /*
         * Above API level 7, make sure to set android:targetSdkVersion
         * to appropriate level to use these
         */
            case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
                netType = NetworkType.TELNET_EHRPD;
                break; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                netType = NetworkType.TELNET_EVDO_B;
                break; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
                netType = NetworkType.TELNET_HSPAP;
                break; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
                netType = NetworkType.TELNET_IDEN;
                break;// ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                netType = NetworkType.TELNET_LTE;
                break; // ~ 10+ Mbps
            default:
                netType = NetworkType.TELNET_UNKNOWN;
        }
        return netType;
    }

    /**
     * Returns null when the WifiManager or its connection info is missing or a call throws;
     * otherwise the SSID string is passed through as the platform returns it.
     */
    public static String getWiFiSsid(Context context) {
        String wifiSsid = null;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo curWifiInfo = wifiMgr.getConnectionInfo();
                if (curWifiInfo != null) {
                    wifiSsid = curWifiInfo.getSSID();
                }
            }
        } catch (Exception e) {
            TLog.info("[tinyvideo]", "[netrecv] getWiFiSsid exception, message=" + e.toString());
        }
        return wifiSsid;
    }

    /**
     * Only the first running process whose name equals the package name is checked: true for
     * IMPORTANCE_FOREGROUND, false for any other importance or when no process matches.
     */
    public static Boolean isForeGround(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static int getISPType(Context context) {
        // AUTO_DETECT is also the result whenever no rule below matches.
        int ispType = ISPType.AUTO_DETECT;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                int wifiState = wifiManager.getWifiState();
                final int WIFI_STATE_ENABLE = 3;
                // 3 is WifiManager.WIFI_STATE_ENABLED; with the WiFi radio enabled the SIM is not
                // consulted and AUTO_DETECT is returned, and the state is logged only when it
                // differs from the last one seen.
                if (wifiState == WIFI_STATE_ENABLE) {
                    if (currWifiState != wifiState) {
                        TLog.info("[tinyvideo]", "[netrecv] NetStatManager::getISPType: wifiState:" + wifiState);
                        currWifiState = wifiState;
                    }
                    return ISPType.AUTO_DETECT;
                }
            }

            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = telManager.getSimOperator();
            int simState = telManager.getSimState();

            // The operator code is matched only when the SIM reports ready; the listed codes map
            // to MOB, CNC and CTL, and any other code, or a SIM in any other state, leaves
            // AUTO_DETECT.
            if (simState == TelephonyManager.SIM_STATE_READY) {
                if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46020"))
                {
                    ispType = ISPType.MOB;
                } else if (op.equals("46001") || op.equals("46006")) {
                    ispType = ISPType.CNC;
                } else if (op.equals("46003") || op.equals("46005")) {
                    ispType = ISPType.CTL;
                }
            }

            // Logs and caches only on a change, so repeated calls with the same SIM state,
            // operator and ISP stay quiet.
            if (currSimState != simState || !TextUtils.equals(currOp, op) || currIsp != ispType) {
                TLog.info("[tinyvideo]", "[netrecv] NetStatManager::getISPType: state:" + simState + ", op:" + op + ", isp:" + ispType);
                currSimState = simState;
                currOp = op;
                currIsp = ispType;
            }
        } catch (Exception e) {
            // Any exception is logged and the ispType reached so far is returned.
            TLog.info("[tinyvideo]", "NetStatManager::getISPType: Exception:" + e.getMessage());
        }

        return ispType;
    }

    public void updateNetInfo() {
        TLog.info("[tinyvideo]", "[netrecv]  updateNetInfo");
        // The executor is null before init() and after deInit's posted task clears it, so
        // broadcasts then do nothing; queued tasks run one at a time in arrival order.
        if (mExecutorSvc != null) {
            mExecutorSvc.submit(new Runnable() {
                @Override
                public void run() {
                    // Checking the flag inside the task, under the same lock deInit takes, drops
                    // tasks queued before deInit; holding the lock through doUpdateNetInfo makes
                    // deInit wait for an update already running.
                    synchronized (mRegistered) {
                        if (!mRegistered.get()) {
                            return;
                        }
                        doUpdateNetInfo(mContext, mTransVodManager);
                    }
                }
            });
        }
    }


    public void init() {
        TLog.info("[tinyvideo]", "[netrecv] NetStatManager.setup");
        // A null context makes init a no-op; the flag check under its lock means repeated calls
        // register the receiver and create an executor only once per registration.
        if (mContext != null) {
            synchronized (mRegistered) {
                if (!mRegistered.get()) {
                    IntentFilter lFilter = new IntentFilter();
                    lFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mContext.registerReceiver(mNetReceiver, lFilter);
                    // Each registration gets a new executor; if init runs again before deInit's
                    // posted shutdown, the shutdown still targets the old executor and the new one
                    // is kept.
                    mExecutorSvc = Executors.newSingleThreadExecutor();
                    mRegistered.set(true);
                    TLog.info("[tinyvideo]", "[netrecv] NetStatManager.setup done");
                }
            }
        }
    }


    public void deInit() {
        TLog.info("[tinyvideo]", "[netrecv] NetStatManager deInit ");
        if (mContext != null) {
            // Capturing the executor under the lock ties the later shutdown to this registration's
            // executor.
            final ExecutorService executorSvc;
            synchronized (mRegistered) {
                executorSvc = mExecutorSvc;
                if (mRegistered.get()) {
                    mRegistered.set(false);
                    // The receiver is unregistered only while registered, since the platform
                    // throws for a receiver that is not registered.
                    mContext.unregisterReceiver(mNetReceiver);
                }
            }
            // Shutdown runs later on the main thread, so deInit returns without waiting;
            // shutdownNow interrupts a running task and drops queued ones.
            gMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (executorSvc != null) {
                        executorSvc.shutdownNow();
                    }
                    synchronized (mRegistered) {
                        // The field is cleared only if it still holds the captured executor, so an
                        // executor created by a later init() stays in place.
                        if (mExecutorSvc == executorSvc) {
                            mExecutorSvc = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * 网络状态定义
     */
    public class NetworkType {
        /**
         * Byte codes passed to notifyNetChange; the values are not ordered by speed, and
         * SYSNET_UNKNOWN sits at 127, apart from 0 to 5.
         */
        public static final byte SYSNET_WIFI = 0;
        public static final byte SYSNET_MOBILE = 1;
        public static final byte SYSNET_DISCONNECT = 2;
        public static final byte SYSNET_UNKNOWN = 127;             ///<包含其他的网络
        public static final byte SYSNET_2G = 3;
        public static final byte SYSNET_3G = 4;
        public static final byte SYSNET_4G = 5;

        /**
         * Codes returned by getTelephoneNetType.
         */
        public static final int TELNET_UNKNOWN = 0;
        public static final int TELNET_GPRS = 1;
        public static final int TELNET_EDGE = 2;
        public static final int TELNET_UMTS = 3;
        public static final int TELNET_CDMA = 4;
        public static final int TELNET_EVDO_0 = 5;
        public static final int TELNET_EVDO_A = 6;
        public static final int TELNET_1xRTT = 7;
        public static final int TELNET_HSDPA = 8;
        public static final int TELNET_HSUPA = 9;
        public static final int TELNET_HSPA = 10;
        public static final int TELNET_IDEN = 11;
        public static final int TELNET_EVDO_B = 12;
        public static final int TELNET_LTE = 13;
        public static final int TELNET_EHRPD = 14;
        public static final int TELNET_HSPAP = 15;

    }

    /**
     * ISP type definition.
     */
    class ISPType {
        /**
         * Codes returned by getISPType; AUTO_DETECT covers WiFi enabled, a SIM not ready and
         * unmatched operators.
         */
        public static final byte AUTO_DETECT = 0x00;
        public static final byte CTL = 0x01;
        public static final byte CNC = 0x02;
        public static final byte MOB = 0x20;
    }
}
