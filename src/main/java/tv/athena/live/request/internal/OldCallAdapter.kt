/*
 * Sends a nano protobuf request, or a stream payload, through the shared Service and reports
 * results to callbacks; it also subscribes ResponseCallbacks to pushed broadcasts. dispatch picks
 * launchIdentifiedWithRetry when a request id is set, else launchWithRetry, and passes each an
 * operation, a failure listener and a retry policy built around this adapter. The operations read
 * routing values from the adapter when Service calls them. They fall back to serviceMetaInfo when
 * the adapter's own value is 0 or null, and map the type through ServiceEnvHolder.currentEnv.
 * Broadcast subscriptions are recorded in BroadcastRegistry, so cancel can find and unregister
 * them by key.
 */
package tv.athena.live.request.internal

import com.google.protobuf.nano.MessageNano
import tv.athena.live.request.callback.FailureBody
import tv.athena.live.request.callback.RequestResultCallback
import tv.athena.live.request.callback.ResponseCallback
import tv.athena.live.request.callback.StreamCallback
import tv.athena.live.request.callback.SuccessBody
import tv.athena.live.request.env.ServiceEnvHolder
import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.services.Service
import tv.athena.live.streambase.services.Service.Operation.PackType
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PackBuffer
import tv.athena.live.streambase.services.retrystrategies.RetryStrategy
import tv.athena.live.utils.AthLiveLog

internal class OldCallAdapter<RSP : MessageNano> : BaseCallAdapter<RSP>() {

    companion object {
        private const val TAG = "aths==OldCallAdapter"
    }

    /**
     * These routing values take precedence, and 0 (or null for packType) means the matching
     * serviceMetaInfo value is used instead.
     */
    var serviceType = 0
    var serviceNumber = 0
    var jobNumber = 0
    var packType: PackType? = null
    var uriOpId = 0
    var channel: Channel? = null
    var serviceMetaInfo: ServiceMetaInfo? = null

    /**
     * Secondary routing values, consulted field by field whenever the adapter's matching field is
     * 0 or null.
     */
    class ServiceMetaInfo(
        var serviceType: Int = 0,
        var serviceNumber: Int = 0,
        var jobNumber: Int = 0,
        var packType: PackType? = null,
        var uriOpId: Int = 0
    ) {
        override fun toString(): String {
            return "DeclaringClassServiceMetaInfo(serviceType=$serviceType, serviceNumber=$serviceNumber, jobNumber=$jobNumber, packType=$packType, uriOpId=$uriOpId)"
        }
    }

    override fun enqueue(callback: RequestResultCallback<RSP>?) {
        super.enqueue(callback)
        // A result enqueue serializes request and decodes responseClass, so it needs the base
        // check, while the stream overload below skips it because its callback writes and reads
        // raw packs.
        dispatch(callback, null)
    }

    override fun enqueue(callback: StreamCallback?) {
        dispatch(null, callback)
    }

    private fun dispatch(
        callback: RequestResultCallback<RSP>?,
        listener: StreamCallback?
    ) {
        AthLiveLog.info(
            TAG,
            "enqueue called, param = $this"
        )

        // The channel is taken from the result callback's statistic info, else the stream
        // callback's, and is stored on the adapter because the operations read it back through
        // getChannel.
        val reportChannel: Channel? =
            callback?.getStatisticInfo() ?: listener?.getStatisticInfo()
        channel = reportChannel
        // A nonzero uriOpId from the adapter or from serviceMetaInfo selects the identified
        // launch.
        if (uriOpId != 0 || (serviceMetaInfo?.uriOpId ?: 0) != 0) {
            // The operation, failure listener and retry policy all hold this adapter and the same
            // callback, so packing, decoding and launch failures all reach that one callback.
            Service.getInstance().launchIdentifiedWithRetry(
                UriOperation(
                    this,
                    callback,
                    listener
                ),
                LaunchFailureListener(this, callback, listener),
                RetryPolicy(this)
            )
        } else {
            Service.getInstance().launchWithRetry(
                NormalOperation(
                    this,
                    callback,
                    listener
                ),
                LaunchFailureListener(this, callback, listener),
                RetryPolicy(this)
            )
        }
    }

