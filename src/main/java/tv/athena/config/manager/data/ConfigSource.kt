/*
 * The contract for a config source that fetches responses through callbacks and saves them.
 */
package tv.athena.config.manager.data

internal interface ConfigSource {

    fun getConfigs(request: ConfigRequest, onResponse: ((ConfigResponse) -> Unit), onError: ((Throwable?) -> Unit)? = null)

    fun saveConfig(response: ConfigResponse)

}
