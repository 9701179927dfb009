/*
 * Lets the user pick a volunteer category from a server-loaded list and return it to the calling
 * screen. initView starts the request; when the reply arrives, the incoming selection is matched
 * by id onto the loaded items before the adapter is built. Each tap toggles an item's selected
 * flag and keeps selectedCategories in step, limited to MAX_SELECTABLE_ITEM entries. The confirm
 * button returns the selection with RESULT_OK, or shows a toast when nothing is chosen.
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
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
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
public class VolunteerCategoriesActivity extends BaseActivity {
    /**
     * Caps the size of selectedCategories; with a cap of 1, another item can be chosen only after
     * the current one is deselected.
     */
    private static final  int MAX_SELECTABLE_ITEM = 1;
    @ViewById(resName = "lv")
    ListView mLvCategories;
    /**
     * Stays null until a successful reply carries data; the adapter reports zero rows until then.
     */
    private List<VolunteerCategory.ListBean> mTypes;
    CapableCategoriesAdapter mAdapter;
    @Extra
    ArrayList<VolunteerCategory.ListBean> selectedCategories;    //选中的项
    LayoutInflater mInflater;
    @AfterViews
    void initView() {
        setTitleText(R.string.category);
        setRightText(R.string.confirm);
        // The request is asynchronous, so its reply, and any getView call that needs mInflater,
        // comes only after the rest of this method has run.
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

    private void updateSelectedItems(int position) {
        // Clicks arrive only for rows the adapter shows, and those exist only once mTypes is set.
        if (position < mTypes.size()) {
            VolunteerCategory.ListBean currentType = mTypes.get(position);
            //检查是否是之前选中过的对象：当前点击的对象选中状态可能变了，
            //因此通过对比selectedCategories中对象的ID来判定
            int index = -1;
            for (int i = 0; i < selectedCategories.size(); i++) {
                VolunteerCategory.ListBean type = selectedCategories.get(i);
                if (type.getId() == currentType.getId()) {
                    index = i;
                    break;
                }
            }
            boolean isSelected = currentType.isSelected();
            //已选中的项再次点击，需要反选
            if (isSelected) {
                currentType.setSelected(isSelected? false: true);
                if (index != -1) {
                    selectedCategories.remove(index);
                }
            } else {
                //如果数量超过了最多可选中数量，吐司提示, 不用更改对象的选中状态
                if (selectedCategories.size() >= MAX_SELECTABLE_ITEM) {
                    MyToastUtils.showToast("最多可选择一项");
                } else{   //数量未达到上限，允许更改对象状态，让其选中
                    currentType.setSelected(isSelected? false: true);
                    //selectedCategories中不存在该项时直接添加进去
                    if (index == -1) {
                        selectedCategories.add(currentType);
                    }
                }
            }
            // The whole list is redrawn so the selector icons match the updated flags.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the selected flag from the caller's items onto loaded items with the same id, and
     * fills in a blank name on the caller's item from the loaded one. Only pairs whose flags
     * differ are touched, so a pair already in agreement keeps its blank name.
     */
    private void updateSelectedItems() {
        if (mTypes != null && selectedCategories != null && !selectedCategories.isEmpty()) {
            // Skipped if the reply had no data, since mTypes is then still null.
            for (int i = 0; i < mTypes.size(); i++) {
                VolunteerCategory.ListBean type = mTypes.get(i);
                for (int j = 0; j < selectedCategories.size(); j++) {
                    VolunteerCategory.ListBean selectedType = selectedCategories.get(j);
                    //selectedCategories只存储选中的，未选中的不存储
                    //如果有相同ID而状态不同的对象，同步选中状态
                    if (selectedType.getId() == type.getId() && selectedType.isSelected() != type.isSelected()) {
                        type.setSelected(selectedType.isSelected());
                        //同步名称
                        if (TextUtils.isEmpty(selectedType.getName())) {
                            selectedType.setName(type.getName());
                        }
                        break;
                    }
                }
            }
        }
    }

    private void refreshData() {
        mAdapter = (CapableCategoriesAdapter) mLvCategories.getAdapter();
        if (mAdapter == null) {
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        Call<VolunteerCategoryResult> call = userBiz.activityCategoryList(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<VolunteerCategoryResult> callback = new MyCallback<VolunteerCategoryResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerCategoryResult result) {
                // Only status 1 is handled; with any other status the list stays unbuilt and
                // nothing is shown here.
                if (result.getStatus() == 1) {
                    VolunteerCategory data = result.getData();
                    if (data != null) {
                        mTypes = data.getList();
                    }

                    updateSelectedItems();
                    refreshData();
                }
            }

            @Override
            public void afterRequest() {
                // Closing the dialog here covers both success and non-success replies.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<VolunteerCategoryResult> call, Throwable t) {
                closeLoading();
            }
        };
        call.enqueue(callback);
        addTask(call);
    }

    private void callbackData() {
        // The selection goes back on the intent that started this screen, under the key "OBJECT".
        if (selectedCategories.isEmpty()) {
            MyToastUtils.showToast(R.string.please_select_category_of_capable);
        } else {
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("OBJECT", selectedCategories);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Click(resName = "tv_right_title")
    void onClickView(View view) {
        if (view.getId() == R.id.tv_right_title) {
            callbackData();
        }
    }

    private class CapableCategoriesAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mTypes != null? mTypes.size(): 0;
        }

        @Override
        public Object getItem(int position) {
            return mTypes != null && position < mTypes.size()? mTypes.get(position): null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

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
            // getItem returns null past the end of mTypes, in which case the recycled row keeps
            // its old contents.
            VolunteerCategory.ListBean type = (VolunteerCategory.ListBean) getItem(position);
            if (type != null) {
                holder.tvTitle.setText(type.getName());
                holder.ivSelector.setSelected(type.isSelected());
            }
            return convertView;
        }

        private class ViewHolder{
            ImageView ivSelector;
            TextView tvTitle;
        }
    }

}
