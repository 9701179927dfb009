package com.renrevia.app.folk.common.workstation.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoRequestBean;
import com.renrevia.app.folk.common.workstation.bean.MemberInfoResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 通讯录成员详情: one member of the organisation address book (name, post, department, region,
 * phone). The phone can be dialled; a member with an app account (userId != 0) opens their
 * contact page.
 */
@EActivity(resName = "activity_member_info")
public class MemberInfoActivity extends BaseActivity {
    @Extra
    int departmentId;
    @Extra
    int id;

    @ViewById(resName = "iv_avatar")
    ImageView iv_avatar;
    @ViewById(resName = "tv_name")
    TextView tv_name;
    @ViewById(resName = "tv_post")
    TextView tv_post;
    @ViewById(resName = "tv_department")
    TextView tv_department;
    @ViewById(resName = "tv_region")
    TextView tv_region;
    @ViewById(resName = "tv_phone")
    TextView tv_phone;
    @ViewById(resName = "tv_contact")
    View tv_contact;

    private MemberBean mMember;

    @AfterViews
    void onInit() {
        setTitleText("成员详情");
        fetch();
    }

    private void fetch() {
        showLoading("");
        MemberInfoRequestBean param = new MemberInfoRequestBean(myPrefs.sessionId().get());
        param.departmentId = departmentId;
        param.id = id;
        Call<MemberInfoResult> call = userBiz.memberInfo(param);
        call.enqueue(new MyCallback<MemberInfoResult>(this, call) {
            @Override
            public void onSuccessRequest(MemberInfoResult result) {
                if (result.getStatus() == 1 && result.getData() != null && result.getData().object != null) {
                    mMember = result.getData().object;
                    updateView();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<MemberInfoResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }
        });
    }

    private void updateView() {
        String name = mMember.name;
        if (!TextUtils.isEmpty(mMember.realName)) {
            name = TextUtils.isEmpty(mMember.name) ? mMember.realName : mMember.realName + "(" + mMember.name + ")";
        }
        tv_name.setText(name);
        tv_post.setText(mMember.post);
        tv_department.setText(mMember.departmentName);
        tv_region.setText(mMember.regionStr);
        tv_phone.setText(mMember.cellPhone);
        tv_contact.setVisibility(mMember.userId != 0 ? View.VISIBLE : View.GONE);
        Glide.with(this).load(mMember.icon).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                .bitmapTransform(new GlideCircleTransform(this)).into(iv_avatar);
    }

    @Click(resName = {"tv_phone", "tv_contact"})
    void onClickView(View v) {
        if (mMember == null) {
            return;
        }
        if (v.getId() == R.id.tv_phone) {
            if (TextUtils.isEmpty(mMember.cellPhone)) {
                MyToastUtils.showToast("暂无电话");
            } else {
                CommonUtil.dial(this, mMember.cellPhone);
            }
        } else if (v.getId() == R.id.tv_contact) {
            UiUtils.jumpToContactDetail(this, mMember.userId, myPrefs.id().get());
        }
    }
}
