package com.duowan.appupdatelib.http.dns

import android.content.Context
import com.yy.gslbsdk.HttpDnsService
import okhttp3.Dns
import java.net.InetAddress

/**
 * Resolves the update hosts through the HTTP DNS service, and through the system resolver when
 * that gives no address.
 */
class DnsManager private constructor() : Dns {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val ips = HttpDnsService.getService().getIpsByHost(hostname).mIps
        return if (ips.isEmpty()) Dns.SYSTEM.lookup(hostname) else ips.map { InetAddress.getByName(it) }
    }

    companion object {
        private val instance = DnsManager()

        @JvmStatic
        fun getInstance(): DnsManager = instance
    }
}
