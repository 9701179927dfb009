package com.renrevia.app.folk.common.bean.group.groupinfo;

/**
 * The group notice held by GroupInfoData. GroupInfoData exposes nothing of it.
 */
public class GroupInfoObject {
}
