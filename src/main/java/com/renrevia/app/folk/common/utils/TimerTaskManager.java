/*
 * Keeps a list of TimerTask subclasses that carry an interrupted flag, and every removal sets that
 * flag. The flag does not stop a scheduled task by itself; it only has effect where a subclass's
 * run() reads isInterrupted().
 */
package com.renrevia.app.folk.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class TimerTaskManager {

	public abstract static class AbsTimerTask extends TimerTask {
		private boolean interrupted = false;

		public boolean isInterrupted() {
			return interrupted;
		}

		public void setInterrupted(boolean interrupted) {
			this.interrupted = interrupted;
		}
	}

	private List<AbsTimerTask> mTasks = new ArrayList<AbsTimerTask>();

	/**
	 * 新增一个任务
	 * 
	 * @param t
	 */
	public void add(AbsTimerTask t) {
		mTasks.add(t);
	}

	/**
	 * 移除所有的任务
	 */
	public void removeAll() {
		if (!mTasks.isEmpty()) {
			while (mTasks.size() > 0) {
				// Taking from the head until the list is empty flags every task once, in the order
				// they were added.
				mTasks.remove(0).setInterrupted(true);
			}
		}
	}

	/**
	 * 移除一个任务
	 * 
	 * @param t
	 */
	public void remove(AbsTimerTask t) {
		// The flag is set even when the task is not in the list.
		t.setInterrupted(true);
		// indexOf uses equals and finds only the first match, so a task added twice leaves one
		// entry behind.
		int index = mTasks.indexOf(t);
		if (index != -1) {
			mTasks.remove(index);
		}
	}

	/**
	 * 移除一个任务
	 * 
	 * @param index
	 *            任务在List中的位置
	 */
	public void remove(int index) {
		// An index outside 0..size-1 is ignored and no task is flagged.
		if (index >= 0 && index < mTasks.size()) {
			mTasks.remove(index).setInterrupted(true);
		}
	}
}
