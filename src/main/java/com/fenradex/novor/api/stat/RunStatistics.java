/*
 * Holds the counters and timings that one run accumulates across all its jobs, which the summary
 * and the progress listeners read. The add methods accumulate onto the current value, while the
 * set methods overwrite it. Times are in nanoseconds, since the summary scales them by 1e-9.
 */
package com.fenradex.novor.api.stat;

public class RunStatistics {
	/**
	 * The summary subtracts this from System.nanoTime() to get the total elapsed time, so it must
	 * come from the same clock.
	 */
	private long startTime = 0L;
	private long loadSpecFileTime = 0L;
	private long writeResultFileTime = 0L;
	private long denovoTime = 0L;
	/**
	 * Starts at 0; the summary uses completedTask instead only when this is negative.
	 */
	private int totalSpecs = 0;
	private int completedTask = 0;
	private int currentTasksNum = 0;
	private double speed = 0.0D;
	private double pureSpeed = 0.0D;
	private boolean finished = false;

	public long getStartTime() {
		return this.startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getCompletedTask() {
		return this.completedTask;
	}

	public void setCompletedTask(int completedTask) {
		this.completedTask = completedTask;
	}

	public void addCompletedTask(int num) {
		this.completedTask += num;
	}

	public int getCurrentTasksNum() {
		return this.currentTasksNum;
	}

	public void setCurrentTasksNum(int currentTasksNum) {
		this.currentTasksNum = currentTasksNum;
	}

	public double getSpeed() {
		return this.speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getPureSpeed() {
		return this.pureSpeed;
	}

	public void setPureSpeed(double pureSpeed) {
		this.pureSpeed = pureSpeed;
	}

	public long getWriteResultFileTime() {
		return this.writeResultFileTime;
	}

	public void addWriteResultFileTime(long outputTime) {
		this.writeResultFileTime += outputTime;
	}

	public long getDenovoTime() {
		return this.denovoTime;
	}

	public void addDenovoTime(long denovoTime) {
		this.denovoTime += denovoTime;
	}

	public int getTotalSpecs() {
		return this.totalSpecs;
	}

	public void addTotalSpecs(int specNumber) {
		this.totalSpecs += specNumber;
	}

	public long getLoadSpecFileTime() {
		return this.loadSpecFileTime;
	}

	public void addLoadSpecFileTime(long loadSpecFileTime) {
		this.loadSpecFileTime += loadSpecFileTime;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
