package com.renrevia.app.folk.common.net.param;

import java.util.List;

/**
 * Sends the changes of the phone book since the last sync: each entry is a number with flag 1
 * (added) or 0 (removed). The server answers with the numbers that belong to app users.
 */
public class ContactSyncParam extends SessionParam {

    private String deviceId;
    private List<ListBean> list;

    public ContactSyncParam(String sessionId) {
        super(sessionId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One phone-book number and whether it was added (1) or removed (0).
     */
    public static class ListBean {

        /**
         * Flag 1 means the number was added and 0 means it was removed since the last sync.
         */
        private String cellPhone;
        private int flag;

        public ListBean(String cellPhone, int flag) {
            this.cellPhone = cellPhone;
            this.flag = flag;
        }
    }
}
