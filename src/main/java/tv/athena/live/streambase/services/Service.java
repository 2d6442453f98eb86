/*
 * Sends requests over a shared service channel and matches asynchronous responses back to their
 * callers. Each launch takes a new opId and waits on an executor thread until the service state
 * reads Ready. It then stores a PendingJob under that opId, sends the packed payload and posts a
 * timeout on the main thread. The response observer decodes each data event and finds the opId
 * either from a "YLK" key or from a request id recorded in requestKeys. It then removes the
 * PendingJob and runs the operation's processResponse and the callback's onLaunchSuccess. Payloads
 * without a key go to broadcast listeners keyed by type, max and min. Whichever of response or
 * timeout removes the PendingJob first handles it, and the other finds nothing.
 */
package tv.athena.live.streambase.services;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bratevik.base.SignalMessage;
import com.bratevik.base.SignalObserver;
import com.bratevik.protocol.IProtoMgr;
import com.bratevik.protocol.SvcEvents;
import com.bratevik.protocol.SvcRequests;
import com.bratevik.utils.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.streambase.SdkContext;
import tv.athena.live.streambase.log.Logger;
import tv.athena.live.streambase.model.Channel;
import tv.athena.live.streambase.services.core.Pack;
import tv.athena.live.streambase.services.core.PackBuffer;
import tv.athena.live.streambase.services.core.PayloadCodec;
import tv.athena.live.streambase.services.core.UnpackException;
import tv.athena.live.streambase.services.retrystrategies.CountedRetryStrategy;
import tv.athena.live.streambase.services.retrystrategies.NoRetryStrategy;
import tv.athena.live.streambase.services.retrystrategies.RetryStrategy;
import tv.athena.live.streambase.threading.MainThreadUtils;
import tv.athena.live.streambase.threading.RunnableDispatcher;
import tv.athena.live.streambase.utils.CleanupStack;
import tv.athena.live.streambase.utils.SafeParser;
import tv.athena.live.streambase.utils.Triple;

/**
 * Svc 服务请求接口
 */
public class Service {
    private static final String TAG = "sv==Service";

    /**
     * Seeded with the low 16 bits of the current time, so the first opId falls in 0 to 65535; for
     * example a time ending in 0x1234 gives 4660, then 4661, and so on.
     */
    private static AtomicInteger requestCounter = new AtomicInteger((int) (System.currentTimeMillis() & 0xFFFF));

    /**
     * Starts with no permits. processSvcState adds one each time the state becomes Ready and
     * drains all of them on any other state. A waiting launch task takes at most one.
     */
    private static Semaphore readySignal = new Semaphore(0);

    // 服务状态，下标对应 processSvcState 中的状态名，2 为 Ready
    private static volatile int svcState = 0;

    // 自定义线程池
    private ExecutorService extraExecutor;


    /**
     * 设置用户自定义线程池
     * @param extraExecutor
     */
    public void setExtraExecutor(ExecutorService extraExecutor) {
        Logger.info(TAG, "setExtraExecutor() called with: extraExecutor = [" + extraExecutor + "]");
        // Only tasks submitted after this call use the new executor; an executor built earlier by
        // getExecutor keeps running the tasks already queued on it.
        this.extraExecutor = extraExecutor;
    }

    /**
     * Builds the fallback pool lazily on first use; synchronized so concurrent first launches
     * create only one pool.
     */
    synchronized ExecutorService getExecutor() {
        if (extraExecutor == null) {
            // Three fixed threads and an unbounded queue. With every thread busy, further launches
            // wait in the queue, so each request still gets a callback.
            extraExecutor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("Ylk"));
        }

