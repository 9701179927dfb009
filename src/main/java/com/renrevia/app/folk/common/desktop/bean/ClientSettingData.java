/*
 * Holds one ClientSettingBean under workbench, created at construction so it starts non-null.
 */
package com.renrevia.app.folk.common.desktop.bean;

public class ClientSettingData {

    public ClientSettingBean workbench = new ClientSettingBean();

}