    override fun submit(callback: ResponseCallback<RSP>?): String {
        // Building the key calls the listener's getType, getMax and getMin, so it uses the
        // adapter's routing values as they are at submit time.
        val broadcast = BroadcastCallback(this, callback)
        val key = BroadcastRegistry.register(broadcast)
        Service.getInstance().registerBroadcast(broadcast)
        return key
    }

    override fun cancel(key: String) {
        // A key that was never registered or was already cancelled returns null, so nothing is
        // unregistered.
        BroadcastRegistry.remove(key)?.let {
            Service.getInstance().unregisterBroadcast(it)
        }
    }

    override fun toString(): String {
        // Resolves only the adapter's own serviceType, without the serviceMetaInfo fallback used
        // by getType, so 0 here resolves to 0.
        val finalServiceType = ServiceEnvHolder.currentEnv.getServiceType(serviceType)
        return buildString {
            append("OldCallAdapter(mChannel=").append(channel)
            append(", serviceType = ").append(serviceType)
            append(", actualServiceType=").append(finalServiceType)
            append(", serviceNumber=").append(serviceNumber)
            append(", jobNumber=").append(jobNumber)
            append(", packType=").append(packType)
            append(", uriOpId=").append(uriOpId)
            append(", declaringClassServiceMetaInfo=").append(serviceMetaInfo)
            append(')')
        }
    }

    /**
     * Adds only a response type parameter to Service.Operation, tying each operation to the
     * adapter's message type.
     */
    private interface OperationLike<T : MessageNano> : Service.Operation

    /**
     * 协议默认的  uri可以设置
     */
    private open class NormalOperation<T : MessageNano>(
        private val call: OldCallAdapter<T>,
        private val callback: RequestResultCallback<T>?,
        private val listener: StreamCallback?
    ) : OperationLike<T> {

        /**
         * Read when Service asks, so this returns the channel stored by the latest dispatch on the
         * adapter.
         */
        override fun getChannel(): Channel? = call.channel

        /**
         * The adapter value wins unless it is 0, then serviceMetaInfo, then 0, e.g. serviceNumber
         * 0 with meta serviceNumber 7 gives 7, and getMin follows the same rule.
         */
        override fun getMax(): Int = if (call.serviceNumber == 0) call.serviceMetaInfo?.serviceNumber
                ?: 0 else call.serviceNumber

        override fun getMin(): Int = if (call.jobNumber == 0) call.serviceMetaInfo?.jobNumber ?: 0 else call.jobNumber

        /**
         * A null adapter packType falls back to serviceMetaInfo's, and to Normal when both are
         * null.
         */
        override fun getPackType(): PackType = (if (call.packType == null) call.serviceMetaInfo?.packType
                else call.packType) ?: PackType.Normal

        override fun packRequest(pack: Pack) {
            try {
                AthLiveLog.info(
                    TAG,
                    "NormalOperation packRequest start, max = $max min = $min, channel = $channel"
                )
                // A stream callback writes the outgoing pack itself, otherwise the request message
                // is serialized into it.
                if (listener != null) {
                    listener.onDataReceived(pack)
                } else {
                    pack.pushBytes(MessageNano.toByteArray(call.request))
                }

            } catch (e: Exception) {
                AthLiveLog.errorThrowable(
                    TAG,
                    "NormalOperation packRequest occur Exception,  max = $max min = $min",
                    e
                )
                // FailureBody max and min use only the adapter's own fields, not the fallback, so
                // they can be 0 while the logged max and min are not.
                val failureBody = FailureBody(
                    msg = "NormalOperation packRequest occur Exception,  max = $max min = $min",
                    throwable = e,
                    max = call.serviceNumber,
                    min = call.jobNumber
                )
                // Both callbacks are tried, but from dispatch only one of them is ever non-null.
                callback?.run { onFailure(failureBody) }
                listener?.run { onFailure(failureBody) }
            }
        }

        override fun processResponse(code: Int, unpack: PackBuffer) {
            try {
                AthLiveLog.info(
                    TAG,
                    "NormalOperation processResponse start，max = $max min = $min, channel = $channel"
                )
                if (listener != null) {
                    listener.onUnpacked(unpack)
                } else {
                    // Decoding creates a fresh responseClass instance through its no-arg
                    // constructor, and a null class or failed construction is caught below and
                    // reported as onFailure.
                    val byteArray = unpack.getBytes()
                    val clazz = call.responseClass
                    val instance = clazz!!.newInstance()
                    // mergeFrom fills the instance from the whole byte array, and malformed bytes
                    // throw and become onFailure.
                    MessageNano.mergeFrom(
                        instance,
                        byteArray
                    )

                    // An exception thrown by onSuccess itself is caught too, so the same callback
                    // then also receives onFailure.
                    callback?.run {
                        onSuccess(SuccessBody(instance))
                    }
                }
            } catch (e: Exception) {
                AthLiveLog.errorThrowable(
                    TAG,
                    "NormalOperation packRequest occur Exception, max = $max min = $min",
                    e
                )
                val failureBody = FailureBody(
                    msg = "NormalOperation packRequest occur Exception, max = $max min = $min",
                    throwable = e,
                    max = call.serviceNumber,
                    min = call.jobNumber
                )
                callback?.run { onFailure(failureBody) }
                listener?.run { onFailure(failureBody) }
            }
        }

        /**
         * Resolves the adapter serviceType, or serviceMetaInfo's when it is 0, through the current
         * environment; e.g. under PRODUCT 60035 becomes 15013, and null or an unknown type becomes
         * 0.
         */
        override fun getType(): Int = ServiceEnvHolder.currentEnv.getServiceType(
                if (call.serviceType == 0) call.serviceMetaInfo?.serviceType else call.serviceType
            )
    }

