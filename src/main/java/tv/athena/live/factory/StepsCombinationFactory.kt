/*
 * Keeps at most one step combination per live mode (start-live, link-mic, lun-mic) in a
 * process-wide map. It creates the combination on the first request and returns the same instance
 * afterwards. The parameter's runtime type decides both the cache slot and the class that is
 * built. Every access to the map goes through one lock, and entries leave the cache only through
 * removeCombination or release.
 */
package tv.athena.live.factory

import tv.athena.live.api.LiveCallback
import tv.athena.live.api.Releasable
import tv.athena.live.api.entity.AbsLiveParam
import tv.athena.live.api.entity.LinkMicParam
import tv.athena.live.api.entity.LunMicParam
import tv.athena.live.api.entity.StartLiveParam
import tv.athena.live.api.step.IStepsCombination
import tv.athena.live.combination.LinkMicStepsCombination
import tv.athena.live.combination.LunMicStepsCombination
import tv.athena.live.combination.StartLiveStepsCombination
import tv.athena.live.internal.ComponentApiHolder

object StepsCombinationFactory : Releasable {

    enum class CombinationType{
        START_LIVE,
        LINK_MIC,
        LUN_MIC
    }

    /**
     * Guards combinations, a plain HashMap, against concurrent access.
     */
    private val lock = Any()
    private val combinations = HashMap<CombinationType, IStepsCombination>()



    /**
     * Once a combination is cached for a mode, later calls return it and ignore the new
     * ComponentApiHolder, parameter and callback. The cast to T is unchecked, so asking for a type
     * that does not match the parameter throws ClassCastException where the caller uses the
     * result.
     */
    fun <T : IStepsCombination> getOrCreateCombination(
        startLiveBaseData: ComponentApiHolder,
        absLiveParam: AbsLiveParam,
        callback: LiveCallback
    ): T {
        synchronized(lock) {
            val combinationType = getCombinationType(absLiveParam)
            var iStep = getCombination(combinationType)
            if (iStep == null) {
                iStep = createCombination(startLiveBaseData, absLiveParam, callback)
                combinations[combinationType] = iStep
            }
            return iStep as T
        }
    }

    private fun getCombination(type: CombinationType): IStepsCombination? {
        return combinations[type]
    }

    private fun createCombination(
        startLiveBaseData: ComponentApiHolder,
        liveParam: AbsLiveParam,
        callback: LiveCallback
    ): IStepsCombination {
        val combination = when(liveParam){
            is StartLiveParam -> {
                StartLiveStepsCombination(startLiveBaseData, liveParam, callback)
            }
            is LinkMicParam -> {
                LinkMicStepsCombination(startLiveBaseData, liveParam, callback)
            }
            else -> {
                // A parameter that is neither StartLiveParam nor LinkMicParam must be a
                // LunMicParam, or this cast throws.
                LunMicStepsCombination(startLiveBaseData, liveParam as LunMicParam, callback)
            }
        }
        return combination
    }

    private fun getCombinationType(liveParam: AbsLiveParam): CombinationType {
        return when(liveParam){
            is StartLiveParam -> CombinationType.START_LIVE
            is LinkMicParam -> CombinationType.LINK_MIC
            else -> CombinationType.LUN_MIC
        }
    }

    /**
     * Only drops the cache entry; the removed combination is not released here.
     */
    fun removeCombination(combinationType: CombinationType) {
        synchronized(lock) {
            val combination = getCombination(combinationType)
            if (combination != null) {
                combinations.remove(combinationType)
            }
        }
    }

    override fun release() {
        synchronized(lock) {
            combinations.clear()
        }
    }
}
