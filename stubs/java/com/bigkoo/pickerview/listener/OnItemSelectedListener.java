/* Stand-in for PickerView (not served): OnItemSelectedListener, told which item a WheelView settled on. */
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
