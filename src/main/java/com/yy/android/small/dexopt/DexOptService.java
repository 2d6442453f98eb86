/*
 * Optimizes the dex code of plugin APKs into a directory for each plugin id and version under the
 * app's files directory, and marks completion with an empty file. The start method posts a task to
 * AsyncTask's serial executor, and that task only sends an intent to this IntentService.
 * onHandleIntent then runs on the service's worker thread. It deletes everything stored for the
 * plugin id, recreates the version directory, installs the APK through PluginDexLoader, and
 * creates the mark file. isDexOpted checks only for that file, so a failure before the mark is
 * written leaves it reporting false.
 */
package com.yy.android.small.dexopt;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.yy.android.small.util.PluginDexLoader;
import com.yy.small.pluginmanager.util.FileUtils;

import java.io.File;

public class DexOptService extends IntentService {

    private static final String TAG = "DexOptService";

    /**
     * Name of the empty marker file, which is created only after install returns normally.
     */
    private static final String DEXOPT_MARK_FILE = "dexopt";

    /**
     * Intent extra keys shared by DexOptTask, which writes them, and onHandleIntent, which reads
     * them.
     */
    private static final String PLUGIN_ID = "id";

    private static final String PLUGIN_VER = "ver";

    private static final String APK_PATH = "apk";

    public DexOptService() {
        super("DexOptService");
    }

    /**
     * The lock only covers building and queuing the task; the optimization itself runs later on
     * the service thread.
     */
    public synchronized static void start(Context context, String pluginId, String pluginVer, String srcPath) {
        DexOptTask dexOptTask = new DexOptTask(context, pluginId, pluginVer, srcPath);
        AsyncTask.execute(dexOptTask);
    }

    /**
     * optDir creates the directory as a side effect, so even a check leaves an empty version
     * directory behind.
     */
    public static boolean isDexOpted(Context context, String pluginId, String pluginVer) {
        String optDir = optDir(context, pluginId, pluginVer);
        File markFile = new File(optDir, DEXOPT_MARK_FILE);
        return markFile.exists();
    }

    /**
     * Builds filesDir/plugin_opt/<pluginId>/<pluginVer>, creating it if needed, and returns its
     * absolute path; it returns an empty string when getFilesDir is null.
     */
    public static String optDir(Context context, String pluginId, String pluginVer) {
        String dir = "";
        if (context.getFilesDir() != null) {
            dir = context.getFilesDir() + File.separator + "plugin_opt" + File.separator + pluginId + File.separator + pluginVer;
            File optDir = new File(dir);
            if (!optDir.exists()) {
                optDir.mkdirs();
            }
            dir = optDir.getAbsolutePath();
        }
        return dir;
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String pid = intent.getStringExtra(PLUGIN_ID);
            String ver = intent.getStringExtra(PLUGIN_VER);
            String srcpath = intent.getStringExtra(APK_PATH);
            try {
                Log.e(TAG, "DexFile loadDex: srcpath = " + srcpath);
                // If the apk extra is missing, new File throws NullPointerException, and the catch
                // below logs it.
                File src = new File(srcpath);
                String optPath = optDir(this, pid, ver);
                // The parent of this directory is the plugin id directory, so the deletion below
                // also removes the outputs of every other version.
                File dst = new File(optPath);
                // Clear everything previously optimized for this plugin before re-running dexopt
                if (dst.getParentFile() != null && dst.getParentFile().exists()) {
                    FileUtils.deleteRecursive(dst.getParentFile());
                }
                // The directory that optDir created was removed with its parent, so it has to be
                // created again before install.
                if (!dst.exists()) {
                    dst.mkdirs();
                }
                PluginDexLoader.install(DexOptService.class.getClassLoader(), src, new File(optPath));
                // Reached only if install did not throw; createNewFile returns false without an
                // error if the marker already exists.
                File markFile = new File(optPath, DEXOPT_MARK_FILE);
                markFile.createNewFile();
                Log.e(TAG, "DexFile loadDex: srcpath = " + srcpath + " finished!");
            } catch (Exception e) {
                Log.e(TAG, "DexFile loadDex fail: srcpath = " + srcpath, e);
            }
        }
    }

    /**
     * Holds the arguments and only builds and sends the start intent, so the caller's thread never
     * touches the file system.
     */
    private static class DexOptTask implements Runnable {
        private final Context mContext;

        private final String mPid;

        private final String mVersion;

        private final String mApkFile;

        public DexOptTask(Context context, String pid, String version, String apkFile) {
            this.mContext = context;
            this.mPid = pid;
            this.mVersion = version;
            this.mApkFile = apkFile;
        }

        @Override public void run() {
            try {
                Intent intent = new Intent(mContext, DexOptService.class);
                intent.putExtra(DexOptService.PLUGIN_ID, mPid);
                intent.putExtra(DexOptService.PLUGIN_VER, mVersion);
                intent.putExtra(DexOptService.APK_PATH, mApkFile);
                // startService can throw, for example IllegalStateException when the app may not
                // start a background service; that is logged and the plugin stays unmarked.
                mContext.startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "DexOptService start failed: srcpath = " + mApkFile, e);
            }
        }
    }
}
