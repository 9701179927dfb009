/*
 * Carries a single integer bonus point count with a getter and a setter.
 */
package com.renrevia.app.folk.common.bean;

public class BonusPointBean {

    private int bonusPoint;

    public int getBonusPoint() {
        return bonusPoint;
    }

    public void setBonusPoint(int bonusPoint) {
        this.bonusPoint = bonusPoint;
    }
}
