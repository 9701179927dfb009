/*
 * Holds two int values with accessors, both 0 until set. It implements Serializable, so instances
 * can be passed through Java serialization.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;

public class PricipalBean implements Serializable {
    private int affected;
    private int conflictPrincipal;

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }

    public int getConflictPrincipal() {
        return conflictPrincipal;
    }

    public void setConflictPrincipal(int conflictPrincipal) {
        this.conflictPrincipal = conflictPrincipal;
    }
}
