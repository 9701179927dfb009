/*
 * Lists face-match results, keeping only FaceResultBean items that carry a person, and highlights
 * one row as selected. getView binds the name, match rate, gender and household address, each
 * prefixed by a label from string resources. It loads the person's icon with Glide, or a default
 * face image when there is none. selected(int) stores the chosen row and redraws the list so the
 * highlight moves.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FaceResultBean;

import java.util.ArrayList;
import java.util.List;

public class FaceResultAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> mData = new ArrayList<>();
    /**
     * Index of the row drawn with the selected background; it starts at 0, so the first row is
     * highlighted until selected is called.
     */
    private int mSelected;

    public FaceResultAdapter(Context context, List<T> data) {
        this.context = context;

        // Keep only results that carry a matched person
        if (data != null)
            for (T item : data) {
                // Items of other types are dropped too, so getCount can be below the input size;
                // for example, three results with one lacking a person give a count of two.
                if (item instanceof FaceResultBean) {
                    FaceResultBean bean = (FaceResultBean) item;
                    if (bean.getPerson() != null)
                        mData.add(item);
                }
            }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View lookups run once per inflated row and are kept in the tag, so recycled rows reuse
        // them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_face_result, null);

            holder.ivFace = (ImageView) convertView.findViewById(R.id.iv_face);
            holder.tvConfidence = (TextView) convertView.findViewById(R.id.tv_confidence);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvGender = (TextView) convertView.findViewById(R.id.tv_gender);
            holder.tvResidence = (TextView) convertView.findViewById(R.id.tv_residence);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled row may still carry the previous
        // highlight.
        if (mSelected == position){
            convertView.setBackground(context.getResources().getDrawable(R.drawable.face_detect_item_selected_bg));
        }else {
            convertView.setBackground(context.getResources().getDrawable(R.drawable.face_detect_item_bg));
        }

        Object data = getItem(position);
        if (data != null && data instanceof FaceResultBean) {
            FaceResultBean bean = (FaceResultBean) data;
            FaceResultBean.Person person = bean.getPerson();
            if (person != null) {
                // Each line is the label resource followed directly by the value, with no
                // separator added here.
                holder.tvName.setText(getText(context, R.string.name) + person.getName());
                holder.tvConfidence.setText(getText(context, R.string.confidence) + person.getMatch_rate());
                holder.tvGender.setText(getText(context, R.string.gender) + person.getGender());
                holder.tvResidence.setText(getText(context, R.string.residence) + person.getHouseholdAddr());

                // A null or empty icon loads the default drawable directly; otherwise that
                // drawable is the placeholder while the URL loads.
                if (TextUtils.isEmpty(person.getIcon())) {
                    Glide.with(context).load(R.drawable.ic_face_default).into(holder.ivFace);
                }else{
                    Glide.with(context).load(person.getIcon()).placeholder(R.drawable.ic_face_default).into(holder.ivFace);
                }
            }
        }

        return convertView;
    }

    private String getText(Context context, int strResId) {
        return context.getResources().getString(strResId);
    }

    private class ViewHolder {
        ImageView ivFace;
        TextView tvName;
        TextView tvGender;
        TextView tvConfidence;
        TextView tvResidence;
        TextView tvDomicile;
    }

    public void selected(int selected){
        mSelected = selected;
        notifyDataSetChanged();
    }
}
