/*
 * Base fragment that shows a paged list of news articles with pull-to-refresh and load-more.
 * Subclasses pass their views to initListView and initRefresh. Pull gestures are forwarded to a
 * RefreshLoader set through setRefreshLoader, which decides what to fetch. getNewsData loads or
 * reloads the first page, and getMoreData appends further pages. Both send mOffset and take the
 * offset the server returns as the cursor for the next page. mNewsList is the one list that the
 * adapter is built on, that responses fill and that item clicks index into. The lifecycle
 * overrides only log.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.NoticeResult;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Description:基本资讯Fragment
 **/

public class BaseNewsFragment extends BaseFragment {
    private static final String TAG = BaseNewsFragment.class.getSimpleName();
    public static final String OBJECT = "tagId";
    protected RefreshLoader mRefreshLoader;
    protected NoticesAdapter mNewsAdapter;
    protected List<ArticlesBean> mNewsList = new ArrayList<>();
    /**
     * Paging cursor sent with each request: 0 asks for the first page, and any non-zero offset
     * from a response replaces it.
     */
    protected int mOffset;//请求列表传值
    protected TagArrayBean mTagArrayBean;
    protected long mTagId;
    /**
     * Set to true once a response carries offset 0, meaning the server has no further pages.
     */
    protected boolean mIsLoadCompleted = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG,"=====>onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built on mNewsList itself, and the same list is later filled and cleared
        // by the responses.
        this.mNewsAdapter=new NoticesAdapter(getContext(),mNewsList);
        // The fragment must be created with arguments holding a Parcelable under the "tagId" key,
        // or getArguments() returns null and this line throws.
        this.mTagArrayBean=getArguments().getParcelable(OBJECT);
        Log.e(TAG,"=====>onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG,"=====>onActivityCreated");
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"=====>onResume");
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"=====>onPause");
    }

    @Override
    public void onStop() {
        Log.e(TAG,"=====>onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG,"=====>onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG,"=====>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e(TAG,"=====>onDetach");
        super.onDetach();
    }

    /**
     * The click handler reads mNewsList at the clicked position, so the rows must come from that
     * list in the same order.
     */
    protected void initListView(ListView listView) {
        listView.setAdapter(mNewsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WebViewArticleActivity_.intent(getActivity())
                        .articlesBean(mNewsList.get(position))
                        .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                        .start();
            }
        });
        // The empty view is added as a sibling of the list, which requires the list's parent to be
        // a LinearLayout. setEmptyView only toggles visibility, so the view must be in the
        // hierarchy before this call.
        View emptyView = createEmptyView();
        ((LinearLayout) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * The handler only detects gestures. Loading is left to mRefreshLoader, so with no loader set,
     * pulling starts nothing.
     */
    protected void initRefresh(final PtrClassicFrameLayout ptrFrame, View contentView) {
        Utils.initPtrFrame(ptrFrame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {

                // Uses the default load-more check unchanged.
                return super.checkCanDoLoadMore(frame, content, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if(mRefreshLoader != null) {
                    mRefreshLoader.onLoadMoreBegin();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull-down refresh only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(mRefreshLoader != null) {
                    mRefreshLoader.onRefreshBegin();
                }
            }
        });
    }

    /**
     * Passing isRefresh resets the cursor to 0, but mNewsList is cleared only after a successful
     * response, so a failed refresh keeps the old rows. Example: offset 0 returns offset 20, so
     * the next call sends 20. A later reply with offset 0 marks loading complete and leaves
     * mOffset at 20.
     */
    public void getNewsData(long id, final boolean isRefresh) {
        if (isRefresh) {
            mOffset=0;
        }
        Call<InfoImaResult> call = userBiz.infoImg(new SessionIdAndTagParam(myPrefs.sessionId().get(), id, mOffset));
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(InfoImaResult result) {
                // Tells the loader to stop before the status is checked, so its animation also
                // ends when the status is not 1.
                if(mRefreshLoader != null){
                    mRefreshLoader.onLoadFinish();
                }
                if (result != null && result.getStatus() == 1) {
                    List<ArticlesBean> articles = null;
                    InfoImgBean bean = result.getData();
                    if (bean != null) {
                        int offset = bean.getOffset();
                        if (offset == 0) {
                            mIsLoadCompleted = true;
                        } else {
                            mOffset = offset;
                        }
                        articles = bean.getArticles();
                        if(mRefreshLoader != null){
                            mRefreshLoader.onLoadSuccess(bean);
                        }
                    }
                    // A refresh replaces the list, while any other call appends the new page to
                    // the rows already shown.
                    if(isRefresh){
                        mNewsList.clear();
                    }
                    if (articles != null && articles.size() > 0) {
                        mNewsList.addAll(articles);
                    }
                    mNewsAdapter.refresh(mNewsList);
                    // The callback can arrive after the fragment has left its activity, hence the
                    // null check. The cast assumes the host is MyMainActivity.
                    if(getActivity() !=null){
                        ((MyMainActivity) getActivity()).hideDialog();
                    }
                    if(mRefreshLoader != null){
                        mRefreshLoader.onLoadFinish();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable t) {
                if (getActivity() != null) {
                    ((MyMainActivity) getActivity()).hideDialog();
                }
                if(mRefreshLoader != null){
                    mRefreshLoader.onLoadFinish();
                }
            }
        });
    }

    /**
     * Appends the next page from a separate endpoint, using the cursor left by the previous
     * response. It never clears the list, and a failed request leaves the list and cursor
     * unchanged.
     */
    protected void getMoreData(long tagId) {
        Call<NoticeResult> call = userBiz.noticeMore(new NoticesParam(myPrefs.sessionId().get(), tagId, mOffset));
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void afterRequest() {
                // Finishing the loader here, in afterRequest, rather than in onSuccessRequest.
                if (mRefreshLoader != null) {
                    mRefreshLoader.onLoadFinish();
                }
            }

            @Override
            public void onSuccessRequest(NoticeResult result) {
                if (result != null && result.getStatus() == 1) {
                    List<ArticlesBean> articles = null;
                    NoticesBean noticesBean = result.getData();
                    if (noticesBean != null) {
                        articles = noticesBean.getArticles();
                        int offset = noticesBean.getOffset();
                        // An offset of 0 ends paging, just as in getNewsData.
                        if (offset == 0) {
                            mIsLoadCompleted = true;
                        } else {
                            mOffset = offset;
                        }
                    }
                    if (articles != null && articles.size() > 0) {
                        mNewsList.addAll(articles);
                    }
                    // Notifies the adapter instead of passing the list again as getNewsData does.
                    mNewsAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {

            }
        });
    }

    /**
     * Inflated without a parent, so it gets its layout params from the LinearLayout it is added to
     * in initListView.
     */
    protected View createEmptyView() {
        View emptyView = View.inflate(getActivity(), R.layout.listview_emptyview, null);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.image_k_tz);
        tv_empty.setText(getResources().getString(R.string.no_news));
        return emptyView;
    }

    /**
     * Replaces any previous loader. Passing null stops gestures from starting loads.
     */
    public void setRefreshLoader(RefreshLoader onRefresh) {
        this.mRefreshLoader = onRefresh;
    }

    /**
     * Callbacks linking the pull gestures and load results to whoever drives the loading.
     * onLoadSuccess receives the raw page data of getNewsData responses only.
     */
    public interface RefreshLoader {
        void onRefreshBegin();

        void onLoadMoreBegin();

        void onLoadFinish();
        void onLoadSuccess(InfoImgBean bean);
    }
}
