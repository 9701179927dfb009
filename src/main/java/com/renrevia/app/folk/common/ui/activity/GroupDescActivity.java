/*
 * Shows a group's name or description and, when the edit extra is true, lets the user change it
 * and save it to the server. The type extra picks the field: TYPE_NAME (0) edits the name and
 * TYPE_BRIEF (1) edits the description. onInit fills the field, sets the title and length cap, and
 * makes the field read-only unless editing. Tapping the right title calls modifyGroup, which
 * validates with checkParams and skips the request when the text is unchanged. On a status-1 reply
 * it writes the text into the group object, saves it with updateToDb, returns the text as result
 * code 1 and finishes.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_brief")
public class GroupDescActivity extends BaseActivity {

    @ViewById(resName = "et_content")
    EditText mEtContent;

    @ViewById(resName = "tv_num")
    TextView tv_num;

    @ViewById(resName = "tv_right_title")
    TextView mTvRightTitle;

    @Extra
    String content;

    @Extra
    boolean edit = false;

    @Extra
    GroupDetailBean.ObjectBean group;

    @Extra
    int type = TYPE_BRIEF;  // 0 修改名字, 1 修改简介  默认修改 简介

    public static final int TYPE_NAME = 0;
    public static final int TYPE_BRIEF = 1;

    private GroupDetailBean.ObjectBean groupNew;

    /**
     * The request copies category, validate and hide from the current group, so the server gets
     * the unchanged settings along with the single edited field.
     */
    private void modifyGroup(final GroupDetailBean.ObjectBean group) {

        if(checkParams()){
            GroupCreateParam groupCreateParam = new GroupCreateParam(myPrefs.sessionId().get());
            groupCreateParam.setGroupId(group.getId());
            groupCreateParam.setGroupCategory(group.getGroupCategoryId());
            groupCreateParam.setValidate(group.getValidate());
            groupCreateParam.setHide(group.getHide());
            // groupNew refers to the same object as the group extra, so the new text is only
            // written into that object once the server reports success.
            groupNew = this.group;
            // The text is read once here so the callback writes the submitted value into the
            // group, even though the result intent below reads the field again.
            final String newText = mEtContent.getText().toString();
            if (type == TYPE_BRIEF) {
                if (!mEtContent.getText().toString().equals(group.getDescription())) {
                    groupCreateParam.setDescription(mEtContent.getText().toString());
                } else  {
                    // When the text equals the current value, the method returns before
                    // showLoading, so no request is sent and no message is shown.
                    return;
                }
            } else if (type == TYPE_NAME) {
                if (!mEtContent.getText().toString().equals(group.getName())) {
                    groupCreateParam.setName(mEtContent.getText().toString());
                } else {
                    return;
                }
            }
            showLoading("");
            Call<GroupCreateStatusResult> call = userBiz.groupSave(groupCreateParam);
            // afterRequest and onFailureRequest both call closeLoading, so the dialog from
            // showLoading is dismissed whichever path the reply takes.
            call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
                @Override
                public void onSuccessRequest(GroupCreateStatusResult result) {
                    if (result.getData() != null) {
                        int status = result.getData().getStatus();
                        // Only status 1 is handled; any other status, or null data, leaves the
                        // screen open with no message and the group object unchanged.
                        switch (status) {
                            case 1:
                                if (type == TYPE_BRIEF) {
                                    groupNew.setDescription(newText);
                                } else if (type == TYPE_NAME) {
                                    groupNew.setName(newText);
                                }
                                updateToDb(groupNew);
                                MyToastUtils.showToast("保存成功");
                                Intent intent = new Intent();
                                if (type == TYPE_BRIEF){
                                    // The caller reads "type" to learn which field changed (1
                                    // description, 0 name) and gets the new text under key "1",
                                    // with result code 1.
                                    intent.putExtra("type", 1);
                                } else if (type == TYPE_NAME) {
                                    intent.putExtra("type", 0);
                                    groupNew.getThirdParty();
                                    groupNew.getUserThirdParty();
                                    groupNew.getName();
                                }

                                intent.putExtra("1", mEtContent.getText().toString());
                                setResult(1, intent);
                                finish();
                                break;
                        }
                    }
                }

                @Override
                public void afterRequest() {
                    closeLoading();
                }

                @Override
                public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable t) {
                    closeLoading();
                }
            });
        }

    }

    /**
     * Returns false with no toast when the field is empty, and false with a toast when the length
     * is outside 2–10 for a name or 2–100 for any other type; e.g. a one-character name gives
     * "请输入2-10个字" and no request.
     */
    private boolean checkParams() {
        boolean flag = false;
        if (!isEmptyText(mEtContent)) {
            String content = mEtContent.getText().toString();
            if (type == TYPE_NAME) {  //标题
                if (content.length() < 2 || content.length() > 10) {
                    String info = String.format("请输入%d-%d个字", 2, 10);
                    MyToastUtils.showToast(info);
                } else {
                    flag = true;
                }
            } else {
                if (content.length() < 2 || content.length() > 100) {
                    String info = String.format("请输入%d-%d个字", 2, 100);
                    MyToastUtils.showToast(info);
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @AfterViews
    void onInit() {
        // When not editing, the confirm title is not made visible and the field cannot be focused
        // or clicked, so the screen is read-only.
        if (edit) {
            mTvRightTitle.setVisibility(View.VISIBLE);
            mTvRightTitle.setText(R.string.confirm);
        }

        mEtContent.setText(content);

        mEtContent.setClickable(edit);
        mEtContent.setFocusable(edit);
        mEtContent.setFocusableInTouchMode(edit);

        if (type == TYPE_BRIEF) {
            setTitleText(R.string.group_summary);
            // The typing caps of 100 and 10 match the upper bounds that checkParams enforces for
            // each type.
            mEtContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
            tv_num.setVisibility(View.GONE);
        } else if (type == TYPE_NAME) {
            setTitleText(R.string.group_name_2);
            tv_num.setVisibility(View.GONE);
            mEtContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        }
    }

    @Click(resName = "tv_right_title")
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_right_title) {
            // Taps do nothing unless editing is on and a group extra was passed, because
            // modifyGroup reads the group's id and settings.
            if (edit && group != null) {
                modifyGroup(group);
            }
        }
    }
}
