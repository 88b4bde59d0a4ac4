package unnamed;

import java.util.LinkedList;

/**
 * Thread safe bounded queue backed by list.
 *
 */
public final class BoundedQueue {

    /**
     * Queue initializer
     */
    public BoundedQueue(int capacity) {
        // take() does not enforce capacity; only SpectrumReaderThread checks it before appending.
        this.capacity = capacity;

        this.items = new LinkedList();
        this.shutdown = false;
    }

    /**
     * Remove first
     *
     * @return Returns first, or null if the queue is still empty after waiting
     * @throws InterruptedException if the queue is empty and has been shut down
     */
    public Object take() throws InterruptedException {

        Object result;
        synchronized (items) {
            // There is a single wait, not a loop. If it is woken with nothing queued, for example
            // by setShutdown, take() returns null and callers must retry.
            if (items.size() <= 0) {
                if (this.shutdown) {
                    // Shutdown only throws when the queue is empty, so queued items are drained
                    // first.
                    throw new InterruptedException("Queue shutdown");
                }

                items.wait();
            }

            if (items.size() > 0) {
                result = items.removeFirst();
                // Wakes a reader blocked on a full queue.
                items.notifyAll();
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Sets the shutdown flag and wakes up waiting threads.
     *
     */
    public void setShutdown(boolean shutdown){
        this.shutdown = shutdown;

        synchronized (items){
            items.notifyAll(); // Wake up waiting threads
        }

    }

    /** Queued items */
    LinkedList items;

    /** Maximum number of queued items */
    int capacity;

    /** Set when no more items will be added */
    private boolean shutdown;
}
