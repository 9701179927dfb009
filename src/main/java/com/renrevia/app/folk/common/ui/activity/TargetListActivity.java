/*
 * Lets the user pick who receives a task or notice: tab 0 lists regions, and tab 1 lists admins
 * or, if there are none, users. On every resume it shows a dialog and fetches targets, using the
 * notice endpoint when isNotice is set and the task endpoint otherwise. updateData copies the
 * result into mRegions, mAdmins and mUsers. It also carries over selected flags from the caller's
 * lists and fills the per-tab lists in mList. Tapping a row toggles it in the regions, admins or
 * users extra lists, and callbackData returns those lists as result extras. initTab must create
 * one mList entry per tab child, and at least two, before any load completes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseReceiveAdapter;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTargetData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Uses the activity_choose_receiver layout; the incoming regions, admins and users extras double
 * as the live selection that is returned on confirm.
 */
@EActivity(resName = "activity_choose_receiver")
public class TargetListActivity extends BaseActivity {
    @ViewById(resName = "ll_tab")
    ViewGroup mTabContainer;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "tv_submit")
    TextView mTvConfirm;

    /**
     * Chooses which endpoint onResume calls: noticeMgrTarget when true, taskMgrTarget when false.
     */
    @Extra
    boolean isNotice;

    /**
     * Initial selection from the caller; init turns a missing list into an empty one, and row
     * clicks add or remove entries, so it always holds the current choice.
     */
    @Extra
    ArrayList<TaskMgrTarget> regions;
    @Extra
    ArrayList<TaskMgrTarget> admins;
    @Extra
    ArrayList<TaskMgrTarget> users;

    /**
     * One list per tab, index-aligned with the children of mTabContainer: index 0 holds regions,
     * index 1 holds admins or users.
     */
    private List<List<TaskMgrTarget>> mList = new ArrayList<>();
    private ChooseReceiveAdapter mAdapter;
    /**
     * Full target lists from the last fetch, not the selection; the public getters return these.
     */
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();

    /**
     * Starts at 0 to match the tab that initTab pre-selects; updateData redraws this tab after
     * each fetch.
     */
    private int mCurrentIndex;

    @Click(resName = "tv_submit")
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            callbackData();
        }
    }

    @AfterViews
    void init() {
        setTitleText(R.string.choose_to_receive_objects);
        mTvConfirm.setText(R.string.confirm);
        initTab(mTabContainer);

        // Replacing null extras lets callbackData's isEmpty checks and the click handler's indexOf
        // run without null checks.
        if (regions == null) regions = new ArrayList<>();
        if (admins == null) admins = new ArrayList<>();
        if (users == null) users = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume re-syncs selection flags with the fresh objects; the dialog
        // closes in afterRequest or onFailureRequest.
        showMyDialog("");
        if (isNotice) {
            loadNoticeTarget();
        } else {
            loadData();
        }
    }

    /**
     * Uses one shared listener for all tabs: the clicked child's index becomes mCurrentIndex and
     * its list is shown, without avatars for index 0 and with them otherwise. The loop also adds
     * one empty list per child, so a layout with two tabs gives mList a size of 2.
     */
    private void initTab(final ViewGroup container) {
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (v == child) {
                        mCurrentIndex = i;
                        child.setSelected(true);
                        List<TaskMgrTarget> list = mList.get(i);

                        if (i == 0) {
                            setData(list, false, i);
                        } else {
                            setData(list, true, i);
                        }
                    } else {
                        child.setSelected(false);
                    }
                }
            }
        };

        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            v.setOnClickListener(tabClickListener);
            if (i == 0) {
                v.setSelected(true);
            }

            mList.add(new ArrayList<TaskMgrTarget>());
        }
    }

    private void loadData() {
        Call<TaskTargetResult> call = userBiz.taskMgrTarget(
                new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskTargetResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskTargetResult result) {
                updateData(result);
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<TaskTargetResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    private void loadNoticeTarget() {
        Call<TaskTargetResult> call = userBiz.noticeMgrTarget(
                new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskTargetResult>(this, call) {
            @Override
            public void onSuccessRequest(TaskTargetResult result) {
                updateData(result);
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<TaskTargetResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * The region tab is replaced only when a non-empty region list arrives; otherwise it keeps its
     * old contents. Tab 1 is always cleared, then filled with admins if any exist, else with
     * users. For example, 0 admins and 3 users leave 3 users on tab 1. The closing setData runs
     * even for a null result, redrawing the current tab.
     */
    private void updateData(TaskTargetResult result) {
        if (result != null) {
            TaskMgrTargetData data = result.getData();
            if (data != null) {
                List<TaskMgrTarget> regionList = data.getRegions();
                if (regionList != null && regionList.size() > 0) {
                    mRegions.clear();
                    mRegions.addAll(regionList);
                    // Fresh server objects start with their own flags; this marks those the caller
                    // had selected, matching items via indexOf and therefore TaskMgrTarget.equals.
                    syncData(regions, mRegions);
                    mList.get(0).clear();
                    mList.get(0).addAll(mRegions);
                }

                List<TaskMgrTarget> adminList = data.getAdmins();
                List<TaskMgrTarget> userList = data.getUsers();
                mList.get(1).clear();
                if (adminList != null && adminList.size() > 0) {
                    mAdmins.clear();
                    mAdmins.addAll(adminList);
                    syncData(admins, mAdmins);
                    mList.get(1).addAll(mAdmins);
                } else if (userList != null && userList.size() > 0) {
                    mUsers.clear();
                    mUsers.addAll(userList);
                    syncData(users, mUsers);
                    mList.get(1).addAll(mUsers);
                }
            }
        }
        // Avatars show here only for index 1, while a tab click shows them for any index other
        // than 0.
        setData(mList.get(mCurrentIndex), mCurrentIndex == 1, mCurrentIndex);
    }

    /**
     * Reuses the existing adapter when there is one and only refreshes its data. The item listener
     * is replaced on every call and captures list and index, so a click always acts on the tab
     * currently shown.
     */
    private void setData(final List<TaskMgrTarget> list, boolean showAvatar, final int index) {
        mAdapter = (ChooseReceiveAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new ChooseReceiveAdapter<TaskMgrTarget>(this, list);
            mAdapter.setShowAvatar(showAvatar);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.setShowAvatar(showAvatar);
            mAdapter.refresh(list);
        }
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's flag, then mirrors it in the selection list: the row is added
                // when selected and absent, and removed when deselected and present.
                TaskMgrTarget target = list.get(position);
                target.setSelected(!target.isSelected());
                int index2;
                if (index == 0) {
                    index2 = regions.indexOf(target);
                    if (index2 == -1) {
                        if (target.isSelected()) {
                            regions.add(target);
                        }
                    } else {
                        if (!target.isSelected()) {
                            regions.remove(index2);
                        }
                    }
                } else {
                    // Follows the same order as updateData: writes to admins when the fetched
                    // admin list is non-empty, otherwise to users.
                    if (mAdmins.size() > 0) {
                        index2 = admins.indexOf(target);
                        if (index2 == -1) {
                            if (target.isSelected()) {
                                admins.add(target);
                            }
                        } else {
                            if (!target.isSelected()) {
                                admins.remove(index2);
                            }
                        }
                    } else if (mUsers.size() > 0) {
                        index2 = users.indexOf(target);
                        if (index2 == -1) {
                            if (target.isSelected()) {
                                users.add(target);
                            }
                        } else {
                            if (!target.isSelected()) {
                                users.remove(index2);
                            }
                        }
                    }
                }
                // Redraws the rows so the toggled flag shows.
                mAdapter.refresh(list);
            }
        });
    }

    /**
     * For each src item also found in dest, copies its selected flag onto dest's equal element;
     * items missing from dest are ignored, and a null list makes this a no-op.
     */
    private void syncData(List<TaskMgrTarget> src, List<TaskMgrTarget> dest) {
        if (src != null && dest != null) {
            for (int i = 0; i < src.size(); i++) {
                TaskMgrTarget target = src.get(i);
                int index = dest.indexOf(target);
                if (index != -1) {
                    TaskMgrTarget t = dest.get(index);
                    t.setSelected(target.isSelected());
                }
            }
        }
    }

    /**
     * With nothing chosen, it shows a toast and the screen stays open. Otherwise it adds regions
     * and either admins or users, with admins taking precedence, to the launching intent and
     * finishes with RESULT_OK.
     */
    private void callbackData() {
        if (regions.isEmpty() && admins.isEmpty() && users.isEmpty()) {
            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
            return;
        }

        Intent intent = getIntent();
        if (regions.size() > 0) {
            intent.putParcelableArrayListExtra("regions", regions);
        }
        if (admins.size() > 0) {
            intent.putParcelableArrayListExtra("admins", admins);
        } else if (users.size() > 0) {
            intent.putParcelableArrayListExtra("users", users);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public ArrayList<TaskMgrTarget> getRegions() {
        return mRegions;
    }

    public ArrayList<TaskMgrTarget> getAdmins() {
        return mAdmins;
    }

    public ArrayList<TaskMgrTarget> getUsers() {
        return mUsers;
    }
}
