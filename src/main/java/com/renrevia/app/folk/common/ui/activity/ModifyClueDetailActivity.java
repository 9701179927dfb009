/*
 * Shows a rectification report's clue detail. On creation it sets up an attachment grid and a
 * full-screen image pager, which share one FileBean list. It then requests the clue by the extra
 * id and fills the text, attachments and replies from the response. Sending a reply posts an
 * addition and, on status 1, fetches the clue again so the whole screen is rebuilt from the
 * server. Tapping an attachment opens the pager over the grid; tapping a photo or pressing back
 * closes it, and the title's right button opens the task detail once a nonzero task id has
 * arrived.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ClueRespondAdapter;
import com.renrevia.app.folk.common.adapter.FeedDetailFileAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.clue.ClueDetailBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ClueReplyParam;
import com.renrevia.app.folk.common.net.param.SessionAndClueIdParam;
import com.renrevia.app.folk.common.net.result.ClueDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ScanPhoto.PhotoView;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 整改汇报详情
 */
@EActivity
public class ModifyClueDetailActivity extends BaseActivity {

    @ViewById(resName = "lv_feedAdd")
    CustomGridVeiw lv_feedAdd;
    @ViewById(resName = "viewPager")
    ViewPager viewPager;
    @ViewById(resName = "tv_content")
    TextView tv_content;
    @ViewById(resName = "lv_respond")
    CustomListView lv_respond;
    ClueRespondAdapter respondAdapter;
    /**
     * Injected by AndroidAnnotations from the launching intent and sent as the clue id in every
     * detail request.
     */
    @Extra
    Long id;
    private FeedDetailFileAdapter adapter;
    /**
     * Backing list for both the grid adapter and the pager adapter, so it is cleared and refilled
     * in place rather than replaced; a new list would leave both adapters reading the old one.
     */
    private List<FileBean> data;
    private List<AttachArrBean> attachArrBeen;

