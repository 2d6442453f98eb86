/*
 * Makes HttpsURLConnection use, by default, a TLS socket factory and a hostname verifier that both
 * hand their checks to the platform's default trust manager and verifier. Any exception during
 * setup is only logged. If it happens before the socket factory is set, the previous defaults stay
 * in place.
 */
package com.cyratix.jolive.app.base.ssl

import tv.athena.klog.api.LogFacade
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * @suppress
 */
class HttpConfig {

    companion object {
        private const val TAG = "InitHttpConfig"
    }

    fun init() {
        initHttpConfig()
    }

    /**
     * 将按系统信任库校验证书的 SSLSocketFactory 和按系统规则校验域名的 HostnameVerifier
     * 设为 HttpsURLConnection 的默认值
     */
    fun initHttpConfig() {
        try {
            // Building SystemTrustManager can throw here, for example when first() finds no
            // X509TrustManager. The catch below handles that.
            val systemTrustManagers = arrayOf<TrustManager>(SystemTrustManager())
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, systemTrustManagers, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.socketFactory)
            // SystemHostnameVerifier is first accessed in this argument, before the setter runs.
            // It therefore captures the previous default verifier rather than itself, and verify()
            // does not call back into itself.
            HttpsURLConnection.setDefaultHostnameVerifier(SystemHostnameVerifier)
        } catch (e: Exception) {
            LogFacade.error(TAG, e.toString())
        }
    }

    /**
     * 域名校验管理类
     */
    private object SystemHostnameVerifier : HostnameVerifier {
        /**
         * Captured once, when the object is first accessed, and kept for every later call.
         */
        private val systemVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            return systemVerifier.verify(hostname, session)
        }
    }

    /**
     * SSL信任管理类
     */
    private class SystemTrustManager : X509TrustManager {
        /**
         * A null KeyStore makes the factory use the platform's default trust store. The first
         * X509TrustManager it returns is kept.
         */
        private val systemTrustManager: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                .apply { init(null as KeyStore?) }
                .trustManagers.filterIsInstance<X509TrustManager>().first()

        override fun checkClientTrusted(
            chain: Array<X509Certificate>?, authType: String?
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>?, authType: String?
        ) {
            // Throws CertificateException when the default trust manager rejects the chain, and
            // this fails the handshake.
            systemTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}
