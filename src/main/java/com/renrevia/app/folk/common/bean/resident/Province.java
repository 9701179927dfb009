package com.renrevia.app.folk.common.bean.resident;

/**
 * 代表省
 */
public class Province extends Region {
}
