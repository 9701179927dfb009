/*
 * Product feedback screen: the user types text, a counter shows its length against 100, and the
 * submit button in the title bar stays dimmed and unclickable until the text has non-space
 * content. On submit, text with emoji or HTML is rejected with a toast. Otherwise the trimmed text
 * and the session id are sent through userBiz, and the screen closes when the server answers with
 * status 1.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.UserFeedBackParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.RegexpUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class ProductFeedBcakActivity extends BaseActivity{

    @ViewById(resName = "et_feedback_conten")
    EditText et_feedback_conten;

    @ViewById(resName = "tv_num")
    TextView mTvNum;

    @ViewById(resName = "tv_right_title")
    TextView mTvRight;


    /**
     * Used only as the second number in the counter text.
     */
    private static final  int MAX_INPUT_LEN = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must precede any use of mTvRight, because the @ViewById fields are assigned only
        // once the content view is set.
        setContentView(R.layout.activity_product_feed_bcak);
        setTitleText("产品反馈");
        setRightText("提交");
        // Submit starts disabled because the input starts empty.
        mTvRight.setAlpha(0.5f);
        mTvRight.setClickable(false);
        initEdit();
    }

    private void initEdit() {

        et_feedback_conten.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The trim check treats whitespace-only text as empty, so "   " keeps the button
                // dim and unclickable.
                if (s == null || isEmptyText(s.toString())||s.toString().trim().length()<1) {
                    mTvRight.setClickable(false);
                    mTvRight.setAlpha(0.5f);
                } else
                {
                    mTvRight.setAlpha(1.0f);
                    mTvRight.setClickable(true);
                }

                // The counter counts untrimmed characters, so "  hi" shows "4/100".
                mTvNum.setText(String.format("%d/%d", s.toString().length(), MAX_INPUT_LEN));
            }
        });
    }


    @Click(resName = "tv_right_title")
    void onViewClick(View view) {
        // R.id values are not constants in this library module, so no switch here
        int viewId = view.getId();
        // Emoji is checked before HTML, so text containing both shows only the emoji toast.
        if (viewId == R.id.tv_right_title) {
                if(et_feedback_conten.getText().toString().trim().length()>=0) {
                    if (EditTextManager.containsEmoji(et_feedback_conten.getText().toString())) {
                        MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
                    } else if (RegexpUtils.containHtml(et_feedback_conten.getText().toString())) {
                        MyToastUtils.showToast(getResources().getString(R.string.not_support_html));
                    } else {
                        userFeedBack();
                    }
                }
        }
    }

    void userFeedBack() {
        // Sends the trimmed text together with the session id stored in preferences.
        Call<EmptyResult> call = userBiz.userFeedBack(new UserFeedBackParam(myPrefs.sessionId().get(),
                et_feedback_conten.getText().toString().trim()));
        call.enqueue(new MyCallback<EmptyResult>(ProductFeedBcakActivity.this,call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Status 1 counts as success: show the server message and close. Any other status
                // shows the message and keeps the screen and its text so the user can edit and
                // resend.
                if(result.getStatus()==1)
                {
                    MyToastUtils.showToast(result.getMsg());
                    finish();
                }else
                {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }
        });
    }
}
