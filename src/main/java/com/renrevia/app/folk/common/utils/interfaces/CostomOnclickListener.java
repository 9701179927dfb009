/*
 * Callback that reports a click on an item by its position.
 */
package com.renrevia.app.folk.common.utils.interfaces;

public interface CostomOnclickListener {

    void onClick(int position);
}
