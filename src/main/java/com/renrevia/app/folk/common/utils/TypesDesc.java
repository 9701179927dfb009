/*
 * Numeric codes for scenes and content categories. Scenes are int constants, and categories are
 * long values.
 */
package com.renrevia.app.folk.common.utils;

public class TypesDesc {
    public static final int Sence_HomePage = 0;
    public static final int Sence_Group = 1;
    public static final int Sence_HomeTown = 2;
    public static final int Sence_Capable = 3;

    /**
     * The category values are static but not final, so they can be reassigned at runtime and
     * cannot be used as switch case labels.
     */
    public static long Category_Question = 0L;
    public static long Category_Policy = 1L;
    public static long Category_PsychologicalConsulting = 2L;
    public static long Category_LegalAdvice = 3L;
    public static long Category_WorkbenchEvent = 4L;
    public static long Category_CivilPolicy = 5L;
    public static long Category_ResidentDiscuss = 5L;
    public static long Category_Baishi = 7L;

}
