/*
 * RecyclerView adapter for a strip of TagArrayBean tags. Each item shows the tag name, colored
 * blue when the bean's getSelected() is 1 and grey otherwise, and reports taps to an
 * OnItemClickLitener with the item's layout and position. The adapter keeps no selection state of
 * its own. Colors follow each bean's value at bind time, so they change only when items are
 * rebound.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.TagArrayBean;

import java.util.List;

public class HomePageHorizontalListviewAdapter extends RecyclerView.Adapter<HomePageViewHolder> implements AbsListView.OnScrollListener
{
    private OnItemClickLitener mOnItemClickLitener;
    public int pading;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private Context mContext;
    private List<TagArrayBean> datas;
    /**
     * Created once from the constructor's context and reused for every onCreateViewHolder call.
     */
    private LayoutInflater mInflater;

    public HomePageHorizontalListviewAdapter(Context context, List<TagArrayBean> datas )
    {
        mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount()
    {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final HomePageViewHolder holder, final int position)
    {
        holder.tv_name.setText(datas.get(position).getName());
        Log.e("aaa",datas.get(position).getName()+"  "+datas.get(position).getSelected());
        // Only a value of 1 counts as selected; every other value gets the grey color.
        if(datas.get(position).getSelected()==1){
            holder.tv_name.setTextColor(Color.parseColor("#2194E7"));
        }else{
            holder.tv_name.setTextColor(Color.parseColor("#aaaaaa"));
        }

        holder.ll_parent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnItemClickLitener != null)
                {
                    // Passes ll_parent, the view that received the tap, together with the position
                    // captured at bind time.
                    mOnItemClickLitener.onItemClick(holder.ll_parent, position);
                }
            }
        });
    }

    @Override
    public HomePageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against parent with attach set to false gives the view the RecyclerView's
        // layout params, while leaving the RecyclerView to attach it.
        final View view = mInflater.inflate(R.layout.item_recycleview_homepage, parent, false);
        HomePageViewHolder viewHolder = new HomePageViewHolder(view);
        return viewHolder;
    }



    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


}
