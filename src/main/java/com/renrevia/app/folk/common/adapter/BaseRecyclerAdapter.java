/*
 * Generic RecyclerView adapter that keeps its own copy of the items and leaves row layout and
 * binding to subclasses through createItemView, createHolder and the holder's onBind. Each row
 * view carries its holder as a tag and sends clicks back to the adapter, which finds the item by
 * the holder's current adapter position and passes both to the AdapterListener. A holder can push
 * a replacement item back through updateData, which reaches update through the callback set when
 * the holder is created.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder<T>>
        implements View.OnClickListener, View.OnLongClickListener , AdapterCallback<T> {

    protected Context mContext;

    /**
     * Private copy: the constructor, add and refresh copy elements in, so later changes to a
     * caller's list are not seen until refresh is called.
     */
    private List<T> mList = new ArrayList<>();

    private AdapterListener<T> mListener;

    public BaseRecyclerAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        if (mList != null)
              this.mList.addAll(mList);
    }

    /**
     * The tag lets onClick and onLongClick find the holder from the clicked view, and the adapter
     * itself is registered as both click listeners for every row.
     */
    @Override
    public BaseRecyclerAdapter.ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ItemView
        View root = createItemView(parent.getContext());
        // 初始化ViewHolder
        BaseRecyclerAdapter.ViewHolder<T> viewHolder = createHolder(root);
        // 设置ViewTag
        root.setTag(viewHolder);
        // 设置集体View的点击事件
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);

        // Without this link updateData does nothing, because it skips a null callback.
        viewHolder.callback = this;

        //返回
        return viewHolder;
    }

    // 创建ViewHolder,需要自己实现
    protected abstract BaseRecyclerAdapter.ViewHolder<T> createHolder(View view);

    // 创建ItemView,需要自己实现
    protected abstract View createItemView(Context context);

    //绑定数据
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.ViewHolder<T> holder, int position) {
        // 获取当前的数据
        T mItem = mList.get(position);
        // 把数据进行绑定由ViewHolder自己处理
        holder.bind(mItem);
        // Runs after bind, so the subclass sizing step sees the holder's new mData.
        holder.updateViewSize(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        //执行点击事件
        ViewHolder holder = (ViewHolder)v.getTag();
        // With no listener set, clicks are ignored. getAdapterPosition gives -1
        // (RecyclerView.NO_POSITION) while a row is being removed or not yet laid out, so the pos
        // >= 0 check keeps mList.get in range.
        if (mListener != null){
            // 处理事件,获取当前adapter的位置
            int pos = holder.getAdapterPosition();
            if (pos >= 0) {
                mListener.onItemClick(holder,mList.get(pos));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewHolder h = (ViewHolder) v.getTag();
        boolean isTouch = false;
        if (mListener != null) {
            int pos = h.getAdapterPosition();
            if (pos >= 0) {
                mListener.onItemLongClick(h, mList.get(pos));
            }
            // The long click counts as handled whenever a listener is set, even if the position
            // was invalid and no callback ran; with no listener it returns false.
            isTouch = true;
        }
        return isTouch;
    }

    public void setListener(AdapterListener<T> listener) {
        mListener = listener;
    }

    /**
     * Replaces the holder's item in place: for pos 3 the old element at 3 is removed and data is
     * inserted at 3, so the list length stays the same. Invalid positions are ignored.
     */
    @Override
    public void update(T data, BaseRecyclerAdapter.ViewHolder<T> holder) {
        int pos = holder.getAdapterPosition();
        if (pos >= 0) {
            mList.remove(pos);
            mList.add(pos, data);
            // 通知下你的这个适配器，有数据更新
            // 你应该去更新它
            notifyDataSetChanged();
        }
    }

    public void add(List<T> list) {
        if (list != null){
            mList.addAll(list);
        }
        // Notifies even when list is null, so a refresh with null still redraws the emptied list.
        notifyDataSetChanged();
    }

    public void refresh(List<T> list) {
        // Clearing first means refresh(null) leaves an empty list.
        mList.clear();
        add(list);
    }

    public interface AdapterListener<T> {
        void onItemClick(BaseRecyclerAdapter.ViewHolder holder,T data);
        void onItemLongClick(BaseRecyclerAdapter.ViewHolder holder,T data);
    }

    /**
     * Subclasses draw one item in onBind; bind stores the item in mData before calling it.
     */
    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {
        protected T mData;

        private AdapterCallback<T> callback;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onBind(T data);

        protected abstract void updateViewSize(int position);

        //绑定方法
        void bind(T data) {
            //赋值
            this.mData = data;
            // 调用方法实现界面和数据的绑定
            onBind(data);
        }

        public void updateData(T data) {
            if (this.callback != null) {
                this.callback.update(data, this);
            }
        }
    }
}
