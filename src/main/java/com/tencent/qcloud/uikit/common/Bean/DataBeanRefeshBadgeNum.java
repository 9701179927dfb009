package com.tencent.qcloud.uikit.common.Bean;

//透传消息 更新桌面角标
public class DataBeanRefeshBadgeNum {
}
