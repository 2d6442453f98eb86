/*
 * Routes BusEvent objects to generated subscribers keyed by the event's exact runtime class.
 * register scans an observer's annotated public methods, loads one $$SlyBinder per declaring class
 * and records its subscriptions. post snapshots the subscribers for an event and delivers to each
 * one directly, or through a Handler on the main looper or on a private background thread,
 * optionally delayed. A fair read-write lock guards the event map, and unregister drops an
 * observer's binders from both maps.
 */
package tv.athena.core.bus

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.annotation.MessageBinding

/**
 * The class which is the real working class of bus.
 */
object MessageBus : Handler.Callback {

    private const val TAG = "SlyBridge"
    /**
     * Both handlers use this object as their callback. Queued messages carry a Runnable, so
     * handleMessage only sees messages that have none.
     */
    private val mainHandler: Handler
    private val ioThread = HandlerThread("SlyBridgeIOThread")
    private var ioHandler: Handler

    init {
        mainHandler = Handler(Looper.getMainLooper(), this)
        // The thread has to be started first, because a HandlerThread that was never started has
        // no looper to hand out.
        ioThread.start()
        ioHandler = Handler(ioThread.looper, this)
    }

    // Key: the event class, value: the subscribers of that event with their SubscriptionInfo
    private val subscriptionsByEvent =
        ConcurrentHashMap<Class<*>, HashMap<MessageSubscriber, SubscriptionInfo>>()

    // Key: the observer instance, value: the subscribers registered for the observer
    private val subscribersByObserver = ConcurrentHashMap<Any, ArrayList<MessageSubscriber>>()

    /**
     * Fair ordering, so a waiting register or unregister is not starved by a steady stream of
     * posts.
     */
    private val lock = ReentrantReadWriteLock(true)

    /**
     * Routing for one event: invokeDirectly wins over mainThread, and delay, in milliseconds,
     * applies only to delivery through a handler.
     */
    class SubscriptionInfo(
            var event: Class<*>,
            var mainThread: Boolean = true,
            var invokeDirectly: Boolean = false,
            var delay: Long = 0
    )

    /**
     * Implemented by generated binders. getSubscriptions is read when adding and again when
     * removing, so it must list the same events both times.
     */
    interface MessageSubscriber {
        fun getSubscriptions(): ArrayList<SubscriptionInfo>
        fun deliver(msg: Message): Unit
    }

    fun post(message: BusEvent) {
        lock.readLock().lock()
        val subscriptions = try {
            // Only exact class matches are found, so a posted subclass does not reach subscribers
            // of its superclass. The copy lets delivery run outside the lock.
            subscriptionsByEvent[message.javaClass]?.let { HashMap(it) }
        } finally {
            lock.readLock().unlock()
        }
        subscriptions?.let {
            it.entries.forEach { entry ->
                val direct = entry.value.invokeDirectly
                val main = entry.value.mainThread
                val delay = entry.value.delay
                val msg = Message()
                msg.obj = message
                // Direct delivery runs on the posting thread after the read lock is released.
                if (direct) {
                    entry.key.deliver(msg)
                } else {
                    if (main) {
                        val msgTmp = Message.obtain(mainHandler, Runnable {
                            entry.key.deliver(msg)
                        })
                        // For example, a delay of 500 queues the Runnable about half a second
                        // later; zero or less queues it at once.
                        if (delay > 0) {
                            mainHandler.sendMessageDelayed(msgTmp, delay)
                        } else {
                            mainHandler.sendMessage(msgTmp)
                        }
                    } else {
                        val msgTmp = Message.obtain(ioHandler, Runnable {
                            entry.key.deliver(msg)
                        })
                        if (delay > 0) {
                            ioHandler.sendMessageDelayed(msgTmp, delay)
                        } else {
                            ioHandler.sendMessage(msgTmp)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached only for messages without a Runnable; returning true marks them as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        // messages without a callback are simply consumed
        return true
    }

    /**
     * Add all the [subscriber] subscribe list into the [subscriptionsByEvent] map
     */
    private fun addSubscriptions(subscriber: MessageSubscriber) {
        lock.writeLock().lock()
        // A subscriber listing the same event twice keeps only the last SubscriptionInfo, since
        // the inner map is keyed by subscriber.
        subscriber.getSubscriptions().forEach { subscription ->
            var subs = subscriptionsByEvent[subscription.event]
            if (subs == null) {
                subs = HashMap<MessageSubscriber, SubscriptionInfo>()
            }
            subs.put(subscriber, subscription)
            subscriptionsByEvent.put(subscription.event, subs)
        }
        lock.writeLock().unlock()
    }

    /**
     * Remove the subscriber from event map
     */
    private fun removeSubscriptions(subscriber: MessageSubscriber) {
        lock.writeLock().lock()
        subscriber.getSubscriptions().forEach { subscription ->
            subscriptionsByEvent[subscription.event]?.let {
                it.remove(subscriber)
            }
        }
        lock.writeLock().unlock()
    }

    /**
     * Check whether the class :Class<*> contains the annotation :MessageBinding
     */
    private fun hasMessageBinding(observer: Any): Boolean {
        return observer::class.java.methods.find {
            it.getAnnotation(MessageBinding::class.java) != null
        } != null
    }

    /**
     * register the subscriber instance to the bus center
     */
    fun register(observer: Any): Boolean {
        // An observer that is already registered, or that has no annotated public method, returns
        // false with nothing changed.
        if (subscribersByObserver[observer] == null && hasMessageBinding(observer)) {
            val methods = observer::class.java.methods.filter { method ->
                method.getAnnotation(MessageBinding::class.java) != null
            }
            // Gives one binder per declaring class, so annotated methods split between a class and
            // its superclass produce two subscribers.
            val classes = methods.mapTo(arrayListOf<String>()) { method -> method.declaringClass.name }.toSet()
            classes.forEach {
                try {
                    val subscriberClass = Class.forName("$it\$\$SlyBinder")
                    // Binder constructors take the declaring class and the bus, and they may be
                    // non-public.
                    val constructor = subscriberClass.getDeclaredConstructor(
                            Class.forName(it),
                            MessageBus::class.java
                    )
                    constructor.isAccessible = true
                    val generateSub = constructor.newInstance(observer, MessageBus)
                    if (generateSub is MessageSubscriber) {
                        // Synchronizing on the observer matches unregister, which clears the same
                        // list under that monitor.
                        synchronized(observer) {
                            var subscribers = subscribersByObserver[observer]
                            if (subscribers == null) {
                                subscribers = ArrayList()
                            }
                            subscribers.add(generateSub)
                            subscribersByObserver[observer] = subscribers
                        }
                        addSubscriptions(generateSub)
                    } else {
                        return false
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "$observer subscribe sly fail, the reason is ${e.message}")
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * unregister the subscriber instance from the bus center
     */
    fun unregister(observer: Any): Boolean {
        // Returns true only for an observer registered earlier; each of its binders is removed
        // from every event it lists.
        if (subscribersByObserver[observer] != null) {
            subscribersByObserver.remove(observer)?.let {
                synchronized(observer) {
                    it.forEach { subscriber ->
                        removeSubscriptions(subscriber)
                    }
                    it.clear()
                }
            }
            return true
        }
        return false
    }
}
