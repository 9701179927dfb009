/*
 * Holds one bonus rule: the points a user can earn, the coin cost of earning them, and a tip text
 * to show with it.
 */
package com.renrevia.app.folk.common.bean.user;

public class BonusRuleData {
    private int bonusPoint;//可获得积分
    private int bonusCost;//花费的热币
    private String tip;//提示信息

    public int getBonusPoint() {
        return bonusPoint;
    }

    public void setBonusPoint(int bonusPoint) {
        this.bonusPoint = bonusPoint;
    }

    public int getBonusCost() {
        return bonusCost;
    }

    public void setBonusCost(int bonusCost) {
        this.bonusCost = bonusCost;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
