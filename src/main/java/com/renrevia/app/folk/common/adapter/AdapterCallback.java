package com.renrevia.app.folk.common.adapter;

import java.util.List;

public interface AdapterCallback<T> {

	/**
	 * 更新UI
	 * @param item
	 * @param holder
	 */
	void update(T item, BaseRecyclerAdapter.ViewHolder<T> holder);

	/**
	 * 刷新数据
	 * @param list
	 */
	void refresh( List<T> list);

	/**
	 * Appends the given items after the current ones, where refresh replaces them.
	 */
	void add(List<T> list);

}