    /**
     * Packs and handles responses exactly as NormalOperation, and adds a request id so Service can
     * launch it as an identified operation.
     */
    private class UriOperation<T : MessageNano>(
        private val call: OldCallAdapter<T>,
        callback: RequestResultCallback<T>?,
        listener: StreamCallback?
    ) : NormalOperation<T>(call, callback, listener),
        Service.IdentifiedOperation {

        /**
         * Uses the adapter's uriOpId unless it is 0, then serviceMetaInfo's, and 0 when there is
         * no meta info.
         */
        override fun getRequestId(): Int {
                val opId =
                    if (call.uriOpId != 0) call.uriOpId else call.serviceMetaInfo?.uriOpId
                AthLiveLog.info(TAG, "UriOperation uriOpId = $opId")
                return opId ?: 0
            }
    }

    /**
     * Listens for pushed messages with this adapter's type, max and min, and decodes each into a
     * responseClass instance for the ResponseCallback.
     */
    private class BroadcastCallback<T : MessageNano>(
        private val call: OldCallAdapter<T>,
        private val callback: ResponseCallback<T>?
    ) : Service.BroadcastListener {

        override fun getMax(): Int = if (call.serviceNumber == 0) call.serviceMetaInfo?.serviceNumber
                ?: 0 else call.serviceNumber

        override fun getMin(): Int = if (call.jobNumber == 0) call.serviceMetaInfo?.jobNumber ?: 0 else call.jobNumber

        override fun onBroadcast(unpack: PackBuffer) {
            AthLiveLog.info(
                TAG,
                "PbBroadcast process start, max = $max min = $min callback = $callback"
            )
            // Without a ResponseCallback a broadcast is only logged.
            val cb = callback ?: return

            try {
                // onUnpack returning true means the callback consumed the raw buffer, so decoding
                // and onSuccess are skipped.
                if (!cb.onUnpack(unpack)) {
                    AthLiveLog.info(
                        TAG,
                        "PbBroadcast inner process,  max = $max min = $min"
                    )

                    val byteArray = unpack.getBytes()
                    val clazz = call.responseClass
                    val instance = clazz!!.newInstance()
                    MessageNano.mergeFrom(
                        instance,
                        byteArray
                    )

                    cb.onSuccess(
                        SuccessBody(
                            instance
                        )
                    )
                }
            } catch (e: Exception) {
                // Decode and callback errors are only logged, and no failure is reported for
                // broadcasts.
                AthLiveLog.errorThrowable(
                    TAG,
                    "PbBroadcast process error,  max = $max min = $min",
                    e
                )
            }
        }

        /**
         * Same resolution as NormalOperation.getType, and the result also forms the first part of
         * the registry key.
         */
        override fun getType(): Int = ServiceEnvHolder.currentEnv.getServiceType(
                if (call.serviceType == 0) call.serviceMetaInfo?.serviceType
                else call.serviceType
            )


    }

