/*
 * Runs a worker thread that waits on the queue's monitor, takes items from the front and passes
 * them to the listener outside the lock, so enqueue never waits for item work. trimQueue runs
 * inside the lock, on the enqueuing thread. Items still queued are discarded when the thread ends.
 */
package weldabex.com.medialib.Utils;

import java.util.Vector;

/**
 * A queue served by its own thread. Each enqueue lets the listener trim the pending items first;
 * the thread hands items to onQueueItem one at a time and calls onFinished once it stops, either
 * after stop() or when onQueueItem returns false.
 */
public class TLOperationQueue<T> implements Runnable {

    public interface TLOperationQueueListner<T> {
        void trimQueue(TLOperationQueue operationQueue, Vector<T> queue, T added);

        boolean onQueueItem(TLOperationQueue operationQueue, T input);

        void onFinished(TLOperationQueue operationQueue);
    }

    private final Vector<T> queue = new Vector<>();
    private TLOperationQueueListner<T> listener;
    /**
     * volatile because stop and the interrupt path change it from other threads while the loop
     * reads it.
     */
    private volatile boolean running;
    private Thread thread;

    public void setListener(TLOperationQueueListner<T> listener) {
        this.listener = listener;
    }

    public void start() {
        // The thread field is never cleared, so a queue starts at most once.
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(this, "TLOperationQueue");
        thread.start();
    }

    public void stop() {
        running = false;
        // Wakes a waiting worker so that it rechecks running and leaves the loop; an item already
        // being processed finishes first.
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public void enqueue(T item) {
        synchronized (queue) {
            queue.add(item);
            if (listener != null) {
                // The listener may remove items from the vector here, including the one just
                // added, while the worker cannot take any.
                listener.trimQueue(this, queue, item);
            }
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (running) {
            T item;
            synchronized (queue) {
                while (running && queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                if (!running) {
                    break;
                }
                // Taken while holding the lock, then processed after the lock is released.
                item = queue.remove(0);
            }
            if (listener != null && !listener.onQueueItem(this, item)) {
                running = false;
            }
        }
        synchronized (queue) {
            queue.clear();
        }
        if (listener != null) {
            listener.onFinished(this);
        }
    }
}
