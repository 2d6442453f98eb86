/*
 * The three states a flow of steps moves through: idle, starting and started.
 */
package tv.athena.live.api.step

enum class StepFlowState {
    IDLE, STARTING, STARTED
}
