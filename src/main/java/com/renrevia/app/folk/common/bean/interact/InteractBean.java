/*
 * Empty class with no fields or methods, declaring nothing beyond its name.
 */
package com.renrevia.app.folk.common.bean.interact;

public class InteractBean {
}
