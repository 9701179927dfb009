/*
 * Stores a logged-in user's session into preferences and works out the user's task and notice
 * permissions. saveUser copies the LoginBean's session, profile, region and config fields into the
 * LoginUserPrefs_ store. Partway through, it rebuilds the static permission map from the login
 * broker and saves the task and notice values read back from that map. It then updates the
 * application's cached name, icon and id. saveAlias registers a push alias on some devices.
 * Everything except getInstance is static, so the permission map is one piece of shared state.
 */
package com.renrevia.app.folk.common.bean.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.bean.LoginBean;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.mi.MiPushUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserManager {

    private final static String TAG = UserManager.class.getSimpleName();

    /**
     * Set lazily by getInstance. None of the static methods below read it.
     */
    public static UserManager mInstance = null;

    /**
     * The order matters: getTaskCreatePermission reads index 0 and getNoticeCreatePermission reads
     * index 1.
     */
    private static final String[] MODULES = {
            Broker.ENTITY_TASK,
            Broker.ENTITY_NOTICE
    };

    /**
     * Maps an entity name to its `all` flag, as filled by the most recent updateUserPermissions
     * call. It is shared by every caller.
     */
    private static Map<String, Integer> mPermissionMap = new HashMap<>();

    /**
     * 单例模式
     * 1.创建类的构造方法必须为私有的(private)
     * 2.私有的构造方法，保证了在其他类中不能生成该类的对象
     * 3.内部自己创建类的静态方法，相对于其他类，是唯一的
     */
    private UserManager() {

    }

    /**
     * Double-checked creation. The second null check inside the lock stops a thread that passed
     * the first check while another thread was creating the instance from building a second one.
     */
    public static UserManager getInstance() {
        if (mInstance == null) {
            // 多线程多个线程同时进入第一if
            synchronized (UserManager.class) {
                if (mInstance == null) {
                    mInstance = new UserManager();
                }
            }
        }
        return mInstance;
    }

    public static void updateUserPermissions(Broker broker) {
        // The map is cleared first, so a null broker or an adminId of 0 leaves it empty and every
        // lookup then returns 0.
        mPermissionMap.clear();
        if (broker != null) {
            int adminId = broker.getAdminId();
            // Any nonzero adminId passes here, including a negative one, whereas
            // Broker.isAdministrator requires a positive id.
            if (adminId != 0) {// 经纪人
                List<Broker.UserPermission> permissionList = broker.getPermissions();
                if (permissionList != null
                        && permissionList.size() > 0) {
                    for (int i = 0; i < permissionList.size(); i++) {
                        Broker.UserPermission userPermission = permissionList.get(i);
                        int permission = userPermission.getAll();
                        String module = userPermission.getEntity();
                        // Entries with a null or empty entity are dropped. If an entity appears
                        // twice, the later entry overwrites the earlier one, while
                        // Broker.hasPermission keeps the first.
                        if (!TextUtils.isEmpty(module)) {
                            mPermissionMap.put(module, permission);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 for an empty name or an unknown entity. For example, with the map {task=1}, "task"
     * gives 1 and "notice" gives 0.
     */
    private static int getUserPermission(String module) {
        int permission = 0;
        if (!TextUtils.isEmpty(module) && mPermissionMap.containsKey(module)) {
            permission = mPermissionMap.get(module);
        }
        return permission;
    }

    public static int getTaskCreatePermission() {
        return getUserPermission(MODULES[0]);
    }

    public static int getNoticeCreatePermission() {
        return getUserPermission(MODULES[1]);
    }

    /**
     * Does nothing if either argument is null. Otherwise it writes the preference values in order,
     * and the later writes depend on the earlier ones.
     */
    public static void saveUser(LoginUserPrefs_ prefs, LoginBean loginBean, String account, String password) {
        if (loginBean == null || prefs == null) {
            return;
        }

        prefs.homeTitle().put(loginBean.homeTitle);
        prefs.sessionId().put(loginBean.getSessionId());
        prefs.groupId().put(loginBean.getGroupId());
        Log.e(TAG, "saveUser#sessionId saved");
        prefs.account().put(account);
        // An empty password leaves the previously stored one in place.
        if (!TextUtils.isEmpty(password)) {
            prefs.password().put(password);
        }

        LoginBean.LoginUserBean userBean = loginBean.getLoginUser();
        if (userBean != null) {
            prefs.id().put(userBean.getId());
            prefs.icon().put(userBean.getIcon());
            prefs.position().put(userBean.getPosition());
            prefs.gender().put(userBean.getGender());
            // When login user data is present, this overwrites the account argument stored just
            // above.
            prefs.account().put(userBean.getAccount());
            prefs.name().put(userBean.getName());
            prefs.thirdParty().put(userBean.getThirdParty());
            prefs.cellPhone().put(userBean.getCellPhone());
            prefs.complete().put(userBean.getComplete());
            prefs.type().put(userBean.getType());
            prefs.isLeader().put(userBean.getIsLeader());
            prefs.capable().put(userBean.getCapable());
            prefs.certified().put(userBean.getCertified());
            prefs.groupsChecked().put(userBean.getGroupsChecked());
            prefs.address().put(userBean.getAddress());
        }

        // Defaults to empty strings, so a login without a region clears the stored region
        // coordinates.
        String regionLatitude = "", regionLongitude = "";
        LoginBean.RegionBean region = loginBean.getRegion();
        if (region != null) {
            regionLatitude = region.getLatitude();
            regionLongitude = region.getLongitude();
        }
        prefs.regionLatitude().put(regionLatitude);
        prefs.regionLongitude().put(regionLongitude);
        prefs.regionFather().put(loginBean.getRegionFather());
        prefs.regionFatherId().put(loginBean.getRegionFatherId());
        prefs.regionCounty().put(loginBean.getRegionCounty());
        prefs.regionCountyId().put(loginBean.getRegionCountyId());

        prefs.touristRegion().put(loginBean.getTouristRegion());

//        收发任务和公示权限决策机制
        Broker broker = loginBean.getBroker();
        // Must run before the next two lines, because both getters read the static map that this
        // call rebuilds.
        UserManager.updateUserPermissions(broker);
        prefs.taskPermission().put(UserManager.getTaskCreatePermission());
        prefs.noticePermission().put(UserManager.getNoticeCreatePermission());

        LoginBean.ConfigBean configBean = loginBean.getConfig();
        if (configBean != null) {
            prefs.notifyAccount().put(configBean.getNotifyAccount());
        }

        String longitude = prefs.longitude().get();
        // Location is copied from the region only when no longitude has been stored yet. An
        // existing longitude, or a missing region, sets tier to -1 instead. For example, a first
        // login with a region stores its tier, and a later login stores -1.
        if (longitude.length() == 0 && loginBean.getRegion() != null) {
            prefs.longitude().put(loginBean.getRegion().getLongitude());
            prefs.latitude().put(loginBean.getRegion().getLatitude());
            prefs.tier().put((float) loginBean.getRegion().getTier());
            prefs.alias().put(loginBean.getRegion().getAlias());
        } else {
            prefs.tier().put(-1F);
        }
        prefs.confimTime().put(System.currentTimeMillis());

        // These are read back from prefs rather than from userBean, so when the login has no user
        // data they keep the previously stored values.
        BesafeApplication.currentUserNick = prefs.name().get();
        BesafeApplication.currentUserIconUrl = prefs.icon().get();
        BesafeApplication.currentUserMyAppId = prefs.id().get();
    }

    /**
     * Sets the push alias, using the user's thirdParty value, only when Build.BRAND equals
     * "Xiaomi" ignoring case. Other brands, or missing data or user, do nothing.
     */
    public static void saveAlias(Context context, LoginResult loginResult) {
        LoginBean loginBean = loginResult.getData();
        if (loginBean != null) {
            LoginBean.LoginUserBean userBean = loginBean.getLoginUser();
            if (userBean != null) {
                String model = Build.BRAND;
                if (!"HUAWEI".equalsIgnoreCase(model) && "Xiaomi".equalsIgnoreCase(model)) {
                    MiPushUtils.setAlias(context.getApplicationContext(), userBean.getThirdParty(), null);
                }
            }
        }
    }

}
