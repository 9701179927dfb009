/*
 * Shows the logged-in user's contacts as a list grouped by initial letter, with a side index bar,
 * and opens a contact's detail screen on tap. After views are bound, initAdapters wires the list
 * to friendData and requests the contacts. The response callback either fills friendData through
 * inItUsers or, on status 1000, sends the user to the login screen. inItUsers computes each
 * entry's initial letter, sorts the shared list in place and notifies the adapter. The two header
 * rows share one click-and-touch listener that highlights their icons while pressed.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.FriendListResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联系人列表
 */
@EActivity
public class ContactNewActivity extends BaseActivity {

    @ViewById(resName = "ll_group")
    LinearLayout ll_group;//圈子

    @ViewById(resName = "iv_group")
    ImageView iv_group;

    @ViewById(resName = "ll_jiagou")
    LinearLayout ll_jiagou;

    @ViewById(resName = "iv_jiagou")
    ImageView iv_jiagou;

    @ViewById(resName = "lv_content")
    ListView lv_content;


    @ViewById(resName = "sideBar")
    EaseSidebar sideBar;

    /**
     * friendData is handed to the adapter here and afterwards only mutated in place, each time
     * followed by notifyDataSetChanged.
     */
    private FriendAdapter friendAdapter;
    private List<FrindListBean.ListBean> friendData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_new);
    }

    @AfterViews
    void onInItView() {
        setTitleText(R.string.contacts);
        initAdapters();
        LinearLayoutListener linearLayoutListener = new LinearLayoutListener();
        ll_group.setOnClickListener(linearLayoutListener);
        ll_group.setOnTouchListener(linearLayoutListener);
        ll_jiagou.setOnClickListener(linearLayoutListener);
        ll_jiagou.setOnTouchListener(linearLayoutListener);
    }

    private void initAdapters() {
        friendData = new ArrayList<>();
        friendAdapter = new FriendAdapter(friendData, this);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sorted friendData, so the tapped entry's third-party value
                // becomes the userName extra and its id becomes contactUserID.
                ContactDetailActivity_.intent(ContactNewActivity.this)
                        .userName(friendData.get(position).getThirdParty())
                        .contactUserID(friendData.get(position).getId()).start();
            }
        });
        // Called last so that the adapter and item listener exist before any data can arrive.
        getFriends();
    }

    @Background
    void getFriends() {
        // The call is enqueued, so the request runs asynchronously apart from this @Background
        // thread; Retrofit on Android delivers the callbacks on the main thread, which lets
        // inItUsers touch views.
        Call<FriendListResult> call = userBiz.contactIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new Callback<FriendListResult>() {
            @Override
            public void onResponse(Call<FriendListResult> call, Response<FriendListResult> response) {
                FriendListResult friendListResult = response.body();
                // Status 1 carries the list; a null body or any other status leaves the current
                // list as it is.
                if (friendListResult != null && friendListResult.getStatus() == 1) {
                    inItUsers(friendListResult.getData().getList());
                }
                // Status 1000 records the current time in confimTime, opens the login screen and
                // closes this one.
                if (friendListResult != null && friendListResult.getStatus() == 1000) {
                    MyToastUtils.showToast("您的账户已过期，请重新登录");
                    myPrefs.confimTime().put(System.currentTimeMillis());
                    LoginExActivity_.intent(ContactNewActivity.this).start();
                    finish();
                }
                // The task is removed in both callbacks, so the manager holds it only while the
                // request is in flight.
                NetworkTaskManager.getInstance().removeTask(ContactNewActivity.this, call);
            }

            @Override
            public void onFailure(Call<FriendListResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(ContactNewActivity.this, call);
            }
        });
        NetworkTaskManager.getInstance().addTask(ContactNewActivity.this, call);//加入管理器
    }

    private void inItUsers(List<FrindListBean.ListBean> list) {
        friendData.clear();
        friendData.addAll(list);
        // The empty view is built and added to the list's parent only once, guarded by
        // getEmptyView(); the parent must be a LinearLayout or the cast fails.
        if (friendData.size() == 0 && lv_content.getEmptyView() == null) {
            View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
            ImageView iv = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
            TextView tv_empty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
            iv.setImageResource(R.drawable.image_k_txl);
            tv_empty.setText("还没有通讯好友～");
            ((LinearLayout) lv_content.getParent()).addView(emptyVeiw);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyVeiw);
        }

        for (int i = 0; i < friendData.size(); i++) {
            // Initial letters have to be set before sorting, because the comparator calls equals
            // on them and would throw on a null letter.
            friendData.get(i).setInitialLetter(CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }
        // Gets the server's order, not the sorted one, but its items already carry initial
        // letters, since both lists hold the same objects.
        ContactUtil.updateContactList(list);
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {

            @Override
            public int compare(FrindListBean.ListBean strLHS, FrindListBean.ListBean strRHS) {
                // With the same letter, names are compared, a null name counting as empty;
                // otherwise "#" goes after every other letter and the rest compare as strings. For
                // example, letters B, #, A sort to A, B, #, and two A entries named Li and An sort
                // to An, Li.
                return strLHS.getInitialLetter().equals(strRHS.getInitialLetter())
                        ? (strLHS.getName() == null ? "" : strLHS.getName()).compareTo(strRHS.getName() == null ? "" : strRHS.getName())
                        : "#".equals(strLHS.getInitialLetter())
                        ? 1 : "#".equals(strRHS.getInitialLetter())
                        ? -1 : (strLHS.getInitialLetter()).compareTo(strRHS.getInitialLetter());
            }
        });
        friendAdapter.notifyDataSetChanged();
    }


    /**
     * onTouch returns false so the touch is not consumed and the click still fires; only the
     * ll_jiagou click navigates.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_jiagou) {
                DivisionActivity_.intent(ContactNewActivity.this).start();
            }
            Log.e("test", "cansal button ---> click");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.ll_group) {
                // 抬起时取消选中
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_group.setSelected(false);// 改变状态
                }
                // 按下时选中
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            } else if (v.getId() == R.id.ll_jiagou) {
                // 抬起时取消选中
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_jiagou.setSelected(false);// 改变状态
                }
                // 按下时选中
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }
            return false;
        }
    }

}
