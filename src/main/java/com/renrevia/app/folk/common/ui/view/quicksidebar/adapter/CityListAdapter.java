/*
 * Keeps a list of ContactListBeanDetail rows for a RecyclerView adapter, and subclasses supply the
 * view holders and binding. Each mutator changes itemsData and then calls notifyDataSetChanged, so
 * the whole list is redrawn rather than single items. Item ids come from each item's hashCode,
 * which fits the stable-ids flag set in the constructor.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.bean.ContactListBeanDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Description : base Adapter
 */
public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * This field is public and mutable, so code that changes it directly skips
     * notifyDataSetChanged and must notify the adapter itself.
     */
    public ArrayList<ContactListBeanDetail> itemsData = new ArrayList<>();
    public final Context mContext;

    public CityListAdapter(Context context) {
        this.mContext = context;
        // Stable ids come from getItemId, so two items with equal hash codes get the same id.
        setHasStableIds(true);
    }

    public void add(ContactListBeanDetail object) {
        itemsData.add(object);
        notifyDataSetChanged();
    }

    public void add(int position, ContactListBeanDetail object) {
        this.itemsData.add(position, object);
        notifyDataSetChanged();
    }

    /**
     * Replaces the current items with the specified Collection.
     *
     * @param collection The Collection to show; ignored if null.
     */
    public void addAll(Collection<? extends ContactListBeanDetail> collection) {
        // A null collection leaves the current items in place and sends no notification, while an
        // empty collection clears the list.
        if (collection != null) {
            itemsData.clear();
            itemsData.addAll(collection);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the current items with the specified items.
     *
     * @param items The items to show.
     */
    public void addAll(ContactListBeanDetail... items) {
        // Arrays.asList wraps the varargs array, so a call with no arguments clears the list.
        addAll(Arrays.asList(items));
    }

    public void clear() {
        itemsData.clear();
        notifyDataSetChanged();
    }

    public void remove(ContactListBeanDetail object) {
        itemsData.remove(object);
        notifyDataSetChanged();
    }

    public ContactListBeanDetail getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        return itemsData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The int hashCode is widened to long, so equal items share an id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return itemsData.size();
    }

}
