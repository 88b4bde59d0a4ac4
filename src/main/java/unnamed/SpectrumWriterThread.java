package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Spectrum results writer thread
 *
 * Reads completed spectrum tasks from synchronized hash map and writes results to output adapter.
 *
 */
public final class SpectrumWriterThread extends Thread {

    /**
     * Writer thread initializer
     *
     * @param config Novor configuration
     * @param futures Synchronized hash map of futures gathered from executed spectrum tasks
     * @param job Reference to de novo sequencing job
     */
    public SpectrumWriterThread(final NovorConfig config,
            final HashMap futures,
            final DeNovoJob job) {
        this.futures = futures;
        this.job = job;
        this.config = config;
    }

    @Override
    public void run() {
        // De Novo Peptide Results Table
        Logger.info("MS2WriterThread starting");
        int nextWriteTaskIndex = 0;

        FileOutputStream outputStream;
        ResultWriter resultWriter;

        try {
            final long start = System.nanoTime();
            final File outputFile = new File(this.config.outputFile);
            // An existing file is appended to rather than truncated. With forced overwrite,
            // validate() has already deleted it.
            if (!outputFile.exists()) {
                outputStream = new FileOutputStream(outputFile);
            } else {
                outputStream = new FileOutputStream(outputFile, true);
            }

            resultWriter = new CommaDelimitedWriter();
            resultWriter.open(outputStream);

            resultWriter.writeHeader();
            // Write parameters
            resultWriter.writeParameters(this.config, job.inputPath);
            // Write column headers
            resultWriter.writeColumnHeaders();

            final long end = System.nanoTime();
            job.statistics.addWriteResultFileTime(end - start);
        } catch (final IOException e) {
            Logger.warn(e.getMessage());
            Logger.errorThrowable(e);
            return;
        }

        // Rows are written strictly by task index. The loop ends only when the map is empty and
        // the job is finished.
        while (true) {
            // Future of the next task to write, in spectrum order
            Future futureTask;

            synchronized (futures) {
                if (futures.isEmpty()) {
                    if (job.finished) {
                        break;
                    }

                    try {
                        // The timed wait makes sure finished is rechecked even if no notify
                        // arrives.
                        futures.wait(100);
                    } catch (final InterruptedException e) {
                        break;
                    }

                    continue;
                }

                // Later indices can be present before this one; waiting keeps the rows in order.
                if (!futures.containsKey(nextWriteTaskIndex)) {
                    try {
                        Thread.sleep(10);
                    } catch (final InterruptedException e) {
                        break;
                    }

                    continue;
                }

                futureTask = (Future) futures.get(nextWriteTaskIndex);
            }

            try {
                // Blocks outside the lock so the scheduler can keep adding futures.
                final SpectrumTask task = (SpectrumTask) futureTask.get();

                synchronized (futures) {
                    // Removing the entry and notifying frees a slot for a scheduler blocked at
                    // maxPending.
                    futures.remove(nextWriteTaskIndex);
                    futures.notify();
                }

                // Write task result
                final long start = System.nanoTime();
                resultWriter.writeRow(nextWriteTaskIndex,
                        task.spectrum,
                        task.matches);
                final long end = System.nanoTime();

                job.statistics.addWriteResultFileTime(end - start);

                // Count the best candidate's score (bins of 2) and its precursor error in ppm (offset by 15)
                final ResultHistograms histogram = job.histogram;
                final Spectrum spectrum = task.spectrum;
                final CandidateList matches = task.matches;
                if (matches.hasItems()) {
                    final ScoredPeptide best = (ScoredPeptide) matches.items.get(0);
                    // Scores of 98 or more all fall into the last bin, 49. For example, a score of
                    // 37.4 goes to bin 18.
                    int scoreBin = (int) (best.score / 2.0);
                    if (scoreBin > 49) {
                        scoreBin = 49;
                    }
                    histogram.scoreBins[scoreBin]++;

                    final Peptide peptide = best.peptide;
                    // For example, a precursor mass of 1000.010, a peptide mass of 1000.000 and a
                    // reference mass of 1000 give 10 ppm, which is bin 25. The cast truncates
                    // toward zero, so -0.5 and +0.5 ppm both land in bin 15.
                    int errorBin = (int) (1E06 * (spectrum.neutralMass() - peptide.getMass())
                            / spectrum.mzTimesCharge()) + 15;
                    if (errorBin < 0) {
                        errorBin = 0;
                    } else if (errorBin > 29) {
                        errorBin = 29;
                    }
                    histogram.ppmErrorBins[errorBin]++;
                }

                nextWriteTaskIndex++;
            } catch (final Exception e) {
                e.printStackTrace(System.err);
                // A task without a result is passed over like a spectrum with no result.
                synchronized (futures) {
                    futures.remove(nextWriteTaskIndex);
                    futures.notify();
                }
                nextWriteTaskIndex++;
            }
        }

        try {
            // The distribution is written only when the log level is INFO.
            if (Logger.getLevel() == Logger.INFO) {
                resultWriter.writeDistribution(this.job.histogram);
            }

            resultWriter.close();
        } catch (final IOException e) {
            e.printStackTrace(System.err);
        }

        Logger.info("MS2WriterThread terminated");
    }

    private NovorConfig config;

    private DeNovoJob job;

    private HashMap futures;
}
