package com.renrevia.app.folk.common.workstation.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookAdapter;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookDepartmentAdapter;
import com.renrevia.app.folk.common.workstation.adapter.AddressBookDepartmentMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.BumenBean;
import com.renrevia.app.folk.common.workstation.bean.BumenResult;
import com.renrevia.app.folk.common.workstation.bean.DepartmentMemberResult;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupMemberRequestBean;
import com.renrevia.app.folk.common.workstation.bean.WorkGroupRequestBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 通讯录: the organisation's address book in three steps on one screen — the organisation tree,
 * the departments of a tapped organisation, the members of a tapped department (a member opens
 * MemberInfoActivity). Back goes up one step; the search box searches members by name.
 */
@EActivity(resName = "activity_address_book")
public class AddressBookActivity extends BaseActivity {
    /**
     * All steps share one RecyclerView; back() walks them from members to departments to
     * organisations.
     */
    private static final int STEP_ORGS = 0;
    private static final int STEP_DEPARTMENTS = 1;
    private static final int STEP_MEMBERS = 2;

    @ViewById(resName = "recyclerView")
    RecyclerView recyclerView;
    @ViewById(resName = "tv_path")
    TextView tv_path;
    @ViewById(resName = "emptyView")
    View emptyView;

    private int mStep = STEP_ORGS;
    /** Hidden root over the top-level organisations. */
    private final ZzjgBean mRoot = new ZzjgBean();
    private final ArrayList<ZzjgBean> mOrgs = new ArrayList<>();
    private final ArrayList<BumenBean> mDepartments = new ArrayList<>();
    private final ArrayList<MemberBean> mMembers = new ArrayList<>();
    private AddressBookAdapter mOrgAdapter;
    private AddressBookDepartmentAdapter mDepartmentAdapter;
    private AddressBookDepartmentMemberAdapter mMemberAdapter;
    private ZzjgBean mOrg;
    private BumenBean mDepartment;
    /**
     * Load counters: each new organisation or department bumps its counter, and a page is only
     * applied while the counter still matches the one it was requested under. E.g. organisation A
     * is requested under 1, the user taps B (2) before A answers; A's page is dropped.
     */
    private int mDepartmentLoad;
    private int mMemberLoad;

    @AfterViews
    void onInit() {
        setTitleText("通讯录");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mOrgAdapter = new AddressBookAdapter(mOrgs);
        mDepartmentAdapter = new AddressBookDepartmentAdapter(mDepartments);
        mMemberAdapter = new AddressBookDepartmentMemberAdapter(mMembers);
        // The root itself is never listed but always expanded, so the top-level organisations
        // always appear, at level 1.
        mRoot.isShow = false;
        mRoot.isShowChild = true;
        showStep(STEP_ORGS);
        loadOrgs();
    }

    private void showStep(int step) {
        mStep = step;
        if (step == STEP_ORGS) {
            recyclerView.setAdapter(mOrgAdapter);
            tv_path.setText("组织架构");
        } else if (step == STEP_DEPARTMENTS) {
            recyclerView.setAdapter(mDepartmentAdapter);
            tv_path.setText("组织架构 > " + mOrg.name);
        } else {
            recyclerView.setAdapter(mMemberAdapter);
            tv_path.setText("组织架构 > " + mOrg.name + " > " + mDepartment.name);
        }
        updateEmpty();
    }

