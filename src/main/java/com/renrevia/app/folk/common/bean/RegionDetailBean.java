package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A level of the region tree (payload of RegionDetailResult).
 */
public class RegionDetailBean {
    private int offset;
    private String address;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public String getAddress() {
        return address;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One region. list holds the regions below it where the phone builds the tree itself;
     * children is the same as sent by the server. Passed between screens as an intent extra.
     */
    public static class ListBean implements Serializable {
        /**
         * The only field that equals and hashCode look at. Changing it after the bean is put in a
         * HashSet or HashMap loses the bean there.
         */
        private long id;
        private long parentId;
        private String name;
        private String fullName;
        private String code;
        private String level;
        private int hasChildren; // 1 has regions below
        private int modifiable;
        /**
         * list and children are not transient, so a region passed as an extra carries its whole
         * subtree with it.
         */
        private List<ListBean> list;
        /**
         * Public field with no getter or setter, so it is read and written directly.
         */
        public List<ListBean> children;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFullName() {
            return fullName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLevel() {
            return level;
        }

        public int getHasChildren() {
            return hasChildren;
        }

        public int getModifiable() {
            return modifiable;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Regions are the same when their ids are: the pickers look up a region that came
         * from another screen (or from the server) in lists they parsed themselves.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Uses instanceof rather than getClass, so a subclass with the same id is equal too.
            if (!(o instanceof ListBean)) {
                return false;
            }
            // Only the id counts: two beans with the same id but other names or children are
            // equal.
            return id == ((ListBean) o).id;
        }

        @Override
        public int hashCode() {
            // Folds the two halves of the 64-bit id, as Long.hashCode does, so equal ids give
            // equal hashes; id 5 gives 5.
            return (int) (id ^ (id >>> 32));
        }
    }
}
