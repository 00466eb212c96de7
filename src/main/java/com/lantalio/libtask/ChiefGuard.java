/*
 * Schedules tasks on two pools: four threads for ordinary tasks and a single thread for
 * ADD_ONORDER ones, so ordered tasks run one after another in queue order. addTask puts the task
 * into one shared queue and submits a runnable that takes the first queued task of its kind, which
 * may not be the task just added. The queue and the running list are guarded by this object's
 * lock, while execute itself runs outside the lock. Cancelling only flags conductors, which report
 * the cancel when they are reached or when their request ends.
 */
package com.lantalio.libtask;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度: 普通任务并行执行, ADD_ONORDER 的任务按顺序执行; 按 Ticket 的特性排队和取消
 */
public class ChiefGuard {

    private static final int WORKERS = 4;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ChiefGuard instance;

    private final LinkedList<Entry> queue = new LinkedList<Entry>();
    /**
     * Tasks currently inside execute, kept so that cancellation can reach them too.
     */
    private final List<Entry> running = new ArrayList<Entry>();
    private final ExecutorService workers = Executors.newFixedThreadPool(WORKERS);
    private final ExecutorService ordered = Executors.newSingleThreadExecutor();

    private static class Entry {
        final AbsConductor conductor;
        final Ticket ticket;

        Entry(AbsConductor conductor, Ticket ticket) {
            this.conductor = conductor;
            this.ticket = ticket;
        }
    }

    public static synchronized ChiefGuard getInstance() {
        if (instance == null) {
            instance = new ChiefGuard();
        }
        return instance;
    }

    public void addTask(Context context, AbsConductor conductor, Ticket ticket) {
        // A null ticket means no features: the task runs in parallel, is appended, and is not
        // cancelable by callback without force.
        Entry entry = new Entry(conductor, ticket == null ? new Ticket() : ticket);
        synchronized (this) {
            // Cancelling happens before the new entry is queued, so the new task never cancels
            // itself.
            if (entry.ticket.has(Ticket.RequestFeature.ADD_CANCELSAMET)) {
                cancelWhere(conductor, false);
            }
            // Matches by identity: every queued or running task with the very same callback object
            // is cancelled, whether or not it is CANCELABLE.
            if (entry.ticket.has(Ticket.RequestFeature.ADD_CANCELPRE) && conductor.getCallback() != null) {
                cancelWhere(conductor, true);
            }
            // Runs take the queue from the front, so a task inserted at the head runs before
            // earlier tasks of its kind.
            if (entry.ticket.has(Ticket.RequestFeature.ADD_INSERT2HEAD)) {
                queue.addFirst(entry);
            } else {
                queue.addLast(entry);
            }
        }
        final boolean onOrder = entry.ticket.has(Ticket.RequestFeature.ADD_ONORDER);
        (onOrder ? ordered : workers).execute(new Runnable() {
            @Override
            public void run() {
                runNext(onOrder);
            }
        });
    }

    /**
     * 取出队首的任务执行, 所以插到队首的任务先执行
     */
    private void runNext(boolean onOrder) {
        Entry entry = null;
        synchronized (this) {
            for (Entry candidate : queue) {
                // Ordinary and ordered tasks share the queue, so each run skips entries of the
                // other kind.
                if (candidate.ticket.has(Ticket.RequestFeature.ADD_ONORDER) == onOrder) {
                    entry = candidate;
                    break;
                }
            }
            if (entry == null) {
                return;
            }
            queue.remove(entry);
            running.add(entry);
        }
        try {
            entry.conductor.execute();
        } finally {
            synchronized (this) {
                running.remove(entry);
            }
        }
    }

    private void cancelWhere(AbsConductor added, boolean sameCallback) {
        // Both lists are copied first, so cancel calls cannot disturb the iteration.
        List<Entry> all = new ArrayList<Entry>(queue);
        all.addAll(running);
        for (Entry entry : all) {
            // sameTask compares each existing task against the new one, so a new task with fewer
            // than two params cancels nothing here.
            boolean match = sameCallback ? entry.conductor.getCallback() == added.getCallback() : entry.conductor.sameTask(added);
            if (match) {
                entry.conductor.cancel();
            }
        }
    }

    public void cancelTaskByCallback(TaskCallback callback) {
        cancelTaskByCallback(callback, false);
    }

    /**
     * 取消该回调的任务; force 为 false 时只取消带 CANCELABLE 的任务
     */
    public synchronized void cancelTaskByCallback(TaskCallback callback, boolean force) {
        List<Entry> all = new ArrayList<Entry>(queue);
        all.addAll(running);
        for (Iterator<Entry> it = all.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            // Without force, tasks whose ticket lacks CANCELABLE are left alone.
            if (entry.conductor.getCallback() == callback && (force || entry.ticket.has(Ticket.RequestFeature.CANCELABLE))) {
                entry.conductor.cancel();
            }
        }
    }
}
