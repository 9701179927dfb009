package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.InfoOutlineData;

/**
 * Common payload of calls that may award points: the points change, if any.
 */
public class BaseData {
    /**
     * Stays null when the answer carries no points change.
     */
    private InfoOutlineData.BonusExchange bonusExchange;

    public InfoOutlineData.BonusExchange getBonusExchange() {
        return bonusExchange;
    }
}
