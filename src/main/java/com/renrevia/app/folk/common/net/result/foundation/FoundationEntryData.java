/*
 * Serializable payload holding a list of modules, each carrying its own list of foundation type
 * entries.
 */
package com.renrevia.app.folk.common.net.result.foundation;

import com.renrevia.app.folk.common.bean.foundation.FoundationTypeListData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoundationEntryData implements Serializable {
    public List<ModuleInfo> list = new ArrayList<ModuleInfo>();
    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing
     * FoundationEntryData.
     */
    public class ModuleInfo implements Serializable {
        public long id;
        public String name;
        public String pushAccount;
        public int editable;
        /**
         * Starts as an empty list, so a fresh module never holds a null list.
         */
        public List<FoundationTypeListData.FoundationTypeListBean> list = new ArrayList<>();
    }
}
