/*
 * Wraps the three AdapterView item listener kinds so that each item click, long click, selection
 * and cleared selection is first logged through NewUELog with the item position, then passed on to
 * an optional inner listener. Each callback times the logging call and reports the elapsed
 * milliseconds through QLog before delegating. The static setters wrap a plain listener and attach
 * it through the AdapterView method or, for any other non-null object, through a same-named method
 * found by invokeMethod, which the sibling click wrappers also use.
 */
package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.lantalio.tools.log.NewUELog;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Each public constructor fills one of the three delegate slots and leaves the other two null.
 */
public class NewQListListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

    private final AdapterView.OnItemClickListener mItemClickListener;
    private final AdapterView.OnItemSelectedListener mItemSelectedListener;
    private final AdapterView.OnItemLongClickListener mItemLongClickListener;


    public NewQListListener(AdapterView.OnItemClickListener listener) {
        this(listener, null, null);
    }

    public NewQListListener(AdapterView.OnItemSelectedListener listener) {
        this(null, listener, null);
    }

    public NewQListListener(AdapterView.OnItemLongClickListener listener) {
        this(null, null, listener);
    }

    /**
     * Unwraps nested wrappers so no stored delegate is itself a NewQListListener and an event is
     * logged once per attached wrapper; for example, wrapping A in W1 and then W1 in W2 leaves W2
     * pointing at A. The loop reads the same slot of the inner wrapper, so a wrapper built for
     * another listener kind yields null there.
     */
    private NewQListListener(AdapterView.OnItemClickListener itemClickListener, AdapterView.OnItemSelectedListener itemSelectedListener, AdapterView.OnItemLongClickListener itemLongClickListener) {
        while (itemClickListener instanceof NewQListListener) {
            itemClickListener = ((NewQListListener) itemClickListener).mItemClickListener;
        }
        while (itemSelectedListener instanceof NewQListListener) {
            itemSelectedListener = ((NewQListListener) itemSelectedListener).mItemSelectedListener;
        }
        while (itemLongClickListener instanceof NewQListListener) {
            itemLongClickListener = ((NewQListListener) itemLongClickListener).mItemLongClickListener;
        }

        mItemClickListener = itemClickListener;
        mItemSelectedListener = itemSelectedListener;
        mItemLongClickListener = itemLongClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Start time for measuring only the NewUELog call; the QLog line reports that duration,
        // not the delegate's.
        long curClickTime = SystemClock.elapsedRealtime();
        new NewUELog(parent.getContext()).log(String.valueOf(position), "onItemClick", parent);

        QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});

        if (mItemClickListener != null)
            mItemClickListener.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        long curClickTime = SystemClock.elapsedRealtime();
        new NewUELog(parent.getContext()).log(String.valueOf(position), "onItemLongClick", parent);

        QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});

        // With no delegate, the long click is reported as not consumed.
        boolean ret = false;
        if (mItemLongClickListener != null)
            ret = mItemLongClickListener.onItemLongClick(parent, view, position, id);
        return ret;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        long curClickTime = SystemClock.elapsedRealtime();
        new NewUELog(parent.getContext()).log(String.valueOf(position), "onItemSelected", parent);

        QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});


        if (mItemSelectedListener != null)
            mItemSelectedListener.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        long curClickTime = SystemClock.elapsedRealtime();
        // No item is involved, so -1 is logged as the position.
        new NewUELog(parent.getContext()).log(String.valueOf(-1), "onNothingSelected", parent);

        QLog.i("newuelog_time", "recode use " + (SystemClock.elapsedRealtime() - curClickTime), new Object[]{});

        if (mItemSelectedListener != null)
            mItemSelectedListener.onNothingSelected(parent);
    }


    /**
     * An existing NewQListListener is attached as is; any other listener, even null, is wrapped so
     * clicks are still logged. A null adapterView is ignored, and a non-AdapterView object must
     * declare or inherit setOnItemClickListener(OnItemClickListener), or invokeMethod throws.
     */
    public static void setOnItemClickListener(Object adapterView, AdapterView.OnItemClickListener itemClickListener) {
        if (!(itemClickListener instanceof NewQListListener)) {
            itemClickListener = new NewQListListener(itemClickListener);
        }

        if (adapterView instanceof AdapterView) {
            //use original setListener
            ((AdapterView) adapterView).setOnItemClickListener(itemClickListener);
        } else
            // for third library views, via reflection
            if (adapterView != null)
            invokeMethod(adapterView, "setOnItemClickListener", new Class[]{AdapterView.OnItemClickListener.class},
                    itemClickListener);
    }

    /**
     * Same wrapping and dispatch rules as setOnItemClickListener, applied to the selection
     * listener.
     */
    public static void setOnItemSelectedListener(Object adapterView, AdapterView.OnItemSelectedListener itemSelectedListener) {
        if (!(itemSelectedListener instanceof NewQListListener)) {
            itemSelectedListener = new NewQListListener(itemSelectedListener);
        }
        if (adapterView instanceof AdapterView) {
            //use original setListener
            ((AdapterView) adapterView).setOnItemSelectedListener(itemSelectedListener);
        } else
            // for third library views, via reflection
            if (adapterView != null)
            invokeMethod(adapterView, "setOnItemSelectedListener", new Class[]{AdapterView.OnItemSelectedListener.class},
                    itemSelectedListener);
    }

    /**
     * Same wrapping and dispatch rules as setOnItemClickListener, applied to the long-click
     * listener.
     */
    public static void setOnItemLongClickListener(Object adapterView, AdapterView.OnItemLongClickListener itemLongClickListener) {
        if (!(itemLongClickListener instanceof NewQListListener)) {
            itemLongClickListener = new NewQListListener(itemLongClickListener);
        }

        if (adapterView instanceof AdapterView) {
            //use original setListener
            ((AdapterView) adapterView).setOnItemLongClickListener(itemLongClickListener);
        } else
            // for third library views, via reflection
            if (adapterView != null)
            invokeMethod(adapterView, "setOnItemLongClickListener", new Class[]{AdapterView.OnItemLongClickListener.class},
                    itemLongClickListener);
    }


    /**
     * Searches the runtime class of owner, then each superclass up to but not including Object,
     * for a declared method with exactly these parameter types, and calls the first match on
     * owner, returning its result. owner must not be null. If no class declares it, the last
     * NoSuchMethodException is rethrown wrapped in a RuntimeException. Failures inside the call
     * are printed and rethrown wrapped too. It returns null without calling anything only when
     * owner's class is Object itself, since the loop then never runs.
     */
    public static Object invokeMethod(Object owner, String methodName, Class[] argsClass, Object... args) {

        Class ownerClass = owner.getClass();

        NoSuchMethodException ex = null;

        while (!ownerClass.equals(Object.class)) {

            try {

                Method method = ownerClass.getDeclaredMethod(methodName, argsClass);

                // getDeclaredMethod also returns private and protected methods, which cannot be
                // invoked without this.
                method.setAccessible(true);

                return method.invoke(owner, args);

            } catch (NoSuchMethodException e) {
                ex = e;
                // Moving up reaches methods that are inherited rather than declared by the
                // subclass.
                ownerClass = ownerClass.getSuperclass();
                continue;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }


        }

        if (ex != null) {
            throw new RuntimeException(ex);
        }
        return null;
    }


}
