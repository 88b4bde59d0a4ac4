/*
 * Samples job progress on its own thread and pushes it to the registered listeners. It sleeps on
 * the DeNovoJob monitor, which is notified when the scheduler starts, on each onTaskCompleted call
 * and at the end of execute; on each wake at least 100 ms after the last sample it adds the
 * elapsed time to the de novo time, recomputes speeds and reports. Once job.finished is seen it
 * takes a final sample and reports with finished set.
 */
package unnamed;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsListener;

import java.util.List;

/**
 * Updates statistics stored in run statistics class.
 */
public final class StatisticsUpdater extends Thread {

    /**
     * Initializer method
     *
     * @param statistics Run statistics
     * @param job De Novo job
     */
    public StatisticsUpdater(final RunStatistics statistics, final DeNovoJob job) {
        this.statistics = statistics;
        this.job = job;
        this.completedCount = 0;

        this.listeners = StatisticsListeners.getListeners();
    }

    @Override
    public void run() {
        Logger.info("StatisticsUpdateThread starting");

        this.startTime = this.statistics.getStartTime();

        try {
            synchronized (this.job) {
                // The first wait lasts until the first notify on the job, such as scheduleTasks
                // starting; time before that is not counted as de novo time.
                this.job.wait();
            }
        } catch (final InterruptedException e) {
            return;
        }
        this.lastSampleTime = System.nanoTime();

        while (!job.finished) {
            try {
                synchronized (this.job) {
                    this.job.wait();
                }
                this.currentTime = System.nanoTime();
                long deltaTicks = this.currentTime - this.lastSampleTime;
                // Wakes closer than 100 ms (100000000 ns) to the last sample leave lastSampleTime
                // unchanged, so their time is added by a later sample.
                if (deltaTicks >= 100000000L) {
                    this.statistics.addDenovoTime(deltaTicks);

                    updateSpeed();
                    notifyListeners(false);
                    this.lastSampleTime = this.currentTime;
                }
            } catch (final InterruptedException e) {
                break;
            }
        }

        // The final sample adds the remaining time regardless of the 100 ms threshold before the
        // statistics are marked finished.
        this.currentTime = System.nanoTime();

        long deltaTicks = (this.currentTime - this.lastSampleTime);
        this.statistics.addDenovoTime(deltaTicks);

        updateSpeed();
        this.statistics.setFinished(true);

        notifyListeners(true);

        Logger.info("StatisticsUpdateThread terminated");
    }

    /**
     * Updates current run speed.
     */
    private void updateSpeed() {
        // Both speeds are tasks per second: 500 completed tasks 2 s after the start time give a
        // speed of 250, while pureSpeed divides by the accumulated de novo time instead.
        this.completedCount = this.statistics.getCompletedTask();

        // Overall speed
        double speed = this.completedCount / (1e-9 * (this.currentTime - startTime));
        this.statistics.setSpeed(speed);

        // Pure speed uses only the accumulated de novo time
        double pureSpeed = this.completedCount / (1e-9 * this.statistics.getDenovoTime());
        this.statistics.setPureSpeed(pureSpeed);
    }



    /**
     * On notification call listeners
     */
    private void notifyListeners(boolean finished){
        for (final RunStatisticsListener listener : (List<RunStatisticsListener>)this.listeners) {
            listener.report(this.statistics, this.startTime, this.currentTime, finished);
        }
    }

    /**
     * Run statistics reference
     */
    private RunStatistics statistics;
    /**
     * De Novo job reference
     */
    private DeNovoJob job;

    /**
     * List of registered statistics listeners
     */
    private List listeners;

    // Performance related

    private int completedCount;

    private long currentTime;

    private long lastSampleTime;

    private long startTime;
}
