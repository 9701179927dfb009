/*
 * Orders contacts by their initial-letter string, puts every "#" entry after all other entries and
 * treats two "#" entries as equal; all other initials compare by String.compareTo.
 */
package com.renrevia.app.folk.common.utils;

import com.renrevia.app.folk.common.bean.ContactListBeanDetail;

import java.util.Comparator;

/**
 * @Description 对汉字进行排序
 */
public class PinyinComparator implements Comparator<ContactListBeanDetail> {
	
	public int compare(ContactListBeanDetail o1, ContactListBeanDetail o2) {
		if (o1.getInitialLetter().equals("#") && o2.getInitialLetter().equals("#")) {
			return 0;
		} else if (o2.getInitialLetter().equals("#")) {
			return -1;
		} else if (o1.getInitialLetter().equals("#")) {
			return 1;
		} else {
			return o1.getInitialLetter().compareTo(o2.getInitialLetter());
		}
	}

	@Override
	public Comparator<ContactListBeanDetail> reversed() {
		return null;
	}
}
