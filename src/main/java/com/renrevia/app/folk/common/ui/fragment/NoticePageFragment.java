/*
 * Shows one page of magazines in a grid and opens the notices screen for the tapped one, passing
 * its id and name. The data may come through setDatas before or after the grid exists. setDatas
 * attaches an adapter at once if the grid is there, and otherwise onResume builds one from the
 * stored datas.
 */
package com.renrevia.app.folk.common.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BookShelfAdapter;
import com.renrevia.app.folk.common.bean.news.BookShelfBean;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;

import java.util.List;

public class NoticePageFragment extends Fragment {
    public String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    GridView gv_notice;
    BookShelfAdapter adapter;
    public List<BookShelfBean.YearArrayBean.MagazinesBean> datas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        gv_notice = (GridView) view.findViewById(R.id.gv_notice);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds an adapter only if none is attached, so one set earlier by setDatas is kept.
        if (gv_notice.getAdapter() == null) {
            adapter = new BookShelfAdapter<>(getActivity(), datas);
            gv_notice.setAdapter(adapter);
            gv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads datas when the tap happens, so it uses the list most recently given to
                    // setDatas; the long id is cast to int.
                    NoticesActivity_.intent(getActivity()).magOrnot((int) datas.get(i).getId()).title(datas.get(i).getName()).start();
                }
            });
        }
    }

    public void setDatas(Context context, List<BookShelfBean.YearArrayBean.MagazinesBean> datas) {
        this.datas = datas;
        // Replaces the adapter on every call; if the grid is not created yet, only datas is kept
        // and onResume builds the adapter from it.
        adapter = new BookShelfAdapter<>(context, datas);
        if (null != gv_notice) {
            gv_notice.setAdapter(adapter);
        } else {
            Log.e("aaa", "NoticePageFragment listvew   为空");
        }
        adapter.notifyDataSetChanged();
    }

}
