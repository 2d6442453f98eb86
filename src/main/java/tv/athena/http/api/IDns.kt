package tv.athena.http.api

import java.net.InetAddress

/**
 * Resolves a host for the HTTP client; null leaves the host to the system resolver.
 */
interface IDns {
    fun lookup(host: String): List<InetAddress>?
}
