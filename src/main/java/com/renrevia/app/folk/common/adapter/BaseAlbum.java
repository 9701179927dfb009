/*
 * Extends MyBaseAdapter with a select-all flag for album lists; setSelectedAll only stores it, and
 * subclasses read it through isIsSelectedAll when binding.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.List;

public abstract class BaseAlbum<T> extends MyBaseAdapter {

    private boolean mIsSelectedAll;

    public BaseAlbum(Context mContext, List mDataSet) {
        super(mContext, mDataSet);
    }

    public void setSelectedAll(boolean isAll) {
        mIsSelectedAll = isAll;
    }

    public boolean isIsSelectedAll() {
        return mIsSelectedAll;
    }
}
