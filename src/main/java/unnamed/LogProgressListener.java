/*
 * Logs run progress every three seconds through the logger instead of the console. The level check
 * picks either a compact warn message or a padded info message that also reports free VM memory.
 * Each of these has one form with a total and one without.
 */
package unnamed;

import com.fenradex.novor.api.stat.RunStatistics;
import com.fenradex.novor.api.stat.RunStatisticsBaseListener;

import java.util.Date;

final public class LogProgressListener extends RunStatisticsBaseListener {

	@Override
	public void initialize() {
		super.initialize();
		// 3000 * 1000000 ns is 3 s, in the same unit as start and now.
		super.setStatisticsReportInterval(3000L * 1000000L);
	}

	@Override
	public void displayStatics(RunStatistics stats, long start, long now, boolean complete) {
		final long time = now - start;
		// Above INFO, reports go through warn in the compact form.
		if(Logger.getLevel() > Logger.INFO) {
			if(stats.getCurrentTasksNum() > 0) {
				// The percentage is completed over total, e.g. 30 of 120 gives 25.0%; the
				// per-minute rate is 60 times speed, rounded.
				Logger.warn("Elapsed time: %s, %d / %d completed (%.1f%%), speed: %.1f specs/sec (%d/min)", 
						timeFormat.format(new Date(time / 1000000L)), stats.getCompletedTask(), stats.getCurrentTasksNum(),
						stats.getCompletedTask() * 100.0f / stats.getCurrentTasksNum(), stats.getSpeed(),
						(int) Math.round(60.0*stats.getSpeed())
						);
			} else {
				Logger.warn("Elapsed time: %s, %d completed, speed: %.1f specs/sec (%d/min)",
						timeFormat.format(new Date(time / 1000000L)), stats.getCompletedTask(), stats.getSpeed(),
						(int)Math.round(60.0*stats.getSpeed())
						);
			}
		} else {
			if(stats.getCurrentTasksNum() > 0) {
				Logger.info("Elapsed time: %s, %6d / %-6d completed (%4.1f%%), speed: %-5.1f specs/sec (%5d/min). VM free memory: %s", 
						timeFormat.format(new Date(time / 1000000L)), stats.getCompletedTask(), stats.getCurrentTasksNum(),
						stats.getCompletedTask() * 100.0f / stats.getCurrentTasksNum(), stats.getSpeed(),
						(int) Math.round(60.0*stats.getSpeed()), IsotopePatternCalculator.memoryUsage()
						);
			} else {
				Logger.info("Elapsed time: %s, %6d completed, speed: %-5.1f specs/sec (%5d/min). VM free memory: %s",
						timeFormat.format(new Date(time / 1000000L)), stats.getCompletedTask(), stats.getSpeed(),
						(int)Math.round(60.0*stats.getSpeed()), IsotopePatternCalculator.memoryUsage()
						);
			}
		}
	}
	
}