    /**
     * Stays null until the first successful load, which is what the title click checks before
     * opening the task detail.
     */
    private Long taskId;//整改任务id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_clue_detail);
        setTitleText("整改汇报");
        // Must come before getClueData, because setData relies on the lists, the grid adapter and
        // the pager adapter created here.
        initListview();
        getClueData();

    }

    /**
     * 获取线索详情
     */
    void getClueData() {


        Call<ClueDetailResult> call = userBiz.clueDetail(new SessionAndClueIdParam(myPrefs.sessionId().get(), id));

        call.enqueue(new MyCallback<ClueDetailResult>(ModifyClueDetailActivity.this, call) {
            @Override
            public void onSuccessRequest(ClueDetailResult result) {


                // Only status 1 fills the screen; any other status or a network failure leaves the
                // views as they were and shows nothing.
                if (result != null && result.getStatus() == 1) {

                    setData(result.getData().getClue());
                }


            }

            @Override
            public void onFailureRequest(Call<ClueDetailResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {

            }
        });


    }

    private void setData(ClueDetailBean.ClueEntity clue) {


        tv_content.setText(clue.getContent());

        // Clearing both lists first makes a reload after a reply replace the attachments instead
        // of appending duplicates.
        attachArrBeen.clear();
        data.clear();

        attachArrBeen.addAll(clue.getClueAttachList());
        taskId = clue.getTaskId();

        // Each attachment becomes one FileBean carrying its remarks and url; with 3 attachments,
        // the grid shows 3 cells and the pager counts 3 pages.
        for (int i = 0; i < attachArrBeen.size(); i++) {
            FileBean filebean = new FileBean("");
            filebean.setContent(attachArrBeen.get(i).getRemarks());
            filebean.setUrl(attachArrBeen.get(i).getUrl());
            data.add(filebean);
        }

        // Shown only when there is at least one attachment; with none, the grid keeps whatever
        // visibility it already has.
        if(data.size() != 0){
            lv_feedAdd.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // getCount reads data.size(), so the pager must be told the list changed; ViewPager throws
        // if its adapter's count changes without this call.
        viewPager.getAdapter().notifyDataSetChanged();

        // With zero replies the reply section and its adapter are left untouched; otherwise a
        // fresh adapter is built over the new reply list on every load.
        if (clue.getReplies().size() != 0) {

            findViewById(R.id.ll_back).setVisibility(View.VISIBLE);

            respondAdapter = new ClueRespondAdapter(ModifyClueDetailActivity.this, clue.getReplies());
            lv_respond.setAdapter(respondAdapter);
            respondAdapter.setResponListener(new ClueRespondAdapter.RespondClickListener() {
                @Override
                public void onRespond(int position, int feedbackId, String content) {
                    showMyDialog("正在添加");
                    //收起软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the current keyboard state, so it closes the keyboard
                    // only if it is currently open.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // The reply's list position and the adapter's feedbackId are passed on as id
                    // and clueId respectively.
                    feedSaveAdditon(position, feedbackId, content);
                }

                @Override
                public void invaliScrollView() {

                }
            });
        }
    }


    /**
     * 追加回复
     *
     * @param clueId   线索id
     * @param content  追加内容
     */
    void feedSaveAdditon(int id, int clueId, String content) {


        Call<EmptyResult> call = userBiz.clueSaveAddition(new ClueReplyParam(clueId, myPrefs.sessionId().get(), id, content));

        call.enqueue(new MyCallback<EmptyResult>(ModifyClueDetailActivity.this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {

                // A reply that the server accepts reloads the whole detail; the server message is
                // toasted whether or not it succeeded.
                if (result.getStatus() == 1) {
                    getClueData();
                }
                MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
                // Closes the "adding" dialog opened in onRespond.
                hideDialog();
            }
        });


    }

    /**
     * 图片相关
     */
    private void initListview() {

        data = new ArrayList<>();
        attachArrBeen = new ArrayList<>();
        adapter = new FeedDetailFileAdapter(data, ModifyClueDetailActivity.this);
        lv_feedAdd.setAdapter(adapter);

        lv_feedAdd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                viewPager.setVisibility(View.VISIBLE);
                // The grid cell index equals the page index, since both views read the same list
                // in the same order.
                viewPager.setCurrentItem(i);
            }
        });


        // Converts 15 dp to pixels, so at a density of 2.0 the gap between pages is 30 px.
        viewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the PhotoView itself, so identity is the right match.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                PhotoView view = new PhotoView(ModifyClueDetailActivity.this);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping a photo closes the pager and shows the grid again.
                        viewPager.setVisibility(View.GONE);

                    }
                });
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Chooses the error placeholder: values 0, 1 and 3 use one icon, while 2 and any
                // other value use the round launcher icon.
                int app = Utils.getApp();
                if(app == 2){
                    Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl())
                            .error(R.mipmap.ic_launcher_round).into(view);
                }else if(app == 0){
                    Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl())
                            .error(R.mipmap.ic_launcher_round_chang_an).into(view);
                }
                else if(app == 1){
                    Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl())
                            .error(R.mipmap.ic_launcher_round_chang_an).into(view);
                }
                else if(app == 3){
                    Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl())
                            .error(R.mipmap.ic_launcher_round_chang_an).into(view);
                }
                else{
                    Glide.with(ModifyClueDetailActivity.this).load(data.get(position).getUrl())
                            .error(R.mipmap.ic_launcher_round).into(view);
                }

                // Must be added to the container here, because destroyItem removes the same view
                // when the page leaves the cache.
                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });


    }

    /**
     * 点击返回按钮如果ViewPager可见，隐藏ViewPager
     */
    @Override
    public void onBackPressed() {
        // Back closes an open pager first and leaves the screen only when no pager is showing.
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Click(resName = "tv_right_title")
    void onViewClick(View v) {
        int i = v.getId();
        // Does nothing before the clue has loaded or when the task id is 0.
        if (i == R.id.tv_right_title && taskId != null && taskId != 0) {
            ModifyDetailActivity_.intent(this).taskId(taskId).start();
        }
    }
}
