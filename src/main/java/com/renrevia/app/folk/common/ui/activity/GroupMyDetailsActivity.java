/*
 * Loads the group by server id when myGroupId is set, otherwise by IM id, and setData stores the
 * reply in mGroup, rewrites both ids from it, fills the texts, avatar and member grid, and shows
 * or hides the owner-only and member-only rows. onClickView ignores taps until that first load has
 * set mGroup; after that each tap opens another screen, asks for confirmation through confirm, or
 * sends a change. A successful save and the screens' replies in onActivityResult call loadGroup
 * again, so the screen is redrawn from the server's reply rather than from the local edit. Leaving
 * and dissolving share enqueueLeave and onLeft, which report the outcome through the activity
 * result and finish.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupDetailAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;
import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.SessionAndGroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 群信息: a group's details and settings. Everyone sees avatar, name, category, description,
 * members and the QR code; a member can clear the chat history and leave; a non-member can ask
 * to join; the owner also edits name, description, category, "public" and "verify joining",
 * hands the group over and dissolves it. Leaving or dissolving is reported to the caller as the
 * result ("is_exited_group", "k_is_remove_group"). Built through the given
 * GroupMyDetailsActivity_, which binds the views and extras once the layout is set and routes
 * the taps to onClickView.
 */
public class GroupMyDetailsActivity extends BaseActivity {

    /**
     * Request codes for the screens started for a result; onActivityResult tells their replies
     * apart only by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_MEMBERS = 1;
    private static final int REQUEST_CODE_DESC = 2;
    private static final int REQUEST_CODE_OWNER = 3;
    /** GroupDescActivity reports a saved change with this result code. */
    private static final int RESULT_DESC_SAVED = 1;

    /**
     * Either id is enough to load the group, and loadGroup prefers myGroupId; setData then
     * overwrites both from the reply.
     */
    String groupId;      // IM group id
    String myGroupId;    // server group id
    /**
     * The caller's ownership flag, ORed with isGroupMgr into mIsOwner on every load; it is cleared
     * after a handover so the next load stops granting owner controls.
     */
    boolean isGroupOwner;

    CustomGridVeiw mGvMember;
    ImageView iv_changeIcon;
    Button btn_exitBtn;
    Button btn_Delete;
    ImageView iv_icon;
    ImageView ivQRcode;
    TextView mTvName;
    View mLlGroupName;
    View mLlGroupCategory;
    View mGroupPublicDivider;
    LinearLayout mllChangeGroupOwner;
    View mLlGroupPublic;
    View mVerifyDivider;
    View mLlGroupVerify;
    ImageView mIvChangePublic;
    ImageView mIvVerify;
    TextView mTvMemberNum;
    TextView mTvGroupDesc;
    ImageView mIvGroupAvatar;
    ImageView mIvAvatarArrow;
    TextView mTvGroupName;
    TextView mTvTitle;
    TextView mTvGroupCategory;
    ImageView mIvCategoryArrow;
    View mClearMsgDivider;
    LinearLayout mLlClearMsg;
    Button mBtnJoin;
    LinearLayout mLlSilent;

