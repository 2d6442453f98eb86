package tv.athena.core.bus

/**
 * Message Bus Center class, provides a register, unregister method to manager the subscriber, and a post method to delive the message.
 */
class MessageCenter {
    /**
     * These are static forwards only. MessageBus holds the subscriber maps, the lock and the
     * delivery threads.
     */
    companion object {

        /**
         * Post a message [message] to the bus center and will delive to the target subscription.
         */
        fun post(message: BusEvent) = MessageBus.post(message)

        /**
         * Register a [observer] to the bus center
         */
        fun register(observer: Any) = MessageBus.register(observer)

        /**
         * Unregister a [observer] from bus center
         */
        fun unregister(observer: Any) = MessageBus.unregister(observer)
    }
}