        return extraExecutor;

    }

    /**
     * Timeouts are posted here, so they fire on the main thread and their failure callbacks run
     * there whatever dispatcher is set.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds cleanup actions; setupWatcher pushes the observer removal that release later flushes.
     */
    private final CleanupStack worker = new CleanupStack(getClass().getSimpleName());

    /**
     * Maps opId to PendingJob for each request that has been sent and is not yet answered, timed
     * out or failed; guarded by synchronizing on itself.
     */
    private final JobSparseArray pendingJobs = new JobSparseArray();
    /**
     * Maps a "type|max|min" key to its listeners; a key is dropped once its list is empty, and all
     * access synchronizes on the map.
     */
    private final Map<String, List<BroadcastListener>> broadcastListeners = new HashMap<>();

    /**
     * Runs the processing and callbacks of ordinary responses; by default posts them to the main
     * thread.
     */
    private RunnableDispatcher dispatcher = new RunnableDispatcher() {
        @Override
        public void execute(Runnable command) {
            MainThreadUtils.runOnMainThread(command);
        }
    };

    /**
     * Base delay in milliseconds for retry strategies; a change applies only to strategies created
     * afterwards.
     */
    private int defaultTimeout = 5000;
    /**
     * All-no-op callback used when a launch passes null, so later code never has to check the
     * callback for null.
     */
    private final LaunchCallback defaultCallback = new LaunchCallback() {
    };


    // opId -> 请求自带的 requestId，uri 响应只带回 requestId 时用于反查 opId
    private final SparseArray<Integer> requestKeys = new SparseArray<Integer>();

    // 并发控制
    private final int coreSize;
    private final int maxSize;


    /**
     * 获取服务实例
     *
     * @return 服务实例
     */
    public static Service getInstance() {
        // Holder-class idiom: the single instance, and with it the response observer, is created
        // on the first call, and class initialization makes that happen once.
        return InstanceHolder.instance;
    }

    /**
     * 指定接收回调的线程，默认为主线程
     *
     * @param dispatcher 回调线程
     * @return 当前服务实例
     */
    public Service setDispatcher(RunnableDispatcher dispatcher) {
        // Applies to responses handled after the change; the work operation in shouldRunInWork,
        // broadcasts and timeout failures do not go through the dispatcher.
        this.dispatcher = dispatcher;
        return this;
    }

    /**
     * 设置重试策略的基础超时时间.
     *
     * @param timeout 基础超时时间
     * @return 当前服务实例
     */
    public Service setTimeout(int timeout) {
        this.defaultTimeout = timeout;
        return this;
    }

    /**
     * 发送请求，异步执行，超时重发, 无回调
     * @param op 请求包装
     */
    public void launch(final Operation op) {
        // Uses the no-op default callback and the counted retry strategy of launchWithCallback.
        launchWithCallback(op, null);
    }

    /**
     * 发送请求，异步执行，超时重发，收到响应后回调接收
     * @param op       请求打包
     * @param callback 回调接口
     */
    public void launchWithCallback(final Service.Operation op, final LaunchCallback callback) {
        // 初始化以次数为衡量的重发机制
        launchWithRetry(op, callback, new CountedRetryStrategy(3, defaultTimeout));
    }

    /**
     * 发送请求，异步执行，按重试策略重发，收到响应后回调自定义接收者
     * @param op       请求打包
     * @param callback 回调接口
     * @param retry    重试策略
     */
    public void launchWithRetry(final Service.Operation op, final LaunchCallback callback, final RetryStrategy retry) {
        // Each attempt gets a fresh opId, because every retry from scheduleTimeout comes back
        // through here. A late response to an earlier attempt therefore finds no PendingJob.
        final int opId = nextOpId();
        Runnable task = createLaunchTask(opId, op, callback, retry);
        // Everything after this, including the readiness wait, runs on an executor thread, so the
        // call returns at once.
        getExecutor().submit(task);
    }

    public void launchIdentified(final IdentifiedOperation op) {
        // Passes a null callback, which the launch task replaces with the no-op default.
        launchIdentifiedWithRetry(op, null, new CountedRetryStrategy(3, defaultTimeout));
    }

    public void launchIdentifiedWithRetry(final IdentifiedOperation op, final LaunchCallback callback, final RetryStrategy retry) {
        final int opId = nextOpId();

        // Recorded before submit so the mapping exists before any response can arrive;
        // removePendingJob and findRequestIdByValue clear it.
        synchronized (requestKeys) {
            requestKeys.put(opId, op.getRequestId());
        }
        Runnable task = createLaunchTask(opId, op, callback, retry);
        getExecutor().submit(task);
    }

    /**
     * Builds the task that waits for readiness, registers the PendingJob, sends the request and
     * arms the timeout. A failure at any step removes the job and reports through the callback.
     */
    private Runnable createLaunchTask(final int opId, final Service.Operation op, final LaunchCallback callback, final RetryStrategy retry) {
        return new Runnable() {
            @Override
            public void run() {
                final LaunchCallback _callback;
                RetryStrategy _retry;
                if (callback == null) {
                    _callback = defaultCallback;
                } else {
                    _callback = callback;
                }

                // A null strategy becomes a NoRetryStrategy on defaultTimeout, read when the task
                // runs.
                if (retry != null) {
                    _retry = retry;
                } else {
                    _retry = new NoRetryStrategy(defaultTimeout);
                }
                try {
                    Logger.infoFormat(TAG, "Service launch op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
                    // Waits in up to three tries of 2000 ms each, at most about 6 s in total; the
                    // loop stops as soon as a permit is taken.
                    if (!isServiceReady()) {
                        // 服务未就绪时最多等待三次，每次 2 秒
                        boolean permit = false;
                        AtomicInteger svcAlivePermitTimes = new AtomicInteger(0);
                        while (svcAlivePermitTimes.getAndIncrement() < 3 && !permit) {
                            permit = readySignal.tryAcquire(2000, TimeUnit.MILLISECONDS);
                        }
                        // A task that got no permit, for example because another waiter took the
                        // one released, still proceeds if the state reads Ready after its last
                        // try.
                        if (!permit && !isServiceReady()) {
                            throw new Exception("Launch service State permission false!! type=" + op.getPackType() + ",max=" + op.getMax() + ",min=" + op.getMin());
                        }
                    }
                } catch (Throwable e) {
                    Logger.error(TAG, "Service launch error1:", e);
                    // Nothing has been pushed yet, but this still clears the requestKeys entry
                    // that an identified launch recorded.
                    removePendingJob(opId);
                    _callback.onLaunchFailure(LaunchFailure.SvcUnReady, "SvcUnReady Exception, Request be cancel");
                    return;
                }
                try {
                    Logger.debug(TAG, "Service launch: step1 op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
                    // pushOperation registers the job before sending and scheduleTimeout runs
                    // after it. The timeout therefore has a job to look for unless a response has
                    // already removed it.
                    pushOperation(opId, op, _retry, _callback);
                    Logger.debug(TAG, "Service launch: step2 op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
                    scheduleTimeout(opId, op, _callback, _retry);
                    Logger.debug(TAG, "Service launch: step3 op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
                } catch (Throwable e) {
                    Logger.error(TAG, "Service launch error2:", e);
                    // Removes the job so that a later response or timeout finds nothing and does
                    // not call the callback again after this failure.
                    removePendingJob(opId);
                    _callback.onLaunchFailure(LaunchFailure.RequestError, "Request Exception, Request be cancel");
                }
            }
        };
    }

    /**
     * 注册广播接收器
     *
     * @param l 广播监听器
     */
    public void registerBroadcast(BroadcastListener l) {
        synchronized (broadcastListeners) {
            // Listeners sharing type, max and min share one list. The same listener registered
            // twice is stored twice and gets each broadcast twice.
            String broadcastID = broadcastKey(l);
            Logger.info(TAG, "register broadcastID:" + broadcastID + "," + broadcastListeners.get(broadcastID));
            List<BroadcastListener> listeners = broadcastListeners.get(broadcastID);
            if (listeners == null) {
                listeners = new ArrayList<>();
                broadcastListeners.put(broadcastID, listeners);
            }
            listeners.add(l);
        }
    }

    /**
     * 反注册广播接收器
     *
     * @param l 广播监听器
     */
    public void unregisterBroadcast(BroadcastListener l) {
        synchronized (broadcastListeners) {
            String broadcastID = broadcastKey(l);
            // List.remove drops one occurrence, so a listener registered twice needs two
            // unregister calls.
            List<BroadcastListener> listeners = broadcastListeners.get(broadcastKey(l));
            if (listeners != null) {
                listeners.remove(l);
            }

            // Dropping the empty list keeps dispatchBroadcast's lookup returning null for keys
            // nobody listens to.
            if (CollectionUtils.isEmpty(listeners)) {
                broadcastListeners.remove(broadcastID);
            }
        }
    }

    /**
     * Private so getInstance is the only way in; setupWatcher registers the response observer once
     * per instance.
     */
    private Service() {
        coreSize = 3;
        maxSize = coreSize;
        setupWatcher();
    }

    /**
     * release flushes the cleanup stack that holds the observer removal pushed by setupWatcher.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        release();
    }

    private void release() {
        worker.flush2(null);
    }

    /**
     * Posts a one-shot check after retry.getDelay(). The check acts only if the PendingJob is
     * still present, meaning no response or failure removed it first.
     */
    private void scheduleTimeout(final int opId, final Service.Operation operation, final LaunchCallback callback, final RetryStrategy retry) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final PendingJob third = removePendingJob(opId);
                if (third != null) {
                    // The same strategy object is passed into the new launch, so its state carries
                    // across attempts until shouldRetry returns false.
                    if (third.second.shouldRetry()) {
                        Logger.info(TAG, "Service Timeout! Operation will retry: " + operation.getClass().getSimpleName()
                                + ",max=" + operation.getMax() + ",min=" + operation.getMin());
                        // An identified operation goes back through launchIdentifiedWithRetry so
                        // that its request id is recorded again under the new opId.
                        if (operation instanceof IdentifiedOperation) {
                            launchIdentifiedWithRetry((IdentifiedOperation) operation, callback, retry);
                        } else {
                            launchWithRetry(operation, callback, retry);
                        }
                    } else {
                        Logger.warn(TAG, "Service Timeout! Operation discard: " + operation.getClass().getSimpleName()
                                + ",max=" + operation.getMax() + ",min=" + operation.getMin());
                        LaunchFailure failure = LaunchFailure.RequestTimeout;
                        String msg = "Service Timeout: " + operation.getClass().getSimpleName();
                        // Called on the main thread from mainHandler, not through the dispatcher.
                        callback.onLaunchFailure(failure, msg);
                    }
                }
            }
        };

        mainHandler.postDelayed(r, retry.getDelay());
    }

    private String broadcastKey(BroadcastListener listener) {
        // Must produce the same text as formatKey, or broadcasts never reach registered listeners;
        // for example type 3100, max 9701 and min 3 both give "3100|9701|3".
        return String.format(Locale.getDefault(), "%s|%s|%s", listener.getType(), listener.getMax(), listener.getMin());
    }

    private String formatKey(int type, int major, int minor) {
        return String.format(Locale.getDefault(), "%s|%s|%s", type, major, minor);
    }

    private void setupWatcher() {
        // Receives every signal from the service. State events update svcState and readySignal,
        // and data events are decoded and routed.
        final SignalObserver observer = new SignalObserver() {
            @Override
            public void onEvent(SignalMessage stateChangeMessage) {
                processSvcState(stateChangeMessage);
                if (isSvcDataMessage(stateChangeMessage)) {
                    final SvcEvents.DataEvent response = (SvcEvents.DataEvent) stateChangeMessage;
                    decodeResponse(response);
                }
            }

            /**
             * 处理服务状态变化 message
             * @param stateChangeMessage SignalMessage
             */
            private void processSvcState(SignalMessage stateChangeMessage) {
                // Module type 4 with event type 4 is treated as a state event and cast to
                // StateEvent; isSvcDataMessage uses event type 1 for data.
                if (stateChangeMessage.getModuleType() == 4 && stateChangeMessage.getEventType() == 4) {
                    final SvcEvents.StateEvent stateMessage = (SvcEvents.StateEvent) stateChangeMessage;
                    String[] STATES = {"Init", "Connecting", "Ready", "Reconnecting", "Error", "Connected"};
                    int oldState = svcState;
                    int newState = stateMessage.state;
                    svcState = newState;
                    Logger.info(TAG, "Service processSvcState changed: " + STATES[oldState] + " -> " + STATES[newState]);
                    // State 2 is Ready and releases one permit for a waiting launch task. Any
                    // other state drains leftover permits, so a later launch cannot take a permit
                    // from an earlier Ready.
                    if (Service.svcState == 2) {
                        readySignal.release();
                        Logger.info(TAG, "Service processSvcState STATE_READY");
                    } else {
                        readySignal.drainPermits();
                    }
                }
            }

            /**
             * 处理请求响应，根据 svcType 进行不同类型的响应解析及处理
             * @param response SvcEvents.DataEvent
             */
            private void decodeResponse(SvcEvents.DataEvent response) {
                // Responses on secondaryPort carry only the request id, so the opId is found by
                // searching requestKeys; the minor type passed on is -1.
                if (response.svcType == SdkContext.secondaryPort) {
                    PayloadCodec.decodeUri(response.payload, new PayloadCodec.UriDecodeCallback() {
                        @Override
                        public void onDecodeSuccess(int appId, byte[] data) {
                            int opId = findRequestIdByValue(appId);
                            // -1 means no pending launch recorded that request id, or its mapping
                            // was already removed.
                            if (opId > 0) {
                                handleJobResponse(opId, -1, data);
                            } else {
                                Logger.info(TAG, "[decodeResponseUri] onDecodeSuccess() opId invalid");
                            }
                        }

                        @Override
                        public void onDecodeFailed() {
                            Logger.info(TAG, "[decodeResponseUri] onDecodeFailed() called");
                        }
                    });
                } else {
                    PayloadCodec.decode(response.payload, new PayloadCodec.DecodeCallback() {
                        @Override
                        public void onDecodeSuccess(int major, int minor, String appId, byte[] payload) {
                            Logger.info(TAG, "launch onDecodeSuccess() max:" + major + ",min:" + minor);
                            // A non-null appId marks a reply, and only "YLK" keys are handled:
                            // "YLK4660", for example, becomes opId 4660, and other keys are
                            // ignored. A null appId marks a broadcast.
                            if (appId != null) {
                                if (isYlkKey(appId)) {
                                    int opId = parseOpIdFromKey(appId);
                                    handleJobResponse(opId, minor, payload);
                                }
                            } else {
                                //广播
                                dispatchBroadcast(response.svcType, major, minor, payload);
                            }
                        }

                        @Override
                        public void onDecodeFailed() {
                            Logger.info(TAG, "onDecodeFailed() called");
                        }
                    });
                }
            }

            /**
             * 是否为服务数据信号
             * @param m SignalMessage
             * @return true: 服务数据信号，false: 非服务数据信号
             */
            private boolean isSvcDataMessage(SignalMessage m) {
                return m.getModuleType() == 4 && m.getEventType() == 1;
            }

            /**
             * 是否为 YLK为开头的key
             * @param appId String
             * @return true：是，false: 不是
             */
            private boolean isYlkKey(String appId) {
                return appId.startsWith("YLK");
            }
        };

        Logger.info(TAG, "Service setupWatcher");
        //注册信号监听，处理请求响应
        IProtoMgr.instance().getSvc().addObserver(observer);

        // release runs this action to detach the observer from the service.
        worker.push("revoke watcher", new Runnable() {
            @Override
            public void run() {
                IProtoMgr.instance().getSvc().removeObserver(observer);
            }
        });
    }

    /**
     * Copies the listener list under the lock and calls the listeners outside it, so a listener
     * may register or unregister during onBroadcast without disturbing the loop. Runs on the
     * observer's thread, not through the dispatcher.
     */
    private void dispatchBroadcast(final int type, int major, int minor, byte[] payload) {
        List<BroadcastListener> list;
        synchronized (broadcastListeners) {
            List<BroadcastListener> registered = broadcastListeners.get(formatKey(type, major, minor));
            list = registered == null ? null : new ArrayList<>(registered);
        }
        if (list == null) {
            return;
        }
        for (BroadcastListener l : list) {
            // Each listener gets its own PackBuffer over the same payload array, so one listener's
            // reading does not move another's position.
            l.onBroadcast(new PackBuffer(payload));
        }
    }

    /**
     * 处理响应数据
     * @param opId      请求id
     * @param minorType 响应的次类型
     * @param payload   响应数据
     */
    private void handleJobResponse(int opId, final int minorType, final byte[] payload) {
        // Removing first makes response and timeout exclusive: whichever removes the job handles
        // it, and a late or duplicate response ends here with null.
        final PendingJob third = removePendingJob(opId);
        if (third == null) {
            Logger.warn(TAG, "handleJobResponse() triple is nil: minorType=" + minorType);
            return;
        }

        final Operation operation = third.first;
        final LaunchCallback callback = third.third;
        // Jsonp operations get a JsonpResponse, whose toUtf8String reads the bytes as UTF-8.
        final PackBuffer buffer = Operation.PackType.Jsonp.equals(operation.getPackType()) ? new JsonpResponse(payload) : new PackBuffer(payload);
        //调用操作的处理响应方法，反序列化
        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    // processResponse runs before the callback. A throw from either becomes a
                    // ResponseError failure, which can follow an onLaunchSuccess that threw.
                    operation.processResponse(minorType, buffer);
                    callback.onLaunchSuccess(opId, minorType, buffer);
                } catch (Throwable e) {
                    Logger.warn(TAG, "Service processResponse exception: " + e);
                    LaunchFailure failure = LaunchFailure.ResponseError;
                    callback.onLaunchFailure(failure, "处理Service请求时发生了异常");
                }
            }
        };

        // The operation matching StreamConfigs.WORK_OP_TYPE and WORK_OP_MINOR is handled right
        // here, on the thread that delivered the response; all others go through dispatcher.
        if (shouldRunInWork(operation)) {
            Logger.info(TAG, "Service shouldRunInWork max:" + operation.getMax() + ",min:" + operation.getMin());
            command.run();
        } else {
            dispatcher.execute(command);
        }
    }

    private static boolean shouldRunInWork(Operation op) {
        // True only for max 9701 with min 3; a null operation gives false.
        return op != null && op.getMax() == StreamConfigs.WORK_OP_TYPE && op.getMin() == StreamConfigs.WORK_OP_MINOR;
    }

    /**
     * Registers the job and sends the request; the launch task catches any exception thrown here.
     */
    private void pushOperation(int opId, Operation op, RetryStrategy retry, LaunchCallback callback) {
        synchronized (pendingJobs) {
            // The job is stored before sendRequest so a fast response finds it, and onRequestStart
            // runs under the same lock.
            pendingJobs.put(opId, new PendingJob(op, retry, callback));

            callback.onRequestStart(opId);
        }

        Channel channel = op.getChannel();
        // A null channel sends 0 for both ids; otherwise the id strings go through SafeParser.
        long sid = channel == null ? 0 : SafeParser.parseLongSafely(channel.channelId);
        long ssid = channel == null ? 0 : SafeParser.parseLongSafely(channel.subChannelId);
        Logger.infoFormat(TAG, "pushOperation: op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
        final Pack pack = new Pack();
        op.packRequest(pack);

        byte[] payload;
        // Operations on secondaryPort, or with max and min both -1, send the packed bytes as they
        // are. Others wrap the bytes with max, min, ssid and the key "YLK"+opId that
        // decodeResponse parses back.
        if (op.getType() == SdkContext.secondaryPort || (op.getMax() == -1 && op.getMin() == -1)) {
            payload = pack.toBytes();
        } else {
            final String key = buildUriKey(opId);
            payload = PayloadCodec.encode(op.getMax(), op.getMin(), ssid, key, pack.toBytes());
        }

        SvcRequests.DataRequest request = new SvcRequests.DataRequest(op.getType(), sid, ssid, payload);
        IProtoMgr.instance().getSvc().sendRequest(request);
        Logger.infoFormat(TAG, "pushOperation: request has send op: type=%s, max=%d, min=%d, channel:%s", op.getPackType(), op.getMax(), op.getMin(), op.getChannel());
    }

    /**
     * Clears both the request id mapping and the job. Returns the job, or null if a response, a
     * timeout or a failed launch already took it.
     */
    private PendingJob removePendingJob(int opId) {
        PendingJob pendingJob;
        synchronized (requestKeys) {
            requestKeys.remove(opId);
        }
        synchronized (pendingJobs) {
            // Lookup and removal happen inside one lock, so only one caller can obtain a given
            // job.
            if (pendingJobs.get(opId) == null) {
                return null;
            }
            pendingJob = pendingJobs.get(opId);
            pendingJobs.remove(opId);
        }
        return pendingJob;
    }


    private String buildUriKey(int opId) {
        return "YLK" + opId;
    }

    /**
     * Inverse of buildUriKey: drops the three-letter prefix, so "YLK4661" yields 4661. A
     * non-numeric remainder makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private int parseOpIdFromKey(String appId) {
        return Integer.parseInt(appId.substring(3));
    }

    // 根据响应带回的 requestId 反查 opId，找到后移除映射
    private int findRequestIdByValue(int value) {
        int opId = -1;
        synchronized (requestKeys) {
            final int size = requestKeys.size();
            // Linear scan in key order. If two pending launches share a request id, the smallest
            // opId matches first, since SparseArray keeps its keys sorted.
            for (int i = 0; i < size; i++) {
                if (value == requestKeys.valueAt(i)) {
                    opId = requestKeys.keyAt(i);
                    break;
                }
            }

            // Only a positive id counts as found; -1 stays the not-found result.
            if (opId > 0) {
                requestKeys.remove(opId);
            }
        }

        return opId;
    }

    /**
     * Shared by all callers; getAndAdd returns the value before the increment.
     */
    private static int nextOpId() {
        return Service.requestCounter.getAndAdd(1);
    }

    public enum LaunchFailure {
        RequestTimeout,      // 请求超时且不再重试
        ResponseError,       // 响应处理错误
        SvcUnReady,          // 服务未就绪
        RequestError         // 请求异常
    }

    /**
     * Reads the volatile state set by processSvcState; 2 is Ready.
     */
    public static boolean isServiceReady() {
        return svcState == 2;
    }

    /**
     * Wraps the whole response array; only toUtf8String differs from PackBuffer.
     */
    public static class JsonpResponse extends PackBuffer {
        public JsonpResponse(byte[] response) {
            super(response, 0, response.length);
        }

        @Override
        public String toUtf8String() {
            try {
                // Copies every byte still remaining in buffer, moving past them as it reads.
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new UnpackException();
            }
        }
    }

    /**
     * Every method is an empty default, so a subclass overrides only what it needs. onRequestStart
     * runs just before the request is sent.
     */
    public abstract static class LaunchCallback {
        public void onLaunchSuccess(int opId, int minorType, PackBuffer buffer) {
        }

        public void onLaunchFailure(LaunchFailure e, String msg) {
        }

        public void onRequestStart(int opId) {
        }
    }

    /**
     * 广播监听器接口
     */
    public interface BroadcastListener extends OperationSpec {
        void onBroadcast(PackBuffer payloadData);
    }

    /**
     * type is the service type the request is sent to and the first part of broadcast keys; max
     * and min are the major and minor numbers packed into the payload.
     */
    interface OperationSpec {
        int getType();

        int getMax();

        int getMin();
    }

    /**
     * 操作打包接口
     */
    public interface Operation extends OperationSpec {
        /**
         * Fills the request body; called once per attempt in pushOperation.
         */
        void packRequest(Pack pack);

        /**
         * Called with the response before the callback, through the dispatcher or, for the work
         * operation, on the delivering thread.
         */
        void processResponse(int minor, PackBuffer payloadData);

        Operation.PackType getPackType();

        Channel getChannel();

        enum PackType {
            Normal, Jsonp
        }
    }

    /**
     * 操作ID打包接口
     */
    public interface IdentifiedOperation extends Operation {
        /**
         * Matched against the id carried back by secondaryPort responses in findRequestIdByValue.
         */
        int getRequestId();
    }

    private static final class JobSparseArray extends SparseArray<PendingJob> {
    }

    /**
     * first is the operation, second the retry strategy, third the callback.
     */
    private static final class PendingJob extends Triple<Operation, RetryStrategy, LaunchCallback> {
        PendingJob(Operation first, RetryStrategy second, LaunchCallback third) {
            super(first, second, third);
        }
    }

    private static class InstanceHolder {
        private static final Service instance = new Service();
    }

    /**
     * Names threads "Ylk-thread-1", "Ylk-thread-2" and so on for the default pool.
     */
    static class NamedThreadFactory implements ThreadFactory {
        final AtomicInteger threadCounter;
        final String namePrefix;

        NamedThreadFactory(String name) {
            this.threadCounter = new AtomicInteger(1);
            this.namePrefix = name;
        }

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable,
                    namePrefix + "-thread-" + threadCounter.getAndIncrement());
            // A new Thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }
}
