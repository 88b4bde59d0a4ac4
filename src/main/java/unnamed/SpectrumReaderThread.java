package unnamed;

/**
 * MS2 reader thread
 *
 * Reads MS/MS spectra from open input file and puts them to the synchronized queue.
 *
 */
public final class SpectrumReaderThread extends Thread {

    /**
     * MS2 reader thread initializer
     *
     * @param reader Initialized spectrum reader
     * @param queue Bounded thread safe queue of spectra
     * @param job Reference to de novo job
     */
    public SpectrumReaderThread(final SpectrumIterator reader,
            final BoundedQueue queue,
            final DeNovoJob job) {
        this.reader = reader;
        this.queue = queue;
        this.job = job;
    }

    @Override
    public void run() {
        Logger.info("MS2ReaderThread starting");

        long start = System.nanoTime(); // start
        // Time spent in the reader, including this first check, is added to the load time.
        boolean enable = reader.hasNext();
        long end = System.nanoTime(); // End

        // Statistics
        job.statistics.addLoadSpecFileTime(end - start);

        while (enable) {
            start = System.nanoTime();
            // A null result is still queued; the scheduler skips it.
            final Spectrum spectrum = (Spectrum) reader.next();
            enable = reader.hasNext();
            end = System.nanoTime();

            try {
                // Wait while the queue is full, then append
                synchronized (queue.items) {
                    // Blocks while the queue is at capacity; take() wakes this thread after
                    // removing an item.
                    if (queue.items.size() >= queue.capacity) {
                        queue.items.wait();
                    }

                    queue.items.addLast(spectrum);
                    queue.items.notifyAll();
                }
            } catch (final InterruptedException e) {
                // An interrupt stops reading, but shutdown below still runs so the scheduler can
                // exit.
                break;
            }

            job.statistics.addLoadSpecFileTime(end - start);
        }
        // A non-null value from getErrorMessage() is printed as an error message.
        final String errorMessage = reader.getErrorMessage();
        if (errorMessage != null) {
            System.out.println(errorMessage);
        }

        reader.close();

        // This must come last, because once it is set take() throws as soon as the queue is empty,
        // which ends scheduling.
        queue.setShutdown(true);
        Logger.info("MS2ReaderThread terminated");
    }

    private SpectrumIterator reader;

    private DeNovoJob job;

    private BoundedQueue queue;
}
