/*
 * Describes a user's admin role and decides, per content entity, whether that user may act on it.
 * A positive adminId marks an administrator. The permissions list pairs an entity name with an
 * `all` flag, and hasPermission grants access only when that flag is 1. The two ENTITY_ constants
 * are the entity names that UserManager looks up.
 */
package com.renrevia.app.folk.common.bean.user;

import java.util.List;

public class Broker {
    public static final String ENTITY_TASK = "task";
    public static final String ENTITY_NOTICE = "notice";

    private int adminId;
    private List<UserPermission> permissions;

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public List<UserPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<UserPermission> permissions) {
        this.permissions = permissions;
    }

    /**
     * One permission entry: `entity` names the module, and `all` is the flag that hasPermission
     * compares against 1.
     */
    public static class UserPermission {
        private int all;
        private String entity;

        public int getAll() {
            return all;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }
    }

    /**
     * Returns false for a null broker and for an adminId of zero or below, so only a positive id
     * counts as an administrator.
     */
    public static boolean isAdministrator(Broker broker) {
        return broker != null && broker.getAdminId() > 0;
    }

    // 管理员且对应 entity 的权限 all == 1 时才有权限
    public static boolean hasPermission(Broker broker, String entity) {
        // Starts as false, so a non-admin, a null or empty permissions list, or an entity that is
        // not found all end in no permission.
        boolean result = false;
        if (isAdministrator(broker)) {
            List<UserPermission> permissions = broker.getPermissions();
            if (permissions == null
                    || permissions.size() < 1) {
                return result;
            }

            UserPermission p = null;

            // Takes the first entry whose entity equals the requested name. Later duplicates are
            // ignored, and entries with a null entity are skipped.
            for (UserPermission permission : permissions) {
                String en = permission.getEntity();
                if (en != null && en.equals(entity)) {
                    p = permission;
                    break;
                }
            }
            if (p != null) {
                // Only the value 1 grants access. For example, all == 2 gives false.
                result = p.getAll() == 1;
            }
        }

        return result;
    }
}
