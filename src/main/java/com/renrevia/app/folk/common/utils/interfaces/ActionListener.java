/*
 * Callback for a list item's delete and edit actions, each receiving the item position.
 */
package com.renrevia.app.folk.common.utils.interfaces;

public interface ActionListener {
    //点击删除
    void onDelete(int position);
    //点击编辑
    void onEdite(int position);
}
