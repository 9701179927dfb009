/*
 * Process-wide registry that groups pending tasks, such as Retrofit calls, under tags chosen by
 * the caller so they can be cancelled together. addTask and removeTask keep one list per tag. The
 * cancel methods either cancel Retrofit Call instances directly or hand a tag's list, or the whole
 * map, to a Callback. All access goes through the one lazily created instance from getInstance.
 */
package com.renrevia.app.folk.common.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class NetworkTaskManager<T> {

    /**
     * Raw-typed singleton, so the T seen through getInstance is unchecked.
     */
    private static NetworkTaskManager sInstance = null;
    /**
     * Maps each tag to its task list; removeTask deletes a tag once its list becomes empty.
     */
    private Map<Object, ArrayList<T>> mTaskMap;

    private NetworkTaskManager() {
        mTaskMap = new HashMap<>();
    }

    public static NetworkTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (NetworkTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkTaskManager();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Object tag, T call) {
        if (tag != null && call != null) {
            ArrayList<T> list = null;
            if (mTaskMap.containsKey(tag)) {
                list = mTaskMap.get(tag);
            } else {
                list = new ArrayList<T>();
                mTaskMap.put(tag, list);
            }
            // indexOf compares with equals, so adding the same call twice under one tag keeps a
            // single entry.
            if (list.indexOf(call) == -1) {
                list.add(call);
            }
        }
    }

    public void removeTask(Object tag, T call) {
        if (tag != null && call != null) {
            ArrayList<T> list = null;
            if (mTaskMap.containsKey(tag)) {
                list = mTaskMap.get(tag);
            }
            if (list != null) {
                int index = list.indexOf(call);
                if (index != -1) {
                    list.remove(index);
                }
                if (list.size() == 0) {
                    mTaskMap.remove(tag);
                }
            }
        }
    }

    /**
     * The task argument is not read. The callback gets the whole list for the tag, or null when
     * the tag is unknown, through the ArrayList overload of onCancel, and the tag stays
     * registered.
     */
    public void cancelTask(Object tag, T task, Callback<T> callback) {
        if (tag != null) {
            ArrayList<T> tasks = null;
            if (mTaskMap.containsKey(tag)) {
                tasks = mTaskMap.get(tag);
            }
            if (callback != null) {
                callback.onCancel(tasks);
            }
        }
    }

    public void cancelTasks(Object tag, Callback<T> callback) {
        if (tag != null) {
            ArrayList<T> tasks = null;
            if (mTaskMap.containsKey(tag)) {
                tasks = mTaskMap.get(tag);
            }
            // The tag is removed only when a callback is given; with a null callback the map is
            // left unchanged.
            if (callback != null) {
                callback.onCancel(tasks);
                mTaskMap.remove(tag);
            }
        }
    }

    /**
     * 取消该标识下的所有请求
     *
     * @param tag 标识
     */
    public void cancelTasks(Object tag) {
        if (tag != null) {
            ArrayList<T> tasks = null;
            if (mTaskMap.containsKey(tag)) {
                tasks = mTaskMap.get(tag);
            }
            if (tasks != null) {
                for (T task : tasks) {
                    Call call = null;
                    // Only Retrofit Call tasks are cancelled; tasks of any other type are dropped
                    // from the registry without being cancelled.
                    if (task instanceof Call) {
                        call = (Call) task;
                        call.cancel();
                    }
                }
            }
            mTaskMap.remove(tag);
        }
    }

    /**
     * callback must not be null while any tag is registered. The same map object is passed and
     * then cleared, so the callback must copy anything it needs before it returns.
     */
    public void cancelAllTask(Callback<T> callback) {
        if (!mTaskMap.isEmpty()) {
            callback.onCancel(mTaskMap);
            mTaskMap.clear();
        }
    }

    /**
     * The overload that runs is fixed at compile time by the static type of the argument: a list
     * goes to onCancel(ArrayList) and the whole map to onCancel(Map).
     */
    public interface Callback<T> {
        void onCancel(T task);

        void onCancel(ArrayList<T> list);

        void onCancel(Map<Object, ArrayList<T>> tasks);
    }
}
