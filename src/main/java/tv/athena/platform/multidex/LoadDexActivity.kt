/*
 * Activity started by the intent built in LoadDexThread; on creation it logs its process id and
 * passes itself to MultiDexLoader.loadDex.
 */
package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle
import android.util.Log

/**
 * 启动后执行loadDex的Activity
 */
class LoadDexActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("LoadDexActivity", "---------LoadDexActivity start loadDex----------in process " + android.os.Process.myPid())
        MultiDexLoader.loadDex(this)
    }
}