    private void updateEmpty() {
        // The empty view follows whichever list the current step shows.
        int count = mStep == STEP_ORGS ? mOrgs.size() : mStep == STEP_DEPARTMENTS ? mDepartments.size() : mMembers.size();
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadOrgs() {
        showLoading("");
        Call<ZzjgResult> call = userBiz.getRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this, call) {
            @Override
            public void onSuccessRequest(ZzjgResult result) {
                // On a status other than 1 or no data the previous tree stays as it was.
                if (result.getStatus() == 1 && result.getData() != null) {
                    mRoot.children = result.getData().list;
                    rebuildOrgs();
                }
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void rebuildOrgs() {
        mOrgs.clear();
        // Rebuilt from scratch each time from mRoot, so the list always mirrors the current flags
        // of the nodes.
        flatten(mRoot, 0);
        mOrgAdapter.notifyDataSetChanged();
        updateEmpty();
    }

    /**
     * Depth-first, a node before its children. level and hasChild are recomputed only for visited
     * nodes; collapsed subtrees are skipped and keep their old values.
     */
    private void flatten(ZzjgBean node, int level) {
        node.level = level;
        node.hasChild = node.children != null && node.children.size() > 0;
        if (node.isShow) {
            mOrgs.add(node);
        }
        if (node.isShowChild && node.hasChild) {
            for (ZzjgBean child : node.children) {
                flatten(child, level + 1);
            }
        }
    }

    /** Loads every page of the departments of mOrg, one request after the other. */
    private void loadDepartments(int offset) {
        showLoading("");
        WorkGroupRequestBean param = new WorkGroupRequestBean(myPrefs.sessionId().get(), offset, mOrg.id);
        // Captured so the response can tell whether the user has since picked another
        // organisation.
        final int load = mDepartmentLoad;
        Call<BumenResult> call = userBiz.getDepartment(param);
        call.enqueue(new MyCallback<BumenResult>(this, call) {
            @Override
            public void onSuccessRequest(BumenResult result) {
                if (load == mDepartmentLoad && result.getStatus() == 1 && result.getData() != null) {
                    mDepartments.addAll(result.getData().list);
                    mDepartmentAdapter.notifyDataSetChanged();
                    updateEmpty();
                    // A non-zero offset from the server is where the next page starts; 0 ends the
                    // chain, as does leaving the departments step.
                    if (result.getData().offset != 0 && mStep == STEP_DEPARTMENTS) {
                        loadDepartments(result.getData().offset);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<BumenResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    /** Loads every page of the members of mDepartment. */
    private void loadMembers(int offset) {
        showLoading("");
        WorkGroupMemberRequestBean param = new WorkGroupMemberRequestBean(myPrefs.sessionId().get(), offset, mDepartment.id);
        final int load = mMemberLoad;
        Call<DepartmentMemberResult> call = userBiz.getDepartmentMember(param);
        call.enqueue(new MyCallback<DepartmentMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(DepartmentMemberResult result) {
                // Same paging and stale-response rule as loadDepartments, keyed on mMemberLoad and
                // the members step.
                if (load == mMemberLoad && result.getStatus() == 1 && result.getData() != null) {
                    mMembers.addAll(result.getData().list);
                    mMemberAdapter.notifyDataSetChanged();
                    updateEmpty();
                    if (result.getData().offset != 0 && mStep == STEP_MEMBERS) {
                        loadMembers(result.getData().offset);
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<DepartmentMemberResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    @Subscriber(tag = "refreshView_address_book")
    public void refreshView_address_book(ZzjgBean item) {
        // Re-flattens from mRoot, taking up the current isShow and isShowChild flags of the nodes.
        rebuildOrgs();
    }

    @Subscriber(tag = "notify_zuzhi")
    public void notify_zuzhi(ZzjgBean item) {
        // mOrg is set before showStep, which puts its name in the path; the counter is bumped and
        // the list cleared first so pages of an earlier organisation are neither shown nor
        // appended.
        mOrg = item;
        mDepartmentLoad++;
        mDepartments.clear();
        showStep(STEP_DEPARTMENTS);
        loadDepartments(0);
    }

    @Subscriber(tag = "choose_address_book_department")
    public void choose_address_book_department(BumenBean item) {
        // Same order as notify_zuzhi, for the members of a department.
        mDepartment = item;
        mMemberLoad++;
        mMembers.clear();
        showStep(STEP_MEMBERS);
        loadMembers(0);
    }

    @Subscriber(tag = "find_address_one")
    public void find_address_one(MemberBean item) {
        MemberInfoActivity_.intent(this).departmentId(item.departmentId).id(item.id).start();
    }

    @Click(resName = "ll_search")
    void onSearch() {
        SearchAddressBookActivity_.intent(this).searchType(0).start();
    }

    @Override
    public void back() {
        // Going up shows the list already loaded; nothing is fetched again.
        if (mStep == STEP_MEMBERS) {
            showStep(STEP_DEPARTMENTS);
        } else if (mStep == STEP_DEPARTMENTS) {
            showStep(STEP_ORGS);
        } else {
            super.back();
        }
    }
}
