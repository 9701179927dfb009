package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;


/**
 * 报名成功: shown after signing up for a volunteer activity. It shows the activity's group: the
 * user may ask to join it (when not yet a member) or look at its home page. Going back returns
 * RESULT_OK so the activity page reloads. Built through the given VolunteerAppleySuccessActivity_,
 * which binds the views and extras and calls onInit / onClickView.
 */
public class VolunteerAppleySuccessActivity extends BaseActivity {

    boolean inGroup;
    long groupId;
    String groupName;
    String groupIcon;
    String thirdParty;
    VolunteerActivityDetailBean.ObjectBean detailBean;

    View join_layout;
    TextView tv_join_hint;
    CardView cv_group;
    TextView tv_group_name;
    ImageView iv_group_avatar;
    TextView tv_join;
    TextView tv_group_watch;
    View divider;

    void onInit() {
        setTitleText("报名成功");
        // The early return leaves the group views unfilled and never calls updateJoinState.
        if (groupId == 0) {
            // The activity has no group.
            join_layout.setVisibility(View.GONE);
            cv_group.setVisibility(View.GONE);
            return;
        }
        tv_group_name.setText(groupName);
        // Without an icon URL, the bundled avatar is drawn with the same circle crop as a loaded
        // one.
        if (TextUtils.isEmpty(groupIcon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(iv_group_avatar);
        } else {
            // The placeholder shows while loading and the error image on failure, so the default
            // avatar always shows in those cases.
            Glide.with(this).load(groupIcon).error(R.drawable.ic_group_avatar).placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this)).into(iv_group_avatar);
        }
        updateJoinState(inGroup);
    }

    private void updateJoinState(boolean joined) {
        // A member gets no join button or divider, only the hint and the home-page link.
        tv_join_hint.setText(joined ? "您已在活动群中，可随时查看活动动态" : "加入活动群，及时了解活动动态");
        tv_join.setVisibility(joined ? View.GONE : View.VISIBLE);
        divider.setVisibility(joined ? View.GONE : View.VISIBLE);
    }

    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Same result as onBackPressed: every way out returns RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_join) {
            applyToJoin();
        } else if (id == R.id.tv_group_watch) {
            GroupMomentsActivity1_.intent(this).groupId(groupId).groupName(groupName).icon(groupIcon)
                    .thirdParty(thirdParty).start();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void applyToJoin() {
        FilterListActivity.applyToJoinGroup(this, groupId, new Runnable() {
            @Override
            public void run() {
                // After applying, the button is relabelled and disabled so the request cannot be
                // sent twice. The join hint still reads as not joined.
                tv_join.setText("已申请");
                tv_join.setEnabled(false);
            }
        });
    }
}
