/*
 * Lets the user choose which of three visibility scopes (ranges 0, 1 and 2) a question gets,
 * starting from the scopes passed in selectedCategories, and returns the chosen ones. initView
 * builds the scopes through creatData, which syncs their flags with the incoming list and attaches
 * the adapter. Taps toggle a scope and add it to or remove it from selectedCategories. The
 * right-title click returns selectedCategories as the parcelable list extra "OBJECT" with
 * RESULT_OK, or shows a toast if it is empty. mTypes and selectedCategories are state shared by
 * the adapter and both updateSelectedItems overloads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.question.VisibilityScope;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_capable_categories")
public class SelectVisilityScopeActivity extends BaseActivity {

    /**
     * Set in initView before creatData builds the adapter, because getView inflates every row with
     * it.
     */
    LayoutInflater mInflater;

    @ViewById(resName = "lv")
    ListView mLvCategories;

    CapableCategoriesAdapter mAdapter;
    /**
     * Incoming selection, matched to the scopes by range rather than by identity; the same list is
     * edited in place and returned as the result.
     */
    @Extra
    ArrayList<VisibilityScope> selectedCategories;
    private List<VisibilityScope> mTypes;
    /**
     * Filled with the ranges of the returned scopes in callbackData, but not put into the result
     * intent.
     */
    ArrayList<Integer> rangeInt = new ArrayList<>();

    @AfterViews
    void initView(){
        mInflater = LayoutInflater.from(this);
        setTitleText(R.string.question);
        setRightText(R.string.confirm);
        // Must run before any tap, since it creates mAdapter, which updateSelectedItems(int)
        // notifies.
        creatData();

        mLvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedItems(position);
            }
        });
    }

    private void creatData(){
        if (null == selectedCategories){
            selectedCategories = new ArrayList<>();
        }
        if (null == mTypes){
            mTypes = new ArrayList<>();
            mTypes.clear();
            // The range equals the loop index; the name of range 2 depends on whether
            // Utils.getApp() returns 1.
            for (int i = 0;i < 3; i++){
                VisibilityScope visibilityScope = new VisibilityScope();
                // Every scope starts selected, so with no incoming selection all three are chosen.
                visibilityScope.setSelected(true);
                visibilityScope.setRange(i);
                if (i == 0){
                    visibilityScope.setName("所在群可见");
                }
                if (i == 1){
                    visibilityScope.setName("好友可见");
                }
                if (i == 2){
                    if (Utils.getApp() == 1) {
                        visibilityScope.setName("志愿者可见");
                    }else {
                        visibilityScope.setName("能人可见");
                    }
                }
                mTypes.add(visibilityScope);
            }
            // Runs only when mTypes is first built, so incoming flags are applied once.
            updateSelectedItems();
        }
        refreshData();
    }

    /**
     * 更新选中
     * @param position
     */
    private void updateSelectedItems(int position){
        // Positions past the scope list are ignored.
        if(position < mTypes.size()) {
            VisibilityScope item = mTypes.get(position);
            int existId = -1;
            // Searches by range because entries passed in can be different objects from those in
            // mTypes.
            for(int i = 0 ; i< selectedCategories.size(); i++) {
                VisibilityScope e = selectedCategories.get(i);
                if(e.getRange() == item.getRange()) {
                    existId = i;
                    break;
                }
            }
            boolean oldFlag = item.isSelected();

            // Deselecting removes the entry with the same range. Selecting adds the mTypes object
            // itself, unless an entry with that range is already there. For example, with incoming
            // [range 1], tapping an unselected range 0 gives [range 1, range 0].
            if(oldFlag) {
                item.setSelected(!oldFlag);
                if (existId != -1) {
                    selectedCategories.remove(existId);
                }
            }else {
                item.setSelected(!oldFlag);
                if (existId == -1) {
                    selectedCategories.add(item);
                }
            }
            // mAdapter is non-null here because refreshData has already run in creatData.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With a non-empty incoming list, every scope is cleared first. A scope is then set only from
     * an incoming entry with the same range whose flag differs from the cleared state, which in
     * effect means an entry marked selected. With an empty or null list all scopes keep their
     * default selected state and all of them form the selection.
     */
    private void updateSelectedItems() {
        if(selectedCategories != null && !selectedCategories.isEmpty()) {
            for(int i=0; i<mTypes.size(); i++) {
                VisibilityScope e = mTypes.get(i);
                e.setSelected(false);
                for(int j=0; j <selectedCategories.size(); j++) {
                    VisibilityScope item = selectedCategories.get(j);
                    if(item.getRange() == e.getRange() && item.isSelected() != e.isSelected()) {
                        e.setSelected(item.isSelected());
                        break;
                    }
                }
            }
        } else {
            // The list then holds the very objects in mTypes. In the non-empty case, incoming
            // entries stay in the list as given, including any whose flag is false.
            selectedCategories.addAll(mTypes);
        }
    }

    private void refreshData(){
        // Reuses an adapter already attached to the list, otherwise creates and attaches one.
        mAdapter  = (CapableCategoriesAdapter) mLvCategories.getAdapter();
        if (mAdapter == null){
            mAdapter = new CapableCategoriesAdapter();
            mLvCategories.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void callbackData(){
        // An empty selection keeps the screen open with a toast instead of returning.
        if (selectedCategories.isEmpty()){
            MyToastUtils.showToast("请选择提问范围");
            return ;
        }
        for (VisibilityScope visibilityScope : selectedCategories){
            rangeInt.add(visibilityScope.getRange());
        }
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("OBJECT", selectedCategories);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Click(resName = "tv_right_title")
    void onClickView(View view){
        int id = view.getId();
        // The click mapping already limits calls to this view; the id test repeats that check.
        if (id == R.id.tv_right_title){
            callbackData();
        }
    }

    private class CapableCategoriesAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // getCount and getItem both allow a null mTypes, and getItem returns null for
            // positions past the end.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.capable_category_item,null);
                holder = new ViewHolder();
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_selector);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                // The holder is stored in the row's tag so that recycled rows skip findViewById.
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            VisibilityScope type = (VisibilityScope) getItem(position);
            if(type != null) {
                holder.tvTitle.setText(type.getName());
                // The row's selected state follows the scope flag, and a null item leaves the
                // recycled row showing its old content.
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
