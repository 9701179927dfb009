/*
 * Typed BaseResult wrapper for QaListData with its own offset, independent of the offset inside
 * QaListData.
 */
package com.renrevia.app.folk.common.baishi.bean;

import com.renrevia.app.folk.common.net.result.BaseResult;

public class QaListResult extends BaseResult<QaListData>{
    public int offset;
}
