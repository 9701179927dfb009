/*
 * Holds one page of groups with an offset, a time stamp as text and the group categories.
 * BaseListBean carries what every group entry needs, including a selected flag, and ListBean adds
 * the list details such as description, totals, a new count and several int flags. Because
 * ListBean extends BaseListBean it is Serializable too, and a ListBean can be passed wherever a
 * BaseListBean is expected.
 */
package com.renrevia.app.folk.common.bean.contacts;

import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of groups, with the group categories and the time stamp to ask for the next page.
 */
public class GroupListBean {
    private int offset;
    /**
     * ts is kept as text exactly as received; the bean does not parse it.
     */
    private String ts;
    private List<ListBean> list;
    private List<GroupCategoryBean> categories;

    public int getOffset() {
        return offset;
    }

    public String getTs() {
        return ts;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<GroupCategoryBean> getCategories() {
        return categories;
    }

    /**
     * What the group pickers need of a group. selected is screen state; picked groups are handed
     * back as an intent extra.
     */
    public static class BaseListBean implements Serializable {
        private long id;
        private String name;
        private String icon;
        private int userId; // the owner
        private int status;
        /**
         * selected starts false, Java's default for a boolean field, and only setSelected changes
         * it.
         */
        private boolean selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getUserId() {
            return userId;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One group in a list.
     */
    public static class ListBean extends BaseListBean {
        private String thirdParty; // the IM group id
        private String description;
        /**
         * Public like ConflictBean.assignedCount, so it is read or set directly; it has no getter.
         */
        public String gap; // distance text
        private int type; // 1 a defence group
        private int isMember;
        private int mustType; // 2 members must join
        private int memberTotal;
        /**
         * recordTotal, newCount and memberTotal are plain counts, and nothing here keeps them in
         * step with each other.
         */
        private int recordTotal;
        private int newCount;
        private int hostCertified;
        private int hostSuperior;
        private int validate;

        public String getThirdParty() {
            return thirdParty;
        }

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public int getIsMember() {
            return isMember;
        }

        /**
         * Apart from the public gap, isMember is the only ListBean field that can change after the
         * bean is filled.
         */
        public void setIsMember(int isMember) {
            this.isMember = isMember;
        }

        public int getMustType() {
            return mustType;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public int getRecordTotal() {
            return recordTotal;
        }

        public int getNewCount() {
            return newCount;
        }

        public int getHostCertified() {
            return hostCertified;
        }

        public int getHostSuperior() {
            return hostSuperior;
        }

        public int getValidate() {
            return validate;
        }
    }
}
