/*
 * Keeps a list of TimerTask subclasses so they can be marked as stopped one at a time, by
 * position, or all at once. Removing a task only sets its interrupted flag and does not call
 * TimerTask.cancel(). A scheduled task therefore keeps running unless its run() checks
 * isInterrupted().
 */
package com.tencent.qcloud.uikit.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * timer定时器任务,达到取消定时器的目的
 */
public class TimerTaskManager {

    private List<AbsTimerTask> mTasks ;

    public TimerTaskManager() {
        this.mTasks = new ArrayList<>();
    }

    /**
     * 添加一个定时任务
     */
    public void add(AbsTimerTask t){
        mTasks.add(t);
    }

    /**
     * 删除所有定时任务
     */
    public void removeAll(){
        if(mTasks.isEmpty()){
            return;
        }
        // Tasks are taken from the front until the list is empty, and each is flagged as it
        // leaves.
        while(mTasks.size()>0){
            mTasks.remove(0).setInterrupted(true);
        }
    }

    /**
     * 删除指定的定时任务
     */
    public void remove(AbsTimerTask t){
        // The flag is set even when t is not in the list. The lookup uses equals(), and only the
        // first match is removed.
        t.setInterrupted(true);
        int i = mTasks.indexOf(t);
        if(i!=-1){
            mTasks.remove(i);
        }
    }

    /**
     * 删除指定位置的定时任务
     */
    public void remove(int index){
        // An out-of-range index is ignored and no task is flagged.
        if(index<0 || index>= mTasks.size()){
            return;
        }
        mTasks.remove(index).setInterrupted(true);
    }

    public static abstract class AbsTimerTask extends TimerTask {
        /**
         * 定时任务是否被终止
         */
        private boolean interrupted;

        public AbsTimerTask() {
            this.interrupted = false;
        }

        public boolean isInterrupted() {
            return interrupted;
        }

        public void setInterrupted(boolean interrupted) {
            this.interrupted = interrupted;
        }
    }
}
