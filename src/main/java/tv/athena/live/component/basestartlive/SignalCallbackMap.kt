package tv.athena.live.component.basestartlive

/**
 * The callbacks of signalling requests still waiting for their reply, keyed by the request's
 * session key.
 */
class SignalCallbackMap<V> : HashMap<String, V>()
