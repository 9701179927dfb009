/*
 * Abstract fragment base that reloads its content when a SmartRefresh RefreshLayout triggers a
 * refresh.
 */
package com.renrevia.app.folk.common.ui.fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class BaseRefreshFragment extends BaseFragment {
    public abstract void onRefresh(RefreshLayout refreshlayout);
}
