/*
 * Progress callback: initialize is called before registration, then report receives counts and a
 * finished flag.
 */
package com.fenradex.novor.api.stat;

public interface RunStatisticsListener {
	public abstract void initialize();

	public abstract void report(RunStatistics stat, long tasksTotal, long tasksCompleted,
			boolean isFinished);
}
