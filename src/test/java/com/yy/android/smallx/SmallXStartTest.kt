/*
 * Robolectric tests that call SmallX.start for app id jolive at version 1.0.0. Each run is judged
 * by its result, the config ConfigStore cached, PluginInstallChecker and the captured log lines. A
 * PluginServer over the stub build's plugin folder starts with each test instance and stops after
 * each test, and setUp points the manifest's config URL at it. The tests vary where the plugin
 * comes from: served, unreachable, failing its hash, cached, or a channel's custom-plugin folder.
 */
package com.yy.android.smallx

import android.app.Application
import com.yy.android.smallx.config.ConfigStore
import com.yy.android.smallx.config.DefaultConfigFetcher
import com.yy.android.smallx.install.PluginInstallChecker
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pluginserver.PluginServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmallXStartTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = PluginServer(File("../stubs/target/plugin-server"), 0).apply { start() }
    private lateinit var logs: MutableList<String>

    @Before
    fun setUp() {
        logs = initSmallX(app)
        pointConfigAt(server.configUrl())
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Edits Robolectric's mutable package info so the URL reads back as manifest meta-data under
     * CONFIG_URL_KEY; a later call replaces the earlier URL.
     */
    private fun pointConfigAt(url: String) = shadowOf(app.packageManager)
        .getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        .putString(DefaultConfigFetcher.CONFIG_URL_KEY, url)

    private fun start() = runOnMain { SmallX.start("jolive", "1.0.0") }

    /**
     * Reads back the config cached for the same id and version that start passes.
     */
    private fun cachedConfig() = ConfigStore().load("jolive", "1.0.0")

    @Test
    fun startInstallsTheServedPluginAndStopsWhereTheHostCannotLoadDex() {
        assertFalse(start())

        val home = cachedConfig()!!.pluginInfos.single()
        assertEquals("com.cyratix.jolive.plugin.home", home.packageName)
        assertTrue(PluginInstallChecker(home).isInstalled())
        // loaded from the installed apk; the dex step fails on the JVM's class loader, which has no DexPathList
        assertTrue(logs.any { it.contains("exception occurred when installing dex") && it.contains("pathList") })
        // past that step: the plug-in's resources are merged into the host's, then the load check says no
        assertTrue(app.assets.apkAssets.any { it.assetPath == home.apkFile.path })
        assertTrue(logs.any { it.startsWith("PluginLoadChecker plugin not loaded") })
    }

    @Test
    fun startFailsWhenTheServerIsUnreachable() {
        server.stop()

        assertFalse(start())
        assertNull(cachedConfig())
        assertTrue(logs.any { it.contains("fetch remote config failed") })
    }

    @Test
    fun startRejectsAPackageWhoseSha1IsNotTheConfigs() {
        val tampering = MockWebServer()
        val real = File("../stubs/target/plugin-server/packages/home.apk").readBytes()
        // The config lists the SHA-1 of the full apk under its md5 key, while the second queued
        // response serves the apk without its last byte, so the downloaded file's digest cannot
        // match.
        tampering.enqueue(MockResponse().setBody("""{"plugins":[{"id":"home","version":"1",
            "packageName":"com.cyratix.jolive.plugin.home","url":"${tampering.url("/plugins/home.apk")}",
            "md5":"${sha1(real)}"}]}"""))
        tampering.enqueue(MockResponse().setBody(okio.Buffer().write(real.copyOf(real.size - 1))))
        pointConfigAt(tampering.url("/config").toString())

        assertFalse(start())
        val home = cachedConfig()!!.pluginInfos.single()
        assertFalse(PluginInstallChecker(home).isInstalled())
        assertTrue(logs.any { it.contains("install plugin failed, id: home") })
        tampering.shutdown()
    }

    @Test
    fun aCachedConfigLoadsItsPluginsWhenTheServerIsDown() {
        // The first run, with the server up, caches the config and installs the plugin; clearing
        // logs then leaves only the second run's lines.
        start()
        server.stop()
        logs.clear()

        assertFalse(start())
        assertTrue(logs.any { it.contains("local config available") })
        assertTrue(logs.any { it.contains("load plugin: home") })
        assertTrue(logs.any { it.contains("fetch remote config failed") })
    }

    @Test
    fun aChannelWithCustomPluginsTakesThemFromTheAppsFolder() {
        server.stop()
        // Re-initialised so the channel's isCustomPluginEnabled answers true; with the server
        // already stopped, the plugin can only come from the app's custom_plugins folder.
        logs = initSmallX(app, customPlugins = true)
        val dir = app.getExternalFilesDir("custom_plugins")!!
        val apk = File("../stubs/target/plugin-server/packages/home.apk").copyTo(File(dir, "home.apk"))
        // The config file is named by app id and version, and its url is the apk's name relative
        // to that folder.
        File(dir, "jolive_1.0.0.json").writeText("""{"plugins":[{"id":"home","version":"1",
            "packageName":"com.cyratix.jolive.plugin.home","url":"home.apk","md5":"${sha1(apk.readBytes())}"}]}""")

        assertFalse(start())
        assertTrue(PluginInstallChecker(cachedConfig()!!.pluginInfos.single()).isInstalled())
        assertTrue(logs.any { it.contains("exception occurred when installing dex") })
    }

    /**
     * Lower-case hex, two digits per byte, so the 20-byte digest gives 40 characters; a byte of -1
     * formats as ff.
     */
    private fun sha1(bytes: ByteArray) =
        java.security.MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
}
