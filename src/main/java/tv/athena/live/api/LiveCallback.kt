package tv.athena.live.api

import tv.athena.live.api.entity.StepResult

/**
 * The outcome of starting a live through its steps: a step's error, the server's result of the
 * start-live step, or success once every step has run.
 */
interface LiveCallback {
    fun onStepError(athCode: Int, athMsg: String, stepResult: StepResult? = null)

    fun onStepResult(stepResult: StepResult)

    fun onSuccess()
}
