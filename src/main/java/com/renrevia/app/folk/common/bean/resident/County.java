package com.renrevia.app.folk.common.bean.resident;

/**
 * 代表县(市)
 */

public class County extends Region {
}
