/*
 * Shows the signed-in user's capable or volunteer profile and offers editing and cancelling it.
 * Each onResume fetches the details with the session id, puts them in the text views and keeps
 * copies in fields. Tapping edit passes those copies to CapableApplyActivity_, and coming back
 * triggers a fresh load. Cancelling goes through a confirmation dialog and then a request; success
 * clears the stored capable flag and returns RESULT_OK with Constants.K_IS_CHANGE set to true.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.superior.SuperiorDetailsData;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.superior.SuperiorDetailsResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_capable_info")
public class CapableInfoActivity extends BaseActivity {
    @ViewById(resName = "content_container")
    ViewGroup mContentContainer;
    @ViewById(resName = "tv_name")
    TextView tvName;
    @ViewById(resName = "tv_id")
    TextView tvId;
    @ViewById(resName = "tv_category")
    TextView tvCategory;
    @ViewById(resName = "tv_field")
    TextView tvField;
    @ViewById(resName = "tv_brief")
    TextView tvBrief;
    @ViewById(resName = "tv_edit")
    TextView tvEdite;
    @ViewById(resName = "tv_cancel_capable")
    TextView tvCancelCapable;
    @ViewById(resName = "tv_title")
    TextView tvTitle;

    @ViewById(resName = "tv_capable_desc")
    TextView tv_capable_desc;

    @ViewById(resName = "tv_capable_success")
    TextView tv_capable_success;


    /**
     * Values from the last successful load, kept so the edit screen can open prefilled; they stay
     * null until a load succeeds.
     */
    private Call<EmptyResult> capableCancelCall;
    private boolean isEdited;
    private String superiorBrief;
    private String superiorField;
    private String identityNumber;
    private String superiorName;
    private String superiorTypeDesc;
    private List<Integer> superiorTypes; // 能人能人类型

    /**
     * Chooses the title and descriptions by Utils.getApp(). When it returns 1, the volunteer
     * strings are used and the right title button gets its cancel text; otherwise the capable
     * strings are used and no right text is set.
     */
    @AfterViews
    void onInit() {
        tvTitle.setVisibility(View.VISIBLE);
        if (Utils.getApp()==1){
            setTitleText(getResources().getString(R.string.wang_to_volunteer));
            setRightText(getResources().getString(R.string.cancel_volunteer));
            tv_capable_success.setText(getResources().getString(R.string.is_volunteer));
            tv_capable_desc.setText(getResources().getString(R.string.volunteer_desc));
        }else {
            setTitleText(getResources().getString(R.string.wang_to_capable));
            tv_capable_success.setText(getResources().getString(R.string.is_capable));
            tv_capable_desc.setText(getResources().getString(R.string.capable_desc));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onInit also refreshes the page after returning from the edit
        // screen.
        loadData();
    }

    private void loadData() {
        Call<SuperiorDetailsResult> call = userBiz.superiorDetail(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<SuperiorDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorDetailsResult result) {
                // A reply without data or without a superior leaves the fields and views as they
                // were. The empty afterRequest and onFailureRequest mean a failed load shows
                // nothing.
                if (result.getData() != null) {
                    SuperiorDetailsData.Superior superior = result.getData().getSuperior();
                    if (superior != null) {
                        superiorName = superior.getName();
                        superiorTypes = superior.getTypes();
                        superiorTypeDesc = superior.getTypeDesc();
                        superiorField = superior.getField();
                        superiorBrief = superior.getBrief();
                        identityNumber = superior.getIdentityNumber();

                        tvName.setText(superior.getName());
                        tvId.setText(superior.getIdentityNumber());
                        tvCategory.setText(superior.getTypeDesc());
                        tvField.setText(superior.getField());
                        tvBrief.setText(superior.getBrief());
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<SuperiorDetailsResult> call, Throwable t) {

            }
        });
    }

    @Click(resName = {"tv_edit", "tv_cancel_capable","tv_right_title"})
    void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so one tap can't open two
        // screens or two dialogs.
        if (!ButtonFastClick.isFastDoubleClickLong()){
            int id = v.getId();
            if (id == R.id.tv_edit) {
                // Started for a result with request code 0, with the current values passed as
                // extras so the form opens filled in.
                CapableApplyActivity_.intent(this)
                        .isFromCapableInfoActivity(true)
                        .superiorName(superiorName)
                        .superiorTypes((ArrayList) superiorTypes)
                        .superiorTypeDesc(superiorTypeDesc)
                        .superiorField(superiorField)
                        .superiorBrief(superiorBrief)
                        .identityNumber(identityNumber)
                        .startForResult(0);
                isEdited = true;
            } else if (id == R.id.tv_right_title) {

                // The dialog text follows the same Utils.getApp() check as onInit. The left button
                // only closes the dialog, while the right one closes it and sends the cancel
                // request.
                final DialogManager dialogManager = new DialogManager(this);
                if (Utils.getApp()==1){
                    dialogManager.setContent("您确定取消当志愿者？");
                }else {
                    dialogManager.setContent("您确定取消当能人？");
                }

                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogManager.dismiss();
                    }
                });

                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second fast-click guard keeps a double tap on confirm from sending two
                        // cancel requests.
                        if (!ButtonFastClick.isFastDoubleClickLong()){
                            dialogManager.dismiss();
                            cancelCapable();
                        }
                    }
                });
                if (dialogManager != null)
                    dialogManager.show();
            }
        }
    }

    /**
     * Shows the loading indicator, which afterRequest and onFailureRequest close. Only a reply
     * with status 1 and non-null data counts as success: capable is stored as 0, a toast is shown,
     * and the screen finishes with the result intent. Any other reply leaves the page open.
     */
    private void cancelCapable() {
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        capableCancelCall = userBiz.capableCancel(param);
        capableCancelCall.enqueue(new MyCallback<EmptyResult>(this, capableCancelCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getData() != null && result.getStatus() == 1) {
                    myPrefs.capable().put(0);
                    MyToastUtils.showToast("取消成功");
                    Intent intent = new Intent();
                    intent.putExtra(Constants.K_IS_CHANGE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast("取消失败，请检查您的网络~");
            }
        });
    }
}
