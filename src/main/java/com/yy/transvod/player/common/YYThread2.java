/*
 * Runs one worker thread that takes Android Message objects from other threads and hands them to a
 * Callback, either at once or after a delay. Senders append to mMsgQueue or mDelayMsg under
 * mQueueLock. On each pass the worker swaps mMsgQueue with mMsgQueue2 and moves mDelayMsg into
 * mDelayMsg2, then handles due delayed messages first and the swapped batch second, so callbacks
 * run without the lock held. start() moves Ready to Running, pause and resume travel as messages,
 * and stopAndrelease() marks Stopped, joins the worker and returns to Ready so start() can run
 * again.
 */
package com.yy.transvod.player.common;

import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final public class YYThread2 implements IYYThread, Runnable {

    private final String tag = YYThread2.class.getSimpleName();

    /**
     * run() intercepts these two codes instead of passing them to handleMessage, so callers' own
     * message codes must not use these values.
     */
    private static final int YY_THREAD_ON_PAUSE = -10003;
    private static final int YY_THREAD_ON_RESUME = -10004;

    // status values are indexes into this array
    private static final String[] YY_THREAD_STATUS_TXT = {
        "None",
        "Ready",
        "Running",
        "Paused",
        "Stopped",
    };

    private String mThreadName = "undefined";
    private int mThreadPriority = Process.THREAD_PRIORITY_FOREGROUND;
    private Callback mCallback = null;

    /**
     * Guards mMsgQueue, mDelayMsg and mDelayMsg2, and is also the monitor the worker waits on and
     * senders notify.
     */
    private Object mQueueLock = new Object();
    private LinkedList<Message> mMsgQueue = new LinkedList<Message>();
    private TreeMap<Long, Message> mDelayMsg = new TreeMap<Long, Message>();

    /**
     * Worker-side buffers: mMsgQueue2 is drained by the worker without the lock, while mDelayMsg2
     * is read by the worker and pruned by removeMessages, both under mQueueLock.
     */
    private LinkedList<Message> mMsgQueue2 = new LinkedList<Message>();
    private TreeMap<Long, Message> mDelayMsg2 = new TreeMap<Long, Message>();

    /**
     * 1 Ready, 2 Running, 3 Paused, 4 Stopped, matching the indexes of YY_THREAD_STATUS_TXT; a new
     * instance starts Ready.
     */
    private AtomicInteger mThreadStatus = new AtomicInteger(1);
    private Thread mThread = null;

    public YYThread2(String threadName) {
        if (threadName != null) {
            mThreadName = threadName;
        }
        // The one-argument form uses THREAD_PRIORITY_DEFAULT, replacing the field's foreground
        // initializer.
        mThreadPriority = Process.THREAD_PRIORITY_DEFAULT;
    }

    public YYThread2(String threadName, int threadPriority) {
        if (threadName != null) {
            mThreadName = threadName;
        }
        mThreadPriority = threadPriority;
    }

    /**
     * Maps an Android nice value to a Java thread priority: the value is clamped to -8..19, then
     * 19 maps to 0 and -8 to 9 with truncating division. Example: THREAD_PRIORITY_DEFAULT 0 gives
     * 9*(-19)/-27 = 171/27 = 6, and THREAD_PRIORITY_FOREGROUND -2 gives 189/27 = 7.
     */
    public static int matchPriority(int priority) {
        return 9 * ((priority > 19 ? 19 : (priority < -8 ? -8 : priority)) - 19) /
                -27;
    }

    @Override
    public void setName(String name) {
        this.mThreadName = name;
    }

    @Override
    public void setCallback(Callback callback) {
        this.mCallback = callback;
        // The field is assigned before the check, so a null argument leaves mCallback null and
        // start() will then throw.
        if (mCallback == null) {
            throw new RuntimeException("mCallback is not set!");
        }
    }

    @Override
    public void start() {
        // restart or not start twice
        if (mThread != null) {
            Log.w(tag, "is alive already");
            return;
        }

        if(mCallback == null) {
            throw new RuntimeException("mCallback is null");
        }

        synchronized (this) {
            // Status becomes Running before the worker exists, so messages sent right after
            // start() are queued rather than rejected.
            mThreadStatus.set(2);
            mThread = new Thread(this, mThreadName);
            // A mapped value of 0 (nice 19) is raised to Thread.MIN_PRIORITY, since
            // Thread.setPriority rejects values below it.
            mThread.setPriority(Math.max(Thread.MIN_PRIORITY, matchPriority(mThreadPriority)));
            mThread.start();
        }
    }

    @Override
    public void stopAndrelease() {
        synchronized (this) {
            int status = mThreadStatus.get();
            // Only a Running or Paused thread is stopped; Ready or Stopped just logs.
            if (status != 2 && status != 3) {
                Log.w(tag, String.format("[%s] already stopped? mThreadStatus = %s", mThreadName, YY_THREAD_STATUS_TXT[status]));
            } else {
                Log.w(tag, mThreadName + "stop thread, status to 4");
                // Setting Stopped and then notifying wakes a worker blocked in wait(); it finishes
                // its current pass, handling queued immediate messages and delayed ones already
                // due, then leaves run(), so later delayed messages are never handled.
                mThreadStatus.set(4);
                synchronized (mQueueLock) {
                    mQueueLock.notify();
                }
                int tid = Process.myTid();
                try {
                    // Blocks the caller until onStop has returned, so this must not be called from
                    // the worker thread itself.
                    mThread.join();
                    // Resetting to Ready lets start() run again; if join is interrupted, mThread
                    // stays set and status stays Stopped, and start() then returns early.
                    mThread = null;
                    mThreadStatus.set(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i(tag, String.format("[%s] tid %d", mThreadName, tid));
            }
        }
    }

    @Override
    public void pause() {
        // Pausing is asynchronous: the worker switches Running to Paused only when it reaches this
        // message, and from then on sendMessageDelayed rejects new messages.
        if (getStatus() == 2) {
            sendEmptyMessage(YY_THREAD_ON_PAUSE);
        }
    }

    @Override
    public void resume() {
        // Status goes back to Running before sending, since sends are refused while Paused; the
        // resume message then reaches onResume on the worker.
        if (getStatus() == 3) {
            mThreadStatus.set(2);
            sendEmptyMessage(YY_THREAD_ON_RESUME);
        } else {
            // When not yet paused, dropping a queued pause message undoes a pause() the worker has
            // not reached; removeMessages acts only while Running.
            removeMessages(YY_THREAD_ON_PAUSE);
        }
    }


    @Override
    public void run() {
        Log.i(tag, mThreadName + " onstart, priority=" + mThreadPriority);
        mCallback.onStart();

        long waitTime = 0;

        while (true) {

            synchronized (mQueueLock) {
                try {
                    // Waits only when no immediate message is queued and no stop is requested; a
                    // waitTime of 0 waits until notified, otherwise it is the gap to the next
                    // delayed message found on the last pass.
                    if (mMsgQueue.isEmpty() && mThreadStatus.get() != 4) {
                        mQueueLock.wait(waitTime);
                    }

                    // The swap hands the whole batch to the worker at once; the old mMsgQueue2 is
                    // empty because the previous pass drained it.
                    LinkedList<Message> tmpQueue = mMsgQueue;
                    mMsgQueue = mMsgQueue2;
                    mMsgQueue2 = tmpQueue;

                    // mDelayMsg2 keeps keys in due order; sendMessageDelayed checks both maps, so
                    // keys stay unique across them.
                    mDelayMsg2.putAll(mDelayMsg);
                    mDelayMsg.clear();
                } catch (InterruptedException e) {
                    // An interrupt skips the swap for this pass; the loop continues and picks the
                    // messages up on the next one.
                    e.printStackTrace();
                }
            }

            // One timestamp per pass: a message that becomes due while this pass runs waits for a
            // later pass.
            long now = System.currentTimeMillis();
            waitTime = 0;
            while (true) {
                Message delayed;
                synchronized (mQueueLock) {
                    // Each due entry is removed under the lock but handled outside it, so other
                    // threads can keep sending while the callback runs.
                    Map.Entry<Long, Message> entry = mDelayMsg2.firstEntry();
                    if (entry == null) {
                        break;
                    }
                    if (entry.getKey() > now) {
                        // Example: now 1000 and first key 1250 gives waitTime 250; with no entries
                        // waitTime stays 0 and the next wait lasts until a send notifies.
                        waitTime = entry.getKey() - now;
                        break;
                    }
                    delayed = mDelayMsg2.pollFirstEntry().getValue();
                }
                mCallback.handleMessage(delayed);
                delayed.recycle();
            }

            while (true) {

                Message msg = mMsgQueue2.poll();

                if (msg == null) {
                    break;
                }

                // compareAndSet leaves a Stopped status untouched; onPause runs either way.
                if (msg.what == YY_THREAD_ON_PAUSE) {
                    mThreadStatus.compareAndSet(2, 3);
                    mCallback.onPause();
                } else if (msg.what == YY_THREAD_ON_RESUME) {
                    mCallback.onResume();
                } else {
                    mCallback.handleMessage(msg);
                }
                // Every message is recycled after handling, so a callback must not keep a
                // reference to it.
                msg.recycle();
            }

            // The stop check comes after both drains, so a stop request lets the current batch
            // finish first.
            if (mThreadStatus.get() == 4) {
                break;
            }
        }

        Log.w(tag, mThreadName + " stopped");
        Log.i(tag, mThreadName + " onstop");
        mCallback.onStop();
    }

    @Override
    public void setPriority(int priority) {
        // Priority can change only while Ready and takes effect at the next start().
        if (getStatus() != 1) {
            throw new IllegalStateException("invalid state");
        }
        mThreadPriority = priority;
    }

    @Override
    public int getStatus() {
        return mThreadStatus.get();
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return sendEmptyMessageDelayed(what, 0);
    }

    @Override
    public void removeMessages(int what) {
        int status = mThreadStatus.get();
        // mMsgQueue2 is not searched because the worker drains it without the lock, so a message
        // already swapped into the current batch is still delivered.
        if (status == 2) {
            synchronized (mQueueLock) {
                Iterator<Message> itr = mMsgQueue.iterator();
                while (itr.hasNext()) {
                    Message msg = itr.next();
                    if (msg.what == what) {
                        msg.recycle();
                        itr.remove();
                    }
                }

                Iterator<Map.Entry<Long, Message>> delayItr = mDelayMsg.entrySet().iterator();
                while (delayItr.hasNext()) {
                    Message msg = delayItr.next().getValue();
                    if (msg.what == what) {
                        delayItr.remove();
                        msg.recycle();
                    }
                }

                Iterator<Map.Entry<Long, Message>> delayItr2 = mDelayMsg2.entrySet().iterator();
                while (delayItr2.hasNext()) {
                    Message msg = delayItr2.next().getValue();
                    if (msg.what == what) {
                        delayItr2.remove();
                        msg.recycle();
                    }
                }
            }
        }
    }

    @Override
    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = what;
        return sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public boolean sendMessage(Message msg) {
        return sendMessageDelayed(msg, 0);
    }

    @Override
    public boolean sendMessage(Runnable r) {
        Message msg = Message.obtain(null, r);
        return sendMessage(msg);
    }

    @Override
    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        int status = mThreadStatus.get();
        // Sends succeed only while Running; in any other state the method returns false and the
        // caller keeps the message.
        if (status == 2) {
            synchronized (mQueueLock) {
                // A delay of exactly 0 goes to the immediate queue; any other value, negative too,
                // is keyed by its wall-clock due time.
                if (delayMillis == 0) {
                    mMsgQueue.add(msg);
                } else {
                    // The map holds one entry per key, so a message due in a millisecond that
                    // is already taken is placed at the next free millisecond.
                    long when = System.currentTimeMillis() + delayMillis;
                    while (mDelayMsg.containsKey(when) || mDelayMsg2.containsKey(when)) {
                        when++;
                    }
                    mDelayMsg.put(when, msg);
                }
                // Wakes the worker so it sees new immediate work or recomputes its wait for an
                // earlier due time.
                mQueueLock.notify();
            }
            return true;
        } else {
            Log.e(tag, String.format("[%s] sendMessageDelayed() failed. mThreadStatus = %s", mThreadName, YY_THREAD_STATUS_TXT[status]));
            return false;
        }
    }

    @Override
    public void clearMessageQueue() {
        // Clears only the sender-side queues, without recycling; messages the worker already moved
        // into mMsgQueue2 or mDelayMsg2 still run.
        synchronized (mQueueLock) {
            mMsgQueue.clear();
            mDelayMsg.clear();
        }
    }

}
