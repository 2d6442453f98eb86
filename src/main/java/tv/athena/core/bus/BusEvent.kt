package tv.athena.core.bus

/**
 * Use BusEvent as the request type for the message bus.
 */
interface BusEvent
