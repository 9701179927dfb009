/*
 * Lists magazines grouped by year, with one ViewPager page and tab per year. onCreate first starts
 * the asynchronous magazine request, then builds the empty fragment list, the pager adapter and
 * the tabs. When the response arrives, setData adds one NoticePageFragment per year entry to that
 * shared list and notifies the adapter. The TabLayout follows the pager.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.VPadapter;
import com.renrevia.app.folk.common.bean.news.BookShelfBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MagazineParam;
import com.renrevia.app.folk.common.net.result.MagazineResult;
import com.renrevia.app.folk.common.ui.fragment.NoticePageFragment;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

import retrofit2.Call;

@EActivity
public class BookshelfActivity extends BaseActivity {

    TabLayout TL_book;
    ViewPager VP_book;
    private VPadapter vPadapter;
    List<NoticePageFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookshelf);
        onViewInit();
        initTabLayout();
    }

    private void initTabLayout() {
        TL_book = (TabLayout)findViewById(R.id.TL_book);
        VP_book = (ViewPager)findViewById(R.id.VP_book);
        fragments = new ArrayList<>();

        // The same list is passed to the adapter here and filled later by setData.
        vPadapter = new VPadapter(getSupportFragmentManager(), BookshelfActivity.this,fragments);

        VP_book.setAdapter(vPadapter);

        // Tabs are taken from the pager's adapter, so they change whenever the pages do.
        TL_book.setupWithViewPager(VP_book);
    }

    private void onViewInit() {
        setTitleText(getResources().getString(R.string.magazine_of_changan));

        // The request is only enqueued here; its callback uses fragments and vPadapter, which
        // initTabLayout creates right after this returns.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void getData(){
        Call<MagazineResult> call = userBiz.magazineMore(new MagazineParam(myPrefs.sessionId().get(),0));
        call.enqueue(new MyCallback<MagazineResult>(BookshelfActivity.this,call){
            @Override
            public void onSuccessRequest(MagazineResult result) {
                // Status 1 builds the pages; any other status shows the server's message and
                // leaves the pager empty.
                if (result.getStatus()==1){
                    setData(result.getData().getYearArray());
                }else{
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<MagazineResult> call, Throwable t) {

            }
        });
    }

    private void setData(List<BookShelfBean.YearArrayBean> data){
        // Each year entry becomes one page titled with that year's title and holding its
        // magazines; an empty list adds no pages.
        for (int i = 0;i<data.size();i++){
            NoticePageFragment noticePageFragment = new NoticePageFragment();
            noticePageFragment.setTitle(data.get(i).getTitle());
            noticePageFragment.setDatas(this,data.get(i).getMagazines());
            fragments.add(noticePageFragment);
        }
        vPadapter.notifyDataSetChanged();
    }
}
