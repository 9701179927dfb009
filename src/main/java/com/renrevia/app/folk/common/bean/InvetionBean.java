/*
 * Declares a class with no members, so its instances carry no data.
 */
package com.renrevia.app.folk.common.bean;

public class InvetionBean {
}
