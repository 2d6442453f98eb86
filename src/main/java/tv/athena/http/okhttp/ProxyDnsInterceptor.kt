/*
 * Resolves hostnames through the supplied IDns first and uses the system resolver only when that
 * lookup returns null.
 */
package tv.athena.http.okhttp

import java.net.InetAddress
import okhttp3.Dns
import tv.athena.http.api.IDns

/**
 * <p> 类描述：域名反向代理.
 */
class ProxyDnsInterceptor(val proxyDns: IDns) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        var list = proxyDns.lookup(hostname)
        if (list == null) {
            list = Dns.SYSTEM.lookup(hostname)
        }
        return list!!
    }
}
