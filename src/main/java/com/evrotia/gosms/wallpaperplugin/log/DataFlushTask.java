/*
 * Timer task that flushes the counters. If new entries marked the store dirty during the wait, it
 * restarts the 30-second timer; otherwise it merges memory with the file, writes the result and
 * stops the timer.
 */
package com.evrotia.gosms.wallpaperplugin.log;

import java.util.TimerTask;

final class DataFlushTask extends TimerTask {

	@Override
	public void run() {
		boolean empty = true;
		synchronized (BackgroundDataStore.data) {
			empty = BackgroundDataStore.data.isEmpty();
		}
			
		synchronized (BackgroundDataStore.class) {
			if (BackgroundDataStore.dirty) {
				BackgroundDataStore.stopTimer();
				BackgroundDataStore.startTimer();
			} else {
				// Increments wait until the counts are written and cleared, so none is lost.
				synchronized (BackgroundDataStore.data) {
					if (!empty) {
						// Lowers the timer thread's priority for the file work. Cancelling the
						// timer in stopTimer ends that thread once this run returns.
						Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
						BackgroundDataStore.saveToFile(BackgroundDataStore.mergeWithFile());
					}
					BackgroundDataStore.stopTimer();
				}
			}
		}
	}
}
