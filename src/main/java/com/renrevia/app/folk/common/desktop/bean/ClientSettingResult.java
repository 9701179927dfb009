/*
 * BaseResult specialised to carry a ClientSettingBean, adding no members of its own.
 */
package com.renrevia.app.folk.common.desktop.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class ClientSettingResult extends BaseResult<ClientSettingBean>{

}
