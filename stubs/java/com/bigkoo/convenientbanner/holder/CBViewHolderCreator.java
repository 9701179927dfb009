/* Stand-in for ConvenientBanner (not served): CBViewHolderCreator, makes a Holder for each banner page. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
