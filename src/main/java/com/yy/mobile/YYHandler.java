/*
 * Finds the handler methods once, at construction, and invokes the one for each message's what
 * code reflectively on this handler.
 */
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Handler that delivers each message to the method annotated with its code. message.obj holds
 * the arguments as an Object[] (null for none); missing arguments are passed as null.
 */
public class YYHandler extends Handler {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }

    private final SparseArray<Method> methods = new SparseArray<>();

    public YYHandler(Looper looper) {
        super(looper);
        // The walk starts at the runtime class and stops before YYHandler, and a code already
        // taken is not replaced, so a subclass's method wins over an inherited one with the same
        // code.
        for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                MessageHandler ann = m.getAnnotation(MessageHandler.class);
                if (ann != null && methods.get(ann.message()) == null) {
                    m.setAccessible(true);
                    methods.put(ann.message(), m);
                }
            }
        }
    }

    public boolean canHandleMessage(int what) {
        return methods.get(what) != null;
    }

    @Override
    public void handleMessage(Message msg) {
        Method m = methods.get(msg.what);
        if (m == null) {
            return;
        }
        // Missing values become null and extra ones are dropped: two given values for a
        // three-parameter method give {a, b, null}.
        Object[] given = msg.obj instanceof Object[] ? (Object[]) msg.obj : new Object[0];
        Object[] args = new Object[m.getParameterTypes().length];
        System.arraycopy(given, 0, args, 0, Math.min(given.length, args.length));
        try {
            m.invoke(this, args);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // A null passed for a primitive parameter lands here, so the message is logged and
            // dropped.
            Log.e("YYHandler", "cannot deliver " + msg.what + " to " + m.getName() + ": " + e);
        } catch (InvocationTargetException e) {
            // The handler method's own exception is rethrown unchecked on the looper thread.
            throw new RuntimeException(e.getCause());
        }
    }
}
