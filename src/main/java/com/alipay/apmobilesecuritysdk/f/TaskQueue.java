/*
 * Runs queued Runnables one at a time, in the order added, on a background thread that is started
 * only when needed. add and onWorkerEnded share the tasks list and the worker field under the
 * queue's monitor, so a new thread starts only when no worker is recorded.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class TaskQueue {
    final List<Runnable> tasks = Collections.synchronizedList(new LinkedList<>());
    private Thread worker;

    public final synchronized void add(Runnable runnable) {
        this.tasks.add(runnable);
        startWorker();
    }

    /**
     * Callers hold the queue's monitor; without it, two concurrent adds could both see null and
     * start two workers.
     */
    private void startWorker() {
        if (this.worker == null) {
            this.worker = new Thread(new TaskWorker(this));
            this.worker.start();
        }
    }

    static void onWorkerEnded(TaskQueue owner) {
        synchronized (owner) {
            owner.worker = null;
            // a Runnable queued while the worker was ending still gets one
            if (!owner.tasks.isEmpty()) {
                owner.startWorker();
            }
        }
    }
}
