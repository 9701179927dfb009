/*
 * Shows the signed-in user's groups in a list, fetched from the server with the stored session ID.
 * When a successful reply arrives, the list object held by the adapter is refilled in place, and
 * each fetched group is passed to updateToCache. A long press on a group whose type is 1 opens a
 * centred two-button dialog. One button sends that group's ID to groupDefault and shows the
 * server's message on success; the other just closes the dialog.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class MyGroupsActivity extends BaseActivity {
    @ViewById(resName = "lv_group")
    ListView    lv_group;
    /**
     * Reads its rows straight from groupData, so that list must be changed in place and followed
     * by notifyDataSetChanged.
     */
    private GroupListAdapter groupListAdapter;
    private List<GroupListBean.ListBean> groupData;
    private View mEmptyView;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_groups);
    }

    @AfterViews
    void onInItView(){
        setTitleText(getResources().getString(R.string.my_groups));
        // Created before the adapter so that both share one list instance; later fetches clear and
        // refill it rather than replacing the reference.
        groupData = new ArrayList<>();
        groupListAdapter = new GroupListAdapter(groupData,this);
        lv_group.setAdapter(groupListAdapter);
        // Taps are accepted but do nothing.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        lv_group.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a type 1 group opens the dialog and consumes the long press. For any other
                // type, false is returned, so the press stays unhandled and the list may still
                // treat it as a normal click.
                if ( groupData.get(position).getType() == 1){
                    showSetGroupDialog(groupData.get(position).getId());
                    return true;
                }
                return false;
            }
        });

        mEmptyView = this.findViewById(R.id.empty);
        mTvEmpty = (TextView) this.findViewById(R.id.tv_empty);
        mTvEmpty.setText(R.string.no_data);
        // With the empty view set, the list hides itself and shows the no-data view whenever the
        // adapter has zero rows, including before the first reply arrives.
        lv_group.setEmptyView(mEmptyView);

        // Runs last, so the adapter and empty view are in place before any reply can update them.
        getGroupList();
    }

    /**
     * Marked to run off the main thread, while the call itself stays asynchronous through enqueue
     * and its result arrives through the callback.
     */
    @Background
    void getGroupList(){
        Call<GroupListResult> call = userBiz.groupIndex(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Any other status, or a null result, leaves the current rows and the cache
                // untouched.
                if (result != null && result.getStatus() == 1) {
                    List<GroupListBean.ListBean> list =
                            result.getData() != null ? result.getData().getList() : null;
                    groupData.clear();
                    // A result with no data or a null list leaves the list empty, since addAll
                    // does not accept null.
                    if (list != null) {
                        groupData.addAll(list);
                    }
                    groupListAdapter.notifyDataSetChanged();
                    // Receives the server list itself, which may be null; in that case nothing is
                    // cached.
                    saveGroupData(list);
                }
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Walks the list in order and passes each item to updateToCache; a null or empty list caches
     * nothing.
     */
    private void saveGroupData(List<GroupListBean.ListBean> listBeen) {
        if(listBeen != null){
            for (int i=0;i<listBeen.size();i++){
                updateToCache(listBeen.get(i));
            }
        }
    }

    /**
     * groupId is captured by the ll_shi listener, so the ID from the long-pressed row reaches
     * setGroup.
     */
    private void showSetGroupDialog(final long groupId){
        final CustomDialog dialog = new CustomDialog(MyGroupsActivity.this,
                R.style.customDialog, R.layout.dialog_set_group);
        // Shown before its window attributes are read and changed, so the width set below applies
        // to the visible dialog.
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Integer division happens first: a 1080-pixel-wide window gives 1080 / 5 = 216, times 4 =
        // 864 pixels, which is four fifths of the width; a width of 1081 also gives 864.
        layoutParams.width =  SystemInfoUtils.getWindowsWidth(this) / 5 * 4;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        LinearLayout ll_fou = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_fou);
        LinearLayout ll_shi = (LinearLayout) dialog.getCustomView().findViewById(R.id.ll_shi);
        // ll_shi starts the request and then closes the dialog; ll_fou below only closes it.
        ll_shi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroup(groupId);
                dialog.dismiss();
            }
        });
        ll_fou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Background
    void setGroup(long groupId){
        // Sends the chosen group's ID with the session ID; the shown list is not reloaded
        // afterwards.
        Call<EmptyResult> call = userBiz.groupDefault(new SessionAndIdParam(groupId,myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Only a status of 1 gives feedback; nothing in this callback reacts to other
                // statuses or to failures.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });
    }
}
