/*
 * Community information payload. It groups a config of three connect flags, three long values
 * named police110, police119 and police120, a rescue status and request id, a list of service
 * entries and a superscript of two counters. The nested types are static, so they can be created
 * without an enclosing CommunityInfoBean instance. All fields default to 0 or null until set.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.util.List;

public class CommunityInfoBean {

    private ConfigBean config;
    private long police110;
    private long police119;
    private long police120;
    private int rescueStatus;
    private long requestId;
    private List<ListBean> services;
    private SuperscriptBean superscript;

    public List<ListBean> getServices() {
        return services;
    }

    public void setServices(List<ListBean> services) {
        this.services = services;
    }

    public int getRescueStatus() {
        return rescueStatus;
    }

    public void setRescueStatus(int rescueStatus) {
        this.rescueStatus = rescueStatus;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public SuperscriptBean getSuperscript() {
        return superscript;
    }

    public void setSuperscript(SuperscriptBean superscript) {
        this.superscript = superscript;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public long getPolice110() {
        return police110;
    }

    public void setPolice110(long police110) {
        this.police110 = police110;
    }

    public long getPolice119() {
        return police119;
    }

    public void setPolice119(long police119) {
        this.police119 = police119;
    }

    public long getPolice120() {
        return police120;
    }

    public void setPolice120(long police120) {
        this.police120 = police120;
    }

    /**
     * Three int flags named after 110, 119 and 120, read through matching getters. The class
     * itself gives no meaning to their values.
     */
    public static class ConfigBean {

        private int connect110;
        private int connect120;
        private int connect119;

        public int getConnect110() {
            return connect110;
        }

        public void setConnect110(int connect110) {
            this.connect110 = connect110;
        }

        public int getConnect120() {
            return connect120;
        }

        public void setConnect120(int connect120) {
            this.connect120 = connect120;
        }

        public int getConnect119() {
            return connect119;
        }

        public void setConnect119(int connect119) {
            this.connect119 = connect119;
        }
    }

    /**
     * Two int counters, newReply and newTask, that default to 0.
     */
    public static class SuperscriptBean {

        private int newReply;
        private int newTask;

        public int getNewReply() {
            return newReply;
        }

        public void setNewReply(int newReply) {
            this.newReply = newReply;
        }

        public int getNewTask() {
            return newTask;
        }

        public void setNewTask(int newTask) {
            this.newTask = newTask;
        }
    }

    /**
     * One service entry. Most fields are public and some also have accessors. icon, params and
     * newNum have none, so callers read those fields directly. unReadCount is private and goes
     * only through its getter and setter.
     */
    public static class ListBean {

        public String name;
        public String icon;
        public String url;
        private int unReadCount;
        public int type;
        /**
         * Reuses the params type nested in CivilTabBean, so service entries and civil tabs share
         * one parameter shape.
         */
        public CivilTabBean.Params params;
        public long newNum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }
    }
}
