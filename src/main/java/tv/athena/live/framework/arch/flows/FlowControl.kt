package tv.athena.live.framework.arch.flows

/**
 * The state of flow control
 *
 */
interface FlowControl {

    /**
     * Reset the state to initial
     */
    fun reset()

    /**
     * Return true if this flow is active
     */
    fun isActive() : Boolean
}
