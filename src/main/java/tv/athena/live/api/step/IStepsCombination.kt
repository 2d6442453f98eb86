package tv.athena.live.api.step

/**
 * A flow of steps that starts a live, and the flow that stops it.
 */
interface IStepsCombination {
    fun start()

    fun stop()
}
