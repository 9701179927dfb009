/*
 * Content type entry with a numeric id, a name and a title.
 */
package com.renrevia.app.folk.common.baishi.bean;

public class QaContentType implements java.io.Serializable {
  public int id;
  public String name;
  public String title;
}
