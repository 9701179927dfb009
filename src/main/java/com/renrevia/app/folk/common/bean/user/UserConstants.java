/*
 * Declares an empty class with no fields or methods.
 */
package com.renrevia.app.folk.common.bean.user;

public class UserConstants {
}
