package unnamed;

import com.fenradex.novor.api.stat.RunStatistics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * DeNovo sequencing
 *
 */
public final class DeNovoJob {

    /**
     * NovorJob initializer.
     *
     * @param inputPath Input file name
     * @param context DeNovo engine
     * @param config Novor configuration
     * @param statistics Run statistics
     */
    public DeNovoJob(String inputPath, Context context, NovorConfig config, RunStatistics statistics) {
        // Setup private variables
        this.inputPath = inputPath;
        this.context = context;
        this.config = config;
        // Queue capacity and the pending-futures limit are both nThreads * 100, so 8 threads give
        // 800. nThreads must be positive or the thread pool cannot be created.
        this.spectrumQueue = new BoundedQueue(this.config.nThreads * 100);
        this.spectrumQueue.setShutdown(false);

        this.nextIndex = 0;
        this.futures = new HashMap();

        this.statistics = statistics;
        this.histogram = new ResultHistograms();

        this.maxPending = this.config.nThreads * 100;
        this.finished = false;
        this.inputStream = config.inputStream;
    }

    /**
     * De Novo sequencing
     *
     * @throws IOException throws if fails to sequencing
     * @throws java.lang.InterruptedException interrupted exception
     */
    public void execute() throws IOException, InterruptedException {
        Logger.warn(String.format("De Novo on '%s'.",
                this.inputPath));

        // Choose appropriate reader automatically.
        final SpectrumIterator spectrumIterator = SpectrumIteratorFactory.createIterator(this.inputPath);
        if (spectrumIterator == null) {
            throw new ValidationException("Unrecognized input file format");
        }
        // A configured stream takes precedence over the file, but the path still chooses the
        // reader.
        if (this.inputStream != null) {
            spectrumIterator.open(this.inputStream, this.context);
        } else {
            spectrumIterator.open(new File(this.inputPath), this.context);
        }
        // Start spectrum reader thread.
        Thread readerThread = new SpectrumReaderThread(spectrumIterator, this.spectrumQueue, this);
        readerThread.setPriority(Thread.MAX_PRIORITY);

        // Start results writer thread
        Thread resultsWriterThread = new SpectrumWriterThread(this.config, this.futures, this);
        resultsWriterThread.setPriority(Thread.MAX_PRIORITY);

        // Setup statistics updater thread
        Thread statisticsUpdaterThread = new StatisticsUpdater(this.statistics, this);

        // Statistics: Setup run statistics initials before starting threads
        this.statistics.setCompletedTask(0);
        // The value from getSpectrumCount() is recorded as both the total and the current task count.
        this.statistics.addTotalSpecs(spectrumIterator.getSpectrumCount());
        this.statistics.setCurrentTasksNum(spectrumIterator.getSpectrumCount());
        this.statistics.setStartTime(System.nanoTime());

        // Start worker threads
        readerThread.start();
        resultsWriterThread.start();
        statisticsUpdaterThread.start();

        // Feed the worker threads with jobs
        scheduleTasks();

        // Set only after all tasks are done. The notifyAll wakes StatisticsUpdater so it can see
        // the flag, and the writer sees it on its next poll of an empty map.
        this.finished = true;
        synchronized (this) {
            notifyAll();
        }
        // Wait for worker threads to finish
        readerThread.join();
        resultsWriterThread.join();
        statisticsUpdaterThread.join();

        Logger.warn(String.format("De Novo on '%s' finished.",
                this.inputPath));
    }

    /**
     * DeNovo scheduler
     *
     * Function reads spectra queue, creates new tasks and feeds them to task executor
     */
    private void scheduleTasks() {
        Logger.info("De Novo scheduler starting");

        final ExecutorService executorService = Executors.newFixedThreadPool(this.config.nThreads);

        // Releases StatisticsUpdater's first wait, so sampling begins when the pool exists.
        synchronized (this) {
            this.notifyAll();
        }

        while (true) {
            try {
                final Spectrum spectrum = (Spectrum) this.spectrumQueue.take();
                // take() returns null when it is woken with nothing queued, so retry.
                if (spectrum == null) {
                    continue;
                }

                final SpectrumTriple triple = new SpectrumTriple(spectrum,
                        this.config.fragmentIonError,
                        this.config.precursorIonError);
                final Future result = executorService.submit(new DenovoTask(this.context, triple, this));

                // Keys are consecutive from 0 so the writer can emit rows in input order. Above
                // maxPending entries the scheduler blocks until the writer removes one and
                // notifies.
                synchronized (futures) {
                    futures.put(nextIndex, result);
                    futures.notify();

                    if (futures.size() > maxPending) {
                        futures.wait();
                    }
                }
                this.nextIndex++;
            } catch (final InterruptedException e) {
                // take() throws once the queue is empty and shut down; this is the normal way out
                // of the loop.
                break;
            }
        }

        try {
            executorService.shutdown();
            // Waits with no practical limit for every submitted task to finish.
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
        }

        Logger.info("De Novo scheduler terminated");
    }

    /**
     * Updates statistics of single spectrum sequencing task completion.
     */
    public synchronized void onTaskCompleted() {
        this.statistics.addCompletedTask(1);
        this.notifyAll();
    }

    /**
     * Path to the input file, MS/MS spectrum data
     */
    String inputPath;

    /**
     * Novor configuration
     */
    private NovorConfig config;

    /**
     * Run statistics
     */
    RunStatistics statistics;


    private InputStream inputStream;


    /**
     * Score and precursor mass error histograms
     */
    ResultHistograms histogram;

    private int maxPending;

    /**
     * Thread-safe queue
     */
    private BoundedQueue spectrumQueue;

    /**
     * Futures of submitted tasks by spectrum index
     */
    private HashMap futures;

    /**
     * Index of next spectrum task, read-from spectrum MS/MS file.
     */
    private int nextIndex;

    private Context context;

    /**
     * Set true only after all tasks complete; the writer and statistics threads stop on it.
     */
    boolean finished;

}
