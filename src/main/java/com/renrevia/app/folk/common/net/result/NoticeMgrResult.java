package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.board.NoticesMgrBean;

/**
 * 通告公共管理得到的结果集
 */
public class NoticeMgrResult extends BaseResult<NoticesMgrBean> {
}
