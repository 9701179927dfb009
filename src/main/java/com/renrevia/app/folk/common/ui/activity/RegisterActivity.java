/*
 * Runs the sign-up screen: it collects a phone number, an SMS code, a password entered twice, a
 * display name and a region chosen on a separate picker screen, checks them locally, then posts a
 * register request and on success opens the login screen prefilled with the phone and password.
 * The SMS button follows its own cycle: the phone is checked, getSmSCode disables the button, then
 * a status of 1 starts the countdown, while any other reply or a failure re-enables it. Region
 * state makes a round trip: selectAddress hands the stored selections to the picker, and
 * onActivityResult passes the reply to updateAddress. doRegister needs the region id and address
 * that updateAddress stores. View fields are filled by the generated subclass during
 * setContentView, so onCreate must set the layout before touching any view.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GetCodeParam;
import com.renrevia.app.folk.common.net.param.RegistParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.ui.view.SDSendValidateButton;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

@EActivity
public class RegisterActivity extends BaseActivity {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Each annotated view field below stays null until the generated subclass binds it in
     * onViewChanged, which runs from inside setContentView.
     */
    @ViewById(resName = "sd_btn")
    SDSendValidateButton sd_btn;
    @ViewById(resName = "et_phone")
    EditText et_phone;
    @ViewById(resName = "et_code")
    EditText et_code;
    @ViewById(resName = "et_psw")
    EditText et_psw;
    @ViewById(resName = "et_psw2")
    EditText et_psw2;
    @ViewById(resName = "et_name")
    EditText et_name;
    @ViewById(resName = "tv_address")
    TextView tvAddress;
    @ViewById(resName = "iv_checker")
    ImageView iv_checker;
    @ViewById(resName = "tv_agreement")
    TextView tv_agreement;
    @ViewById(resName = "iv_clear_phone")
    ImageView mClearPhone;
    @ViewById(resName = "iv_clear_pwd")
    ImageView mClearPwd;
    @ViewById(resName = "iv_clear_pwd_2")
    ImageView mClearPwd2;
    @ViewById(resName = "iv_clear_name")
    ImageView mClearName;
    @ViewById(resName = "tv_regist")
    TextView mTvRegister;
    /**
     * Copied from the phone field only when a code is requested; the register success path sends
     * this value to the login screen, not the field text at register time.
     */
    String phone;
    private boolean mIsGetSmsCodeCompleted = true;
    /**
     * Request code sent with the address picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 9999;
    /**
     * 0 is the default and means no region chosen; doRegister rejects 0.
     */
    private long mRegionId; // 选中的区域id
    /**
     * Filled from the "content" extra, shown in tvAddress, and required to be non-empty by
     * doRegister.
     */
    private String mAddress; //拼接而成的的详细地址
    /**
     * 省
     */
    private RegionDetailBean.ListBean mProvince;
    /**
     * 市
     */
    private RegionDetailBean.ListBean mCity;
    /**
     * 县
     */
    private RegionDetailBean.ListBean mCounty;
    /**
     * 街道
     */
    private RegionDetailBean.ListBean mStreet;
    /**
     * 社区
     */
    private RegionDetailBean.ListBean mCommunity;
    /**
     * 网格
     */
    private RegionDetailBean.ListBean mMesh;
    /**
     * Comes from the "k_address" extra and is passed back to the picker so it reopens with the
     * same text.
     */
    private String mEditAddress; // 编辑框内的详细地址
    /**
     * Agreement page opened from tv_agreement when Utils.getApp() is not 2; the next field is used
     * when it is 2.
     */
    private String argreementUrl = "http://www.app-vendor.example/notify.html";
    private String argreementUrlYiLing = "http://www.app-vendor.example/app_folk/notify.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view access below: this call is what triggers the subclass to bind
        // the view fields.
        setContentView(R.layout.activity_register_1);
        setTitleText(getResources().getString(R.string.register));
        // Both start in the selected state: the agreement box is pre-ticked, and a selected sd_btn
        // is the enabled look that enableSmsBtn restores.
        iv_checker.setSelected(true);
        sd_btn.setSelected(true);
        sd_btn.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {

                // Each check shows a toast and returns early, so no code request goes out for an
                // empty or rejected number.
                if (isEmptyText(et_phone)) {
                    MyToastUtils.showToast(R.string.please_enter_phone_number);
                    return;
                }

                if (!CommonUtil.isValidPhoneNumber("0", et_phone.getText().toString())) {
                    MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
                    return;
                }

                // Remembered for the login screen after registration succeeds.
                phone = et_phone.getText().toString();
                getSmSCode();

            }

            @Override
            public void onTick(int seconds) {

                // For example, seconds = 60 gives "剩余60" followed by the button's disable text.
                sd_btn.setText("剩余" + seconds + sd_btn.getDisableString());
                // Once the countdown reaches 0, the button becomes tappable again.
                if (seconds <= 0) {
                    enableSmsBtn();
                }
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field itself rather than charSequence. Writing the filtered text back
                // fires this watcher again, but the text then already equals its filtered form, so
                // the loop stops after one pass. For example, "张 三!" becomes "张三".
                String str = et_name.getText().toString();
                String stringFilter = stringFilter(str.toString());
                // 去掉特殊字符后回填
                if (!str.equals(stringFilter)) {
                    et_name.setText(stringFilter);
                    // setText moves the cursor to the start, so it is put back at the end.
                    et_name.setSelection(stringFilter.length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 监听输入框内容变化
        et_phone.addTextChangedListener(new MyTextWatcher(mClearPhone));
        // Only these three fields toggle a clear icon; the name field has just the filter watcher
        // above.
        et_psw.addTextChangedListener(new MyTextWatcher(mClearPwd));
        et_psw2.addTextChangedListener(new MyTextWatcher(mClearPwd2));
        // On a fresh screen mAddress is still null, so the label starts empty.
        tvAddress.setText(mAddress);
    }

    /**
     * Removes every character in the regex class, which covers ASCII punctuation, full-width
     * punctuation and the space. It then trims, which also drops leading or trailing tabs and
     * control characters that the class does not list.
     */
    public String stringFilter(String str) {
        String regEx = "[`《》~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        String str_1 = m.replaceAll("");

        Log.e(TAG, str_1 + "  正则后str");

        return str_1.trim();
    }

    void getSmSCode() {
        // Disabled before the request goes out, so repeated taps cannot send duplicate requests
        // while one is in flight.
        disableSmsBtn();
        // Sends the current field text rather than the phone field of this class, although both
        // were read moments apart.
        Call<EmptyResult> call = userBiz.getCode(new GetCodeParam(et_phone.getText().toString()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Status 1 is treated as success: the server message is shown and the countdown
                // starts. Any other status shows the message and re-enables the button.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    sd_btn.startTickWork();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                    enableSmsBtn();
                }
            }

            @Override
            public void afterRequest() {
                // Runs after either outcome and calls hideDialog.
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast(t.getMessage());
                enableSmsBtn();
            }
        });
    }

    /**
     * Selected and clickable are always switched together, so the look matches whether a tap is
     * accepted.
     */
    private void enableSmsBtn() {
        sd_btn.setSelected(true);
        sd_btn.setClickable(true);
    }

    private void disableSmsBtn() {
        sd_btn.setSelected(false);
        sd_btn.setClickable(false);
    }

    /**
     * Rechecks the phone, then requires a chosen region and an address without emoji. It then
     * sends phone, password, code, name and region id. The second password is not sent;
     * onRegisterClick has already required it to match.
     */
    void doRegister() {
        long regionId = mRegionId;
        if (isEmptyText(et_phone)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
            return;
        }

        // mRegionId stays 0 until a picker reply carries "regionId".
        if (regionId == 0L || isEmptyText(mAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_select_area));
            return;
        }

        if (EditTextManager.containsEmoji(mAddress)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
            return;
        }

        Call<EmptyResult> call = userBiz.register(new RegistParam(et_phone.getText()
                .toString(), et_psw.getText().toString(), et_code.getText().toString(),
                et_name.getText().toString(), regionId));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(getResources().getString(R.string.registered_successfully));
                    // Opens login with the phone from the code request and the typed password.
                    // finish() then removes this screen, so Back does not return to the form.
                    LoginExActivity_.intent(RegisterActivity.this)
                            .account(phone)
                            .password(et_psw.getText().toString())
                            .start();
                    finish();
                } else {
                    Log.e(TAG, "注册shibai" + result.getMsg());
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // Network failures go to Utils.showErrorToast. This callback has no dialog
                // handling, unlike the SMS request.
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * One handler serves several views and branches on the view id. The checkbox row flips
     * iv_checker, which onRegisterClick reads before registering.
     */
    @Click(resName = {"tv_agreement",
            "ll_checker", "ll_select_address", "iv_clear_phone", "iv_clear_pwd", "iv_clear_pwd_2", "iv_clear_name"})
    void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_agreement) {
            //用户协议
            if (Utils.getApp() == 2) {
                WebviewCommonChangAnActivity_.intent(this).url(argreementUrlYiLing).start();
            } else {
                WebviewCommonChangAnActivity_.intent(this).url(argreementUrl).start();
            }
        } else if (id == R.id.ll_checker) {
            iv_checker.setSelected(!iv_checker.isSelected());
        } else if (id == R.id.ll_select_address) {
            selectAddress();
        } else if (id == R.id.iv_clear_phone) {
            et_phone.setText("");
        } else if (id == R.id.iv_clear_pwd) {
            et_psw.setText("");
        } else if (id == R.id.iv_clear_pwd_2) {
            et_psw2.setText("");
        } else if (id == R.id.iv_clear_name) {
            et_name.setText("");
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops. Length checks trim the
     * text, but the equality check does not, so "abcdef " and "abcdef" pass both length checks yet
     * fail as a mismatch.
     */
    @Click(resName = "tv_regist")
    void onRegisterClick() {
        if (isEmptyText(et_phone) || !CommonUtil.isValidPhoneNumber("0", et_phone.getText().toString())) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
            return;
        }

        if (et_code.getText().toString().length() == 0) {
            MyToastUtils.showToast("请输入验证码");
            return;
        }

        if (et_psw.getText().toString().trim().length() < 6) {
            MyToastUtils.showToast("请输入6-20位密码");
            return;
        }

        if (isEmptyText(et_psw2)) {
            MyToastUtils.showToast("请再次输入密码");
            return;
        }

        if (et_psw2.getText().toString().trim().length() < 6) {
            MyToastUtils.showToast("请再次输入6-20位密码");
            return;
        }

        if (!et_psw.getText().toString().equals(et_psw2.getText().toString())) {
            MyToastUtils.showToast("两次输入的密码不一致");
            return;
        }

        if (et_name.getText().toString().trim().length() == 0) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_username));
            return;
        }

        // Only a ticked agreement reaches doRegister, which then adds the region and address
        // checks.
        if (!iv_checker.isSelected())
            MyToastUtils.showToast(getResources().getString(R.string.select_agree_user_agreement));
        else {
            doRegister();
        }
    }


    /**
     * Shows its clear view while the field has text and hides it (GONE) when the field is empty. A
     * null view is ignored.
     */
    private class MyTextWatcher implements TextWatcher {
        private View mClearView;

        public MyTextWatcher(View view) {
            mClearView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (mClearView != null) {
                if (editable.length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 选择地址
     */
    private void selectAddress() {
        // Passes the current selections, which are null on first use, so the picker can reopen at
        // the previous choice. Its reply arrives in onActivityResult under
        // REQUEST_CODE_SELECT_ADDRESS.
        MyAddressActivity_
                .intent(RegisterActivity.this)
                .isNeedMesh(false)
                .isRegisterAddress(true)
                .province(mProvince)
                .city(mCity)
                .county(mCounty)
                .street(mStreet)
                .community(mCommunity)
                .mesh(mMesh)
                .address(mEditAddress)
                .startForResult(REQUEST_CODE_SELECT_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with this screen's picker code updates state. super is called in every
        // case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ADDRESS:
                    updateAddress(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新地址信息
     *
     * @param data
     */
    private void updateAddress(Intent data) {
        // content and regionId overwrite the stored values only when present. The six region beans
        // and k_address are replaced unconditionally and become null when missing. data is used
        // without a null check.
        if (data.hasExtra("content")) {
            mAddress = data.getStringExtra("content");
            tvAddress.setText(mAddress);
        }
        if (data.hasExtra("regionId")) {
            mRegionId = data.getLongExtra("regionId", 0L);
        }
        mProvince = (RegionDetailBean.ListBean) data.getSerializableExtra("k_province");
        mCity = (RegionDetailBean.ListBean) data.getSerializableExtra("k_city");
        mCounty = (RegionDetailBean.ListBean) data.getSerializableExtra("k_county");
        mStreet = (RegionDetailBean.ListBean) data.getSerializableExtra("k_street");
        mCommunity = (RegionDetailBean.ListBean) data.getSerializableExtra("k_community");
        mMesh = (RegionDetailBean.ListBean) data.getSerializableExtra("k_mesh");
        mEditAddress = data.getStringExtra("k_address");

    }
}
