package tv.athena.live.streambase

import app.proto.StreamMessages
import com.bratevik.base.PackBuffer
import com.bratevik.base.SignalMessage
import com.bratevik.base.SignalObserver
import com.bratevik.protocol.IProtoMgr
import com.bratevik.protocol.SvcEvents
import com.google.protobuf.nano.MessageNano
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PayloadCodec
import tv.athena.live.streambase.services.core.Uint16
import tv.athena.live.streambase.services.core.Uint32
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the live backend on the svc channel for the tests, ahead of the svc stand-in's echo: the
 * media-meta service (9700/51) answers with the configs it holds for the requested keys, and the
 * record service gives a task id for a record-id request. Every request is noted ("max/min", or
 * "uri:hex" on the record port). Installed before the live engine starts, it sees each request
 * before the SDK's Service does.
 */
object SvcBackend : SignalObserver {
    const val RECORD_TASK = "record-task-1"
    val configs = ConcurrentHashMap<String, String>()
    val requests = CopyOnWriteArrayList<String>()
    /** Answers by "max/min" for the other services (e.g. the viewer stream query 9701/3). */
    val answers = ConcurrentHashMap<String, ByteArray>()
    private val answering = ThreadLocal<Boolean>()

    fun install() = IProtoMgr.instance().svc.addObserver(this)

    private fun answer(msg: SvcEvents.DataEvent, payload: ByteArray) = send(msg.svcType, msg.sid, msg.ssid, payload)

    /** A broadcast (no request key) of max/min to the channel, on the stream service type. */
    fun broadcast(major: Int, minor: Int, sid: Long, ssid: Long, body: ByteArray) =
        send(10588, sid, ssid, PayloadCodec.encode(major, minor, ssid, "", body))

    private fun send(svcType: Int, sid: Long, ssid: Long, payload: ByteArray) {
        val frame = PackBuffer(64, null).pushInt(4).pushInt(1).pushInt(svcType)
            .pushLong(sid).pushLong(ssid).pushBlob(payload).toBytes()
        answering.set(true)
        try {
            IProtoMgr.instance().svc.onResponse(4, 1, frame)
        } finally {
            answering.set(false)
        }
    }

    override fun onEvent(msg: SignalMessage) {
        if (msg !is SvcEvents.DataEvent || answering.get() == true) return
        if (msg.svcType == SdkContext.secondaryPort && msg.payload.size >= 10) {
            val uri = tv.athena.live.streambase.services.core.PackBuffer(msg.payload).run { popUint32(); popUint32().toInt() }
            requests.add("uri:" + Integer.toHexString(uri))
            if (uri == 0x2cee02) {
                val pack = Pack().pushUint32(Uint32(0)).pushUint32(Uint32(0x2cef02)).pushUint16(Uint16(200))
                    .pushString("").pushString("").pushString(RECORD_TASK).pushUint32(Uint32(0))
                answer(msg, pack.replaceUint32(0, Uint32(pack.size().toLong())).toBytes())
            }
            return
        }
        PayloadCodec.decode(msg.payload, object : PayloadCodec.DecodeCallback {
            override fun onDecodeSuccess(major: Int, minor: Int, key: String?, body: ByteArray) {
                requests.add("$major/$minor")
                answers["$major/$minor"]?.let { if (key != null) answer(msg, PayloadCodec.encode(major, minor, msg.ssid, key, it)) }
                if (major != 9700 || minor != 51 || key == null) return
                val asked = MessageNano.mergeFrom(StreamMessages.TaggedPayload(), body).tags.filter { configs.containsKey(it) }
                if (asked.isEmpty()) return
                val answer = StreamMessages.RouteInfo().apply { attributes = HashMap(asked.associateWith { configs[it]!! }) }
                answer(msg, PayloadCodec.encode(major, minor, msg.ssid, key, MessageNano.toByteArray(answer)))
            }

            override fun onDecodeFailed() {}
        })
    }
}
