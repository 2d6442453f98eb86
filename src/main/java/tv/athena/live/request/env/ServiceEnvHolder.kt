/*
 * Holds the process-wide service type resolver, starting on TEST.
 */
package tv.athena.live.request.env

object ServiceEnvHolder {

    internal var currentEnv: ServiceTypeResolver = YYServiceEnv.TEST
}
