/*
 * Loads the work-group region tree once, keeps it under a hidden root and shows it as a flat list,
 * which is rebuilt from the tree whenever expansion changes. Selection state lives on the tree
 * nodes' isSelected flags plus mSelected. markSelected applies the incoming choice after the load,
 * and xzqy_selected replaces it on a tap. The adapter reads mList, which rebuild refills by a
 * pre-order walk of the expanded nodes.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.adapter.XzqyAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 选择行政区域: picks the region a work group belongs to from the work-group region tree. The
 * tree is shown flattened (as in RegionsActivity); one region can be selected. Confirming returns
 * it under "zzjg" with result code 1100.
 */
@EActivity(resName = "activity_xzqy_choose")
public class RegionChooseActivity extends BaseActivity {
    /**
     * Sent as the result code itself rather than RESULT_OK, so the caller has to compare against
     * this value.
     */
    public static final int RESULT_REGION = 1100;

    /** The region chosen before, shown selected; may be null. */
    @Extra
    ZzjgBean bean;

    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "emptyView")
    View emptyView;

    private XzqyAdapter mAdapter;
    private final ArrayList<ZzjgBean> mList = new ArrayList<>();
    /** Hidden root over the top-level regions. */
    private final ZzjgBean mRoot = new ZzjgBean();
    /**
     * The node that confirm returns. It stays null until the incoming bean is found in the tree or
     * a row is tapped.
     */
    private ZzjgBean mSelected;

    @AfterViews
    void onInit() {
        setTitleText("选择区域");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new XzqyAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // The root is never listed, but its children always are, so the top-level regions show at
        // level 1.
        mRoot.isShow = false;
        mRoot.isShowChild = true;
        fetch();
    }

    private void fetch() {
        showLoading("");
        Call<ZzjgResult> call = userBiz.getGroupRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void onSuccessRequest(ZzjgResult result) {
                if (result.getStatus() == 1 && result.getData() != null && result.getData().list != null) {
                    // The server's list becomes the root's children directly; the tree is loaded
                    // only this once.
                    mRoot.children = result.getData().list;
                    if (bean != null) {
                        // Matched by id because the passed bean is not a node of the freshly
                        // loaded tree.
                        markSelected(mRoot, bean.id);
                    }
                    rebuild();
                } else {
                    // On a bad status the message shows and the list is rebuilt from the root's
                    // children, which are still null on this first load, so the empty view
                    // appears.
                    MyToastUtils.showToast(result.getMsg());
                    rebuild();
                }
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                // A failed call leaves the list and the empty view as they were.
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /**
     * Walks the whole tree. Every node with that id is marked, and mSelected ends on the last
     * match in pre-order.
     */
    private void markSelected(ZzjgBean node, int id) {
        if (node.children == null) {
            return;
        }
        for (ZzjgBean child : node.children) {
            if (child.id == id) {
                child.isSelected = true;
                mSelected = child;
            }
            markSelected(child, id);
        }
    }

    /**
     * Clears every node below the given one but not the node itself; for the root this has no
     * effect on the list, since the root is never shown.
     */
    private void clearSelected(ZzjgBean node) {
        if (node.children == null) {
            return;
        }
        for (ZzjgBean child : node.children) {
            child.isSelected = false;
            clearSelected(child);
        }
    }

    private void rebuild() {
        mList.clear();
        flatten(mRoot, 0);
        mAdapter.notifyDataSetChanged();
        // The empty view shows exactly when the walk listed no node.
        emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Pre-order walk: a node, then its children when it is expanded. */
    private void flatten(ZzjgBean node, int level) {
        // level and hasChild are recomputed on each rebuild. Example: under the hidden root (level
        // 0), A is expanded and holds A1, followed by B; if each has isShow set, the list is A at
        // level 1, A1 at level 2, B at level 1.
        node.level = level;
        node.hasChild = node.children != null && node.children.size() > 0;
        if (node.isShow) {
            mList.add(node);
        }
        if (node.isShowChild && node.hasChild) {
            for (ZzjgBean child : node.children) {
                flatten(child, level + 1);
            }
        }
    }

    @Subscriber(tag = "xzqy_refreshView")
    public void xzqy_refreshView(ZzjgBean item) {
        // The item is not used: an expand or collapse changes which rows exist, so the whole list
        // is rebuilt.
        rebuild();
    }

    /** Single choice: the tapped region replaces the one chosen before. */
    @Subscriber(tag = "xzqy_selected")
    public void xzqy_selected(ZzjgBean item) {
        clearSelected(mRoot);
        item.isSelected = true;
        mSelected = item;
        // Only the selection marks change, so a redraw is enough and the list is not rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    @Click(resName = "tv_confirm")
    void onConfirm() {
        // Confirming without a selection only shows a toast and keeps the screen open.
        if (mSelected == null) {
            MyToastUtils.showToast("请选择区域");
            return;
        }
        Intent data = new Intent();
        data.putExtra("zzjg", mSelected);
        setResult(RESULT_REGION, data);
        finish();
    }
}
