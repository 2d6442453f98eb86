package com.cyratix.jolive.host.service

import android.app.Application
import android.os.Looper
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.LoginProtocol
import com.bratevik.protocol.ProtoConfig
import com.cyratix.jolive.baseapi.state.Connected
import com.cyratix.jolive.baseapi.state.Disconnected
import com.cyratix.jolive.baseapi.state.Reconnecting
import com.cyratix.jolive.baseapi.state.RoomState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// It deInits the process-wide signalling SDK, which the app never does: the live SDK's Service,
// made once per sandbox, would go on watching the handler that deInit drops, so this class runs
// in a sandbox of its own (an instrumented package that is instrumented anyway).
@Config(application = Application::class, instrumentedPackages = ["com.bratevik"])
class SignalServiceTest {
    private val mgr = IProtoMgr.instance()

    @After
    fun tearDown() = mgr.deInit()

    @Test
    fun loginResultMovesTheStateFromReconnectingToConnectedOrDisconnected() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.nativeLibraryDir = "/data/app/lib"
        mgr.init(app, ProtoConfig.InitInfo().apply { clientId = "jolive".toByteArray(); clientVersion = "1".toByteArray() })
        val states = mutableListOf<RoomState?>()
        val service = SignalService()
        service.state.observeForever { states += it }
        service.reset()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<RoomState?>(Reconnecting), states)

        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42; payload = byteArrayOf(7) })
        awaitState(states, 2)
        assertEquals(Connected, states[1])
        // The backend refuses an empty credential.
        mgr.login.sendRequest(LoginProtocol.CreditReloginReq().apply { uid = 42 })
        awaitState(states, 3)
        assertEquals(Disconnected, states[2])
    }

    private fun awaitState(states: List<RoomState?>, size: Int) {
        val end = System.currentTimeMillis() + 5000
        while (states.size < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
