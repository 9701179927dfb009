package com.renrevia.app.folk.common.common;

/**
 * Callback that hands a single item of type T to its listener through onDelete.
 */
public interface OnDataCallback<T> {
    void onDelete(T i);
}
