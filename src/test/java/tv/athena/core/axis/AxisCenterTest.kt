/*
 * Checks that AxisCenter finds a service through a binder class named after its interface, creates
 * and initialises that service once, and returns null for an interface with no binder.
 */
package tv.athena.core.axis

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

interface IAxisProbe

class AxisProbe : IAxisProbe, ServiceLifecycle {
    /**
     * Counts initialize calls; a count of one after two lookups shows the service was initialised
     * once.
     */
    var initialized = 0
    override fun initialize() { initialized++ }
    override fun destroy() {}
}

// Written the way the generated binders are: canonical name of the interface plus $$AxisBinder.
class `IAxisProbe$$AxisBinder` : ServiceBinder {
    /**
     * Returns a new AxisProbe on each call, so getting the same instance from both lookups shows
     * AxisCenter keeps the first.
     */
    override fun createService(clazz: Class<*>): Any? = AxisProbe()
}

interface IUnboundProbe

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AxisCenterTest {

    @Test
    fun binderCreatesServiceOnceAndUnboundInterfaceGivesNull() {
        val first = AxisCenter.getService(IAxisProbe::class.java)
        assertTrue(first is AxisProbe)
        assertSame(first, AxisCenter.getService(IAxisProbe::class.java))
        assertEquals(1, (first as AxisProbe).initialized)

        assertNull(AxisCenter.getService(IUnboundProbe::class.java))
    }
}
