// Stand-in for Fresco's DataSource, with only what this app uses: one result or one failure,
// delivered to each subscriber on that subscriber's executor. Closing it drops the result and
// asks the producer to cancel.
package com.facebook.datasource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class DataSource<T> {
    private final Runnable mOnClose;
    private final Map<DataSubscriber<T>, Executor> mSubscribers =
            new LinkedHashMap<DataSubscriber<T>, Executor>();
    private boolean mFinished;
    private boolean mFailed;
    private boolean mClosed;
    private T mResult;
    private Throwable mFailure;

    /** onClose, if not null, runs once when close() is first called. */
    public DataSource(Runnable onClose) {
        mOnClose = onClose;
    }

    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            if (!mFinished) {
                mSubscribers.put(subscriber, executor);
                return;
            }
        }
        deliver(subscriber, executor);
    }

    public synchronized T getResult() {
        return mResult;
    }

    public synchronized Throwable getFailureCause() {
        return mFailure;
    }

    /** Returns false if the source had already finished or been closed. */
    public boolean setResult(T result) {
        return finish(result, false, null);
    }

    /** Returns false if the source had already finished or been closed. */
    public boolean setFailure(Throwable failure) {
        return finish(null, true, failure);
    }

    /**
     * Subscribers are dropped here without any callback, and this DataSubscriber has no
     * onCancellation. Fresco's AbstractDataSource instead notifies the subscribers of a source
     * that had not finished, through onCancellation.
     */
    public boolean close() {
        synchronized (this) {
            if (mClosed) {
                return false;
            }
            mClosed = true;
            mResult = null;
            mSubscribers.clear();
        }
        if (mOnClose != null) {
            mOnClose.run();
        }
        return true;
    }

    private boolean finish(T result, boolean failed, Throwable failure) {
        Map<DataSubscriber<T>, Executor> toNotify;
        synchronized (this) {
            if (mFinished || mClosed) {
                return false;
            }
            mFinished = true;
            mFailed = failed;
            mResult = result;
            mFailure = failure;
            toNotify = new LinkedHashMap<DataSubscriber<T>, Executor>(mSubscribers);
            mSubscribers.clear();
        }
        for (Map.Entry<DataSubscriber<T>, Executor> e : toNotify.entrySet()) {
            deliver(e.getKey(), e.getValue());
        }
        return true;
    }

    private void deliver(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean failed;
                synchronized (DataSource.this) {
                    if (mClosed) {
                        return;
                    }
                    failed = mFailed;
                }
                if (failed) {
                    subscriber.onFailure(DataSource.this);
                } else {
                    subscriber.onNewResult(DataSource.this);
                }
            }
        });
    }
}
