/*
 * Lists the current session's resident reports in a pull-to-refresh scroll view, with
 * server-driven paging, delete and open-detail actions. onResume and pull-down call
 * loadData(true), which restarts at offset 0 and replaces mDataList. Pull-up calls
 * loadData(false), which sends the saved offset and appends items not already held. Every reply
 * with data rebinds mDataList through setData, which also toggles the empty view. Deleting shows a
 * progress dialog and runs deleteUserInfo, which drops the row locally only after the server
 * reports success.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.resident.ResidentItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.ResidentReportParam;
import com.renrevia.app.folk.common.net.result.ResidentListResult;
import com.renrevia.app.folk.common.net.result.SuccessResult;
import com.renrevia.app.folk.common.refresh.PullToRefreshBase;
import com.renrevia.app.folk.common.refresh.PullToRefreshScrollView;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_info_edit")
public class ResidentInfoListActivity extends BaseActivity {

    @ViewById(resName = "tv_confirm")
    TextView mTvConfirm;

    @ViewById(resName = "FB_pt")
    PullToRefreshScrollView mScrollView;
    /**
     * Found in the layout that initListView inflates into the scroll view, so it is null until
     * init has run.
     */
    private NonScrollListView mListView;
    /**
     * The single list shared by refresh, load-more and delete; setData binds the adapter to it.
     */
    private ArrayList<ResidentItem> mDataList = new ArrayList<>();

    private View mEmptyView;

    /**
     * The offset to send with the next request; it is replaced by the offset in each reply and
     * reset to 0 on refresh.
     */
    private int mOffset;

    /**
     * Only ever set to true here, and only onRefreshBegin in initRefresh reads it.
     */
    private boolean mIsLoadedAll = false; // 标志位，是否已加载完所有数据。

    /**
     * 初始化。
     */
    @AfterViews
    void init() {
        setTitleText( getResources().getString( R.string.resident_information_report ) );
        mTvConfirm.setText( getResources().getString(R.string.add_resident_info) );

        // initListView must run first because it assigns mListView.
        initListView();

        // In ListView a null divider also sets the divider height to 0, so this runs after the
        // height set in initListView.
        mListView.setDivider( null );
    }

    private void initListView() {
        ScrollView scrollViewableView = mScrollView.getRefreshableView();
        View contentView = View.inflate( this, R.layout.pulltoresresh_listview, null );
        // The inflated layout becomes the only content of the pull-to-refresh scroll view.
        scrollViewableView.addView( contentView );

        // Both directions are enabled: pulling down refreshes, pulling up loads the next page.
        mScrollView.setPullLoadEnabled( true );
        mScrollView.setPullRefreshEnabled( true );
        mScrollView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh( PullToRefreshBase<ScrollView> refreshView ) {
                loadData( true );
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView ) {
                loadData( false );
            }
        } );

        mListView = (NonScrollListView) contentView.findViewById( R.id.pt_ListView );

        mListView.setDividerHeight(
                getResources().getDimensionPixelSize( R.dimen.divider_height_min ) );


        // Inflated without a parent and added beside the list in the same parent; setData shows or
        // hides it.
        mEmptyView = LayoutInflater.from( this ).inflate( R.layout.list_empty_common, null );
        // 添加 emptyView
        ( (ViewGroup) mListView.getParent() ).addView( mEmptyView );

    }

    /**
     * Ends both pull directions, since a reply does not record which gesture started it.
     */
    private void loadComplete() {
        mScrollView.onPullDownRefreshComplete();
        mScrollView.onPullUpRefreshComplete();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so a report added in the create screen appears on return.
        loadData( true );
    }

    /**
     * Sets up a PtrClassicFrameLayout so that refresh and load-more checks look at lv rather than
     * the frame's content view.
     */
    private void initRefresh( final PtrClassicFrameLayout ptrFrame, final AbsListView lv ) {
        Utils.initPtrFrame( ptrFrame );
        ptrFrame.setPtrHandler( new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore( PtrFrameLayout frame, View content, View footer ) {
                return super.checkCanDoLoadMore( frame, lv, footer );
            }

            @Override
            public void onLoadMoreBegin( PtrFrameLayout frame ) {
                loadData( false );
            }

            @Override
            public void onRefreshBegin( PtrFrameLayout frame ) {
                // Once everything has loaded, a pull-down only ends the animation and sends no
                // request.
                if( mIsLoadedAll ) {
                    // 全部加载完毕。
                    if( ptrFrame != null ) {
                        ptrFrame.refreshComplete();
                    }
                } else {
                    loadData( true );
                }
            }

            @Override
            public boolean checkCanDoRefresh( PtrFrameLayout frame, View content, View header ) {
                return PtrDefaultHandler.checkContentCanBePulledDown( frame, lv, header );
            }
        } );
    }

    void loadData( final boolean isRefresh ) {
        if( isRefresh ) {
            // A refresh restarts from offset 0. The list is replaced only when the reply arrives,
            // so a failed refresh keeps the rows on screen and the list behind them.
            mOffset = 0;
        }

        // On load-more, mOffset holds what the previous reply returned; if the first reply carried
        // offset 20, the next request sends 20.
        Call<ResidentListResult> call = userBiz.residentList( new OffsetParam(
                myPrefs.sessionId().get(), mOffset ) );
        call.enqueue( new MyCallback<ResidentListResult>( this, call ) {
            @Override
            public void onSuccessRequest( ResidentListResult result ) {
                if( result != null && result.getData() != null ) {
                    // The server's offset replaces the local one; a reply with offset 0 marks the
                    // data as fully loaded.
                    mOffset = result.getData().getOffset();
                    if( mOffset == 0 ) {
                        // 已加载所有数据。
                        mIsLoadedAll = true;
                    }

                    List<ResidentItem> list = result.getData().getList();
                    // A null list leaves mDataList unchanged, but the adapter is still rebound
                    // below.
                    if( list != null ) {
                        if( isRefresh ) {
                            // 刷新
                            mDataList.clear();
                            mDataList.addAll( list );

                        } else {
                            // 加载更多
                            syncData( list );
                        }
                    }

                    setData( mListView, mDataList );

                    loadComplete();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest( Call<ResidentListResult> call, Throwable t ) {
                // A failure only stops the pull indicators; the rows already shown stay.
                loadComplete();
            }
        } );
    }

    /**
     * 加载更多时的数据同步
     *
     * @param list
     */
    private void syncData( List<ResidentItem> list ) {
        // contains uses ResidentItem.equals, so items from an overlapping page that equal ones
        // already held are skipped. Each check scans the whole list.
        if( list != null ) {
            for( int i = 0; i < list.size(); i++ ) {
                ResidentItem item = list.get( i );
                if( ! mDataList.contains( item ) ) {
                    mDataList.add( item );
                }
            }
        }
    }

    @Click( resName = "tv_confirm" )
    void addInfo(){
        // Opens the create screen without the OBJECT extra that item clicks pass.
        ResidentInfoCreateActivity_.intent( this ).start();
    }

    private void setData( ListView lv, final List<ResidentItem> list ) {
        // The cast holds because setData is the only place here that sets this list's adapter.
        SimpleInfoAdapter<ResidentItem> adapter = (SimpleInfoAdapter<ResidentItem>) lv.getAdapter();
        if( adapter == null ) {
            adapter = new SimpleInfoAdapter<>( this, list );
            lv.setAdapter( adapter );
        } else {
            adapter.refresh( list );
        }

        // Listeners are set again on each call. Every call here passes mDataList, so positions
        // index the same rows the adapter shows.
        adapter.setOnDeleteListener( new SimpleInfoAdapter.OnDeleteListener() {
            @Override
            public void onDelete( int position ) {
                // The progress dialog is hidden by deleteUserInfo's afterRequest or failure
                // callback.
                showMyDialog( "" );
                deleteUserInfo( list.get( position ) );

            }
        } );

        final Context activity = this;
        adapter.setOnItemClickListener( new SimpleInfoAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick( int position ) {
                // 进行详情页查看。
                if( list.size() > position ) {
                    // The cast requires ResidentItem to implement Parcelable; otherwise it throws
                    // ClassCastException.
                    ResidentInfoCreateActivity_.intent( activity ).
                            extra( "OBJECT", (Parcelable) list.get( position ) ).start();
                }
            }
        } );

        // With no rows, the empty view is shown in place of the list content.
        if( list.size() < 1 ) {
            mEmptyView.setVisibility( View.VISIBLE );
        } else {
            mEmptyView.setVisibility( View.GONE );
        }
    }

    @Background
    void deleteUserInfo( final ResidentItem bean ) {
        ResidentReportParam param = new ResidentReportParam( myPrefs.sessionId().get(), bean.getId() );
        Call<SuccessResult> call = userBiz.residentDelete( param );
        call.enqueue( new MyCallback<SuccessResult>( this, call ) {
            @Override
            public void onSuccessRequest( SuccessResult result ) {
                if( result != null && result.getData() != null && result.getData().isSuccess() ) {
                    // remove matches by equals, and the row is removed only when the reply's data
                    // reports success.
                    mDataList.remove( bean );
                    setData( mListView, mDataList );
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest( Call<SuccessResult> call, Throwable t ) {
                hideDialog();
            }
        } );
    }

}
