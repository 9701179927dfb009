/*
 * Carries the village menu layout. This includes the entry list, the top and bottom tab entries,
 * the village entry, and an Info block listing modules. Each VillageEntry holds module ids, an
 * editable level, raw moment and management flags, and images, and can nest further VillageEntry
 * objects for its village, party and law sub-modules. Apart from list, which has accessors, the
 * top-level fields are public.
 */
package com.renrevia.app.folk.common.bean.village;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VillageEntryData {
    private List<VillageEntry> list;

    public List<VillageEntry> getList() {
        return list;
    }

    public void setList(List<VillageEntry> list) {
        this.list = list;
    }

    /**
     * Public fields with no accessors, unlike list above.
     */
    public List<CivilTabBean> topEntries;

    public List<CivilTabBean> bottomEntries;

    public VillageEntryBean village;
    public Info info;

    /**
     * A static nested class, so an entry can be created and serialized without an enclosing
     * VillageEntryData.
     */
    public static class VillageEntry implements Serializable {

        /**
         * Two flag values. Nothing in this class compares against them.
         */
        public static final int ENABLE = 1;
        public static final int DISABLE = 0;

        /**
         * These values work as bits: EDIT_ALL 3 equals EDIT_PICTURE 1 plus EDIT_MOMENT 2. So
         * `(level & EDIT_MOMENT) != 0` holds for 2 and 3 but not for 0 or 1.
         */
        public static final int NONE = 0;//权限不可维护维护
        public static final int EDIT_PICTURE = 1;//仅可维护图片
        public static final int EDIT_MOMENT = 2;//仅可维护动态
        public static final int EDIT_ALL = 3;//同时具备动态和图片维护权限

        private String name;//菜单名称
        private String image;//图标路径
        private int moduleId;
        private int partyModuleId;
        private int villageModuleId;
        private int lawModuleId;
        /**
         * Stored as a raw int. Nothing here limits it to the 0 to 3 levels above.
         */
        private int editable;

        /**
         * Raw int flags with no checks or defaults beyond zero.
         */
        private int momentPublish;
        private int momentDelete;
        private int momentStick;
        private int villageManage;

        /**
         * Exposed through getIamges and setIamges. JavaBeans introspection would therefore report
         * a property named iamges, not images.
         */
        private List<ImagesEntry> images;

        /**
         * These have the same type as the enclosing entry, so entries form a tree. Any child left
         * unset stays null.
         */
        private VillageEntry moduleVillage;
        private VillageEntry moduleParty;
        private VillageEntry moduleLaw;

        public List<ImagesEntry> getIamges() {
            return images;

        }

        public void setIamges(List<ImagesEntry> iamges) {
            this.images = iamges;
        }

        public int getEditable() {
            return editable;

        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public int getPartyModuleId() {
            return partyModuleId;
        }

        public void setPartyModuleId(int partyModuleId) {
            this.partyModuleId = partyModuleId;
        }

        public int getVillageModuleId() {
            return villageModuleId;
        }

        public void setVillageModuleId(int villageModuleId) {
            this.villageModuleId = villageModuleId;
        }

        public int getLawModuleId() {
            return lawModuleId;
        }

        public void setLawModuleId(int lawModuleId) {
            this.lawModuleId = lawModuleId;
        }

        public VillageEntry getModuleVillage() {
            return moduleVillage;
        }

        public void setModuleVillage(VillageEntry moduleVillage) {
            this.moduleVillage = moduleVillage;
        }

        public VillageEntry getModuleParty() {
            return moduleParty;
        }

        public void setModuleParty(VillageEntry moduleParty) {
            this.moduleParty = moduleParty;
        }

        public VillageEntry getModuleLaw() {
            return moduleLaw;
        }

        public void setModuleLaw(VillageEntry moduleLaw) {
            this.moduleLaw = moduleLaw;
        }

        public int getMomentPublish() {
            return momentPublish;
        }

        public void setMomentPublish(int momentPublish) {
            this.momentPublish = momentPublish;
        }

        public int getMomentDelete() {
            return momentDelete;
        }

        public void setMomentDelete(int momentDelete) {
            this.momentDelete = momentDelete;
        }

        public int getMomentStick() {
            return momentStick;
        }

        public void setMomentStick(int momentStick) {
            this.momentStick = momentStick;
        }

        public int getVillageManage() {
            return villageManage;
        }

        public void setVillageManage(int villageManage) {
            this.villageManage = villageManage;
        }

        /**
         * A non-static inner class, so each instance is tied to an enclosing VillageEntry. Its url
         * is private with accessors, unlike VillageEntryBean.ImagesEntry.
         */
        public class ImagesEntry implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * modules starts as an empty list, so a freshly built Info never has null modules unless that
     * field is reassigned.
     */
    public class Info implements Serializable {
        public String name;
        public List<ModuleInfo> modules = new ArrayList<>();
    }

    /**
     * One module in the Info list. messageType is a boxed Integer and can be null, while editable
     * is a primitive int and defaults to 0.
     */
    public class ModuleInfo implements Serializable {
        public String name;
        public long id;
        public String pushAccount;
        public int editable;//是否可编辑 0不可 1可
        public Integer messageType;//消息类型
    }
}
