/*
 * Collects an ID number, a field of expertise, a description and one or more categories, checks
 * them, and submits them through userBiz.capableApply. onInit seeds the selected categories and
 * text views from the launching extras, builds the picker, applies the variant texts and starts
 * loading the category list. Category choice is handed to CapableCategoriesActivity_, whose result
 * replaces mSelectedCategories and the category label. A submit or confirm tap runs checkParams
 * and calls applyCapable only when it passes. mCall is kept so onDestroy can cancel a pending
 * submission.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.common.Constants;
import com.renrevia.app.folk.common.common.UpperCaseTransform;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.CapableApplyParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.IdCardValidator;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_able_person_apply")
public class CapableApplyActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the category screen's result.
     */
    private static final int CAPABLE_CATEGORIES_REQUEST_CODE = 3988;
    /**
     * When true the screen edits an existing entry: showViewsByType locks the ID field and
     * prefills every field from the extras below, and the success toast differs.
     */
    @Extra
    boolean isFromCapableInfoActivity = false;
    @Extra
    String superiorName;
    /**
     * Type ids already chosen; onInit turns each one into a selected CapableType so that a submit
     * without reopening the category screen still sends them.
     */
    @Extra
    ArrayList<Integer> superiorTypes;
    @Extra
    String superiorTypeDesc;
    @Extra
    String superiorField;
    @Extra
    String superiorBrief;
    @Extra
    String identityNumber;


    @ViewById(resName = "et_id_number")
    EditText mEtIdNumber;
    @ViewById(resName = "et_content")
    EditText mEtContent;
    @ViewById(resName = "tv_category")
    TextView mTvCategory;
    @ViewById(resName = "et_expertise")
    EditText mEtExpertise;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;
    @ViewById(resName = "tv_prompt")
    TextView mTvPrompt;
    private OptionsPickerView mCategoryPicker;
    /**
     * The picker is given this same instance in onInit, and loadTypes clears and refills it in
     * place rather than replacing it.
     */
    private List<CapableTypes.CapableType> mCapableTypes = new ArrayList<>();
    @ViewById(resName = "tv_title_capable")
    TextView mTvTitle;
    /**
     * Kept so onDestroy can cancel a submission that is still running.
     */
    private Call<EmptyResult> mCall;
    /**
     * Null until onInit receives superiorTypes or a category result arrives; checkParams treats
     * null and empty alike as "nothing selected".
     */
    private ArrayList<CapableTypes.CapableType> mSelectedCategories;

    @AfterViews
    void onInit() {
        // An absent or empty description leaves the label's layout text in place.
        if (!isEmptyText(superiorTypeDesc)) {
            mTvCategory.setText(superiorTypeDesc);
        }
        if (superiorTypes != null) {
            if (mSelectedCategories == null)
                mSelectedCategories = new ArrayList<>();
            // An empty superiorTypes still leaves an empty non-null list here, which checkParams
            // then rejects.
            if (!superiorTypes.isEmpty())
                for (int type : superiorTypes) {
                    CapableTypes.CapableType category = new CapableTypes.CapableType();
                    category.setType(type);
                    category.setSelected(true);
                    mSelectedCategories.add(category);
                }
        }

        mEtIdNumber.setTransformationMethod(new UpperCaseTransform());

        mCategoryPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
            }
        })
                .setContentTextSize(18)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7a333333)
                .build();
        // Usually empty at this point; loadTypes fills it after the request returns.
        mCategoryPicker.setPicker(mCapableTypes);
        showViewsByType();

        // Runs last and asynchronously, after all views are set up.
        loadTypes();
    }

    /**
     * 根据类型显示不同的界面
     */
    private void showViewsByType() {
        // When Utils.getApp() returns 1 the volunteer title, prompt and hint are used; any other
        // value selects the capable texts.
        if (Utils.getApp() == 1) {
            mTvTitle.setText(getResources().getString(R.string.volunteer));
            mTvPrompt.setText(getResources().getString(R.string.volunteer_hint));
            mEtContent.setHint(R.string.volunteer_content_hint);
        } else {
            mEtContent.setHint(R.string.capable_content_hint);
            mTvTitle.setText(getResources().getString(R.string.wang_to_capable));
            mTvPrompt.setText(getResources().getString(R.string.capable_hint));
        }
        if (isFromCapableInfoActivity) {
            // Disabled so the identity number passed in is submitted unchanged.
            mEtIdNumber.setEnabled(false);
            mEtIdNumber.setText(identityNumber);
            mTvCategory.setText(superiorTypeDesc);
            mEtContent.setText(superiorBrief);
            mEtExpertise.setText(superiorField);
        }

    }


    @Override
    protected void onDestroy() {
        // Only a call that has not already been canceled is canceled, and the loading dialog is
        // closed before the screen goes away.
        if (mCall != null && !mCall.isCanceled())
            mCall.cancel();
        closeLoading();
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order: ID present, ID valid, expertise, content, categories; the first
     * failure shows its toast and returns false. Example: a valid ID with an empty expertise field
     * shows please_enter_the_field_of_expertise and returns false without looking at the content.
     */
    private boolean checkParams() {
        boolean confirm = false;
        if (isEmptyText(mEtIdNumber)) {
            MyToastUtils.showToast(R.string.please_enter_the_id_num);
        } else {

            IdCardValidator idCardValidator = new IdCardValidator();
            // The raw text is checked by IdCardValidator.isValidatedAllIdcard; a failure returns
            // at once.
            if (!idCardValidator.isValidatedAllIdcard(mEtIdNumber.getText().toString())) {
                MyToastUtils.showToast(R.string.please_enter_the_correct_id_number);
                return confirm;
            }

            if (isEmptyText(mEtExpertise)) {
                MyToastUtils.showToast(R.string.please_enter_the_field_of_expertise);
            } else if (isEmptyText(mEtContent)) {
                MyToastUtils.showToast(R.string.please_enter_content);
            } else if (mSelectedCategories == null || mSelectedCategories.isEmpty()) {
                MyToastUtils.showToast(R.string.please_select_type_of_capable);
            } else {
                confirm = true;
            }
        }
        return confirm;
    }

    private void applyCapable() {
        showLoading("");
        // Session id and name come from the stored login prefs, not from the superiorName extra.
        CapableApplyParam param = new CapableApplyParam(myPrefs.sessionId().get());
        param.setName(myPrefs.name().get());
        param.setIdentityNumber(mEtIdNumber.getText().toString());

        param.setTypes(getSelectedTypes(mSelectedCategories));

        param.setField(mEtExpertise.getText().toString());
        param.setBrief(mEtContent.getText().toString());
        // Stored in mCall so onDestroy can cancel it.
        mCall = userBiz.capableApply(param);
        mCall.enqueue(new MyCallback<EmptyResult>(this, mCall) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                closeLoading();
                // Success needs both non-null data and status 1; any other reply only closes the
                // loading dialog and leaves the screen open with no message.
                if (result.getData() != null && result.getStatus() == 1) {
                    if (isFromCapableInfoActivity) {
                        MyToastUtils.showToast("更改成功");
                    } else {
                        if (Utils.getApp() == 1) {
                            MyToastUtils.showToast(getResources().getString(R.string.apply_volunteer_hint));
                        } else {
                            MyToastUtils.showToast(getResources().getString(R.string.apply_capabled_hint));

                        }
                    }
                    // The capable flag is set to 1, and the submit view is made unclickable so no
                    // second submission starts before finish takes effect.
                    myPrefs.capable().put(1);
                    mTvSubmit.setClickable(false);
                    Intent intent = new Intent();
                    // RESULT_OK with K_IS_CHANGE true lets the caller know the entry changed.
                    intent.putExtra(Constants.K_IS_CHANGE, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // A failed request closes the dialog and shows an error toast built from the
                // throwable; the form is kept for another try.
                closeLoading();
                Utils.showErrorToast(t);
            }
        });

    }

    /**
     * Copies each category's type id in list order, e.g. categories with types 3 and 7 give [3,
     * 7]; a null or empty list gives an empty list.
     */
    private List<Integer> getSelectedTypes(ArrayList<CapableTypes.CapableType> selectedCategories) {
        List<Integer> types = new ArrayList<>();
        if (selectedCategories != null && selectedCategories.size() > 0) {
            for (int i = 0; i < selectedCategories.size(); i++) {
                types.add(selectedCategories.get(i).getType());
            }
        }

        return types;
    }

    private void loadTypes() {
        Call<CapableTypesResult> call = userBiz.capableTypes(new SessionParam(myPrefs.sessionId().get()));
        // A failure is ignored, and a reply with null data or a null type list keeps the list's
        // previous contents.
        call.enqueue(new MyCallback<CapableTypesResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableTypesResult result) {
                if (result.getData() != null) {
                    List<CapableTypes.CapableType> list = result.getData().getTypes();
                    if (list != null) {
                        mCapableTypes.clear();
                        mCapableTypes.addAll(list);
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<CapableTypesResult> call, Throwable t) {

            }
        });
    }

    /**
     * Submit and confirm share the validate-then-submit path; the category row and its label both
     * open the category screen.
     */
    @Click(resName = {"tv_submit", "iv_back", "ll_category", "tv_category", "tv_confirm"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            if (checkParams())
                applyCapable();
        } else if (id == R.id.tv_confirm) {
            if (checkParams())
                applyCapable();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_category) {
            // The keyboard is hidden before the category screen opens.
            hideSoftKeyboard();
            showCategoryDialog();
        } else if (id == R.id.tv_category) {
            hideSoftKeyboard();
            showCategoryDialog();
        }
    }

    private void showCategoryDialog() {
        // The current selection, which may be null, is passed on so the category screen can mark
        // it.
        CapableCategoriesActivity_.intent(this).selectedCategories(mSelectedCategories).startForResult(CAPABLE_CATEGORIES_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of the category screen keeps
        // the current selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPABLE_CATEGORIES_REQUEST_CODE:
                    updateCategories(data);
                    break;
            }
        }
    }

    private void updateCategories(Intent data) {
        // Without an "OBJECT" extra the selection is kept, but the label is still rebuilt from it.
        if (data != null && data.hasExtra("OBJECT")){
            mSelectedCategories = data.getParcelableArrayListExtra("OBJECT");
        }
        mTvCategory.setText(getCategoriesDesc());
    }

    /**
     * Joins each category's typeDesc with commas and no trailing comma, e.g. "A" and "B" give
     * "A,B"; a null or empty selection gives "".
     */
    private String getCategoriesDesc() {
        String desc = "";
        if (mSelectedCategories != null && !mSelectedCategories.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mSelectedCategories.size(); i++) {
                CapableTypes.CapableType category = mSelectedCategories.get(i);
                sb.append(category.getTypeDesc());
                if (i < mSelectedCategories.size() - 1) {
                    sb.append(",");
                }
            }
            desc = sb.toString();
        }
        return desc;
    }
}
