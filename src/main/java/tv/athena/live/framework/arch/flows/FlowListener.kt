/*
 * Callback interface with one hook for when a flow changes.
 */
package tv.athena.live.framework.arch.flows

interface FlowListener {

    fun onFlowChanged()
}
