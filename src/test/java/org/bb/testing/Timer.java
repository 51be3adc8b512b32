/*
 * Times a stretch of work: tic stores the current milliseconds, and toc prints the time since the
 * last tic, or since zero without one.
 */
package org.bb.testing;

public class Timer {
	
	private long startTime;
	private long stopTime;
	private long duration;
	
	public Timer() {
		startTime = 0;
		stopTime = 0;
		duration = 0;
	}

	public void tic() {
		startTime = System.currentTimeMillis();
	}
	
	public void toc() {
		stopTime = System.currentTimeMillis();
		duration = stopTime - startTime;
		System.out.println("Time eaten up by the Analyzer (milliseconds): "+duration);
	}
	
}