    /**
     * The last loaded group, or null until the first load succeeds; onClickView does nothing while
     * it is null, and the member grid reads its member list by position.
     */
    private GroupDetailBean.ObjectBean mGroup;
    /**
     * Recomputed on every setData; it decides which owner controls are shown and which tap
     * handlers act.
     */
    private boolean mIsOwner;
    /**
     * Shared with mMemberAdapter as its backing list; setData refills this same instance, so
     * notifyDataSetChanged is enough and the adapter is never replaced.
     */
    private final List<GroupEaseUser> mMembers = new ArrayList<>();
    private GroupDetailAdapter mMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_my_details);
        mTvTitle.setText("群信息");
        // Message notifications follow the app-wide setting; there is no per-group switch.
        mLlSilent.setVisibility(View.GONE);
        // The grid starts empty and fills only when setData runs after the load.
        mMemberAdapter = new GroupDetailAdapter(this, mMembers);
        mGvMember.setAdapter(mMemberAdapter);
        mGvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setData builds mMembers in the same order as mGroup's members, so a grid
                // position picks the matching member; the bound check ignores any position past
                // the member count and taps before the load.
                if (mGroup != null && mGroup.getMembers() != null && position < mGroup.getMembers().size()) {
                    UiUtils.jumpToContactDetail(GroupMyDetailsActivity.this,
                            mGroup.getMembers().get(position).getUserId(), myPrefs.id().get());
                }
            }
        });
        // The first load; until it succeeds, every tap handled by onClickView is ignored.
        loadGroup();
    }

    private void loadGroup() {
        Call<GroupDetailResult> call;
        // The server id wins when present: for example myGroupId "42" loads group 42 and groupId
        // is not sent. Long.parseLong throws on a non-numeric id.
        if (!TextUtils.isEmpty(myGroupId)) {
            call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(myGroupId), myPrefs.sessionId().get()));
        } else {
            call = userBiz.groupDetail(new SessionAndThirdPartyParam(myPrefs.sessionId().get(), groupId));
        }
        showLoading("");
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                // Only status 1 with a non-null object counts as loaded; any other reply shows the
                // server's message and leaves the previous mGroup and views as they were.
                if (result != null && result.getStatus() == 1 && result.getData() != null
                        && result.getData().getObject() != null) {
                    setData(result.getData().getObject());
                } else if (result != null) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void setData(GroupDetailBean.ObjectBean group) {
        mGroup = group;
        // Both ids are rewritten from the reply, so a screen opened with only the IM id gains the
        // server id for later reloads, and clearing messages and onLeft use the reply's IM id.
        myGroupId = String.valueOf(group.getId());
        groupId = group.getThirdParty();
        // Owner controls come from either source: with isGroupOwner false but isGroupMgr true for
        // the group's user id, the owner rows are still shown.
        mIsOwner = isGroupOwner || isGroupMgr(group.getUserId());
        // The owner counts as a member even when the reply's isMember is not 1.
        boolean isMember = mIsOwner || group.getIsMember() == 1;

        mTvName.setText(group.getName());
        mTvGroupName.setText(group.getName());
        mTvGroupCategory.setText(group.getGroupCategory());
        mTvGroupDesc.setText(TextUtils.isEmpty(group.getDescription()) ? "" : group.getDescription());
        // Shows the server's total, not the size of the member list; a total of 12 reads 共12人.
        mTvMemberNum.setText("共" + group.getMemberTotal() + "人");
        // An empty icon loads the bundled default directly; a non-empty one uses the same default
        // while loading and on error.
        if (TextUtils.isEmpty(group.getIcon())) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(mIvGroupAvatar);
        } else {
            Glide.with(this).load(group.getIcon()).error(R.drawable.ic_group_avatar).placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this)).into(mIvGroupAvatar);
        }
        // "public" means the group can be found by others (hide 0).
        mIvChangePublic.setSelected(group.getHide() == 0);
        // Selected means verification is on (validate 1); the tap handler sends the opposite
        // value.
        mIvVerify.setSelected(group.getValidate() == 1);

        // Clearing first keeps a reload from appending a second copy of the members.
        mMembers.clear();
        if (group.getMembers() != null) {
            for (GroupDetailBean.MembersBean member : group.getMembers()) {
                GroupEaseUser user = new GroupEaseUser(member.getUserName());
                user.setAvatar(member.getUserIcon());
                user.setNick(member.getUserName());
                user.setUserId(member.getUserId());
                mMembers.add(user);
            }
        }
        mMemberAdapter.notifyDataSetChanged();

        // The name and category rows stay visible to everyone, so their tap handlers check
        // mIsOwner again; the public, verify, handover and dissolve controls are simply hidden.
        int ownerOnly = mIsOwner ? View.VISIBLE : View.GONE;
        mIvAvatarArrow.setVisibility(ownerOnly);
        mIvCategoryArrow.setVisibility(ownerOnly);
        mLlGroupPublic.setVisibility(ownerOnly);
        mGroupPublicDivider.setVisibility(ownerOnly);
        mLlGroupVerify.setVisibility(ownerOnly);
        mVerifyDivider.setVisibility(ownerOnly);
        mllChangeGroupOwner.setVisibility(ownerOnly);
        btn_Delete.setVisibility(ownerOnly);

        int memberOnly = isMember ? View.VISIBLE : View.GONE;
        mLlClearMsg.setVisibility(memberOnly);
        mClearMsgDivider.setVisibility(memberOnly);
        // The owner dissolves the group instead of leaving it.
        btn_exitBtn.setVisibility(isMember && !mIsOwner ? View.VISIBLE : View.GONE);
        // Join shows exactly when the member-only controls are hidden.
        mBtnJoin.setVisibility(isMember ? View.GONE : View.VISIBLE);
    }

    void onClickView(View view) {
        if (mGroup == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_qrcode || id == R.id.iv_qrcode) {
            MyQRCodeActivity_.intent(this).isGroup(true).name(mGroup.getName()).avatar(mGroup.getIcon())
                    .userId(mGroup.getId()).title("群二维码").start();
        } else if (id == R.id.ll_group_member) {
            // Passes its own copy of the member list, or an empty list when there is none;
            // whatever the member screen returns, onActivityResult reloads.
            GroupMemberActivity_.intent(this).groupId(mGroup.getId()).groupUserId(mGroup.getUserId())
                    .isValidatedGroup(mGroup.getValidate() == 1)
                    .members(mGroup.getMembers() == null ? new ArrayList<GroupDetailBean.MembersBean>()
                            : new ArrayList<>(mGroup.getMembers()))
                    .startForResult(REQUEST_CODE_MEMBERS);
        } else if (id == R.id.ll_group_desc) {
            // Description opens for everyone but is editable only by the owner; name and
            // description edits share REQUEST_CODE_DESC, and the type tells GroupDescActivity
            // which field it edits.
            GroupDescActivity_.intent(this).group(mGroup).content(mGroup.getDescription()).edit(mIsOwner)
                    .type(GroupDescActivity.TYPE_BRIEF).startForResult(REQUEST_CODE_DESC);
        } else if (id == R.id.ll_group_name) {
            if (mIsOwner) {
                GroupDescActivity_.intent(this).group(mGroup).content(mGroup.getName()).edit(true)
                        .type(GroupDescActivity.TYPE_NAME).startForResult(REQUEST_CODE_DESC);
            }
        } else if (id == R.id.ll_group_category) {
            if (mIsOwner) {
                chooseCategory();
            }
        } else if (id == R.id.ll_group_avatar) {
            // With no icon there is nothing to enlarge, so the tap does nothing.
            if (!TextUtils.isEmpty(mGroup.getIcon())) {
                ImageBrowserActivity_.intent(this)
                        .parcelableArrayListExtra("OBJECT", getAttachments(new String[]{mGroup.getIcon()}))
                        .extra("position", 0)
                        .start();
            }
        } else if (id == R.id.iv_group_public) {
            // saveGroup sends all three settings at once, so category and validate are resent
            // unchanged; for example hide 0 (public) is sent as 1.
            saveGroup(mGroup.getGroupCategoryId(), mGroup.getValidate(), mGroup.getHide() == 0 ? 1 : 0);
        } else if (id == R.id.iv_group_verify) {
            // For example validate 1 is sent as 0, with category and hide unchanged.
            saveGroup(mGroup.getGroupCategoryId(), mGroup.getValidate() == 1 ? 0 : 1, mGroup.getHide());
        } else if (id == R.id.ll_clear_msg) {
            confirm("确定清空聊天记录？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only the local IM conversation and its messages for the IM id; the
                    // server group and membership stay as they are.
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId);
                    MyToastUtils.showToast("已清空");
                }
            });
        } else if (id == R.id.btn_join) {
            applyToJoin();
        } else if (id == R.id.btn_exitBtn) {
            confirm("确定退出该群？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveGroup(false);
                }
            });
        } else if (id == R.id.btn_Delete) {
            confirm("确定解散该群？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveGroup(true);
                }
            });
        } else if (id == R.id.ll_changeGroupOwner) {
            // A handover that returns RESULT_OK clears the owner flag and reloads in
            // onActivityResult.
            ChangeGroupOwnerActivity_.intent(this).groupId(mGroup.getId()).groupUserId(mGroup.getUserId())
                    .startForResult(REQUEST_CODE_OWNER);
        }
    }

    /**
     * Two-button dialog: the left button only dismisses; the right one dismisses and then runs
     * onConfirm with the right button's view.
     */
    private void confirm(String content, final View.OnClickListener onConfirm) {
        final DialogManager dialog = new DialogManager(this);
        dialog.setContent(content);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm.onClick(v);
            }
        });
        dialog.show();
    }

    private void chooseCategory() {
        // The category list is fetched on each tap, then shown as options with the group's current
        // category preselected.
        Call<GroupTypeResult> call = userBiz.groupType(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupTypeResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupTypeResult result) {
                // A reply without a list shows no dialog and no message.
                if (result.getData() == null || result.getData().getList() == null) {
                    return;
                }
                final List<GroupTypeList.GroupTypeBean> types = result.getData().getList();
                List<ItemInfoBean> options = new ArrayList<>();
                for (GroupTypeList.GroupTypeBean type : types) {
                    ItemInfoBean option = new ItemInfoBean();
                    option.setId(type.getId());
                    option.setName(type.getName());
                    option.setSelected(type.getId() == mGroup.getGroupCategoryId());
                    options.add(option);
                }
                DialogService.getInstance().showOptionDialog(GroupMyDetailsActivity.this, options, new DialogService.OptionCallback() {
                    @Override
                    public void onCallback(int position) {
                        // position indexes types, which lines up with options because both come
                        // from the same loop in order; validate and hide are resent unchanged.
                        saveGroup(types.get(position).getId(), mGroup.getValidate(), mGroup.getHide());
                    }
                });
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupTypeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Saves category, "verify joining" and visibility; the screen shows the saved state.
     */
    private void saveGroup(int category, int validate, int hide) {
        // Every save sends category, validate and hide together, so callers pass the current
        // values of the settings they do not change.
        GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setGroupId(mGroup.getId());
        param.setGroupCategory(category);
        param.setValidate(validate);
        param.setHide(hide);
        showLoading("");
        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                // Success here is data.status 1, not the top-level status the other calls check;
                // the new values appear only after the reload, not applied locally.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("保存成功");
                    loadGroup();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private void applyToJoin() {
        // When the helper runs the callback, the button is disabled and relabelled, so it cannot
        // be pressed again on this screen.
        FilterListActivity.applyToJoinGroup(this, mGroup.getId(), new Runnable() {
            @Override
            public void run() {
                mBtnJoin.setEnabled(false);
                mBtnJoin.setText("已申请");
            }
        });
    }

    /**
     * Leaves (group/quit) or, for the owner, dissolves (group/delete) the group; the local chat
     * is dropped and the caller told.
     */
    private void leaveGroup(boolean dissolve) {
        // Both requests carry the same session and server group id; only the endpoint, result key
        // and toast differ.
        SessionAndGroupIdParam param = new SessionAndGroupIdParam(myPrefs.sessionId().get(), mGroup.getId());
        showLoading("");
        if (dissolve) {
            enqueueLeave(userBiz.groupDelete(param), "k_is_remove_group", "群已解散");
        } else {
            enqueueLeave(userBiz.groupQuit(param), "is_exited_group", "已退出该群");
        }
    }

    /**
     * Shared by quit and delete: status 1 goes to onLeft; any other status shows the server's
     * message and keeps the screen open.
     */
    private <T extends BaseResult> void enqueueLeave(Call<T> call, final String resultKey, final String message) {
        call.enqueue(new MyCallback<T>(this, call) {
            @Override
            public void onSuccessRequest(T result) {
                if (result.getStatus() == 1) {
                    onLeft(resultKey, message);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<T> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    private void onLeft(String resultKey, String message) {
        MyToastUtils.showToast(message);
        UiUtils.refreshConversitionListForGroup(groupId);
        Intent intent = new Intent();
        // The caller reads resultKey as a boolean extra; dissolving, for example, returns
        // k_is_remove_group=true with RESULT_OK.
        intent.putExtra(resultKey, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the flag before the reload leaves isGroupMgr as the only source of mIsOwner, so
        // the previous owner loses the owner controls after handing over.
        if (requestCode == REQUEST_CODE_OWNER && resultCode == RESULT_OK) {
            isGroupOwner = false;
        }
        // Edited texts, a new owner or changed members: show the group as saved.
        if ((requestCode == REQUEST_CODE_DESC && resultCode == RESULT_DESC_SAVED)
                || (requestCode == REQUEST_CODE_OWNER && resultCode == RESULT_OK)
                || requestCode == REQUEST_CODE_MEMBERS) {
            // Any result from the member screen reloads, a cancel included; the description screen
            // reloads only on RESULT_DESC_SAVED, and the handover only on RESULT_OK.
            loadGroup();
        }
    }

}
