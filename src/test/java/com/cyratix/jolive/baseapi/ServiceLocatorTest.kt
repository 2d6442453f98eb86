/*
 * Checks two baseapi lookups. ServiceLocator builds a registered service lazily and caches it.
 * AppInjector answers application from whichever InjectsProvider it was given.
 */
package com.cyratix.jolive.baseapi

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceLocatorTest {

    interface Greeter { fun greet(): String }

    @Test
    fun locatorCreatesTheRegisteredServiceOnceAndInjectorForwardsToItsProvider() {
        var created = 0
        ServiceLocator.registerService(Greeter::class.java) {
            created++
            object : Greeter { override fun greet() = "hi" }
        }
        // Registering only stores the factory, and nothing is built before the first getService.
        assertEquals(0, created)
        val greeter = ServiceLocator.getService(Greeter::class.java)
        assertEquals("hi", greeter.greet())
        // The second lookup returns the cached instance, so the factory has still run only once.
        assertSame(greeter, ServiceLocator.getService(Greeter::class.java))
        assertEquals(1, created)

        val app = RuntimeEnvironment.getApplication()
        // The proxy implements only getApplication and throws for any other method. The test
        // therefore fails if reading AppInjector.application calls anything else.
        val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InjectsProvider::class.java)) { _, method, _ ->
            if (method.name == "getApplication") app else throw UnsupportedOperationException(method.name)
        } as InjectsProvider
        AppInjector.setProvider(provider)
        assertSame(app, AppInjector.application)
    }
}
