/*
 * Lets the user pick who receives a voice task, then uploads the recorded file and creates the
 * task. On each resume it fetches the selectable regions and the admins or users from the server
 * and copies each into a cache. It marks the entries already chosen in the incoming extras, then
 * shows the current tab's list. Tapping a row toggles it and adds or removes it in the matching
 * extra list (regions, admins or users); back() returns these lists and postTask() sends them.
 * Confirm requires at least one target and valid times, asks for confirmation, uploads the file,
 * then posts the task with the returned file name.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ChooseReceiveAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTargetData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TargetParam;
import com.renrevia.app.folk.common.net.param.TaskMgrCreateParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.TaskTargetResult;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_task_voice_target")
public class TaskMgrVoiceTargetsActivity extends BaseActivity {
    @ViewById(resName = "ll_tab")
    ViewGroup mTabContainer;
    @ViewById(resName = "lv")
    ListView mLv;
    /**
     * Expected in yyyy-MM-dd HH:mm form. init() turns null into an empty string, which parseDate
     * cannot parse, so isValidTime then skips every start-time check.
     */
    @Extra
    String startTime;
    /**
     * Deadline in the same yyyy-MM-dd HH:mm form. isValidTime() rejects it when isEmptyText
     * reports it empty, and returns false without a toast when it does not parse.
     */
    @Extra
    String endTime;
    /**
     * Both remind types are passed unchanged into the create request by postTask().
     */
    @Extra
    String remindType;
    @Extra
    String endRemindType;
    /**
     * submit() does nothing unless this is set; its url and upload flag are filled from the upload
     * response before getVoices() reads the url.
     */
    @Extra
    FileBean uploadFile;
    /**
     * These three lists hold the current selection: they start from the caller's extras, row taps
     * edit them, back() returns them and postTask() sends their ids. Entries are found with
     * indexOf, so matching follows TaskMgrTarget.equals.
     */
    @Extra
    ArrayList<TaskMgrTarget> regions;
    @Extra
    ArrayList<TaskMgrTarget> admins;
    @Extra
    ArrayList<TaskMgrTarget> users;
    /**
     * One adapter is shared by all tabs; setData swaps its list instead of creating a new one.
     */
    private ChooseReceiveAdapter mAdapter;
    private int mCurrentIndex;//当前标签索引
    /**
     * One list per tab child, added in initTab. updateData writes index 0 (regions) and index 1
     * (admins, or users when there are no admins), so the layout needs at least two tab children.
     */
    private List<List<TaskMgrTarget>> mList = new ArrayList<>();//数据
    //缓存数据
    private ArrayList<TaskMgrTarget> mRegions = new ArrayList<>();
    /**
     * The click handler checks whether this cache is empty to decide if a tab 1 tap edits admins
     * or users.
     */
    private ArrayList<TaskMgrTarget> mAdmins = new ArrayList<>();
    private ArrayList<TaskMgrTarget> mUsers = new ArrayList<>();

    /**
     * Created on the first submit() and reused after that.
     */
    private HttpUtils httpUtils;

    /**
     * Runs once views are bound. Replacing null extras with empty lists lets hasTargets, indexOf
     * and add work on them without null checks.
     */
    @AfterViews
    void init() {
        if (startTime == null){
            startTime = "";
        }
        // Must run before any load so mList already has one list per tab when updateData indexes
        // it.
        initTab(mTabContainer);

        if (regions == null) {
            regions = new ArrayList<>();
        }
        if (admins == null) {
            admins = new ArrayList<>();
        }
        if (users == null) {
            users = new ArrayList<>();
        }

    }

    /**
     * Reloads targets every time the screen comes to the front. The progress dialog shown here is
     * hidden by the loadData callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMyDialog("");
        loadData();
    }

    /**
     * One listener serves every tab: it selects the clicked child, deselects the others, records
     * its index and shows that tab's list. Tab 0 is shown without avatars and the others with
     * avatars. Before any click, the first child is selected and each child gets an empty list.
     */
    private void initTab(final ViewGroup container) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (v == child) {
                        mCurrentIndex = i;
                        child.setSelected(true);
                        final List<TaskMgrTarget> list = mList.get(i);
                        if (i == 0) {//区域－－机构
                            setData(list, false, i);
                        } else {//机构
                            setData(list, true, i);
                        }

                    } else {
                        child.setSelected(false);
                    }
                }
            }
        };
        int len = container.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = container.getChildAt(i);
            child.setOnClickListener(l);
            if (i == 0) {
                child.setSelected(true);
            }
            mList.add(new ArrayList<TaskMgrTarget>());
        }
    }

    /**
     * Sends the stored session id and passes the response to updateData.
     */
    private void loadData() {
        Call<TaskTargetResult> call = userBiz.taskMgrTarget(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TaskTargetResult>(this,call) {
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
     * Regions are replaced only when the response has some, so an empty region list keeps what was
     * shown before. Tab 1 is always cleared, then filled from admins if there are any, else from
     * users. For example, 0 admins and 3 users leaves 3 users in tab 1, and 0 of both leaves it
     * empty. The current tab is redrawn last, with avatars only when its index is 1.
     */
    private void updateData(TaskTargetResult result) {
        if (result != null) {
            TaskMgrTargetData data = result.getData();
            if (data != null) {
                List<TaskMgrTarget> rs = data.getRegions();
                if (rs != null && rs.size() > 0) {
                    mRegions.clear();
                    mRegions.addAll(rs);
                    //同步数据
                    syncData(regions,mRegions);
                    mList.get(0).clear();
                    mList.get(0).addAll(mRegions);
                }
                //行政－机构－人员都有，使用行政列表
                List<TaskMgrTarget> as = data.getAdmins();
                List<TaskMgrTarget> us = data.getUsers();
                mList.get(1).clear();
                if (as != null && as.size() > 0) {
                    mAdmins.clear();
                    mAdmins.addAll(as);
                    syncData(admins,mAdmins);
                    mList.get(1).clear();
                    mList.get(1).addAll(mAdmins);

                } else if (us != null && us.size() > 0) {
                    mUsers.clear();
                    mUsers.addAll(us);
                    syncData(users,mUsers);
                    mList.get(1).clear();
                    mList.get(1).addAll(mUsers);
                }
            }
        }
        setData(mList.get(mCurrentIndex), (mCurrentIndex == 1), mCurrentIndex);//刷新
    }

    /**
     * Reuses the list's adapter when it has one. The item listener is set again on every call so
     * that it uses this call's list and tab index.
     */
    private void setData(final List<TaskMgrTarget> list, boolean showAvatar, final int index) {
        mAdapter = (ChooseReceiveAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new ChooseReceiveAdapter(this, list);
            mAdapter.setShowAvatar(showAvatar);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.setShowAvatar(showAvatar);
            mAdapter.refresh(list);
        }
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the row's flag and mirrors it into the selected list. If now selected and
                // absent it is added; if deselected and present it is removed. A repeated tap on a
                // row that is already listed only removes it.
                TaskMgrTarget r = list.get(position);
                r.setSelected(!r.isSelected());
                //保存选择的数据
                if (index == 0) {//区域
                    int index = TaskMgrVoiceTargetsActivity.this.regions.indexOf(r);
                    if (index == -1){
                        if (r.isSelected()){
                            TaskMgrVoiceTargetsActivity.this.regions.add(r);
                        }
                    } else {
                        if (!r.isSelected()){
                            TaskMgrVoiceTargetsActivity.this.regions.remove(index);
                        }
                    }
                } else {//管理员或人员
                    // Follows the same admins-else-users choice that updateData used to fill tab
                    // 1.
                    if (mAdmins.size() > 0) {
                        int index = TaskMgrVoiceTargetsActivity.this.admins.indexOf(r);
                        if (index == -1){
                            if (r.isSelected()){
                                TaskMgrVoiceTargetsActivity.this.admins.add(r);
                            }
                        } else {
                            if (!r.isSelected()){
                                TaskMgrVoiceTargetsActivity.this.admins.remove(index);
                            }
                        }
                    } else if (mUsers.size() > 0) {
                        int index = TaskMgrVoiceTargetsActivity.this.users.indexOf(r);
                        if (index == -1){
                            if (r.isSelected()){
                                TaskMgrVoiceTargetsActivity.this.users.add(r);
                            }
                        } else {
                            if (!r.isSelected()){
                                TaskMgrVoiceTargetsActivity.this.users.remove(index);
                            }
                        }
                    }
                }
                mAdapter.refresh(list);
            }
        });
    }

    /**
     * For each entry in src that dest contains by equals, copies its selected flag. Entries of
     * dest not found in src keep the flag they came with, and a null list skips the whole step.
     */
    private void syncData(List<TaskMgrTarget> src,List<TaskMgrTarget> dest){
        if (src == null || dest == null){
            return;
        }
        for (int i = 0; i < src.size(); i++) {
            TaskMgrTarget r = src.get(i);
            int index = dest.indexOf(r);
            if (index != -1){
                dest.get(index).setSelected(r.isSelected());
            }
        }
    }

    /**
     * Cancel returns the current choices to the caller; confirm validates and submits.
     */
    @Click(resName = {"tv_cancel","tv_confirm"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {//取消
            back();
        } else if (i == R.id.tv_confirm) {//确定
            checkAndSubmit();
        }
    }

    /**
     * Puts the three selected lists into the activity's own intent with RESULT_OK, so the caller
     * keeps the choices even when no task is created.
     */
    @Override
    public void back() {
        Intent data = getIntent();
        data.putParcelableArrayListExtra("regions", regions);
        data.putParcelableArrayListExtra("admins", admins);
        data.putParcelableArrayListExtra("users", users);
        setResult(RESULT_OK, data);
        super.back();
    }

    /**
     * Returns with a "destroy" flag set to true after the task is created, for the caller to act
     * on.
     */
    private void finishWithDestroy() {
        Intent data = getIntent();
        data.putExtra("destroy", true);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns null for text that does not match the format; for example, the empty startTime from
     * init() yields null.
     */
    private Date parseDate(String dateStr,SimpleDateFormat sdf){
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }
    /**
     * Checks run in this order: the deadline is non-empty, parses and is after now; then, if a
     * start time parses, it must be after now and before the deadline. For example, with now at
     * 10:00, a start of 11:00 and a deadline of 10:30, this shows the deadline-before-start toast.
     * With no parsable start time, a future deadline is enough.
     */
    private boolean isValidTime(){//有效时间
        if (isEmptyText(endTime)) {//截止时间不能为空
            MyToastUtils.showToast(getResources().getString(R.string.please_select_deadline));
        } else {//非空
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date mEndTime = parseDate(endTime,sdf);
            if (mEndTime != null){
                Date curDate = new Date();
                if (mEndTime.after(curDate)){
                    Date mStartTime = null;
                    if (startTime != null){
                        mStartTime = parseDate(startTime,sdf);
                    }
                    if (mStartTime != null){
                        if (mStartTime.after(curDate)){
                            if (mEndTime.after(mStartTime)){
                                return true;
                            } else {
                                MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_earlier_than_start_time));
                            }
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.start_time_can_not_earlier_than_the_current_time));
                        }
                    } else {
                        return true;
                    }

                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.deadline_can_not_be_later_than_the_current_time));
                }
            }
        }
        return false;
    }
    /**
     * Targets are checked before times, so only one toast shows; the confirm dialog appears only
     * when both checks pass.
     */
    void checkAndSubmit() {
        if (!hasTargets()){//未选人
            MyToastUtils.showToast(getResources().getString(R.string.choose_to_receive_objects));
            return;
        }
        if (!isValidTime()){
            return;
        }
        showSubmitDialog();
    }

    /**
     * The left button only closes the dialog. The right button closes it, shows progress and
     * starts the upload.
     */
    private void showSubmitDialog() {
        final DialogManager m = new DialogManager(this);
        m.setTitle(getResources().getString(R.string.hint));
        m.setContent(R.string.determine_task_hint);
        m.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m.dismiss();
            }
        });
        m.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m.dismiss();
                showMyDialog("");
                submit();
            }
        });
        m.show();
    }

    /**
     * Posts the file as a multipart field named after the file. Only a status of 1 with at least
     * one returned file name goes on; the first name becomes the file's url and postTask runs,
     * leaving the progress dialog for postTask to hide.
     */
    void submit(){
        if (uploadFile != null){
            RequestParams params = new RequestParams();
            params.addBodyParameter(uploadFile.getName(), new File(uploadFile.getFilePath()));
            if (httpUtils == null){
                httpUtils = new HttpUtils();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://upload-server.example:8080/backend/util/upload",
                    params,
                    new RequestCallBack<String>(){
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    UpFile bean = JsonParser.getJson(responseInfo.result.toString(),UpFile.class);
                    // Only status 1 with at least one file name goes on to postTask. In the other
                    // cases the dialog is hidden here.
                    if (bean != null && bean.getStatus() == 1){
                        List<String> resUrls = null;
                        if (bean.getData() != null){
                            resUrls = bean.getData().getFileNames();
                        }
                        if (resUrls != null && resUrls.size() > 0){
                            String url = resUrls.get(0);
                            uploadFile.setUrl(url);
                            uploadFile.setUpload(true);
                            postTask();
                            return;
                        }
                    }
                    hideDialog();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    hideDialog();
                }
            });

        }
    }

    private void postTask() {
        // Starts from the stored session id and copies the time and remind extras as they were
        // passed in.
        TaskMgrCreateParam param = new TaskMgrCreateParam(myPrefs.sessionId().get());
        param.setStartTime(startTime);
        param.setDeadline(endTime);
        param.setRemindType(remindType);
        param.setRemindDeadLineType(endRemindType);
        //语音
        param.setVoices(getVoices());
        //发送对象
        param.setAdmins(getTargetParams(admins));
        // Each selected list is reduced to ids; null lists become empty lists.
        param.setUsers(getTargetParams(users));
        param.setRegions(getTargetParams(regions));
        // Only a status of 1 shows the success toast and closes the screen. Any other result only
        // hides the dialog and leaves the screen open.
        Call<EmptyResult> call = userBiz.taskMgrVoiceCreate(param);
        call.enqueue(new MyCallback<EmptyResult>(this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result  != null && result.getStatus() == 1){
                    MyToastUtils.showToast(getResources().getString(R.string.create_task_successful));
                    finishWithDestroy();
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * Builds a single attachment from the uploaded url and the duration as text; submit() calls
     * this path only after the url is set.
     */
    private List<Attachment> getVoices(){
        List<Attachment> list = new ArrayList<>();
        Attachment attachment = new Attachment();
        attachment.setUrl(uploadFile.getUrl());
        attachment.setDuration(String.valueOf(uploadFile.getDuration()));
        list.add(attachment);
        return list;
    }
    /**
     * Sends only each target's id; a null list gives an empty list.
     */
    private List<TargetParam> getTargetParams(List<TaskMgrTarget> list){
        List<TargetParam> data = new ArrayList<>();
        if (list != null){
            for (TaskMgrTarget t : list){
                data.add(new TargetParam(t.getId()));
            }
        }
        return data;
    }

    /**
     * 是否选择了任何目标,包括区域、机构、人
     */
    private boolean hasTargets() {
        // init() has made the three lists non-null, so size() can be called on each.
        boolean has = false;
        if (regions.size() > 0 || users.size() > 0 || admins.size() > 0) {
            has = true;
        }
        return has;
    }


}
