/*
 * Lists article entries, each row showing the first thumbnail of an ArticlesBean and its title
 * limited to two lines. The row count is the size of the list the caller passed in, and rows read
 * that list directly, so changes to it appear once the adapter is notified.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

public class MoralModelAdapter extends RecyclerView.Adapter<MoralModelAdapter.ViewHolder>{
        private Context mContext;
        private List<ArticlesBean> mDataSet;

        /**
         * The raw list is stored as given and treated as a list of ArticlesBean; any other element
         * type fails when a row is bound.
         */
        public MoralModelAdapter(Context context, List dataSet) {
            mContext = context;
            mDataSet = dataSet;
        }

        @Override
        public MoralModelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.moral_model_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Only the first thumbnail is used. A null or empty list leaves url empty, and the
            // default avatar drawable is shown instead.
            ArticlesBean b = mDataSet.get(position);
            List<String> list = b.getThumbs();
            String url = "";
            if (list != null && list.size() > 0) {
                url = list.get(0);
            }
            // Utils.setMaxEcplise receives the title together with a limit of 2.
            Utils.setMaxEcplise(holder.tvDesc, 2, b.getTitle());
            if (TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
            } else {
                // While loading, and if loading fails, the default avatar drawable is shown.
                Glide.with(mContext).load(url).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
                        .into(holder.ivAvatar);
            }
        }

        @Override
        public int getItemCount() {
            return mDataSet.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder{
            ImageView ivAvatar;
            TextView tvDesc;

            public ViewHolder(View itemView) {
                super(itemView);
                ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            }
        }
}
