/*
 * Lists the members currently held in the AssignDataUtils selection store and lets the user remove
 * them or go on to hand-over. getData copies the store into zlist, and zlist backs the adapter. A
 * "zhuanfa_delete" event removes one member, rebuilds the list and posts "notify_member_change" so
 * that every open screen updates its count.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.adapter.ZhuanfaMemberAdapter;
import com.renrevia.app.folk.common.workstation.bean.MemberBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@EActivity
public class ZhuanfaMemberActivity extends BaseActivity {

    RecyclerView recyclerView;
    ZhuanfaMemberAdapter adapter;
    /**
     * A copy of the store's contents; it is refilled by getData and never edited directly.
     */
    ArrayList<MemberBean> zlist = new ArrayList<>();

    @ViewById(resName = "tv_num")
    TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanfa_member);
        onInit();
    }

    void onInit(){
        TextView tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same guard as on the choose screen: hand-over needs at least one pick.
                if (AssignDataUtils.getCount() == 0){
                    MyToastUtils.showToast("请先选择转交对象");
                }else{
                    ZhuanjiaoDialogStyleActivity_.intent(ZhuanfaMemberActivity.this).start();//转交
                }
            }
        });
        tv_num.setText(AssignDataUtils.getCount()+"人");
        setTitleText("已选对象");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhuanfaMemberAdapter(zlist);
        recyclerView.setAdapter(adapter);
        getData();
    }

    @Subscriber(tag = "zhuanfa_delete")
    private void zhuanfa_delete(MemberBean bean){
        // Removal has to reach the store before getData runs, otherwise the rebuilt list would
        // still show the member.
        AssignDataUtils.removeData(bean);
        getData();
        // The change is posted after the list has been rebuilt; this screen updates its own count
        // through notify_member_change.
        EventBus.getDefault().post("", "notify_member_change");
    }

    void getData(){
        // Clearing first keeps the list from holding duplicates when it is rebuilt after each
        // delete.
        zlist.clear();
        zlist.addAll(AssignDataUtils.getData());
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_member_change")
    public void notify_member_change(String msg){
        tv_num.setText(AssignDataUtils.getCount()+"人");
    }

    @Subscriber(tag = "close_activity")
    public void close_activity (String msg){
        finish();
    }

}
