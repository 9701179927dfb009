/*
 * Declares the keys of the logged-in user's preference store for AndroidAnnotations, which
 * generates the accessor class from this interface. Each method names one key, and its annotation
 * gives the value returned while that key has never been written. With UNIQUE scope the store is a
 * single file named after the interface and shared by the whole app, so a value written in one
 * place is read everywhere. Reading a key as a different type than it was stored with fails in
 * SharedPreferences, so changing a return type here also needs a new key or a migration.
 */
package com.renrevia.app.folk.common.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultFloat;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

// 私有数据，使用Scope.UNIQUE
@SharedPref(SharedPref.Scope.UNIQUE)
public interface LoginUserPrefs {
    @DefaultString("")
    String sessionId();

    /**
     * The default is the text "0" rather than a blank, so code that parses it as a number gets
     * zero before any start time is saved.
     */
    @DefaultString("0")
    String startTime();

    @DefaultInt(0)
    int capable();
    
    @DefaultString("")
    String name();

    @DefaultString("")
    String cellPhone();

    @DefaultString("")
    String icon();

    @DefaultString("")
    String thirdParty();

    @DefaultString("")
    String deviceId();

    @DefaultString("")
    String pushToken();

    /**
     * Stored as a long; until an id is written, reads return zero.
     */
    @DefaultLong(0)
    long id();

    @DefaultInt(0)
    int type();

    @DefaultString("")
    String regionFather();

    @DefaultString("")
    String regionCounty();

    @DefaultString("")
    String alias();

    @DefaultString("")
    String quickPassword();

    @DefaultInt(0)
    int userPoints();

    @DefaultBoolean(false)
    boolean pushMsgSilent();

    @DefaultInt(0)
    int blackWhite();

    @DefaultInt(0)
    int groupCreate();

    /**
     * Each search history is one string per key, and any structure inside it is left to the code
     * that reads and writes it.
     */
    @DefaultString("")
    String momentSearchHistory();

    @DefaultInt(0)
    int unreadNotices();

    @DefaultString("")
    String homeTitle();

    @DefaultInt(0)
    int regionFatherId();

    @DefaultInt(0)
    int regionCountyId();

    @DefaultLong(0)
    long regionId();

    @DefaultString("")
    String userRemark();

    @DefaultString("")
    String gender();

    @DefaultString("")
    String latitude();

    @DefaultString("")
    String longitude();

    @DefaultString("")
    String address();

    @DefaultInt(0)
    int complete();

    @DefaultString("")
    String regionLongitude();

    @DefaultString("")
    String regionLatitude();

    @DefaultString("")
    String titleCust();

    /**
     * The default is minus one, which keeps an unset tier apart from a saved tier of zero.
     */
    @DefaultFloat(-1)
    float tier();

    @DefaultString("")
    String titleGovmt();

    @DefaultInt(0)
    int unreadSurveys();

    @DefaultString("")
    String myWhcatPayQrCode();

    @DefaultString("")
    String myAlipayQrCode();

    @DefaultBoolean(false)
    boolean isBindWechatQrcode();

    @DefaultBoolean(false)
    boolean isBindAlipayQrcode();

    @DefaultInt(0)
    int msg_assignable();

    @DefaultInt(0)
    int noticePermission();

    /**
     * Unlike the other int keys here, this one reads 1 before it is first written.
     */
    @DefaultInt(1)
    int groupsChecked();

    @DefaultInt(0)
    int policyAssigned();

    @DefaultLong(0)
    long regionParamId();

    @DefaultInt(0)
    int contactAccess();

    @DefaultInt(0)
    int access();

    @DefaultInt(0)
    int APPS();

    @DefaultInt(0)
    int taskPermission();

    @DefaultString("")
    String notifyAccount();

    /**
     * Reads "ch" until a language is stored.
     */
    @DefaultString("ch")
    String language();

    @DefaultString("")
    String touristRegion();

    @DefaultString("")
    String workbenchURL();

    @DefaultInt(0)
    int selectedCityId();

    /**
     * Reads true until something writes false, so a fresh install or a cleared store counts as a
     * first login.
     */
    @DefaultBoolean(true)
    boolean isFirstLogin();

    @DefaultInt(0)
    int certified();

    @DefaultLong(0)
    long rescueId();

    @DefaultString("")
    String rescueTime();

    @DefaultString("")
    String groupSearchHistory();

    @DefaultString("")
    String capableSearchHistory();

    @DefaultString("")
    String conflictSearchHistory();

    @DefaultInt(0)
    int isLeader();

    @DefaultLong(0)
    long confimTime();

    @DefaultString("")
    String password();

    @DefaultString("")
    String account();

    /**
     * The default is a comma-separated text ending in a comma, so values written later should keep
     * that same form for readers that split it.
     */
    @DefaultString("1,2,3,")
    String recentCity();

    @DefaultString("")
    String regionSearchHistory();

    @DefaultLong(0)
    long groupId();

    @DefaultString("")
    String thirdPwd();

    @DefaultString("")
    String villageMomentSearchHistory();

    @DefaultString("")
    String position();
}
