/*
 * Base for flow steps whose cancel and dispose do nothing; subclasses override either when needed.
 */
package tv.athena.live.internal

import tv.athena.live.framework.arch.flows.FlowStep

abstract class AbstractStep<I, O> : FlowStep<I, O>() {
    override fun cancel() {

    }

    override fun dispose() {

    }

}
