/*
 * Pairs an article's summary record with the points change that came with it. Info holds like and
 * collect counters, an id, plain text and a status. BonusExchange holds the change, the resulting
 * balance and a tip. Both nested types are static, so each can be built and filled on its own and
 * then set on the outer object. The outer class keeps only the references and does no checks.
 */
package com.renrevia.app.folk.common.bean.news;

import java.io.Serializable;

/**
 * 代表新闻概要数据
 */

public class InfoOutlineData {
    private Info info;
    private BonusExchange bonusExchange;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public BonusExchange getBonusExchange() {
        return bonusExchange;
    }

    public void setBonusExchange(BonusExchange bonusExchange) {
        this.bonusExchange = bonusExchange;
    }

    /**
     * Static nested record, so it needs no outer InfoOutlineData instance. Its numeric fields read
     * as 0 and plainContent as null until they are set.
     */
    public static class Info {
        private int likeit;

        private long id;

        private int likeitCount;

        private String plainContent;

        private int collected;
        private int status;

        public int getLikeit() {
            return likeit;
        }

        public void setLikeit(int likeit) {
            this.likeit = likeit;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getLikeitCount() {
            return likeitCount;
        }

        public void setLikeitCount(int likeitCount) {
            this.likeitCount = likeitCount;
        }

        public String getPlainContent() {
            return plainContent;
        }

        public void setPlainContent(String plainContent) {
            this.plainContent = plainContent;
        }

        public int getCollected() {
            return collected;
        }

        public void setCollected(int collected) {
            this.collected = collected;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Implements Serializable, unlike the outer class and Info, so a BonusExchange can go through
     * Java serialization on its own. That works because its fields are all ints or a String.
     */
    public static class BonusExchange implements Serializable {
        /**
         * 此次积分变化数
         */
        private int change;
        /**
         * 现有积分数
         */
        private int balance;
        /**
         * 显示提示
         */
        private String tip;

        public int getChange() {
            return change;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
