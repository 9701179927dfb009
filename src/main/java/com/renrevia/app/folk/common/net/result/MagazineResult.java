package com.renrevia.app.folk.common.net.result;

import com.renrevia.app.folk.common.bean.news.BookShelfBean;

/**
 * 宣传雜志列表数据
 */
public class MagazineResult extends BaseResult<BookShelfBean> {
}
