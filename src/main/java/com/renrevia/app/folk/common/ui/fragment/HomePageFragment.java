/*
 * Builds the home screen from one network reply: an image banner, a horizontal strip of tags and a
 * list of articles. After the views are bound, onInit sets up the list, the banner and their
 * listeners, then calls getdata with tag id 0 to load the first screen. Tapping a tag calls
 * getdata again with that tag's id. Each successful reply refills the banner URLs, the tags and
 * the articles inside the list objects the adapters already hold, so a notify call is enough to
 * redraw. A loading dialog shown by the tag click handlers is hidden in afterRequest.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.HomePageHorizontalListviewAdapter;
import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdAndTagParam;
import com.renrevia.app.folk.common.net.result.InfoImaResult;
import com.renrevia.app.folk.common.ui.activity.BookshelfActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SearchMagazineActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.CustomListView;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_homepage")
public class HomePageFragment extends BaseFragment {

    private static final String TAG = HomePageFragment.class.getSimpleName();

    @ViewById(resName = "lv_homepage")
    CustomListView lv_homepage;
    @ViewById(resName = "vp_news")
    ViewPager mViewPager;
    @ViewById(resName = "rv_homePage")
    RecyclerView rv_homePage;

    private MyPagerAdapter<ArticlesBean> mPagerAdapter;
    /**
     * Holds one article list per tag; getdata fills it with empty lists on the first successful
     * reply, one for each tag that reply returns.
     */
    private List<List<ArticlesBean>> mPagerData = new ArrayList<>();

    /**
     * The same list object is handed to NoticesAdapter; getdata clears and refills it rather than
     * replacing it, so the adapter sees new rows after notifyDataSetChanged.
     */
    List<ArticlesBean> data;
    private List<TagArrayBean> recycleData;
    /**
     * The image links of the latest successful reply; banner clicks and page changes use the
     * banner position as an index into it, which lines up with urlData because both come from the
     * same reply list.
     */
    private List<ArticlesBean> listBean;
    NoticesAdapter adapter;
    HomePageHorizontalListviewAdapter recycleAdapter;
    RelativeLayout rl_top;
    ConvenientBanner cbanner_Homepg;
    private List<String> urlData;
    TextView tv_cbTitle;
    /**
     * Sent as the offset of every request; it is never reassigned, so each request starts from
     * item 0.
     */
    private int mOffset = 0;       //从第mOffset条开始取数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate runs before the views are bound, and onInit hands this
        // exact list to the banner, which getdata later refills in place.
        urlData = new ArrayList<>();
    }

    /**
     *  添加ViewPager
     */
    private void initPager(){
        // The adapter keeps a reference to mPagerData, so lists added to it later are visible to
        // the adapter without passing them again.
        mPagerAdapter = new MyPagerAdapter<>(getActivity(), mPagerData);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {
            }
            // Page i is paired with tag i, and a request goes out only when that tag exists.
            @Override public void onPageSelected(int i) {
                if (recycleData.size() > i){
                    ((MyMainActivity) getActivity()).showMyDialog("");
                    getdata(recycleData.get(i).getId(), i);
                }
            }
            @Override public void onPageScrollStateChanged(int i) {
            }
        });
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        // Integer arithmetic divides before multiplying: a 1080-pixel-wide screen gives 1080 / 9 *
        // 5 = 600.
        rl_top.getLayoutParams().height = SystemInfoUtils.getWindowsWidth(getActivity()) / 9 * 5; //设置顶部动态图高度为屏幕宽度的5/9,初始化adapter
        recycleData = new ArrayList<>();
        recycleAdapter = new HomePageHorizontalListviewAdapter(getActivity(), recycleData);
        // Spacing for the tag strip: screen width minus 252 as converted by dp2px, split into 14
        // parts; if the conversion gives 756 on a 1080-wide screen, (1080 - 756) / 14 = 23 after
        // integer division.
        recycleAdapter.pading = (SystemInfoUtils.getWindowsWidth(getActivity()) - SystemInfoUtils.dp2px(getActivity(), 252)) / 14;
        rv_homePage.setAdapter(recycleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_homePage.setLayoutManager(linearLayoutManager);
        recycleAdapter.setOnItemClickLitener(new HomePageHorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ((MyMainActivity) getActivity()).showMyDialog("");
                // The clicked tag's id decides which content the next reply carries.
                getdata(recycleData.get(position).getId(), position);
            }
        });
    }


    /**
     * 初始化首页列表
     */
    private void initListView(){
        data = new ArrayList<>();
        adapter = new NoticesAdapter(getActivity(), data);
        lv_homepage.setAdapter(adapter);
        lv_homepage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position从1开始,原因 lv_homepage.addHeaderView(headview);
                if (position - 1 < data.size() && position >= 1) {
                    WebViewArticleActivity_
                            .intent(getActivity())
                            .articlesBean(data.get(position - 1))
                            .start();
                }
            }
        });

        // The header's "more" icon opens the notices screen with magOrnot set to 0.
        final View headview = View.inflate(getActivity(), R.layout.headview_homepage, null);
        ImageView iv_more = (ImageView) headview.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticesActivity_.intent(getActivity()).magOrnot(0).title("推荐新闻").start();
            }
        });
        lv_homepage.addHeaderView(headview);
        View emptyView = View.inflate(getActivity(), R.layout.listview_emptyview, null);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        iv.setImageResource(R.drawable.ic_empty);
        tv_empty.setText("暂无资讯");
        ((LinearLayout) lv_homepage.getParent()).addView(emptyView);
        lv_homepage.setEmptyView(emptyView);



        // These lookups bind rl_top, cbanner_Homepg and tv_cbTitle before onInit uses the banner,
        // and they create the recycleData that getdata later fills, so they must run before the
        // first request.
        rl_top = (RelativeLayout) getView().findViewById(R.id.rl_top);
        cbanner_Homepg = (ConvenientBanner) getView().findViewById(R.id.cbanner_Homepg);
        tv_cbTitle = (TextView) getView().findViewById(R.id.tv_cbTitle);
        rl_top.getLayoutParams().height = SystemInfoUtils.getWindowsWidth(getActivity()) / 9 * 5; //设置顶部动态图高度为屏幕宽度的5/9,初始化adapter
        recycleData = new ArrayList<>();
        recycleAdapter = new HomePageHorizontalListviewAdapter(getActivity(), recycleData);
        recycleAdapter.pading = (SystemInfoUtils.getWindowsWidth(getActivity()) - SystemInfoUtils.dp2px(getActivity(), 252)) / 14;
        rv_homePage.setAdapter(recycleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_homePage.setLayoutManager(linearLayoutManager);
        recycleAdapter.setOnItemClickLitener(new HomePageHorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                ((MyMainActivity) getActivity()).showMyDialog("");
                getdata(recycleData.get(position).getId(), position);
            }
        });
    }


    /**
     * 获取网络资源
     */
    void getdata(long id, final int position){
        // The request carries the stored session id, the tag id (0 on first load) and the offset.
        SessionIdAndTagParam param = new SessionIdAndTagParam(myPrefs.sessionId().get(), id,mOffset);
        final Call<InfoImaResult> call = userBiz.infoImg(param);
        call.enqueue(new MyCallback<InfoImaResult>(this, call) {
            @Override
            public void onFailureRequest(Call<InfoImaResult> call, Throwable t) {
            }
            @Override
            public void onSuccessRequest(InfoImaResult result) {
                // Only status 1 is accepted; a null reply or any other status leaves every list
                // unchanged.
                if (result == null || result.getStatus() != 1) return;
                urlData.clear();
                for (int i = 0; i < result.getData().getImageLinks().size(); i++) {
                    urlData.add(result.getData().getImageLinks().get(i).getResourcePath());
                }
                cbanner_Homepg.notifyDataSetChanged();  //通知更新banner
                // An empty set of image links hides the banner instead of leaving blank pages in
                // it.
                if (urlData.size() != 0){
                    cbanner_Homepg.setcurrentitem(1);   //默认选中第二页
                    cbanner_Homepg.setVisibility(View.VISIBLE);
                } else {
                    cbanner_Homepg.setVisibility(View.GONE);
                }

                recycleData.clear();
                recycleData.addAll(result.getData().getTags());

                // The per-tag lists are created only while mPagerData is empty, so they are sized
                // by the first successful reply; later replies with more tags add none.
                if (mPagerData.size() < 1){
                    for (int i = 0; i < result.getData().getTags().size(); i++) {
                        mPagerData.add(new ArrayList<ArticlesBean>());
                    }
                }
                //初始化第一次进入程序时
                if (id == 0 && recycleData.size() != 0){
                    recycleData.get(0).setSelected(1);
                }
                recycleAdapter.notifyDataSetChanged();

                // Reference to the reply's image-link list, the same one urlData was built from,
                // so banner position i matches listBean.get(i).
                listBean = result.getData().getImageLinks();

                data.clear();
                data.addAll(result.getData().getArticles());
                adapter.notifyDataSetChanged();
            }
            @Override
            public void afterRequest() {
                ((MyMainActivity) getActivity()).hideDialog();
            }
        });
    }


    @AfterViews
    void onInit(){
        // Must run first because it binds cbanner_Homepg, which the rest of this method
        // configures.
        initListView();

        //设置事件监听器，跳转到带参数的页面
        cbanner_Homepg.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // listBean stays null until the first successful reply, so clicks before then do
                // nothing.
                if (listBean != null) {
                    WebViewArticleActivity_
                            .intent(getActivity())
                            .articlesBean(listBean.get(position))
                            .start();

                    Log.e(TAG, listBean.get(position).getUrl());
                }
            }
        });

        // The banner keeps the urlData reference, which is why getdata refills that list and then
        // calls notifyDataSetChanged on the banner.
        cbanner_Homepg.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, urlData)
                .setPageIndicator(new int[]{R.drawable.ease_dot_emojicon_unselected, R.drawable.ease_dot_emojicon_selected})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(true);  //手动切换时默认循环
        // Pages advance automatically every 7000 ms.
        cbanner_Homepg.startTurning(7 * 1000);   //自动切换

        cbanner_Homepg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The caption shows the title of the image link at the selected index of listBean.
                if (listBean != null && tv_cbTitle != null){
                    tv_cbTitle.setText(listBean.get(i).getTitle());
                }
                // Runs on every page change, including before the first reply arrives.
                setImageBackground(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        cbanner_Homepg.setPointViewVisible(true);
        getdata(0, 0);
    }

    private void setImageBackground(int selectItems) {
        // Maps a looping banner position back to a URL index, e.g. position 7 with 3 URLs gives 1.
        int index = selectItems % urlData.size();
    }

    /**
     * One instance backs each banner page: createView builds the ImageView, and UpdateUI then
     * loads that page's URL into it, so createView must come first.
     */
    public static class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide loads the URL asynchronously and shows ic_slideshow_default if the load fails.
            Glide.with(context).load(data).error(R.drawable.ic_slideshow_default).into(imageView);
        }
    }


    /**
     * Fixed list of 50 rows labelled "Str 0" to "Str 49".
     */
    class MyListAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater mInflater;

        public MyListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 50;
        }

        @Override
        public Object getItem(int position) {
            return "Str " + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A holder is created only when a row is inflated and is stored in the row's tag, so
            // recycled rows reuse the cached TextView instead of looking it up again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(getItem(position).toString());
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Pager whose page count is fixed at 4, whatever mData holds; each page is a pager_list layout
     * whose list uses MyListAdapter.
     */
    class MyPagerAdapter<T> extends PagerAdapter{

        LayoutInflater mInflater;
        private List<List<T>> mData;
        private Context mContext;

        MyPagerAdapter(Context context, List<List<T>> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = data;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the view returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.pager_list, null);
            ListView lv = (ListView)view.findViewById(R.id.lv);
            lv.setAdapter(new MyListAdapter(getActivity()));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
            // rather than keep existing ones.
            return POSITION_NONE;
        }

        /**
         * Builds a NoticesAdapter over the given list, while row clicks index into the fragment's
         * data list, shifted by one for the header.
         */
        private void updateItemView(ListView lv, List<ArticlesBean> list){
            lv.setAdapter(new NoticesAdapter(mContext, list));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int inPosition, long id) {
                    //inPosition从1开始,原因 lv.addHeaderView(headview);
                    if (inPosition - 1 < data.size() && inPosition >= 1) {
                        WebViewArticleActivity_
                                .intent(getActivity())
                                .articlesBean(data.get(inPosition - 1))
                                .start();
                    }
                }
            });

            final View headview = View.inflate(getActivity(), R.layout.headview_homepage, null);
            ImageView iv_more = (ImageView) headview.findViewById(R.id.iv_more);
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticesActivity_.intent(getActivity()).magOrnot(0).title("推荐新闻").start();
                }
            });
            lv.addHeaderView(headview);
            View emptyView = View.inflate(getActivity(), R.layout.listview_emptyview, null);
            ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_empty);
            TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
            // The empty state here uses the image_k_tz drawable rather than ic_empty.
            iv.setImageResource(R.drawable.image_k_tz);
            tv_empty.setText("暂无资讯");
            ((LinearLayout) lv.getParent()).addView(emptyView);
            lv.setEmptyView(emptyView);
        }
    }

    /**
     * 点击事件
     */
    @Click(resName = {"tv_changAn", "rl_search"})
    void onViewClick(View view){
        // The two bound views are told apart by id: rl_search opens magazine search and tv_changAn
        // opens the bookshelf.
        int id = view.getId();
        if (id == R.id.rl_search) {
            SearchMagazineActivity_.intent(getActivity()).start();
        } else if (id == R.id.tv_changAn) {
            BookshelfActivity_.intent(getActivity()).start();
        }
    }
}
