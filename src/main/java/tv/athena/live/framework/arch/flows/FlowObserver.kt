package tv.athena.live.framework.arch.flows

/**
 * The observer of data flow between the steps or events on the stuck flow of steps.
 *
 */
interface FlowObserver {

    /** Notify the observer is attached to a step. */
    fun onAttach(step : FlowStep<*, *>)

    /** Notify the observer has detached from the step */
    fun onDetach(step : FlowStep<*, *>)

    /** Notify a event is dispatched on the step.
     * @param what is a event code of the message
     * @param message is the event message
     * @param data is the payload of the message
     */
    fun onEvent(step: FlowStep<*, *>, what : Int, message: String?, data: Any?)

    /** Notify a error is occurred on a step.*/
    fun onError(error : Any?)
}
