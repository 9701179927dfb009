/* Stand-in for UltimateRecyclerView (not served): SwipeItemManagerInterface, how many swiped rows may be open at once. */
package com.marshalchen.ultimaterecyclerview.swipe;

public interface SwipeItemManagerInterface {

    enum Mode {
        Single, Multiple
    }

    void setMode(Mode mode);
}
