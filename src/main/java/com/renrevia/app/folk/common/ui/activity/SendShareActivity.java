/*
 * Screen for choosing where to send a ShareBean. The group row opens a group share list with
 * request 1013, and the friend row opens a friend share list with request 1014; both receive the
 * same shareBean. A child result with code 10000 closes this screen, and back or the back icon
 * closes it with RESULT_OK. The pull-to-refresh frame is tied to the scroll view, but refresh and
 * initConversationList have empty bodies and load-more completes at once. startChat caches a
 * contact entry for a group and opens group chat.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_send_share")
public class SendShareActivity extends BaseActivity {
	@ViewById(resName = "lv_content")
	ListView lv_content;
    @ViewById(resName = "ll_chose_group")
	LinearLayout ll_chose_group;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "emptyTextView")
    TextView mEmptyText;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "iv_group")
    ImageView iv_group;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "tab_layout")
    ViewGroup mTab;
    @ViewById(resName = "tv_num")
    TextView mTvCount;
    @ViewById(resName = "tv_no_record")
    TextView tv_no_record;
    /**
     * Passed unchanged to both child share lists.
     */
    @Extra
    ShareBean shareBean;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInItView() {
        setTitleText("发送给");
        // The same listener type handles clicks and touches; here it is set only as the group
        // row's click listener.
        LinearLayoutListener listener = new LinearLayoutListener();
        ll_chose_group.setOnClickListener(listener);
        mLoadingDialog = new LoadingDialog(this);
        initRefresh();
        // ListView shows this view whenever its adapter is missing or empty.
        lv_content.setEmptyView(mEmptyView);
        initConversationList();
    }

	private void initConversationList() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Only ll_friend has a branch, so clicks on ll_search and iv_clear do nothing.
     */
    @Click(resName = { "ll_search",  "iv_clear", "ll_friend"})
     void onClickView(View v){
        int id = v.getId();
        if (id == R.id.ll_friend){
            FriendListShareActivity_.intent(this).shareBean(shareBean).startForResult(1014);
        }
    }

    class LinearLayoutListener implements android.view.View.OnClickListener,android.view.View.OnTouchListener{

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_chose_group)
            {
                // The result of this request is handled in onActivityResult by its result code
                // alone.
                GroupListShareActivity_.intent(SendShareActivity.this).shareBean(shareBean).startForResult(1013);
            }
            Log.e("test", "cansal button ---> click");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Mirrors the press onto iv_group, selected on down and cleared on up; returning false
            // leaves the event unconsumed.
            if (v.getId() == R.id.ll_chose_group)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    Log.e("test", "cansal button ---> cancel");
                    iv_group.setSelected(false);
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    Log.e("test", "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            }

            return false;
        }
    }

    /**
     * 更新群的电子名片缓存并进入群聊
     */
    private void startChat(GroupListBean.ListBean group){
        if(group != null){
            String thirdPartyId = group.getThirdParty();
            long spaceId = group.getId();
            String spaceName = group.getName();
            long groupUserId = group.getUserId();

            // A group with no third-party id cannot open a chat, so only a toast is shown.
            if (TextUtils.isEmpty(thirdPartyId)){
                MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            } else {//获取并更新缓存的电子名片
                // The contact is keyed by the group's third-party id and cached with the group's
                // icon and name before the chat opens.
                EaseUser user = new EaseUser(group.getThirdParty());
                user.setAvatar(group.getIcon());
                user.setNick(group.getName());
                updateContactToCache(user);

                ChatUtils.toChatForGroup(this, thirdPartyId, spaceId, spaceName, groupUserId);
            }
        }
    }

    /**
     * 下拉刷新与上拉加载
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks test mScrollView instead of the content view passed in, so the
                // scroll view's position decides whether a pull is allowed.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more finishes at once, with no data fetched.
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    private void refresh() {

    }

    private void loadComplete() {
        // Guards against the frame not being bound yet; the loading dialog is closed either way.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * 分享完成后关闭页面
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored and super is not called; any result other than 10000 leaves
        // this screen open.
        if (resultCode == 10000){
            finish();
        }
    }


}
