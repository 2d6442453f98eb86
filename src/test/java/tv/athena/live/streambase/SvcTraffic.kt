package tv.athena.live.streambase

import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcEvents
import tv.athena.live.streambase.services.core.PayloadCodec
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Notes each svc answer and broadcast that reaches the client ("max/min", or "uri:hex" on the
 * record port): what the live backend stand-in answered tells which requests went out.
 */
object SvcTraffic : SignalObserver {
    val seen = CopyOnWriteArrayList<String>()

    fun install() = IProtoMgr.instance().svc.addObserver(this)

    /** Hands the client a svc broadcast of max/min carrying body, as the server pushes one. */
    fun pushBroadcast(max: Int, min: Int, body: ByteArray) {
        val frame = com.bratevik.base.PackBuffer(64, null).pushInt(4).pushInt(1).pushInt(60035)
            .pushLong(0).pushLong(0).pushBlob(PayloadCodec.encode(max, min, 0, "", body)).toBytes()
        IProtoMgr.instance().svc.onResponse(4, 1, frame)
    }

    override fun onEvent(msg: SignalMessage) {
        if (msg !is SvcEvents.DataEvent) return
        if (msg.svcType == SdkContext.secondaryPort) {
            PayloadCodec.decodeUri(msg.payload, object : PayloadCodec.UriDecodeCallback {
                override fun onDecodeSuccess(appId: Int, data: ByteArray) { seen.add("uri:" + Integer.toHexString(appId)) }
                override fun onDecodeFailed() {}
            })
            return
        }
        PayloadCodec.decode(msg.payload, object : PayloadCodec.DecodeCallback {
            override fun onDecodeSuccess(major: Int, minor: Int, key: String?, body: ByteArray) { seen.add("$major/$minor") }
            override fun onDecodeFailed() {}
        })
    }
}
