/*
 * Adds edit mode and multi-selection on top of MyBaseAdapter, tracking selected items in a map
 * keyed by their position in mDataSet. setSelectAll, setSelected and remove keep the map in step
 * with the list and ask for a redraw. getSelectedList and getSelectedMap expose the result to the
 * screen that uses the adapter.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFileTrimAdapter<T> extends MyBaseAdapter<T>{

    /**
     * Keys are positions in mDataSet. The stored positions shift when items are removed, but not
     * when items are inserted.
     */
    private HashMap<Integer,T> mSelectedMap = new HashMap<>();
    private boolean mIsSelectAll;
    private boolean mIsEdit;

    public BaseFileTrimAdapter(Context mContext, List mDataSet) {
        super(mContext, mDataSet);
    }

    /**
     * 设置是否是编辑模式
     */
    public void setEdit(boolean isEdit){
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    public boolean isEdit(){
        return mIsEdit;
    }

    /**
     * 设置是否是全选
     */
    public void setSelectAll(boolean isAll){
        mIsSelectAll = isAll;
        // Select-all fills the map with every current position; items added later are not
        // selected.
        if(mIsSelectAll){
            // 全选
            for (int i = 0;i < mDataSet.size();i++){
                mSelectedMap.put(i,mDataSet.get(i));
            }
        }else{
            mSelectedMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 选中状态
     * @param position
     */
    public void setSelected(int position,boolean isSelected){
        // Adding an existing key or removing a missing one changes nothing apart from the redraw.
        if(isSelected){
            if(!mSelectedMap.containsKey(position))
                mSelectedMap.put(position,mDataSet.get(position));
        }else{
            if(mSelectedMap.containsKey(position))
                mSelectedMap.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the position: a selected position is deselected, and any other is selected.
     */
    public void setSelected(int position){
        setSelected(position,!mSelectedMap.containsKey(position));
    }

    /**
     * Order follows HashMap iteration, which need not match list order.
     */
    public List<T> getSelectedList() {
        List<T> list = new ArrayList<>();
        if(mSelectedMap.size() > 0){
            for (Map.Entry<Integer,T> entry:mSelectedMap.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    @Override
    public void remove(Object item) {
       // For example, with positions 1, 3 and 5 selected, removing the item at 3 leaves positions
       // 1 and 4 selected. Only the first equal item found by indexOf is removed.
       int position = mDataSet.indexOf(item);
        if(position != -1){
            // The removed position leaves the map. Selected items after it move down one position.
            mDataSet.remove(position);
            if(mSelectedMap.containsKey(position)) mSelectedMap.remove(position);
            HashMap<Integer,T> shifted = new HashMap<>();
            for (Map.Entry<Integer,T> entry:mSelectedMap.entrySet()) {
                int key = entry.getKey();
                shifted.put(key > position ? key - 1 : key, entry.getValue());
            }
            mSelectedMap.clear();
            mSelectedMap.putAll(shifted);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live map, so changes made by callers alter the selection directly.
     */
    public Map<Integer,T> getSelectedMap(){
        return mSelectedMap;
    }
}
