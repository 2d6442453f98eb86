/*
 * Routes incoming protocol events to registered handlers. onEvent maps each SignalMessage, by
 * module type and event type, to an integer code through static mapping methods of the protocol
 * classes. dispatchMessage then wraps that code and its arguments in an android Message for every
 * registered YYHandler that accepts the code. One shared instance from getInstance keeps the
 * handler set, and a mapped code of 0 sends nothing.
 */
package com.yy.mobile;

import android.os.Message;

import com.bratevik.protocol.ServiceEvents;
import com.bratevik.protocol.NotifyEvents;
import com.bratevik.protocol.SignalMessages;
import com.bratevik.protocol.ProtoMessages;
import com.bratevik.protocol.ExtEvents;
import com.bratevik.base.ProtoListener;
import com.bratevik.base.SignalObserver;
import com.bratevik.base.SignalMessage;
import com.bratevik.util.SdkLog;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageDispatcher implements ProtoListener, SignalObserver {

    /**
     * Copy-on-write set: each dispatch iterates a snapshot in insertion order, so handlers added
     * or removed meanwhile only affect later dispatches, and a handler added twice is stored once.
     * The set accepts a null entry, which dispatchMessage treats specially.
     */
    private CopyOnWriteArraySet<YYHandler> handlers = new CopyOnWriteArraySet();
    /**
     * Created on the first getInstance call and returned by each later one.
     */
    private static MessageDispatcher instance;
    /**
     * Set once a null entry has been logged; after that, null entries are skipped without logging.
     */
    private boolean overflowReported = false;

    public static MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public void registerHandler(YYHandler handler) {
        this.handlers.add(handler);
    }

    public void unregisterHandler(YYHandler handler) {
        this.handlers.remove(handler);
    }

    /**
     * The cast makes args itself null rather than a one-element array holding null, so handlers
     * see a null obj.
     */
    public boolean dispatch(int what) {
        return dispatchMessage(what, (Object[]) null);
    }

    /**
     * The varargs arrive as one Object[] that becomes the obj of each handler's own Message, so
     * all receivers share that array and read arguments by index. The result is always true.
     */
    public boolean dispatchMessage(int what, Object... args) {
        Message message;
        Iterator it = this.handlers.iterator();
        while (it.hasNext()) {
            YYHandler handler = (YYHandler) it.next();
            // While the flag is clear, a null entry ends the loop after logging the class name of
            // every non-null handler. Example: with entries [A, null, B] on the first dispatch, A
            // gets the message, the log lists "A;B;", and B misses this one; later dispatches
            // reach both A and B.
            if (this.overflowReported || handler != null) {
                if (handler != null && handler.canHandleMessage(what)) {
                    message = handler.obtainMessage();
                    message.what = what;
                    message.obj = args;
                    handler.sendMessage(message);
                }
            } else {
                // A null handler was registered: log all registered handler classes once and stop
                String classNames = "";
                Iterator it2 = this.handlers.iterator();
                while (it2.hasNext()) {
                    YYHandler other = (YYHandler) it2.next();
                    if (other != null) {
                        classNames = new StringBuilder(String.valueOf(classNames)).append(other.getClass().getName()).toString();
                        classNames = new StringBuilder(String.valueOf(classNames)).append(";").toString();
                    }
                }
                SdkLog.info("YYSDK", "notify2UIThread size=" + this.handlers.size() + "className=" + classNames);
                this.overflowReported = true;
                break;
            }
        }
        return true;
    }

    /**
     * Only module types 0, 1, 3, 4 and 7 are handled, and any other type is ignored. Types 0, 1, 3
     * and 4 each use their own mapper, while type 7 is mapped here directly.
     */
    @Override
    public void onEvent(SignalMessage signalMessage) {
        int code;
        if (signalMessage.getModuleType() == 0) {
            code = ServiceEvents.toMessageCode(signalMessage.getEventType());
            if (code != 0) {
                // The casts rely on the mapper giving 11000 only for a DataEvent and 10007 only
                // for a ResultEvent; any other class would throw ClassCastException here.
                if (code == 11000) {
                    dispatchMessage(code, ((ServiceEvents.DataEvent) signalMessage).data);
                } else if (code != 10007) {
                    dispatchMessage(code, signalMessage);
                } else {
                    dispatchMessage(code, ((ServiceEvents.ResultEvent) signalMessage).result);
                }
            }
        } else if (signalMessage.getModuleType() == 1) {
            code = ProtoMessages.mapErrorCode(signalMessage.getEventType());
            if (code != 0) {
                dispatchMessage(code, signalMessage);
            }
        } else if (signalMessage.getModuleType() == 3) {
            code = SignalMessages.toMessageCode(signalMessage.getEventType());
            if (code != 0) {
                switch (code) {
                    case MessageCodes.ReportCodes.REPORT_30001:
                        dispatchMessage(code, ((SignalMessages.LoginAckMessage) signalMessage).signal);
                        SdkLog.info("YYSDK", "ETREPORT_CRASH_SIG signal=" + ((SignalMessages.LoginAckMessage) signalMessage).signal);
                        return;
                    case MessageCodes.ReportCodes.REPORT_30003:
                        dispatchMessage(code, ((SignalMessages.BoundFrameMessage) signalMessage).status);
                        SdkLog.info("YYSDK", "ETREPORT_STATUS status=" + ((SignalMessages.BoundFrameMessage) signalMessage).status);
                        return;
                    default:
                        dispatchMessage(code, signalMessage);
                        return;
                }
            }
        } else if (signalMessage.getModuleType() == 7) {
            // Only event type 1 is forwarded, always as code 40001; other event types of module 7
            // are dropped.
            if (signalMessage.getEventType() == 1) {
                dispatchMessage(MessageCodes.EventCodes.EVENT_40001, (NotifyEvents.NotifyEvent) signalMessage);
            }
        } else if (signalMessage.getModuleType() == 4) {
            code = ExtEvents.toMessageCode(signalMessage.getEventType());
            if (code != 0) {
                dispatchMessage(code, signalMessage);
            }
        }
    }
}
