/*
 * Lets the user pick up to three capable categories from a list fetched from the server and
 * returns the picks to the caller. Categories passed in as the selectedCategories extra are
 * matched by type code against the loaded list, so their rows start ticked. Taps then toggle rows
 * while keeping selectedCategories and each item's selected flag in step. The adapter reads mTypes
 * directly, and pressing the right title button sends selectedCategories back under the "OBJECT"
 * extra.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.CapableTypes;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.CapableTypesResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_capable_categories")
public class CapableCategoriesActivity extends BaseActivity {
    /**
     * Checked in updateSelectedItems(int) before any new category is added; with three already
     * chosen, a further tap only shows a toast.
     */
    private final static int MAX_SELECTABLE_ITEM = 3;

    @ViewById(resName = "lv")
    ListView mLvCategories;

    /**
     * Categories already chosen by the caller, and also the list handed back. Entries may be
     * separate objects from those in mTypes, so they are compared by getType() rather than by
     * identity.
     */
    @Extra
    ArrayList<CapableTypes.CapableType> selectedCategories;

    CapableCategoriesAdapter mAdapter;
    LayoutInflater mInflater;

    /**
     * Null until the first successful load; the adapter treats null as an empty list.
     */
    private List<CapableTypes.CapableType> mTypes;

    @AfterViews
    void initView() {
        setTitleText(R.string.category);
        setRightText(R.string.confirm);

        // The request is only queued here; the reply arrives later through the callback, which
        // fills mTypes and creates the adapter.
        loadData();
        showLoading("");

        mInflater = LayoutInflater.from(this);

        if (selectedCategories == null) {
            selectedCategories = new ArrayList<>();
        }

        mLvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedItems(position);
            }
        });
    }

    /**
     * Toggles the tapped row after finding its index in selectedCategories by type code. A
     * selected row is cleared and removed, while an unselected row is added only if fewer than
     * MAX_SELECTABLE_ITEM are chosen. For example, with types 2, 5 and 7 selected, tapping type 9
     * changes nothing and shows a toast, while tapping 5 leaves 2 and 7.
     */
    private void updateSelectedItems(int position) {
        // A tap can only reach here once rows exist, which means a load has set both mTypes and
        // mAdapter.
        if (position < mTypes.size()) {
            CapableTypes.CapableType currentType = mTypes.get(position);
            /*
             * 判断是否为选中项,非选中项直接添加到选中列表中
             */
            int indexOf = -1;
            for (int i = 0; i < selectedCategories.size(); i++) {
                CapableTypes.CapableType type = selectedCategories.get(i);
                if (type.getType() == currentType.getType()) {
                    indexOf = i;
                    break;
                }
            }
            boolean isSelected = currentType.isSelected();
            if (isSelected) {
                currentType.setSelected(isSelected ? false : true);
                if (indexOf != -1) {
                    selectedCategories.remove(indexOf);
                }
            } else {
                // 选择个数是否已经到了最多可选个数
                if (selectedCategories.size() >= MAX_SELECTABLE_ITEM) {
                    MyToastUtils.showToast("最多可选择三项");
                } else {
                    currentType.setSelected(isSelected ? false : true);
                    // An entry with the same type already in the list is not appended again, so
                    // duplicates never build up.
                    if (indexOf == -1) {
                        selectedCategories.add(currentType);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the caller's selection onto the freshly loaded list. For each loaded type, the first
     * chosen entry with the same type code whose flag differs sets the loaded item's flag. If that
     * chosen entry has an empty description, it takes the loaded one, so the returned list has
     * text to show.
     */
    private void updateSelectedItems() {
        if (mTypes != null && selectedCategories != null && !selectedCategories.isEmpty()) {
            for (int i = 0; i < mTypes.size(); i++) {
                CapableTypes.CapableType type = mTypes.get(i);
                int j = 0;
                for (; j < selectedCategories.size(); j++) {
                    CapableTypes.CapableType selectedType = selectedCategories.get(j);
                    if (selectedType.getType() == type.getType()
                            && selectedType.isSelected() != type.isSelected()) {
                        type.setSelected(selectedType.isSelected());
                        if (TextUtils.isEmpty(selectedType.getTypeDesc())) {
                            selectedType.setTypeDesc(type.getTypeDesc());
                        }
                        break;
                    }
                }
            }
        }
    }

    private void refreshData() {
        // The first successful load finds no adapter and installs one; later loads only ask the
        // existing one to redraw.
        mAdapter = (CapableCategoriesAdapter) mLvCategories.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        Call<CapableTypesResult> call = userBiz.capableTypes(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<CapableTypesResult> callback = new MyCallback<CapableTypesResult>(this, call) {
            @Override
            public void onSuccessRequest(CapableTypesResult result) {
                // Only status 1 is handled; any other status leaves the list as it was. A null
                // data block still reapplies the selection and refreshes with the current mTypes.
                if (result.getStatus() == 1) {
                    CapableTypes data = result.getData();
                    if (data != null) {
                        mTypes = data.getTypes();
                    }
                    updateSelectedItems();
                    refreshData();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<CapableTypesResult> call, Throwable t) {
                closeLoading();
            }
        };
        call.enqueue(callback);
        addTask(call);
    }

    private void callbackData() {
        if (selectedCategories.isEmpty()) {
            MyToastUtils.showToast(R.string.please_select_category_of_capable);
        } else {
            // Reuses the launching intent as the result, so its other extras travel back along
            // with the list.
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("OBJECT", selectedCategories);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Click(resName = "tv_right_title")
    void onClickView(View v) {
        if (v.getId() == R.id.tv_right_title) {
            callbackData();
        }
    }

    private class CapableCategoriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTypes != null ? mTypes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mTypes != null && position < mTypes.size() ? mTypes.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views. A new row is inflated and its two child views are cached in a
         * ViewHolder tag, while a reused row takes the cached holder back, so the view lookups run
         * once per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.capable_category_item, null);
                holder = new ViewHolder();
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CapableTypes.CapableType type = (CapableTypes.CapableType) getItem(position);
            if (type != null) {
                holder.tvTitle.setText(type.getTypeDesc());
                holder.ivSelector.setSelected(type.isSelected());
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView ivSelector;
            TextView tvTitle;
        }
    }
}
