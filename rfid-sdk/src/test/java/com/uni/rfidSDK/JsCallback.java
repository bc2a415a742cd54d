/*
 * Stands in for JS. invoke and invokeAndKeepAlive both queue their data, and next or the static
 * await read it back while Robolectric's main looper runs. Work posted to the main thread is
 * therefore delivered during the wait.
 */
package com.uni.rfidSDK;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays JS for the tests and the example: a callback that queues every answer it is given.
 */
public class JsCallback implements UniJSCallback {

    public final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Override
    public void invoke(Object data) {
        answers.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        answers.add(data);
    }

    /** The next answer, or null after 10 s. */
    public Object next() {
        return await(answers, 10000);
    }

    public static <T> T await(BlockingQueue<T> queue) {
        return await(queue, 10000);
    }

    /**
     * Waits up to ms for the next item while running the main looper, whose clock moves along
     * with the wait.
     */
    public static <T> T await(BlockingQueue<T> queue, long ms) {
        long end = System.currentTimeMillis() + ms;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling the looper before each 10 ms poll lets main-thread callbacks queue their
                // answer before the queue is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                T item = queue.poll(10, TimeUnit.MILLISECONDS);
                if (item != null) {
                    return item;
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again, and null is returned just as on a timeout.
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
