/*
 * Body of the queue's worker thread. It removes and runs the head of the shared list until the
 * list is empty, then hands back to onWorkerEnded, which clears the worker field and restarts if
 * more work arrived.
 */
package com.alipay.apmobilesecuritysdk.f;

final class TaskWorker implements Runnable {
    final TaskQueue queue;

    TaskWorker(TaskQueue owner) {
        this.queue = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (!this.queue.tasks.isEmpty()) {
                Runnable runnable = this.queue.tasks.get(0);
                this.queue.tasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
            // A Runnable that throws ends this loop early, but the finally block still runs, so
            // onWorkerEnded starts a fresh worker for the tasks still queued.
            return;
        } finally {
            TaskQueue.onWorkerEnded(this.queue);
        }
    }
}
