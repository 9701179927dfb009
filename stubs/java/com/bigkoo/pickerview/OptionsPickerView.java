/* Stand-in for PickerView (not served): OptionsPickerView, one to three linked option wheels in a bottom panel. */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * setPicker gives the first wheel's items and, optionally, for each of them the second wheel's
 * items (and for each of those the third's); moving a wheel reloads the wheels after it. Submit
 * reports the three indexes (0 for a wheel that is not used).
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends PickerBuilder<Builder> {

        private final OnOptionsSelectListener listener;
        private String label1;
        private String label2;
        private String label3;
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Text size of the items, in sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentSize = contentTextSize;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            this.label2 = label2;
            this.label3 = label3;
            return this;
        }

        /** Index selected in the first wheel when the items are set. */
        public Builder setSelectOptions(int option1) {
            return setSelectOptions(option1, 0);
        }

        /** Indexes selected when the items are set. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option3 = option3;
            return setSelectOptions(option1, option2);
        }

        /** Indexes selected when the items are set. */
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final OnOptionsSelectListener mListener;
    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private final WheelView mWheel3;
    private List<T> mOptions1 = new ArrayList<>();
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    private OptionsPickerView(Builder builder) {
        super(builder);
        mListener = builder.listener;
        mWheel1 = addWheel(builder.label1);
        mWheel2 = addWheel(builder.label2);
        mWheel3 = addWheel(builder.label3);
        mWheel1.setCurrentItem(builder.option1);
        mWheel2.setCurrentItem(builder.option2);
        mWheel3.setCurrentItem(builder.option3);
        mWheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                reloadWheel2();
                reloadWheel3();
            }
        });
        mWheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                reloadWheel3();
            }
        });
        setPicker(mOptions1, null, null);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items != null ? options1Items : new ArrayList<T>();
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mWheel1.setAdapter(new ListWheelAdapter<>(mOptions1));
        mWheel1.setCurrentItem(clamp(mWheel1.getCurrentItem(), mOptions1.size()));
        setWheelVisible(mWheel2, mOptions2 != null);
        setWheelVisible(mWheel3, mOptions3 != null);
        reloadWheel2();
        reloadWheel3();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheel1.setCurrentItem(clamp(option1, mOptions1.size()));
        mWheel2.setCurrentItem(option2);
        reloadWheel2();
        mWheel3.setCurrentItem(option3);
        reloadWheel3();
    }

    private void reloadWheel2() {
        if (mOptions2 == null) {
            return;
        }
        List<T> items = itemAt(mOptions2, mWheel1.getCurrentItem());
        mWheel2.setAdapter(new ListWheelAdapter<>(items));
        mWheel2.setCurrentItem(clamp(mWheel2.getCurrentItem(), items.size()));
    }

    private void reloadWheel3() {
        if (mOptions3 == null) {
            return;
        }
        List<List<T>> second = itemAt(mOptions3, mWheel1.getCurrentItem());
        List<T> items = itemAt(second, mWheel2.getCurrentItem());
        mWheel3.setAdapter(new ListWheelAdapter<>(items));
        mWheel3.setCurrentItem(clamp(mWheel3.getCurrentItem(), items.size()));
    }

    private static <E> List<E> itemAt(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return new ArrayList<>();
        }
        return lists.get(index);
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    @Override
    void returnData() {
        if (mListener != null) {
            int o2 = mOptions2 != null ? mWheel2.getCurrentItem() : 0;
            int o3 = mOptions3 != null ? mWheel3.getCurrentItem() : 0;
            // Passes null as the view, whereas the library passes the view that was clicked to
            // submit.
            mListener.onOptionsSelect(mWheel1.getCurrentItem(), o2, o3, null);
        }
    }

    private static class ListWheelAdapter<E> implements WheelAdapter<E> {

        private final List<E> mItems;

        ListWheelAdapter(List<E> items) {
            mItems = items;
        }

        @Override
        public int getItemsCount() {
            return mItems.size();
        }

        @Override
        public E getItem(int index) {
            return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
        }

        @Override
        public int indexOf(E o) {
            return mItems.indexOf(o);
        }
    }
}
