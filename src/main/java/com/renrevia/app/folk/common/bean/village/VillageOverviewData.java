package com.renrevia.app.folk.common.bean.village;

/**
 * 村概况
 */
public class VillageOverviewData {
}
