/*
 * Shows a tree of transfer targets as a flat, indented RecyclerView list and lets the user confirm
 * or review the current selection. getRegions fetches the tree, hangs its top-level list under a
 * virtual root, and dataProcess flattens it into zlist, the list the adapter is built on.
 * Event-bus messages then drive the screen: refreshView re-flattens after a node is expanded or
 * collapsed, while others open choosers, update the count in tv_num or close the screen.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.workstation.adapter.ZzjgAdapter;
import com.renrevia.app.folk.common.workstation.bean.ZzjgBean;
import com.renrevia.app.folk.common.workstation.bean.ZzjgData;
import com.renrevia.app.folk.common.workstation.bean.ZzjgResult;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class RegionsActivity extends BaseActivity {

    ZzjgData data=new ZzjgData();
    RecyclerView recyclerView;
    ZzjgAdapter zzjgAdapter;
    /**
     * Holds the visible rows in display order. The adapter is built on this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<ZzjgBean> zlist=new ArrayList<>();
    @ViewById(resName = "tv_num")
    TextView tv_num;
    TextView tv_confirm;
    //虚拟根节点
    ZzjgBean root = new ZzjgBean( );
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit must run after setContentView because it looks up views in this layout and writes
        // the count into tv_num.
        setContentView(R.layout.activity_zzjg);
        onInit();
    }

    void onInit(){
        tv_num.setText(AssignDataUtils.getCount() +"人");
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchWorkStationActivity_.intent(RegionsActivity.this).searchType(0).start();
            }
        });
        setTitleText("选择转交对象");
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of zero stops the confirm step with a toast; any positive count opens
                // the transfer dialog.
                if(AssignDataUtils.getCount()==0){
                    MyToastUtils.showToast("请先选择转交对象");
                }else{
                    ZhuanjiaoDialogStyleActivity_.intent(RegionsActivity.this).start();
                }
            }
        });
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getRegions();
    }

    void getRegions(){
        Call<ZzjgResult> call = userBiz.getRegions(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<ZzjgResult>(this,call) {
            @Override
            public void onSuccessRequest(ZzjgResult result) {
                // Only status 1 builds the list; any other status leaves the RecyclerView without
                // an adapter.
                if(result.getStatus()==1){
                    data=result.getData();
                    addRootNode(data.list);
                    dataProcess(root,0,null);
                    zzjgAdapter=new ZzjgAdapter(zlist);
                    recyclerView.setAdapter(zzjgAdapter);
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<ZzjgResult> call, Throwable t) {
                hideDialog();
            }
        });
    }

    /**
     * The root is never listed itself because isShow is false, but it always expands because
     * isShowChild is true, so the top-level nodes become level-1 rows.
     */
    void addRootNode(ArrayList<ZzjgBean> list) {
        root.id = 0;
        root.isShow = false;
        root.isShowChild = true;
        root.children = list;
    }


    @Subscriber(tag = "refreshView")
    public void refreshView(ZzjgBean bean) {
        // Clearing first is required: dataProcess only appends, so without it every row would
        // appear twice.
        zlist.clear();
        dataProcess(root, 0,bean);
        zzjgAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "notify_qunzu")
    public void notify_qunzu(ZzjgBean bean) {
        QunzuChooseActivity_.intent(this).param(bean).start();
    }

    @Subscriber(tag = "notify_bumen")
    public void notify_bumen(ZzjgBean bean) {
        BumenChooseActivity_.intent(this).param(bean).start();
    }

    @Subscriber (tag = "notify_member_change")
    public void notify_member_change(String str){
        tv_num.setText(AssignDataUtils.getCount()+"人");
    }

    /**
     * Walks the tree depth first, parent before children, appending each node whose isShow is set
     * to zlist and storing its depth in level. When dis is given, the node with the same id takes
     * dis.isShowChild, which expands or collapses that one node. Example: the root is level 0 and
     * a top-level node with id 5 is level 1; if dis has id 5 and isShowChild false, node 5 is
     * still listed but its children are skipped.
     */
    void dataProcess(ZzjgBean bean, int level, ZzjgBean dis) {
        // A leaf may carry a null child list. hasChild is only ever set to true, never reset.
        if(bean.children != null && bean.children.size()>0) {
            bean.hasChild = true;
        }
        bean.level = level;
        if (bean.isShow) {
            zlist.add(bean);
        }
        // The state is copied before the expansion test below, so the new state takes effect in
        // this same pass.
        if(dis!=null) {
            if (bean.id == dis .id ) {
                bean.isShowChild = dis.isShowChild;
            }
        }
        if (bean.isShowChild&& bean.hasChild ) {
            ++level;
            for (ZzjgBean child : bean.children) {
                dataProcess(child, level,dis);
            }
        }
    }

    @Click(resName = {"tv_num","tv_yixuan"})
    void onClickView(View v){
        ZhuanfaMemberActivity_.intent(this).start();
    }
    @Subscriber(tag = "close_activity")
    public void close_activity(String p) {
        finish();
    }

}