    //----------重传的配置

    private class RetryPolicy<T : MessageNano>(private val call: OldCallAdapter<T>) :
        RetryStrategy {

        /**
         * Retries still allowed, decremented by shouldRetry.
         */
        private var retryCount: Int = 0

        private var retryRange: LongArray? = null

        private var retryStrategy: Int = 0

        /**
         * Strategy and range are copied when dispatch builds the policy, but the range-list count
         * and timeout are read from the adapter again on every call.
         */
        init {
            retryRange = call.retryRange
            retryStrategy = call.retryStrategy
            retryCount = computeRetryCount()
        }

        /**
         * Retry count per strategy: a range list gives its length (0 when null), fixed timeout
         * gives 0, default gives 3 from RETRY_RANGES, and unknown codes give 0.
         */
        private fun computeRetryCount(): Int {
            return when (retryStrategy) {
                RETRY_STRATEGY_RANGE_LIST -> call.retryRange?.size ?: 0
                RETRY_STRATEGY_FIXED_TIMEOUT -> {
                    0
                }
                RETRY_STRATEGY_DEFAULT_RANGE -> BaseCallAdapter.RETRY_RANGES.size
                else -> 0
            }
        }

        override fun getDelay(): Long {
            when (retryStrategy) {
                RETRY_STRATEGY_RANGE_LIST -> {
                    // retry counts the retries already used: with 3 ranges it is 0 before any
                    // shouldRetry and 1 after the first, so delays walk the list from its start.
                    val retry = computeRetryCount() - retryCount

                    // Once retry reaches the list length, or when the copied range is null, the
                    // delay is DEFAULT_TIMEOUT_MS of 5000 ms.
                    return if (retryRange != null &&
                        (computeRetryCount() > retry && -1 < retry)
                    ) {
                        retryRange!![retry]
                    } else {
                        BaseCallAdapter.DEFAULT_TIMEOUT_MS
                    }
                }
                // Both timeout strategies use timeout when it is positive, else 5000 ms.
                RETRY_STRATEGY_FIXED_TIMEOUT ->
                    return if (call.timeout > 0) call.timeout else BaseCallAdapter.DEFAULT_TIMEOUT_MS

                RETRY_STRATEGY_DEFAULT_RANGE ->
                    return if (call.timeout > 0) call.timeout else BaseCallAdapter.DEFAULT_TIMEOUT_MS

                else -> return BaseCallAdapter.DEFAULT_TIMEOUT_MS
            }
        }

        override fun shouldRetry(): Boolean {
            // Post-decrement: starting from 3 it returns true three times, then false, and the
            // count keeps going below 0.
            return retryCount-- > 0
        }
    }

    /**
     * Turns a launch failure reported by Service into a FailureBody for whichever callback
     * dispatch received.
     */
    private class LaunchFailureListener<T : MessageNano>(
        private val call: OldCallAdapter<T>,
        private val callback: RequestResultCallback<T>?,
        private val listener: StreamCallback?
    ) : Service.LaunchCallback() {

        override fun onLaunchFailure(
            status: Service.LaunchFailure?,
            message: String?
        ) {
            super.onLaunchFailure(status, message)
            // A null status prints as null in the message.
            val msg = "Service onLaunchFailed, failure = ${status?.name} msg = $message"
            AthLiveLog.errorFormat(TAG, msg)
            // This FailureBody carries no throwable, only the message, and max and min come from
            // the adapter's own fields without fallback.
            val ex = FailureBody(
                msg = msg,
                max = call.serviceNumber,
                min = call.jobNumber
            )

            callback?.run { onFailure(ex) }
            listener?.run { onFailure(ex) }
        }
    }


}
