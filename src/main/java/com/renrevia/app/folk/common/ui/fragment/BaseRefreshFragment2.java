/*
 * Adds a parameterless refresh hook beside the inherited layout-driven one.
 */
package com.renrevia.app.folk.common.ui.fragment;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseRefreshFragment2 extends BaseRefreshFragment {
    public abstract void onRefresh();
}
