/*
 * Shows the home news feed: a strip of tabs above a ViewPager. Each page holds a pull-to-refresh
 * ListView of articles, with an optional image carousel in its header, and a bottom dialog lets
 * the user follow and unfollow news tags. Startup fetches the user's tag list, then loads articles
 * for the tag at mCurrTagIndex through getData. getData merges each response into mData via
 * syncData and pushes mData into NewsPagerAdapter. Paging state lives in NewsObject items keyed by
 * page and sub-page: the offset the server returns becomes the next load-more offset, and a zero
 * offset stops paging. Tag additions in the dialog are saved at once, while removals are queued
 * and sent when the dialog closes.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.adapter.NewsTagAdapter;
import com.renrevia.app.folk.common.adapter.NewsTagPagerAdapter;
import com.renrevia.app.folk.common.bean.InfoImgBean;
import com.renrevia.app.folk.common.bean.message.MessageUnreadBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.NewsObject;
import com.renrevia.app.folk.common.bean.news.SubTagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.bean.news.TagListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagParam;
import com.renrevia.app.folk.common.net.param.news.NewsTagsParam;
import com.renrevia.app.folk.common.net.param.news.TagListResult;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.net.result.MessageUnreadResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;
import com.renrevia.app.folk.common.ui.activity.MessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SearchMagazineActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.IOUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment
public class NewsListFragment extends BaseFragment {

    /**
     * Unread-message badge. createView also assigns it from R.id.tv_alarm, and getUnreadMsg and
     * onGetUnreadMsgNumber write the count into it.
     */
    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgNum;
    private LinearLayout mLlTabs;
    private ViewPager mPager;
    private NewsPagerAdapter mAdapter;
    /**
     * One NewsObject per pager page; entry 0 exists from onActivityCreated onward. Each NewsObject
     * maps a sub-page key to a NewsItem holding its articles, carousel images, next offset and
     * has-more flag.
     */
    private List<NewsObject> mData = new ArrayList<>();
    private List<TagArrayBean> mTabList = new ArrayList<>();
    /**
     * Width in pixels of one tab in mLlTabs. getTabLayoutParams recomputes it as the strip width
     * divided by the tab count, e.g. 1080 px over 3 tabs gives 360.
     */
    private int mTabWidth;
    /**
     * Index of the pager page currently shown. Page changes, tab clicks and setCurrentTab write
     * it; getItemPosition and sub-tab clicks read it.
     */
    private int mPageIndex = 0;
    /**
     * Selected sub-tab index for each page. init appends a 0 per tab, and sub-tab clicks overwrite
     * the entry for their page, so that page's entry must already exist.
     */
    private List<Integer> mSubPageIndexList = new ArrayList<>();
    private Map<Integer, PtrClassicFrameLayout> mRefreshMap = new HashMap<>();
    private LayoutInflater mInflater;
    /**
     * Option panel under the first tab; it counts as open while VISIBLE.
     */
    private ViewGroup mTabOptions;
    /**
     * Index of the option row that updateOptionItems highlights inside mTabOptions.
     */
    private int mCurrentOptionItem = 0;
    /**
     * Full recommended tag tree from the tag-list response. Each group holds child tags whose
     * state is 1 while the tag is among the user's tags and 0 after removeTag.
     */
    private List<TagListData.NewsTagItem> mNewsTags = new ArrayList<>();
    /**
     * Tags the user follows. The entry at mCurrTagIndex supplies the tag id for every article
     * request, through getTagId.
     */
    private List<TagListData.UserNewsTagItem> mNewsUserTags = new ArrayList<>();
    /**
     * Adapter of the followed-tag grid in the dialog. addTag and removeTag refresh it, so the
     * dialog must have been bound before either runs.
     */
    private NewsTagAdapter<TagListData.UserNewsTagItem> mUserTagAdpter;
    /**
     * Adapter of the recommended-tag pager in the dialog. removeTag refreshes it after resetting
     * tag states.
     */
    private NewsTagPagerAdapter mTagPagerAdapter;
    private Dialog mNewsTagsDialog;
    /**
     * Tags added in the dialog since the last successful save or delete request; both server
     * callbacks clear it.
     */
    private List<TagListData.UserNewsTagItem> mBeAddTags = new ArrayList<>();
    /**
     * Tags removed in the dialog. They wait until the dialog closes, when updateTagMenu sends all
     * their ids in one delete request; removeTag keeps at most one entry per tag id.
     */
    private List<TagListData.UserNewsTagItem> mBeRemoveTags = new ArrayList<>();
    /**
     * True while the dialog is in edit mode. bindUserTags copies it onto every followed tag's
     * selected flag, and addTag gives new tags the same flag.
     */
    private boolean mNewsEdit = false;
    /**
     * Position in mNewsUserTags of the tag that getTagId reads. It starts at 0, the first followed
     * tag.
     */
    private int mCurrTagIndex;
    /**
     * Page of the recommended-tag pager last selected in the dialog; it is restored whenever the
     * dialog's pagers are bound again.
     */
    private int mCurrTagPageIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView inflates the layout, looks up the views this class uses and keeps the
        // inflater for initTabs.
        return createView(inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts at a third of the strip width; getTabLayoutParams replaces it once mTabList has
        // entries.
        mTabWidth = mLlTabs.getWidth() / 3;
        // Seeds one empty NewsObject so page 0 exists before any response. The getData callback
        // reads mData.get(pageIndex), which throws for a page with no entry.
        mData.add(new NewsObject());
        // The adapter copies mData's contents into its own list here, so later changes reach it
        // only through refresh.
        mAdapter = new NewsPagerAdapter(getContext(), mData);
        mAdapter.setParent(mPager);
        // Keeps up to three pages on each side of the current one alive, so their list views are
        // not inflated again on swipes.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // On a fresh instance the followed-tag list is empty. In that case the tag list is fetched
        // first, and getTagList then calls getData for the first followed tag. When tags are
        // already loaded, articles are requested directly as a refresh of page 0.
        if (mNewsUserTags != null && !mNewsUserTags.isEmpty()) {
            getData(0, 0, getTagId(), null, true);
        } else {
            showLoading("");
            getTagList(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread-message count each time the fragment resumes.
        getUnreadMsgNumber();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide do not get onResume, so the count is also refreshed
        // when the fragment becomes visible again. The null check skips this before the view
        // exists.
        if (!hidden) {
            if (mTvMsgNum != null) {
                getUnreadMsgNumber();
            }
        }
    }

    /**
     * Writes the count delivered to this callback into the badge view.
     */
    @Override
    public void onGetUnreadMsgNumber(int unreadMsgCount) {
        updateUnreadMsgView(mTvMsgNum, unreadMsgCount);
    }

    /**
     * Inflates the home layout without a parent and keeps the views later used for the badge, the
     * option panel, the tab strip and the article pager.
     */
    private View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_homepage_new, null);
        mTvMsgNum = (TextView) view.findViewById(R.id.tv_alarm);
        mTabOptions = (ViewGroup) view.findViewById(R.id.tab_option_layout);
        mLlTabs = (LinearLayout) view.findViewById(R.id.ll_tab);
        mPager = (ViewPager) view.findViewById(R.id.vp_news_parent);
        mInflater = inflater;
        return view;
    }

    /**
     * Rebuilds the tab strip from list. Each entry gets one inflated tab showing its name, an
     * equal width from getTabLayoutParams and the shared click listener. Only the first tab starts
     * selected, and its indicator is marked selected when the option panel is open.
     */
    private void initTabs(LayoutInflater inflater, List<TagArrayBean> list) {
        mLlTabs.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(R.layout.fragment_tag_item, null);
            ImageView ivIndicator = (ImageView) view.findViewById(R.id.iv_indicator);
            view.setLayoutParams(getTabLayoutParams());
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            tv.setText(list.get(i).getName());
            mLlTabs.addView(view);
            view.setOnClickListener(mTabClickListener);
            if (i == 0) {
                view.setSelected(true);
                ivIndicator.setSelected(isOpenedTabOptions());
            }
            // Only the first tab shows an indicator, because only that tab toggles the option
            // panel.
            ivIndicator.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Recomputes the width from the strip width and the current mTabList size on every call.
     * Height is 0 when the fragment is not attached, because getResources needs an attached
     * fragment.
     */
    private LinearLayout.LayoutParams getTabLayoutParams() {
        LinearLayout.LayoutParams params;
        if (mTabList != null && mTabList.size() > 0) {
            mTabWidth = mLlTabs.getWidth() / mTabList.size();
        }
        int tabHeight = 0;
        if (isAdded()) {
            tabHeight = getResources().getDimensionPixelOffset(R.dimen.fragment_tab_height);
        }
        params = new LinearLayout.LayoutParams(mTabWidth, tabHeight);
        return params;
    }

    /**
     * Flips the option panel under the first tab. The selected states of the panel and the
     * indicator follow the new open state, then the highlighted option row is applied again.
     */
    private void toggleTabOptions(ImageView indicator) {
        if (isOpenedTabOptions()) {
            closeOptions(true, 0);
            mTabOptions.setSelected(false);
            indicator.setSelected(false);
        } else {
            openOptions();
            mTabOptions.setSelected(true);
            indicator.setSelected(true);
        }
        updateOptionItems();
    }

    /**
     * Selects only the child at mCurrentOptionItem. An index past the child count leaves every row
     * unselected.
     */
    private void updateOptionItems() {
        View optionItem;
        for (int i = 0; i < mTabOptions.getChildCount(); i++) {
            optionItem = mTabOptions.getChildAt(i);
            if (i == mCurrentOptionItem) {
                optionItem.setSelected(true);
            } else {
                optionItem.setSelected(false);
            }
        }
    }

    /**
     * Makes the panel visible before starting the slide-in animation so the animation can be seen;
     * the end listener keeps it visible.
     */
    private void openOptions() {
        mTabOptions.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTabOptions.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTabOptions.startAnimation(animation);
    }

    /**
     * Plays the slide-out animation and hides the panel only when the animation ends, so
     * isOpenedTabOptions still reports open while it runs.
     */
    private void closeOptions(boolean needLoadData, int optionIndex) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTabOptions.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTabOptions.startAnimation(animation);
    }

    /**
     * Counts the panel as open whenever it is VISIBLE, including during the closing animation.
     */
    private boolean isOpenedTabOptions() {
        return mTabOptions.getVisibility() == View.VISIBLE;
    }

    /**
     * Brings the tab strip in line with a page index. The tab at index becomes selected and sets
     * mPageIndex only if it was not selected already; every other tab is deselected. An index past
     * the child count gives a null view, so all tabs end up deselected.
     */
    private void setCurrentTab(int index) {
        View v = mLlTabs.getChildAt(index);
        View child;
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            child = mLlTabs.getChildAt(i);
            if (child == v) {
                if (!child.isSelected()) {
                    child.setSelected(true);
                    mPageIndex = i;
                }
            } else {
                if (child.isSelected()) {
                    child.setSelected(false);
                }
            }
        }
    }

    /**
     * Builds tabs and per-tab state from a response's tag list. It clears mTabList and the
     * sub-page indexes, copies the tags, builds the strip, and appends one empty NewsObject and a
     * 0 sub-index per tab.
     */
    private void init(InfoImgBean infoImgBean) {
        mTabList.clear();
        mSubPageIndexList.clear();
        if (infoImgBean != null) {
            List<TagArrayBean> tags = infoImgBean.getTags();
            if (tags != null) {
                mTabList.addAll(tags);
            }
            initTabs(mInflater, mTabList);
            for (int i = 0; i < mTabList.size(); i++) {
                mData.add(new NewsObject());
                mSubPageIndexList.add(0);
            }
        }
        // A second pass appends each tag whose id is 2 to mTabList. It then rebuilds the strip
        // from the longer list and appends a NewsObject and a sub-index for every tab now in it.
        if (infoImgBean != null) {
            List<TagArrayBean> tags = infoImgBean.getTags();
            if (tags == null) tags = new ArrayList<>();
            TagArrayBean tag;
            for (int i = 0; i < tags.size(); i++) {
                tag = tags.get(i);
                if (tag.getId() == 2) {
                    mTabList.add(tag);
                }
            }
            initTabs(mInflater, mTabList);
            for (int i = 0; i < mTabList.size(); i++) {
                mData.add(new NewsObject());
                mSubPageIndexList.add(0);
            }
        }
    }


    /**
     * Shows the main activity's progress dialog. The cast requires the host to be MyMainActivity,
     * and the isAdded check avoids a null activity.
     */
    private void showDialog() {
        if (isAdded()) {
            ((MyMainActivity) getActivity()).showMyDialog("");
        }
    }

    private void hideDialog() {
        if (isAdded()) {
            ((MyMainActivity) getActivity()).hideDialog();
        }
    }

    /**
     * Passes the whole mData list to the adapter for one page, and only while the fragment is
     * attached, since a response can arrive after it is detached.
     */
    private void setData(int tabIndex, int subTabIndex, List<NewsObject> list) {
        if (isAdded()) {
            mAdapter.refresh(tabIndex, list);
        }
    }

    /**
     * Returns the frame stored under mPageIndex, or null when none is stored; getData treats a
     * null frame as nothing to complete.
     */
    private PtrClassicFrameLayout getRefreshView(int position) {
        return mRefreshMap.containsKey(mPageIndex) ? mRefreshMap.get(mPageIndex) : null;
    }

    /**
     * Tag id sent with article requests: the followed tag at mCurrTagIndex, or 0 when the user
     * follows no tags.
     */
    private long getTagId() {
        return mNewsUserTags != null && !mNewsUserTags.isEmpty() ? mNewsUserTags.get(mCurrTagIndex).getTagId() : 0;
    }

    /**
     * Walks from mData at index to its news map and then to the NewsItem under subPosition. A
     * missing link anywhere along the way yields offset 0, which getData sends as the start of the
     * list.
     */
    private int getCurrentOffset(int index, int subPosition) {
        NewsObject newsObject = null;
        Map<Integer, NewsObject.NewsItem> map = null;
        if (mData.size() > index) {
            newsObject = mData.get(index);
        }
        if (newsObject != null) {
            map = newsObject.getNews();
        }
        NewsObject.NewsItem newsItem = null;
        if (map != null && map.containsKey(subPosition)) {
            newsItem = map.get(subPosition);
        }
        int offset = 0;
        if (newsItem != null) {
            offset = newsItem.getOffset();
        }
        return offset;
    }

    /**
     * Uses the same lookup as getCurrentOffset. A missing page, map or item counts as no more
     * data, so load-more then only closes the footer.
     */
    private boolean getCurrentHasMore(int index, int subPosition) {
        NewsObject newsObject = null;
        Map<Integer, NewsObject.NewsItem> map = null;
        if (mData.size() > index) {
            newsObject = mData.get(index);
        }
        if (newsObject != null) {
            map = newsObject.getNews();
        }
        NewsObject.NewsItem newsItem = null;
        if (map != null && map.containsKey(subPosition)) {
            newsItem = map.get(subPosition);
        }
        boolean hasMore = false;
        if (newsItem != null) {
            hasMore = newsItem.isHasMore();
        }
        return hasMore;
    }

    /**
     * Before a refresh response is merged, resets an existing item to the first page: has-more
     * true, offset 0 and both lists emptied. Items that do not exist yet are left for syncData to
     * create, and nothing happens when isRefresh is false.
     */
    private void setCurrentNewsItem(int index, int subPosition, boolean isRefresh) {
        NewsObject newsObject = null;
        Map<Integer, NewsObject.NewsItem> map = null;
        if (mData.size() > index) {
            newsObject = mData.get(index);
        }
        if (newsObject != null) {
            map = newsObject.getNews();
        }
        NewsObject.NewsItem newsItem = null;
        if (map != null && map.containsKey(subPosition)) {
            newsItem = map.get(subPosition);
        }
        if (newsItem != null) {
            if (isRefresh) {
                newsItem.setHasMore(true);
                newsItem.setOffset(0);
                if (newsItem.getList() != null) {
                    newsItem.getList().clear();
                }
                if (newsItem.getImageLinks() != null) {
                    newsItem.getImageLinks().clear();
                }
            }
        }
    }

    /**
     * Requests one page of articles for tagId. A refresh starts at offset 0 and clears the main
     * activity's red-dot marker; a load-more continues from the offset stored for pageIndex and
     * subPageIndex. On status 1 the response is merged into mData and pushed to the adapter. Every
     * outcome then completes the refresh frame, if one was passed, and closes the loading
     * indicator.
     */
    private void getData(int pageIndex, int subPageIndex, long tagId, PtrFrameLayout refreshView, boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = getCurrentOffset(pageIndex, subPageIndex);
        } else {
            // The same key clears the stored marker and updates the badge on the main activity's
            // media tab.
            Utils.clearRedBallDate(301);
            if (getActivity() instanceof MyMainActivity) {
                MyMainActivity myMainActivity = (MyMainActivity) getActivity();
                TextView tv_unread_media = myMainActivity.getTv_unread_media();
                if (tv_unread_media != null) {
                    Utils.setRedBallVisibility(tv_unread_media, 301);
                }
            }
        }
        // Offset example: the first refresh sends 0. If the response carries offset 20, syncData
        // stores it and the next load-more sends 20; a later response with offset 0 marks the item
        // as having no more data.
        SessionIdAndTagParam param = new SessionIdAndTagParam(myPrefs.sessionId().get(), tagId, offset);
        Call<InfoImaResult> call = userBiz.infoImg(param);
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(InfoImaResult result) {
                // A status other than 1 leaves the stored data untouched but still completes the
                // refresh below.
                if (result != null && result.getStatus() == 1) {
                    setCurrentNewsItem(pageIndex, subPageIndex, isRefresh);
                    InfoImgBean infoImgBean = result.getData();
                    if (infoImgBean != null) {
                        NewsObject newsObject = mData.get(pageIndex);
                        // syncData updates the NewsObject in mData in place, so passing mData to
                        // setData hands the adapter the merged object.
                        syncData(newsObject, infoImgBean, subPageIndex, isRefresh);
                        setData(pageIndex, subPageIndex, mData);
                    }
                }
                loadCompleted(refreshView);
            }

            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable t) {
                loadCompleted(refreshView);
                MyToastUtils.showToast(t.getMessage());
            }
        });
    }

    /**
     * Ends the pull-to-refresh or load-more animation when a frame was passed, then closes the
     * fragment's loading indicator.
     */
    private void loadCompleted(PtrFrameLayout refreshView) {
        if (refreshView != null) refreshView.refreshComplete();
        closeLoading();
    }

    /**
     * Merges a response into newsObject under the sub-page key. It also records key as the
     * object's current index, which updateData later uses to pick the item to display.
     */
    private void syncData(NewsObject newsObject, InfoImgBean infoImgBean, int key, boolean isRefresh) {
        if (newsObject != null && infoImgBean != null) {
            newsObject.setIndex(key);
            Map<Integer, NewsObject.NewsItem> news = newsObject.getNews();
            if (news == null) {
                news = new HashMap<>();
                newsObject.setNews(news);
            }
            List<ArticlesBean> articles = infoImgBean.getArticles();
            List<ArticlesBean> images = infoImgBean.getImageLinks();
            // For an existing item, lists are created if missing and emptied on a refresh. New
            // entries are appended only when indexOf finds no equal element, so duplicates are
            // judged by ArticlesBean.equals.
            if (news.containsKey(key)) {
                NewsObject.NewsItem newsItem = news.get(key);
                List<ArticlesBean> localImages = newsItem.getImageLinks();
                List<ArticlesBean> localArticles = newsItem.getList();
                if (localArticles == null) {
                    localArticles = new ArrayList<>();
                    newsItem.setList(localArticles);
                }
                if (localImages == null) {
                    localImages = new ArrayList<>();
                    newsItem.setImageLinks(localImages);
                }
                if (isRefresh) {
                    localArticles.clear();
                    localImages.clear();
                }
                // 设置偏移量和是否加载更多
                if (infoImgBean.getOffset() > 0) {
                    newsItem.setOffset(infoImgBean.getOffset());
                } else {
                    // A zero or negative offset clears has-more and keeps the previous offset.
                    newsItem.setHasMore(false);
                }
                if (images != null) {
                    for (ArticlesBean image : images) {
                        if (localImages.indexOf(image) == -1) {
                            localImages.add(image);
                        }
                    }
                }
                if (articles != null) {
                    for (ArticlesBean article : articles) {
                        if (localArticles.indexOf(article) == -1) {
                            localArticles.add(article);
                        }
                    }
                }
            } else {
                // For the first response under this key, new lists holding the response entries
                // become the item's lists, so later merges do not change the response's own lists.
                NewsObject.NewsItem newsItem = new NewsObject.NewsItem();

                List<ArticlesBean> localArticles = new ArrayList<>();
                if (articles != null) localArticles.addAll(articles);
                newsItem.setList(localArticles);
                List<ArticlesBean> localImages = new ArrayList<>();
                if (images != null) localImages.addAll(images);
                newsItem.setImageLinks(localImages);
                // 设置偏移量和是否加载更多
                if (infoImgBean.getOffset() != 0) {
                    newsItem.setOffset(infoImgBean.getOffset());
                } else {
                    // Here any non-zero offset is stored, and only zero clears has-more.
                    newsItem.setHasMore(false);
                }
                news.put(key, newsItem);
            }
        }
    }

    /**
     * Fetches the unread message count and writes it into the badge. Counts above 99 show as 99+,
     * so 150 gives 99+ and 5 gives 5; zero or a missing data object hides the badge. A failure
     * leaves the badge as it was.
     */
    private void getUnreadMsg() {
        Call<MessageUnreadResult> call = userBiz.unreadMsg(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<MessageUnreadResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(MessageUnreadResult result) {
                int num = 0;
                MessageUnreadBean bean = result.getData();
                if (bean != null) {
                    num = bean.getNum();
                }
                if (num > 0) {
                    if (num > 99) {
                        mTvMsgNum.setText("99+");
                    } else {
                        mTvMsgNum.setText(String.valueOf(num));
                    }
                    mTvMsgNum.setVisibility(View.VISIBLE);
                } else {
                    mTvMsgNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailureRequest(Call<MessageUnreadResult> call, Throwable t) {
            }
        });
    }

    /**
     * Returns a new empty list on each call; position is not read.
     */
    private List<ArticlesBean> getListData(int position) {
        List<ArticlesBean> list = new ArrayList<>();
        return list;
    }

    /**
     * Selects only the child at index under parent and deselects the others; a null parent is
     * ignored.
     */
    private void setSelectedAt(ViewGroup parent, int index) {
        if (parent != null) {
            View child;
            for (int i = 0; i < parent.getChildCount(); i++) {
                child = parent.getChildAt(i);
                if (i == index) {
                    child.setSelected(true);
                } else {
                    child.setSelected(false);
                }
            }
        }
    }

    /**
     * Writes data as Gson JSON into the file name, under dir inside the app's external cache
     * directory, creating the directory first. Nothing happens for null data, an empty dir or
     * name, or when the fragment is not attached, since getActivity would be null then.
     */
    private void cacheNews(Object data, String dir, String name) {
        if (data != null && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name) && isAdded()) {
            Activity activity = getActivity();
            File cacheDir = activity.getExternalCacheDir();
            File destDir = new File(cacheDir, dir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            IOUtils.write(new File(destDir, name), new Gson().toJson(data));
        }
    }

    /**
     * Keeps the loaded data and the tab strip in step with pager swipes.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPageIndex = position;
            Map<Integer, NewsObject.NewsItem> news = null;
            if (mData.size() > position) {
                NewsObject newsObject = mData.get(position);
                news = newsObject.getNews();
            }
            // Fetches a page's data on its first visit; pages already holding data are not fetched
            // again on later visits. No item exists yet, so this non-refresh request still starts
            // at offset 0.
            if (news == null || news.size() < 1) {
                showDialog();
                getData(mPageIndex, 0, getTagId(), getRefreshView(mPageIndex), false);
            }
            setCurrentTab(mPageIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Selecting a new tab moves the pager and closes an open option panel without reloading.
     * Clicking the already selected first tab toggles the option panel instead.
     * mPager.setCurrentItem in turn fires onPageSelected, which loads the page's data when it has
     * none.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View child;
            for (int i = 0; i < mLlTabs.getChildCount(); i++) {
                child = mLlTabs.getChildAt(i);
                ImageView ivIndicator = (ImageView) child.findViewById(R.id.iv_indicator);
                if (child == v) {
                    if (!child.isSelected()) {
                        child.setSelected(true);
                        mPageIndex = i;
                        mPager.setCurrentItem(i);
                        ivIndicator.setSelected(false);
                        if (isOpenedTabOptions()) {
                            closeOptions(false, mCurrentOptionItem);
                        }
                    } else {
                        if (i == 0) toggleTabOptions(ivIndicator);
                    }
                } else {
                    if (child.isSelected()) {
                        child.setSelected(false);
                    }
                }
            }
        }
    };

    /**
     * Pager adapter whose pages are inflated list views. It keeps its own copy of the data list,
     * the page views by position, and per-page article and carousel lists that updateData extracts
     * from each NewsObject.
     */
    private class NewsPagerAdapter<T> extends PagerAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private List<T> mDataList = new ArrayList<>();
        /**
         * Page views by position, so refresh and update can bind new data to an existing page
         * instead of inflating it again.
         */
        private Map<Integer, View> mViews = new HashMap<>();
        /**
         * Article lists and carousel image lists per page, filled by updateData from the NewsItem
         * that the page's NewsObject currently points at.
         */
        private Map<Integer, List<ArticlesBean>> mNewsMap = new HashMap<>();
        private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();
        private ViewPager mViewPager;

        public NewsPagerAdapter(Context context, List<T> list) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            if (list != null) {
                mDataList.addAll(list);
            }
        }

        public void setParent(ViewPager parent) {
            mViewPager = parent;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates and binds the page, adds it to the container and records it in mViews. The view
         * itself is the key object, which matches isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = instantiateView(position);
            container.addView(v);
            mViews.put(position, v);
            return v;
        }

        /**
         * Builds one page. It wires pull-to-refresh for this position, adds the header before any
         * adapter is set, configures the header, extracts the page's data, then binds the list and
         * the carousel.
         */
        private View instantiateView(final int position) {
            View view = mInflater.inflate(R.layout.item_fragment_home_x, null);
            PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.refreshView);
            final ListView listView = (ListView) view.findViewById(R.id.listView);
            View emptyView = view.findViewById(R.id.emptyView);
            // Leaves horizontal drags to the ViewPager so swiping between pages does not start a
            // pull.
            ptrFrame.disableWhenHorizontalMove(true);
            initRefresh(position, ptrFrame, listView);
            View headerView = createHeaderView();
            // The header is added before setAdapter, so ListView wraps the adapter in a
            // HeaderViewListAdapter and item positions shift by one.
            listView.addHeaderView(headerView);
            initHeaderView(position, headerView);
            updateData(position);
            updateListViewWithoutEmptyView(position, listView, getNewsAt(position));
            updateCarouse(view, position);
            return view;
        }

        private List<ArticlesBean> getCarousesAt(int position) {
            List<ArticlesBean> data = null;
            if (mCarouseMap.containsKey(position)) {
                data = mCarouseMap.get(position);
            }
            return data;
        }

        private List<ArticlesBean> getNewsAt(int position) {
            List<ArticlesBean> data = null;
            if (mNewsMap.containsKey(position)) {
                data = mNewsMap.get(position);
            }
            return data;
        }

        /**
         * Shows and binds the carousel block when the page has at least one image link, and hides
         * it otherwise. Pages whose layout has no carousel container are left unchanged.
         */
        private void updateCarouse(View view, int position) {
            final List<ArticlesBean> list = getCarousesAt(position);
            View carouselContainer = view.findViewById(R.id.rl_carousel);
            if (carouselContainer != null) {
                boolean needCarouse = true;
                boolean hasData = list != null && list.size() > 0;
                if (needCarouse && hasData) {
                    final ConvenientBanner carouselView = (ConvenientBanner) view.findViewById(R.id.vp_carousel);
                    TextView descView = (TextView) view.findViewById(R.id.tv_carousel);
                    LinearLayout indicatorParent = (LinearLayout) view.findViewById(R.id.ll_indicator);
                    carouselContainer.setVisibility(View.VISIBLE);
                    updateCarouse(indicatorParent, carouselView, descView, list);
                } else {
                    carouselContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Binds articles without touching an empty view. The first bind creates a NewsListAdapter
         * with LIBRARY type on page 2 and NEWS type elsewhere, showing the type label only on page
         * 0. Because a header was added first, later calls find a HeaderViewListAdapter and only
         * refresh the wrapped adapter's data.
         */
        private void updateListViewWithoutEmptyView(int position, ListView listView, final List<ArticlesBean> data) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                NewsListAdapter newsListAdapter = new NewsListAdapter(mContext, data);
                newsListAdapter.setShowReadCount(false);
                newsListAdapter.setShowType(true);
                if (position == 2) {
                    newsListAdapter.setType(NewsListAdapter.Type.LIBRARY);
                } else {
                    newsListAdapter.setType(NewsListAdapter.Type.NEWS);
                    if (position == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                }
                listAdapter = newsListAdapter;
                listView.setAdapter(listAdapter);
            } else if (listAdapter instanceof NewsListAdapter) {
                NewsListAdapter adapter = (NewsListAdapter) listAdapter;
                if (position == 0) {
                    adapter.setShowType(true);
                } else {
                    adapter.setShowType(false);
                }
                adapter.refresh(data);
            } else if (listAdapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
                ListAdapter wrappedAdapter = headerViewListAdapter.getWrappedAdapter();
                if (wrappedAdapter instanceof NewsListAdapter) {
                    NewsListAdapter adapter = (NewsListAdapter) wrappedAdapter;
                    adapter.refresh(data);
                }
            }
            if (data != null && data.size() >= 1) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the header row, so the article index is one less: tapping
                        // the first article gives position 1 and index 0. Out-of-range taps,
                        // including the header, show a toast.
                        int index = position - 1;
                        if (data.size() > index && index >= 0) {
                            showArticle(data.get(index));
                        } else {
                            MyToastUtils.showToast("无网络");
                        }
                    }
                });
            }
        }

        /**
         * Performs the same binding as updateListViewWithoutEmptyView, and also shows the empty
         * view when data is null or empty and hides it otherwise. update uses it for pages already
         * on screen.
         */
        private void updateListView(int position, ListView listView, View emptyView, final List<ArticlesBean> data) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                NewsListAdapter newsListAdapter = new NewsListAdapter(mContext, data);
                newsListAdapter.setShowReadCount(false);
                newsListAdapter.setShowType(true);
                if (position == 2) {
                    newsListAdapter.setType(NewsListAdapter.Type.LIBRARY);
                } else {
                    newsListAdapter.setType(NewsListAdapter.Type.NEWS);
                    if (position == 0) {
                        newsListAdapter.setShowType(true);
                    } else {
                        newsListAdapter.setShowType(false);
                    }
                }
                listAdapter = newsListAdapter;
                listView.setAdapter(listAdapter);
            } else if (listAdapter instanceof NewsListAdapter) {
                NewsListAdapter adapter = (NewsListAdapter) listAdapter;
                if (position == 0) {
                    adapter.setShowType(true);
                } else {
                    adapter.setShowType(false);
                }
                adapter.refresh(data);
            } else if (listAdapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listAdapter;
                ListAdapter wrappedAdapter = headerViewListAdapter.getWrappedAdapter();
                if (wrappedAdapter instanceof NewsListAdapter) {
                    NewsListAdapter adapter = (NewsListAdapter) wrappedAdapter;
                    adapter.refresh(data);
                }
            }
            if (data != null && data.size() >= 1) {
                emptyView.setVisibility(View.GONE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int index = position - 1;
                        if (data.size() > index && index >= 0) {
                            showArticle(data.get(index));
                        } else {
                            MyToastUtils.showToast("无网络");
                        }
                    }
                });
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        private View createHeaderView() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_header, null);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Applies new data for one page. If the page has no view yet, the whole list is replaced
         * and the pager notified. Otherwise the entry at position is taken from list and the
         * existing view gets the new data in place. Callers pass the full mData, so
         * list.get(position) is that page's NewsObject, and position must be inside both lists.
         */
        private void refresh(int position, List<T> list) {
            View view = mViews.get(position);
            if (view == null && list != null && list.size() > 0) {
                refresh(list);
            } else {
                if (list != null && list.size() > 0 && mDataList.size() > 0) {
                    mDataList.set(position, list.get(position));
                    update(position);
                }
            }
        }

        /**
         * Reads the NewsObject at position, picks the NewsItem under its current index, and stores
         * that item's articles and image links for the page. A non-NewsObject entry or a missing
         * item stores null for both.
         */
        private void updateData(int position) {
            T item = mDataList.get(position);
            Map<Integer, NewsObject.NewsItem> dataMap = null;
            NewsObject.NewsItem newsItem = null;
            List<ArticlesBean> list = null;
            List<ArticlesBean> imageLinks = null;
            int key = 0;
            if (item instanceof NewsObject) {
                NewsObject newsObject = (NewsObject) item;
                dataMap = newsObject.getNews();
                key = newsObject.getIndex();
            }
            if (dataMap != null && dataMap.containsKey(key)) {
                newsItem = dataMap.get(key);
            }
            if (newsItem != null) {
                list = newsItem.getList();
                imageLinks = newsItem.getImageLinks();
            }
            if (mNewsMap.containsKey(position)) {
            }
            mNewsMap.put(position, list);
            mCarouseMap.put(position, imageLinks);
        }

        /**
         * Binds new data to an already instantiated page; mViews must hold a view for position.
         */
        private void update(int position) {
            View view = mViews.get(position);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            View emptyView = view.findViewById(R.id.emptyView);
            updateData(position);
            updateListView(position, listView, emptyView, getNewsAt(position));
            updateCarouse(view, position);
        }

        /**
         * Gives each child of controller a click listener that passes the child's index to
         * doControlAction.
         */
        private void setControlAction(ViewGroup controller) {
            if (controller != null) {
                for (int i = 0; i < controller.getChildCount(); i++) {
                    final int index = i;
                    controller.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doControlAction(index);
                        }
                    });
                }
            }
        }

        /**
         * Child indexes 0, 1 and 2 open FeedbackListActivity_, TaskListActivity_ and
         * NoticesActivity_ with magOrnot 1; other indexes do nothing.
         */
        private void doControlAction(int position) {
            Context context = getContext();
            switch (position) {
                case 0:  // 反馈与表决
                    FeedbackListActivity_.intent(context).start();
                    break;
                case 1:  // 待办任务
                    TaskListActivity_.intent(context).start();
                    break;
                case 2:  // 自己的通知
                    NoticesActivity_.intent(context).magOrnot(1).start();
                    break;
            }
        }

        /**
         * Opens the article in the web view screen as a news article.
         */
        private void showArticle(ArticlesBean article) {
            WebViewArticleActivity_.intent(getActivity())
                    .articlesBean(article)
                    .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                    .start();
        }

        /**
         * Maps each image link to its resource path for the banner; null input gives null.
         */
        private List<String> getCarouselUrl(List<ArticlesBean> imageLinks) {
            List<String> list = null;
            if (imageLinks != null) {
                list = new ArrayList<>();
                for (ArticlesBean imageLink : imageLinks) {
                    list.add(imageLink.getResourcePath());
                }
            }
            return list;
        }

        /**
         * Builds one indicator dot per image, with the first one selected. When there are images,
         * it shows the banner's parent, starts looping auto-turn every 7000 ms and keeps the
         * caption and dots in step with the page shown. With no images the parent is hidden.
         */
        private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner cb, TextView tv, final List<ArticlesBean> list) {
            ViewParent parent = cb.getParent();
            indicatorParent.removeAllViews();
            if (list != null && list.size() > 0) {
                View v;
                LinearLayout.LayoutParams lp;
                for (int i = 0; i < list.size(); i++) {
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.news_indicator_item, null);
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                    v.setLayoutParams(lp);
                    if (i == 0) {
                        v.setSelected(true);
                    }
                    indicatorParent.addView(v);
                }
            }
            if (parent != null && parent instanceof ViewGroup) {
                if (list != null && list.size() >= 1) {
                    ((ViewGroup) parent).setVisibility(View.VISIBLE);
                    // 自定义你的Holder，实现更多复杂的界面，不一定是图片翻页，其他任何控件翻页亦可。
                    cb.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView();
                        }
                    }, getCarouselUrl(list)).setCanLoop(true);
                    cb.startTurning(7000);
                    cb.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Guards the caption against a page index past the image list.
                            if (list.size() > position) {
                                tv.setText(list.get(position).getTitle());
                            }
                            View child;
                            for (int j = 0; j < indicatorParent.getChildCount(); j++) {
                                child = indicatorParent.getChildAt(j);
                                if (j == position) {
                                    child.setSelected(true);
                                } else {
                                    child.setSelected(false);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                    cb.setPointViewVisible(true);
                    cb.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Clicking a banner page opens the matching article.
                            if (list != null && list.size() > position) {
                                showArticle(list.get(position));
                            }
                        }
                    });
                } else {
                    ((ViewGroup) parent).setVisibility(View.GONE);
                }
            }
        }

        /**
         * Reports the current page as POSITION_NONE so notifyDataSetChanged makes the pager
         * destroy and instantiate it again, while other pages stay. The view's tag is read as the
         * page index.
         */
        @Override
        public int getItemPosition(Object object) {
            View view = (View) object;
            final int currPage = mPageIndex;
            return currPage == (int) view.getTag() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        /**
         * Replaces the whole data list and notifies the pager; a null list leaves it empty.
         */
        public void refresh(List<T> list) {
            mDataList.clear();
            if (list != null) {
                mDataList.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Wires a sub-tab row. Clicking a child stores its index for the current page in
         * mSubPageIndexList and selects it. It then loads more articles for page mPageIndex when
         * that page's tag has at least as many sub tags as the row has children.
         */
        public void setSubTabAction(final LinearLayout llSubTab, final int position) {
            for (int i = 0; i < llSubTab.getChildCount(); i++) {
                View child = llSubTab.getChildAt(i);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View view;
                        for (int j = 0; j < llSubTab.getChildCount(); j++) {
                            view = llSubTab.getChildAt(j);
                            if (v == view) {
                                mSubPageIndexList.set(mPageIndex, j);
                                view.setSelected(true);
                                if (mTabList.size() > position) {
                                    TagArrayBean bean = mTabList.get(position);
                                    List<SubTagArrayBean> subTagArray = bean.getSubArray();
                                    if (subTagArray != null && subTagArray.size() >= llSubTab.getChildCount()) {
                                        getData(mPageIndex, 0, getTagId(), null, false);
                                    }
                                }
                            } else {
                                view.setSelected(false);
                            }
                        }
                    }
                });
            }
        }

        /**
         * The header's carousel shows only on page 0, and the sub-tab row is hidden on every page.
         * On page 2 the sub-tab children still get listeners and the first one starts selected; a
         * click stores the sub index for page 2 and reloads it from the start.
         */
        private void initHeaderView(final int position, View headerView) {
            View carouselView = headerView.findViewById(R.id.rl_carousel);
            final ViewGroup tabView = (ViewGroup) headerView.findViewById(R.id.ll_sub_tab);
            if (position == 0) {
                carouselView.setVisibility(View.VISIBLE);
            } else {
                carouselView.setVisibility(View.GONE);
            }
            if (position == 2) {
                tabView.setVisibility(View.GONE);
                for (int i = 0; i < tabView.getChildCount(); i++) {
                    View v = tabView.getChildAt(i);
                    if (i == 0) {
                        v.setSelected(true);
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View child;
                            for (int j = 0; j < tabView.getChildCount(); j++) {
                                child = tabView.getChildAt(j);
                                if (v == child) {
                                    child.setSelected(true);
                                    mPageIndex = position;
                                    mSubPageIndexList.set(position, j);
                                    // Sends a refresh request for the chosen sub index.
                                    // mSubPageIndexList must already have an entry for position,
                                    // or the set above throws.
                                    getData(mPageIndex, mSubPageIndexList.get(position), getTagId(), null, true);
                                } else {
                                    child.setSelected(false);
                                }
                            }
                        }
                    });
                }
            } else {
                tabView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Banner page holder: creates one center-cropped ImageView and loads each URL into it with
     * Glide, using a placeholder and an error drawable.
     */
    public static class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            if (context != null) {
                // Skips the load when the hosting Activity is finishing, since Glide rejects
                // requests tied to a destroyed Activity.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        Glide.with(context)
                                .load(data)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .centerCrop()
                                .dontAnimate()
                                .error(R.drawable.ic_hometown)
                                .placeholder(R.drawable.ic_hometown)
                                .into(imageView);
                    }
                } else {
                    Glide.with(context)
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop()
                            .dontAnimate()
                            .error(R.drawable.ic_hometown)
                            .placeholder(R.drawable.ic_hometown)
                            .into(imageView);
                }
            }
        }
    }

    /**
     * Configures pull-down refresh and pull-up load-more for one page's list. Pull-down reloads
     * the page from offset 0; pull-up asks for the next offset only when the stored item still has
     * more. Both checks use contentView, the page's ListView, rather than the frame's own content
     * view.
     */
    protected void initRefresh(final int position, final PtrClassicFrameLayout ptrFrame, final View contentView) {
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                boolean hasMore = NewsListFragment.this.getCurrentHasMore(position, 0);
                if (hasMore) {
                    // Uses sub-page 0, the key that the refresh below stores data under.
                    getData(position, 0, NewsListFragment.this.getTagId(), frame, false);
                } else {
                    // With nothing more to fetch, the footer is closed at once instead of waiting
                    // for a response.
                    if (ptrFrame != null) {
                        ptrFrame.refreshComplete();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(position, 0, NewsListFragment.this.getTagId(), frame, true);
            }
        });
        // Refresh triggers once the header is pulled to 1.2 times its height. The header closes in
        // 200 ms after release and in 1000 ms after a refresh completes. setPullToRefresh(false)
        // starts the refresh on release, and the header stays visible while refreshing.
        ptrFrame.setResistance(2.5F);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2F);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Handles four header buttons that AndroidAnnotations wires by resource name: search, message
     * notifications titled from a string resource, the tag dialog, and the group conversation
     * screen.
     */
    @Click(resName = {"rl_search", "rl_alarm", "rl_add", "v_msg"})
    void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_search) { // 搜索
            SearchMagazineActivity_.intent(getActivity()).start();
        } else if (id == R.id.rl_alarm) { // 新闻通知
            MessageListActivity_.intent(getActivity()).title(getResources().getString(R.string.message_notification)).start();
        } else if (id == R.id.rl_add) { //添加新闻标签
            openNewsMenu();
        } else if (id == R.id.v_msg) { //群聊
            ConversationActivityEx_.intent(getActivity()).start();
        }
    }

    /**
     * Fetches all tags and the user's followed tags into mNewsTags and mNewsUserTags, replacing
     * their earlier contents. With loadOnAfter set, it then loads the first followed tag's
     * articles as a refresh, or just closes the loading indicator when the user follows none. A
     * failure closes the indicator and shows the error.
     */
    private void getTagList(boolean loadOnAfter) {
        Call<TagListResult> call = userBiz.tagList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TagListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(TagListResult result) {
                mNewsTags.clear();
                mNewsUserTags.clear();
                if (result.getData() != null) {
                    List<TagListData.NewsTagItem> tags = result.getData().getTags();
                    List<TagListData.UserNewsTagItem> userTags = result.getData().getUserFocusTag();
                    if (tags != null) {
                        mNewsTags.addAll(tags);
                    }
                    if (userTags != null) {
                        mNewsUserTags.addAll(userTags);
                    }
                }
                if (loadOnAfter) {
                    if (mNewsUserTags != null && mNewsUserTags.size() > 0) {
                        getData(0, 0, getTagId(), null, true);
                    } else {
                        closeLoading();
                    }
                }
            }

            @Override
            public void onFailureRequest(Call<TagListResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Fetches the tag lists again before opening the dialog, so the dialog opens with the server's
     * current state. A failure shows an error, and the dialog does not open.
     */
    private void openNewsMenu() {
        Call<TagListResult> call = userBiz.tagList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<TagListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(TagListResult result) {
                mNewsTags.clear();
                mNewsUserTags.clear();
                if (result.getData() != null) {
                    List<TagListData.NewsTagItem> tags = result.getData().getTags();
                    List<TagListData.UserNewsTagItem> userTags = result.getData().getUserFocusTag();
                    if (tags != null) {
                        mNewsTags.addAll(tags);
                    }
                    if (userTags != null) {
                        mNewsUserTags.addAll(userTags);
                    }
                }
                showNewsTagDialog(getActivity());
            }

            @Override
            public void onFailureRequest(Call<TagListResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Creates the dialog once and reuses it, but inflates fresh content each time. The grid and
     * pager therefore start without adapters, and bindUserTags and bindRecommendTag create new
     * ones. The window is stretched to full size, anchored to the bottom and given the dialog
     * animation style.
     */
    private void showNewsTagDialog(Context context) {
        if (mNewsTagsDialog == null) {
            mNewsTagsDialog = new Dialog(context, R.style.AnimateDialog);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.include_news_menu, null);
        mNewsTagsDialog.setContentView(view);
        if (!mNewsTagsDialog.isShowing()) mNewsTagsDialog.show();

        Window window = mNewsTagsDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        mNewsTagsDialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        mNewsTagsDialog.getWindow().setAttributes(layoutParams);

        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        TextView tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        GridView gvUserTags = (GridView) view.findViewById(R.id.gv_user_tags);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TextView tvChange = (TextView) view.findViewById(R.id.tv_change);
        // Keeps four pages on each side alive so group pages are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves edit mode and sends the queued removals. The edit button flips
                // edit mode, relabels itself and binds the followed tags again so each item
                // reflects the new mode.
                if (v == ivClose) {
                    mNewsTagsDialog.dismiss();
                    mNewsEdit = false;
                    updateTagMenu();
                } else if (v == tvEdit) {
                    tvEdit.setSelected(!tvEdit.isSelected() ? true : false);
                    mNewsEdit = tvEdit.isSelected();
                    tvEdit.setText(tvEdit.isSelected() ? R.string.complete : R.string.edit);
                    bindUserTags(gvUserTags, mNewsUserTags, viewPager, tabLayout, mNewsTags);
                }
            }
        };
        tvEdit.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        bindUserTags(gvUserTags, mNewsUserTags, viewPager, tabLayout, mNewsTags);
        bindRecommendTag(tabLayout, viewPager, tvChange, mNewsTags);
    }

    /**
     * Sets every followed tag's selected flag to the edit mode, binds the tags to the grid and
     * restores the recommended pager's page. Removing a tag drops it and relabels the tab layout.
     */
    private void bindUserTags(GridView gvUserTags, final List<TagListData.UserNewsTagItem> list, final ViewPager viewPager, final TabLayout tabLayout
            , final List<TagListData.NewsTagItem> recommendTags) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(mNewsEdit);
            }
        }
        // The cast expects the grid to carry a NewsTagAdapter or no adapter at all.
        mUserTagAdpter = (NewsTagAdapter<TagListData.UserNewsTagItem>) gvUserTags.getAdapter();
        if (mUserTagAdpter == null) {
            mUserTagAdpter = new NewsTagAdapter<>(getActivity(), list);
            gvUserTags.setAdapter(mUserTagAdpter);
        } else {
            mUserTagAdpter.refresh(list);
        }
        viewPager.setCurrentItem(mCurrTagPageIndex);
        mUserTagAdpter.setOnRemoveListener(new NewsTagAdapter.OnRemoveListener() {
            @Override
            public void onRemove(int position) {
                // position indexes list, which is mNewsUserTags, so the tag is looked up before
                // removeTag shrinks the list.
                removeTag(list.get(position));
                initTabLayout(tabLayout, viewPager, recommendTags);
            }
        });
    }

    /**
     * Binds the recommended tag tree: one pager page per group, tab titles from group names, and
     * taps that add a child tag the user does not follow yet.
     */
    private void bindRecommendTag(final TabLayout tabLayout, final ViewPager viewPager, final TextView tvChange
            , final List<TagListData.NewsTagItem> list) {
        mTagPagerAdapter = (NewsTagPagerAdapter) viewPager.getAdapter();
        if (mTagPagerAdapter == null) {
            mTagPagerAdapter = new NewsTagPagerAdapter<>(getActivity(), list);
            viewPager.setAdapter(mTagPagerAdapter);
        } else {
            mTagPagerAdapter.refresh(list);
        }
        mTagPagerAdapter.setOnItemClickListener(new NewsTagPagerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int groupPosition, int position) {
                TagListData.NewsTagItem parentTag = list.get(groupPosition);
                List<TagListData.NewsTagItem> childTags = parentTag.getTags();
                if (childTags != null) {
                    TagListData.NewsTagItem tag = childTags.get(position);
                    // State 1 marks a tag the user already follows, so repeated taps do nothing.
                    // After addTag the state is set to 1 and the pager redrawn so the tag shows as
                    // added.
                    boolean isContainer = tag.getState() == 1 ? true : false;
                    if (isContainer == false) {
                        addTag(tag, mNewsEdit);
                        tag.setState(1);
                        if (mTagPagerAdapter != null) {
                            mTagPagerAdapter.refresh(mNewsTags);
                        }
                        initTabLayout(tabLayout, viewPager, mNewsTags);
                    }
                }
            }
        });
        viewPager.setCurrentItem(mCurrTagPageIndex);
        initTabLayout(tabLayout, viewPager, list);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the selected tab's index by identity, keeps it for the next dialog open
                // and moves the pager.
                int index = 0;
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (tabLayout.getTabAt(i) == tab) {
                        index = i;
                        break;
                    }
                }
                mCurrTagPageIndex = index;
                viewPager.setCurrentItem(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The change button becomes invisible on any page but the last group.
                if (position != list.size() - 1) {
                    tvChange.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so titles are set again from
        // group names afterwards; list needs an entry for every tab.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(list.get(i).getName());
        }
    }

    /**
     * Creates one tab per tag when the layout has none. Otherwise it only renames tabs, and only
     * when the tag count equals the tab count.
     */
    private void initTabLayout(TabLayout tabLayout, ViewPager viewPager, List<TagListData.NewsTagItem> tags) {
        if (tabLayout.getTabCount() < 1) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < tags.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tags.get(i).getName()));
            }
        } else {
            if (tags != null && tags.size() == tabLayout.getTabCount()) {
                for (int i = 0; i < tags.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setText(tags.get(i).getName());
                }
            }
        }
    }

    /**
     * Adds tag to the followed list unless a followed tag with the same id exists. The new entry
     * copies id, editable flag, state and name and takes the edit-mode selected flag. It is queued
     * in mBeAddTags, the grid is refreshed, and the tag is saved to the server at once.
     */
    private void addTag(TagListData.NewsTagItem tag, boolean editing) {
        boolean isContainer = false;
        for (TagListData.UserNewsTagItem userTag : mNewsUserTags) {
            if (userTag.getTagId() == tag.getId()) {
                isContainer = true;
                break;
            }
        }
        if (isContainer == false) {
            TagListData.UserNewsTagItem newTag = new TagListData.UserNewsTagItem();
            newTag.setTagId(tag.getId());
            newTag.setEditable(tag.getEditable());
            newTag.setState(tag.getState());
            newTag.setSelected(editing);
            newTag.setName(tag.getName());
            mBeAddTags.add(newTag);
            mNewsUserTags.add(newTag);
            mUserTagAdpter.refresh(mNewsUserTags);
            addUserTag(tag.getId());
        }
    }

    /**
     * Queues the tag for deletion once per id. If it is in the followed list, it is removed, the
     * grid refreshed, and every recommended child tag with that id reset to state 0 so it can be
     * added again. The server is not called here; updateTagMenu sends the queue when the dialog
     * closes.
     */
    private void removeTag(TagListData.UserNewsTagItem userTag) {
        boolean isContain = false;
        for (TagListData.UserNewsTagItem tag : mBeRemoveTags) {
            if (tag.getTagId() == userTag.getTagId()) {
                isContain = true;
                break;
            }
        }
        if (isContain == false) {
            mBeRemoveTags.add(userTag);
        }
        if (mNewsUserTags.contains(userTag)) {
            mNewsUserTags.remove(userTag);
            mUserTagAdpter.refresh(mNewsUserTags);
            for (TagListData.NewsTagItem tag : mNewsTags) {
                List<TagListData.NewsTagItem> tags = tag.getTags();
                if (tags != null) {
                    for (TagListData.NewsTagItem tagItem : tags) {
                        if (tagItem.getId() == userTag.getTagId()) {
                            tagItem.setState(0);
                        }
                    }
                }
            }
            mTagPagerAdapter.refresh(mNewsTags);
        }
    }

    /**
     * Collects the ids of all queued removals into an array and sends one delete request; an empty
     * queue sends nothing.
     */
    private void updateTagMenu() {
        if (!mBeRemoveTags.isEmpty()) {
            int[] tagIds = new int[mBeRemoveTags.size()];
            for (int i = 0; i < mBeRemoveTags.size(); i++) {
                tagIds[i] = mBeRemoveTags.get(i).getTagId();
            }
            removeNewsTag(tagIds);
        }
    }

    /**
     * Saves one followed tag on the server. On failure the queues are left as they were.
     */
    private void addUserTag(int id) {
        NewsTagParam param = new NewsTagParam(myPrefs.sessionId().get());
        param.setTagId(id);
        Call<StatusResult> call = userBiz.tagSaveUserTag(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // A successful save clears the pending additions and drops only a queued removal
                // of the saved tag; other removals are still sent when the dialog closes.
                for (int i = mBeRemoveTags.size() - 1; i >= 0; i--) {
                    if (mBeRemoveTags.get(i).getTagId() == id) {
                        mBeRemoveTags.remove(i);
                    }
                }
                mBeAddTags.clear();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }
        });
    }

    /**
     * Deletes the given tag ids on the server in one request. Success empties both pending queues;
     * failure keeps them, so the next close of the dialog sends the removals again.
     */
    private void removeNewsTag(int[] tagIds) {
        NewsTagsParam param = new NewsTagsParam(myPrefs.sessionId().get());
        param.setTagIds(tagIds);
        String ss = new Gson().toJson(param);
        Call<StatusResult> call = userBiz.tagDeleteUserTag(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                mBeRemoveTags.clear();
                mBeAddTags.clear();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
            }
        });
    }

    /**
     * Requests articles for the given tag ids with the current session.
     */
    private void loadNewsByTag(int[] newsTagId) {
        NewsTagsParam param = new NewsTagsParam(myPrefs.sessionId().get());
        param.setTagIds(newsTagId);
        Call<InfoListResult> call = userBiz.findInfoByTag(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(InfoListResult result) {
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
            }
        });
    }

    /**
     * Builds a parent tag with a fixed name whose children pair each of the four drawables with
     * the title at the same index in the string array; the array must hold at least four titles.
     */
    private TagListData.NewsTagItem getPublicNumbers()

    {
        int[] drawables = new int[]{R.drawable.ic_news_changan_magazine, R.drawable.ic_news_changan_sword, R.drawable.ic_news_people, R.drawable.ic_news_paper};
        String[] titles = getResources().getStringArray(R.array.public_number);
        List<TagListData.NewsTagItem> list = new ArrayList<>();
        for (int i = 0; i < drawables.length; i++) {
            TagListData.NewsTagItem item = new TagListData.NewsTagItem();
            item.setName(titles[i]);
            item.setImageResource(drawables[i]);
            list.add(item);
        }
        TagListData.NewsTagItem item = new TagListData.NewsTagItem();
        item.setName("精品公众号");
        item.setTags(list);
        return item;
    }

}
