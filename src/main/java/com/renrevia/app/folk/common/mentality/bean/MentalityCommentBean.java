/*
 * One comment on a consultation question: the star count and its description, an int anonymous
 * flag, and the ids of the comment, its user and its question.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;

/**
 * id 默认为 0
 */
public class MentalityCommentBean implements Serializable {

    public String content;
    public String icon;
    public long createdAt;
    public String name;
    public int anonymous;
    public int stars;
    public String starsDesc;
    public int id = 0;
    public int userId;
    public int questionId;
}
