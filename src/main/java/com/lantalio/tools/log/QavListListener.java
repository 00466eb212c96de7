/*
 * Wraps an AdapterView listener so each item click, long click, selection or cleared selection is
 * first recorded through NewUELog, with the time that recording took logged under the
 * "newuelog_time" tag, and then passed to the wrapped listener. Each public constructor fills at
 * most one of the three listener slots and leaves the other two null, so one instance serves one
 * kind of event. The static invokeMethod is a separate reflection helper that calls a declared
 * method, private ones included, by walking up the class hierarchy.
 */
package com.lantalio.tools.log;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class QavListListener implements OnItemClickListener,
        OnItemSelectedListener, OnItemLongClickListener {

    /**
     * Delegates that receive each event after it is logged; a null slot means that event is only
     * logged. All three are final and set once in the private constructor.
     */
    private final OnItemClickListener mItemClickListener;
    private final OnItemSelectedListener mItemSelectedListener;
    private final OnItemLongClickListener mItemLongClickListener;

    public QavListListener(final OnItemClickListener l) {
        this(l, null, null);
    }

    public QavListListener(final OnItemSelectedListener l) {
        this(null, l, null);
    }

    public QavListListener(final OnItemLongClickListener l) {
        this(null, null, l);
    }

    /**
     * Shared by the public constructors, each of which passes its one listener in the matching
     * slot and null in the others.
     */
    private QavListListener(final OnItemClickListener onItemClick,
            final OnItemSelectedListener onItemSelected,
            final OnItemLongClickListener onItemLongClickListener) {
        OnItemClickListener itemClickListener = onItemClick;
        OnItemSelectedListener itemSelectedListener = onItemSelected;
        OnItemLongClickListener itemLongClickListener = onItemLongClickListener;
        // unwrap nested wrappers so each event is logged only once
        while (itemClickListener instanceof QavListListener) {
            itemClickListener = ((QavListListener) itemClickListener).mItemClickListener;
        }

        while (itemSelectedListener instanceof QavListListener) {
            itemSelectedListener = ((QavListListener) itemSelectedListener).mItemSelectedListener;
        }

        while (itemLongClickListener instanceof QavListListener) {
            itemLongClickListener = ((QavListListener) itemLongClickListener).mItemLongClickListener;
        }
        mItemClickListener = itemClickListener;
        mItemSelectedListener = itemSelectedListener;
        mItemLongClickListener = itemLongClickListener;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Timing starts before the NewUELog is created, so the logged figure covers its
        // construction as well as the log call.
        long curClickTime = SystemClock.elapsedRealtime();
        NewUELog log = new NewUELog(parent.getContext());
        log.log(String.valueOf(position), "onItemClick", parent);
        // elapsedRealtime is in milliseconds, so a start of 1000 and an end of 1003 logs "recode
        // use 3"; logging finishes before the delegate is called.
        QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        long curClickTime = SystemClock.elapsedRealtime();
        NewUELog log = new NewUELog(parent.getContext());
        log.log(String.valueOf(position), "onItemLongClick", parent);
        QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
        // The && short-circuits, so a null delegate is never called and the long click is reported
        // as not consumed; otherwise the delegate's answer is returned.
        return mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(parent, view, position, id);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        long curClickTime = SystemClock.elapsedRealtime();
        NewUELog log = new NewUELog(parent.getContext());
        log.log(String.valueOf(position), "onItemSelected", parent);
        QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        long curClickTime = SystemClock.elapsedRealtime();
        NewUELog log = new NewUELog(parent.getContext());
        // No item is involved, so -1 is recorded as the position.
        log.log(String.valueOf(-1), "onNothingSelected", parent);
        QLog.i("newuelog_time", "recode use "+(SystemClock.elapsedRealtime() - curClickTime), new Object[0]);
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onNothingSelected(parent);
        }
    }

    /**
     * Starts at the object's runtime class and tries getDeclaredMethod at each level up to but
     * excluding Object, so a private method declared in a superclass is still found, and
     * setAccessible lets it be called. Parameter types must match the declared ones exactly. The
     * first match is invoked and its result returned; failures inside the target or access errors
     * are printed and rethrown wrapped in RuntimeException. Null is returned only when the
     * object's class is Object itself, because the loop then never runs.
     */
    public static Object invokeMethod(final Object object,
            final String methodName, final Class[] paramType,
            final Object... args) {
        NoSuchMethodException e1 = null;
        Class classType = object.getClass();
        // search the class hierarchy for a declared method with this signature
        while (!Object.class.equals(classType)) {
            try {
                final Method method = classType.getDeclaredMethod(methodName,
                        paramType);
                method.setAccessible(true);
                return method.invoke(object, args);
            } catch (final NoSuchMethodException e) {
                // Remember the miss and keep climbing; if no class matches, only this last miss is
                // thrown.
                e1 = e;
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            classType = classType.getSuperclass();
        }

        if (e1 != null) {
            throw new RuntimeException(e1);
        }
        return null;
    }
}
