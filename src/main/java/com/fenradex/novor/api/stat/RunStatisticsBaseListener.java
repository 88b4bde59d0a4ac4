/*
 * Gives progress listeners a shared throttle: report forwards to displayStatics only when the run
 * is finished, or when tasksCompleted has moved past the last reported value by at least the
 * interval, and then records tasksCompleted. initialize resets the interval to 500000000, so a
 * custom interval must be set after it.
 */
package com.fenradex.novor.api.stat;

import java.text.SimpleDateFormat;

public abstract class RunStatisticsBaseListener implements RunStatisticsListener {
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	private long statisticsReportInterval;
	private long lastReportTime;

	public void setStatisticsReportInterval(long interval) {
		this.statisticsReportInterval = interval;
	}

	@Override
	public void initialize() {
		this.lastReportTime = System.nanoTime();
		this.statisticsReportInterval = 500000000L;
	}

	@Override
	public final void report(RunStatistics stat, long tasksTotal, long tasksCompleted, boolean isFinished) {
		if (isFinished || tasksCompleted - this.lastReportTime >= this.statisticsReportInterval) {
			displayStatics(stat, tasksTotal, tasksCompleted, isFinished);
			this.lastReportTime = tasksCompleted;
		}
	}

	public abstract void displayStatics(RunStatistics stat, long tasksTotal, long tasksCompleted,
			boolean isFinished);
}
