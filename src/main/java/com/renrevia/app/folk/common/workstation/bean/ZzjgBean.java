/*
 * Serializable tree node. parentId and children link the nodes, and level holds a number. Flags
 * track whether the node and its children are shown, whether it has children, and whether it is
 * selected. A new node is shown, expanded, childless and unselected.
 */
package com.renrevia.app.folk.common.workstation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ZzjgBean implements Serializable {

    public ZzjgBean() {
    }

    public int id = 0;
    public int parentId = 0;
    public String name;
    public String code;
    public ArrayList<ZzjgBean> children = new ArrayList<>();
    public int level = 0;
    public boolean isShow = true;//是否显示当前选项
    public boolean isShowChild = true;//是否显示子项
    public boolean hasChild = false;//是否有子项
    public boolean isSelected = false;//是否被选中
}
