/*
 * Shared numeric codes. The Sence values are final int constants copied into callers at compile
 * time, while the Category values are mutable static longs read at run time.
 */
package com.renrevia.app.folk.common.baishi.bean;

public class TypesDesc {

  public static final int Sence_HomePage = 0;
  public static final int Sence_Group = 1;
  public static final int Sence_HomeTown = 2;
  public static final int Sence_Capable = 3;

  /**
   * Category_Baishi and Category_baishi both hold 7, so code cannot tell them apart by value;
   * reassigning one leaves the other unchanged.
   */
  public static long Category_Baishi = 7;
  public static long Category_Question = 0;
  public static long Category_Policy = 1;
  public static long Category_PsychologicalConsulting = 2;//心理咨询
  public static long Category_LegalAdvice = 3;//法务咨询
  public static long Category_WorkbenchEvent = 4;
  public static long Category_CivilPolicy = 5;//公共政策
  public static long Category_ResidentDiscuss = 6;
  public static long Category_baishi = 7;//民生留言
  public static long Category_sanliushou = 8;//三留守关爱

}
