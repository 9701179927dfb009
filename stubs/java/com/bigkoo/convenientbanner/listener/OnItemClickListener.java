/* Stand-in for ConvenientBanner (not served): OnItemClickListener, reports a tapped banner page by data position. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
