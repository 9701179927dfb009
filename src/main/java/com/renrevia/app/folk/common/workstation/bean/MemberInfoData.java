/*
 * Holds one MemberBean in object, which is null until filled.
 */
package com.renrevia.app.folk.common.workstation.bean;

public class MemberInfoData {
    public MemberBean object;
}
