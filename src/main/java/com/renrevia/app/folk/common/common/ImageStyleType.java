/*
 * Names three image shapes, Round, Rect and Circle, with no values or behaviour attached.
 */
package com.renrevia.app.folk.common.common;

public enum ImageStyleType {
    Round ,
    Rect,
    Circle
}
