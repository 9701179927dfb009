/*
 * Holds process-wide sets of ids of removed entities, one set per category name, in a static map.
 * The static block creates every set up front, so the getters return a live, non-null set and the
 * insert methods add to it. Adding an id twice keeps only one copy.
 */
package com.renrevia.app.folk.common.common;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 数据集合容器
 */

public class GlobalDataSet {
    private static HashMap<String,HashSet<Long>> mRemovedMap = new HashMap<>();

    static {
        // Six categories are created, although only Moment, Activity and Vote have accessors.
        String[] keys = new String[]{"Moment","Activity","Vote","Info","InfoParty","InfoVillage"};
        for (String key:keys) {
            mRemovedMap.put(key,new HashSet<Long>());
        }
    }
    public static HashSet<Long> getRemovedMomentIds() {
        return mRemovedMap.get("Moment");
    }
    public static HashSet<Long> getRemovedActivityIds() {
        return mRemovedMap.get("Activity");
    }
    public static HashSet<Long> getRemovedVoteIds() {
        return mRemovedMap.get("Vote");
    }
    public static void insertRemovedMomentId(long entityId) {
        getRemovedMomentIds().add(entityId);
    }
    public static void insertRemovedActivityId(long entityId) {
        getRemovedActivityIds().add(entityId);
    }
    public static void insertRemovedVotetId(long entityId) {
        getRemovedVoteIds().add(entityId);
    }
}
