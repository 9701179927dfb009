/*
 * Holds an int affected value and a nested lucky-draw block. The block carries available and cost
 * bonus counts, a next record id and a list of AwardsBean entries. LuckyDrawBean is static, so it
 * can be created on its own. All fields start at 0 or null until set.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class LuckNotifyBean {

    private int affected;
    private LuckyDrawBean luckyDraw;

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }

    public LuckyDrawBean getLuckyDraw() {
        return luckyDraw;
    }

    public void setLuckyDraw(LuckyDrawBean luckyDraw) {
        this.luckyDraw = luckyDraw;
    }

    /**
     * Bonus counts and the next record id are plain ints with no checks, so the class does not
     * enforce any relation between available and cost.
     */
    public static class LuckyDrawBean {

        private int bonusAvailable;
        private int nextRecordId;
        private int bonusCost;
        /**
         * Null until set, and the setter stores the given list without copying it.
         */
        private List<AwardsBean> awards;

        public int getBonusCost() {
            return bonusCost;
        }

        public void setBonusCost(int bonusCost) {
            this.bonusCost = bonusCost;
        }

        public int getBonusAvailable() {
            return bonusAvailable;
        }

        public void setBonusAvailable(int bonusAvailable) {
            this.bonusAvailable = bonusAvailable;
        }

        public int getNextRecordId() {
            return nextRecordId;
        }

        public void setNextRecordId(int nextRecordId) {
            this.nextRecordId = nextRecordId;
        }

        public List<AwardsBean> getAwards() {
            return awards;
        }

        public void setAwards(List<AwardsBean> awards) {
            this.awards = awards;
        }

    }
}
