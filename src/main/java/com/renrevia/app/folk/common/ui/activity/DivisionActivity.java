/*
 * Browses the contact organisation tree one level at a time. mPath acts as a stack: tapping a
 * sub-division pushes it, back pops it, and every change calls loadDivision. loadDivision rebuilds
 * the breadcrumb and asks the server for the children and members of the top entry, using id 0 for
 * the root. The reply replaces both lists, and the two ListViews show them, one with division
 * names only and one with members. Tapping a member starts ContactDetailActivity with that
 * member's third-party name and id.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.DivisionBean;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.DivisionResult;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * The organisation structure of the contacts (架构): the sub-divisions and the members of a
 * division, starting at the top. A sub-division opens in place, back goes up one level, a member
 * opens the contact page.
 */
@EActivity(resName = "activity_division")
public class DivisionActivity extends BaseActivity {

    @ViewById(resName = "tv_path")
    TextView mTvPath;
    @ViewById(resName = "lv_division")
    ListView mLvDivision;
    @ViewById(resName = "lv_member")
    ListView mLvMember;

    /** The opened divisions, top first. */
    private final List<DivisionBean.ListBean> mPath = new ArrayList<>();
    /**
     * Holds the sub-divisions of the current level. The adapter only receives their names, so this
     * list is what maps a tapped position back to the division object.
     */
    private final List<DivisionBean.ListBean> mDivisions = new ArrayList<>();
    /**
     * Handed to FriendAdapter, then refilled in place on each reply and followed by
     * notifyDataSetChanged.
     */
    private final List<FrindListBean.ListBean> mMembers = new ArrayList<>();
    private DialogOptionAdapter<String> mDivisionAdapter;
    private FriendAdapter mMemberAdapter;

    @AfterViews
    void onInit() {
        setTitleText("组织架构");
        // Starts empty and only ever receives names, rebuilt from mDivisions on every reply.
        mDivisionAdapter = new DialogOptionAdapter<>(this, new ArrayList<String>());
        mLvDivision.setAdapter(mDivisionAdapter);
        mLvDivision.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position is valid for mDivisions because the adapter's names were built from
                // that same list in the same order.
                mPath.add(mDivisions.get(position));
                loadDivision();
            }
        });
        mMemberAdapter = new FriendAdapter(mMembers, this);
        mLvMember.setAdapter(mMemberAdapter);
        mLvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FrindListBean.ListBean member = mMembers.get(position);
                ContactDetailActivity_.intent(DivisionActivity.this).userName(member.getThirdParty())
                        .contactUserID(member.getId()).start();
            }
        });
        loadDivision();
    }

    /** Loads the last opened division (the top one, id 0, when none is open). */
    private void loadDivision() {
        // Builds the breadcrumb from the path. For example, a path of [A, B] gives "A > B", and an
        // empty path gives empty text at the top level.
        StringBuilder path = new StringBuilder();
        for (DivisionBean.ListBean division : mPath) {
            path.append(path.length() == 0 ? "" : " > ").append(division.getName());
        }
        mTvPath.setText(path);
        // Id 0 requests the top level when no division is open.
        long id = mPath.isEmpty() ? 0 : mPath.get(mPath.size() - 1).getId();
        showLoading("");
        Call<DivisionResult> call = userBiz.contantDivision(new SessionAndIdParam(id, myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<DivisionResult>(this, call) {
            @Override
            public void onSuccessRequest(DivisionResult result) {
                closeLoading();
                // Both lists are cleared first, so a reply with null data or null lists shows an
                // empty level instead of keeping the previous one.
                mDivisions.clear();
                mMembers.clear();
                DivisionBean data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mDivisions.addAll(data.getList());
                    }
                    if (data.getMembers() != null) {
                        mMembers.addAll(data.getMembers());
                    }
                }
                List<String> names = new ArrayList<>();
                for (DivisionBean.ListBean division : mDivisions) {
                    names.add(division.getName());
                }
                mDivisionAdapter.refresh(names);
                mMemberAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureRequest(Call<DivisionResult> call, Throwable t) {
                closeLoading();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    @Override
    public void back() {
        // At the top level, back leaves through the base class. Otherwise it pops one level and
        // reloads, so repeated presses retrace the taps one level at a time.
        if (mPath.isEmpty()) {
            super.back();
        } else {
            mPath.remove(mPath.size() - 1);
            loadDivision();
        }
    }
}
