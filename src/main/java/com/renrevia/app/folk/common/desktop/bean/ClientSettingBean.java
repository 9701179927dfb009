/*
 * Serializable set of public integer settings plus an access URL, used as ClientSettingResult's
 * BaseResult type argument.
 */
package com.renrevia.app.folk.common.desktop.bean;

import java.io.Serializable;

public class ClientSettingBean implements Serializable{

    public int msg_assignable;
    public int group_create;
    public int themeGray;
    public int policy_assigned;
    public int contact_access;
    public int access;
    public String access_url;

}
