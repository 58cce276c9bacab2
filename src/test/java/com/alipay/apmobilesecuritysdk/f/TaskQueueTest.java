/*
 * Robolectric-run tests of TaskQueue covering in-order execution on a single background thread, a
 * restart after the worker has drained the list, and continuing after a Runnable throws.
 * Robolectric is needed because the worker calls android.os.Process. Each test waits on a latch
 * with a five-second limit instead of sleeping.
 */
package com.alipay.apmobilesecuritysdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    private final TaskQueue queue = new TaskQueue();
    private final List<String> ran = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();

    /**
     * Queues one Runnable per name that records the name and its thread. The returned latch
     * reaches zero once all of them have run.
     */
    private CountDownLatch queue(String... names) {
        CountDownLatch done = new CountDownLatch(names.length);
        for (String name : names) {
            queue.add(() -> {
                ran.add(name);
                threads.add(Thread.currentThread());
                done.countDown();
            });
        }
        return done;
    }

    @Test
    public void runsQueuedRunnablesInOrderOnOneWorkerThread() throws Exception {
        Semaphore gate = new Semaphore(0);
        queue.add(gate::acquireUninterruptibly); // holds the worker until all three are queued
        CountDownLatch done = queue("1", "2", "3");
        gate.release();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("1", "2", "3"), ran);
        // The worker is not the test thread, and all three recorded Runnables ran on one thread
        // because the gate kept a single worker busy while they were queued.
        assertNotSame(Thread.currentThread(), threads.get(0));
        assertEquals(1, threads.stream().distinct().count());
    }

    @Test
    public void startsAgainForARunnableQueuedAfterTheQueueDrained() throws Exception {
        assertTrue(queue("1").await(5, TimeUnit.SECONDS));
        // Waits for the first worker thread to finish, so the second add comes after the worker
        // field was cleared and has to start a new thread.
        threads.get(0).join(5000);
        assertTrue(queue("2").await(5, TimeUnit.SECONDS));
    }

    @Test
    public void runsRunnablesQueuedAfterOneThatThrows() throws Exception {
        queue.add(() -> {
            throw new IllegalStateException("boom");
        });
        // The throwing Runnable ends its worker's loop, so "after" runs only because a new worker
        // is started for it.
        assertTrue(queue("after").await(5, TimeUnit.SECONDS));
    }
}
