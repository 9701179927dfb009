/*
 * Gives typed, named access to one private Android SharedPreferences file holding the logged-in
 * user's profile, region, permission, search-history and counter values. Each reader accessor
 * pairs a fixed key with a type and a default. The returned field looks that key up in the file
 * when read and falls back to the default when nothing is stored. Writing goes through edit(),
 * which wraps the same SharedPreferences in the nested editor. Its accessors reuse the same key
 * strings and types and chain back to the editor, so several values can be set before the editor's
 * apply call writes them. The two halves share only the underlying file, so each key's string and
 * stored type must agree in both places.
 */
package com.renrevia.app.folk.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import org.androidannotations.api.sharedpreferences.FloatPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Built only from a Context and declares no fields of its own, so every instance opened on the
 * same file sees the same stored data.
 */
public final class LoginUserPrefs_
    extends SharedPreferencesHelper
{

    public LoginUserPrefs_(Context context) {
        // The name "LoginUserPrefs" is the storage identity: any other code opening that name
        // reads and writes these same values, and changing it would leave every previously saved
        // value behind in the old file. MODE_PRIVATE keeps the file to this app.
        super(context.getSharedPreferences("LoginUserPrefs", Context.MODE_PRIVATE));
    }

    public LoginUserPrefsEditor_ edit() {
        // Each call returns a new editor over the same SharedPreferences. Values set through it
        // are not visible to readers until the editor is applied, and an editor dropped without
        // applying writes nothing.
        return new LoginUserPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField language() {
        // Unlike most string keys here, the default is a non-empty code, "ch", so a user who never
        // chose a language still reads a concrete value.
        return stringField("language", "ch");
    }

    public BooleanPrefField isBindAlipayQrcode() {
        // Both binding flags default to false, so an absent key reads as not bound; the matching
        // code strings below default to empty.
        return booleanField("isBindAlipayQrcode", false);
    }

    public BooleanPrefField isBindWechatQrcode() {
        return booleanField("isBindWechatQrcode", false);
    }

    public StringPrefField myAlipayQrCode() {
        return stringField("myAlipayQrCode", "");
    }

    public StringPrefField myWhcatPayQrCode() {
        return stringField("myWhcatPayQrCode", "");
    }

    public LongPrefField id() {
        // Stored as a long with default 0, so a reader cannot tell a missing id from a stored 0.
        // Writing this key through an int or string field instead would make SharedPreferences
        // throw ClassCastException on the next long read.
        return longField("id", ((long) 0));
    }

    public StringPrefField deviceId() {
        return stringField("deviceId", "");
    }

    public IntPrefField APPS() {
        return intField("APPS", 0);
    }

    public LongPrefField rescueId() {
        return longField("rescueId", ((long) 0));
    }

    public StringPrefField name() {
        return stringField("name", "");
    }

    public StringPrefField homeTitle() {
        return stringField("homeTitle", "");
    }

    public StringPrefField recentCity() {
        // The default is a comma-separated list ending in a comma. Split with String.split(","),
        // it gives three pieces, 1, 2 and 3, because split drops the trailing empty piece; writers
        // should keep the same form.
        return stringField("recentCity", "1,2,3,");
    }

    public StringPrefField icon() {
        return stringField("icon", "");
    }

    public StringPrefField position() {
        return stringField("position", "");
    }

    public StringPrefField account() {
        return stringField("account", "");
    }

    public StringPrefField gender() {
        return stringField("gender", "");
    }

    public StringPrefField titleCust() {
        return stringField("titleCust", "");
    }

    public StringPrefField titleGovmt() {
        return stringField("titleGovmt", "");
    }

    public StringPrefField sessionId() {
        // An unset key reads as the empty default, not null, so a get() on this field never needs
        // a null check.
        return stringField("sessionId", "");
    }

    public LongPrefField confimTime() {
        // The long keys confimTime, regionId and regionParamId all default to 0, and the editor
        // writes each through longField to keep the stored type consistent.
        return longField("confimTime", ((long) 0));
    }

    public LongPrefField regionId() {
        return longField("regionId", ((long) 0));
    }

    public LongPrefField regionParamId() {
        return longField("regionParamId", ((long) 0));
    }

    public StringPrefField password() {
        return stringField("password", "");
    }

    public StringPrefField thirdParty() {
        return stringField("thirdParty", "");
    }

    public StringPrefField quickPassword() {
        return stringField("quickPassword", "");
    }

    public StringPrefField thirdPwd() {
        return stringField("thirdPwd", "");
    }

    public StringPrefField notifyAccount() {
        return stringField("notifyAccount", "");
    }

    public StringPrefField longitude() {
        // Coordinates are kept as strings, not floats, with empty defaults. A reader must parse
        // them and handle the unset case first; for example, Double.parseDouble("") throws
        // NumberFormatException.
        return stringField("longitude", "");
    }

    public StringPrefField regionLatitude() {
        return stringField("regionLatitude", "");
    }

    public StringPrefField regionLongitude() {
        return stringField("regionLongitude", "");
    }

    public StringPrefField latitude() {
        return stringField("latitude", "");
    }

    public StringPrefField cellPhone() {
        return stringField("cellPhone", "");
    }

    public StringPrefField startTime() {
        // A time stored as text that defaults to "0" rather than empty, so Long.parseLong on an
        // unset value yields 0 instead of throwing.
        return stringField("startTime", "0");
    }

    public FloatPrefField tier() {
        // The float default of -1F, unlike the int keys that default to 0, lets a reader tell an
        // unset value from a stored 0.
        return floatField("tier", -1F);
    }

    public StringPrefField alias() {
        return stringField("alias", "");
    }

    public IntPrefField complete() {
        // Most int keys from here to blackWhite default to 0, so a stored 0 and an absent key read
        // the same; groupsChecked is the exception.
        return intField("complete", 0);
    }

    public IntPrefField isLeader() {
        return intField("isLeader", 0);
    }

    public IntPrefField type() {
        return intField("type", 0);
    }

    public StringPrefField regionFather() {
        return stringField("regionFather", "");
    }

    public IntPrefField regionFatherId() {
        // regionFatherId and regionCountyId are ints, while regionId above is a long; each key
        // must keep its own type in both the reader and the editor.
        return intField("regionFatherId", 0);
    }

    public StringPrefField regionCounty() {
        return stringField("regionCounty", "");
    }

    public IntPrefField regionCountyId() {
        return intField("regionCountyId", 0);
    }

    public StringPrefField touristRegion() {
        return stringField("touristRegion", "");
    }

    public IntPrefField taskPermission() {
        return intField("taskPermission", 0);
    }

    public IntPrefField noticePermission() {
        return intField("noticePermission", 0);
    }

    public StringPrefField pushToken() {
        return stringField("pushToken", "");
    }

    public IntPrefField selectedCityId() {
        return intField("selectedCityId", 0);
    }

    public BooleanPrefField isFirstLogin() {
        // One of the few true defaults: a device with no stored value reads as a first login until
        // the editor writes false.
        return booleanField("isFirstLogin", true);
    }

    public LongPrefField groupId() {
        return longField("groupId", ((long) 0));
    }

    public StringPrefField rescueTime() {
        return stringField("rescueTime", "");
    }

    public IntPrefField capable() {
        return intField("capable", 0);
    }

    /**
     * 0 - 未认证
     * 1 - 已认证
     * 2 - 待认证
     * 3 - 认证失败
     * @return 0 - 未认证
     * 1 - 已认证
     * 2 - 待认证
     * 3 - 认证失败
     */
    public IntPrefField certified() {
        // The default 0 is the first status listed above, so an account with nothing stored reads
        // as that status.
        return intField("certified", 0);
    }

    public IntPrefField groupsChecked() {
        // Defaults to 1 rather than 0, unlike the other int keys, so an unset value reads as 1.
        return intField("groupsChecked", 1);
    }

    public StringPrefField address() {
        return stringField("address", "");
    }

    public StringPrefField momentSearchHistory() {
        // Each search history is its own string key with an empty default. This class imposes no
        // format on it, so the writer and the reader of each key must agree on one.
        return stringField("momentSearchHistory", "");
    }

    public StringPrefField villageMomentSearchHistory() {
        return stringField("villageMomentSearchHistory", "");
    }

    public StringPrefField capableSearchHistory() {
        return stringField("capableSearchHistory", "");
    }

    public StringPrefField conflictSearchHistory() {
        return stringField("conflictSearchHistory", "");
    }

    public StringPrefField regionSearchHistory() {
        return stringField("regionSearchHistory", "");
    }

    public StringPrefField groupSearchHistory() {
        return stringField("groupSearchHistory", "");
    }

    public BooleanPrefField pushMsgSilent() {
        // Defaults to false, so pushes are not silenced until the editor stores true.
        return booleanField("pushMsgSilent", false);
    }

    public StringPrefField userRemark() {
        return stringField("userRemark", "");
    }

    public IntPrefField unreadNotices() {
        // The counters have no increment helper here; updating one means reading it with get() and
        // writing the new value through edit().
        return intField("unreadNotices", 0);
    }

    public IntPrefField unreadSurveys() {
        return intField("unreadSurveys", 0);
    }

    public IntPrefField userPoints() {
        return intField("userPoints", 0);
    }

    public IntPrefField access() {
        return intField("access", 0);
    }

    public IntPrefField groupCreate() {
        return intField("groupCreate", 0);
    }

    public IntPrefField policyAssigned() {
        return intField("policyAssigned", 0);
    }

    public IntPrefField contactAccess() {
        return intField("contactAccess", 0);
    }

    public StringPrefField workbenchURL() {
        return stringField("workbenchURL", "");
    }

    public IntPrefField msg_assignable() {
        // The key keeps its underscore exactly, and the editor's accessor below uses the identical
        // string.
        return intField("msg_assignable", 0);
    }

    public IntPrefField blackWhite() {
        return intField("blackWhite", 0);
    }

    /**
     * The editor's type parameter is itself, so each field setter returns this editor and calls
     * chain, as in edit().id().put(5L).name().put("x").apply(). Being static, it holds no
     * reference to a reader instance.
     */
    public static final class LoginUserPrefsEditor_
        extends EditorHelper<LoginUserPrefsEditor_>
    {

        /**
         * Package-private, so code outside this package obtains an editor only through edit().
         */
        LoginUserPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> language() {
            // Editor fields take only the key; defaults live solely in the reader accessors. A put
            // here overrides the default, and remove() returns the reader to it.
            return stringField("language");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> isBindAlipayQrcode() {
            return booleanField("isBindAlipayQrcode");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> isBindWechatQrcode() {
            return booleanField("isBindWechatQrcode");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> myAlipayQrCode() {
            return stringField("myAlipayQrCode");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> myWhcatPayQrCode() {
            return stringField("myWhcatPayQrCode");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> id() {
            // Must stay longField to match the reader. After put(42L) and apply, id().get()
            // returns 42.
            return longField("id");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> deviceId() {
            return stringField("deviceId");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> APPS() {
            return intField("APPS");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> rescueId() {
            return longField("rescueId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> name() {
            return stringField("name");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> homeTitle() {
            return stringField("homeTitle");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> recentCity() {
            // A write replaces the whole list string, so keep the comma-terminated form the
            // default uses, e.g. "4,1,2,".
            return stringField("recentCity");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> icon() {
            return stringField("icon");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> position() {
            return stringField("position");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> account() {
            return stringField("account");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> gender() {
            return stringField("gender");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> titleCust() {
            return stringField("titleCust");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> titleGovmt() {
            return stringField("titleGovmt");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> sessionId() {
            return stringField("sessionId");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> confimTime() {
            return longField("confimTime");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> regionId() {
            return longField("regionId");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> regionParamId() {
            return longField("regionParamId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> password() {
            return stringField("password");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> thirdParty() {
            return stringField("thirdParty");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> quickPassword() {
            return stringField("quickPassword");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> thirdPwd() {
            return stringField("thirdPwd");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> notifyAccount() {
            return stringField("notifyAccount");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> longitude() {
            return stringField("longitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionLatitude() {
            return stringField("regionLatitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionLongitude() {
            return stringField("regionLongitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> latitude() {
            return stringField("latitude");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> cellPhone() {
            return stringField("cellPhone");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> startTime() {
            // Stays a string field, like the reader's "0" default, so the value must be written as
            // text.
            return stringField("startTime");
        }

        public FloatPrefEditorField<LoginUserPrefsEditor_> tier() {
            // Writing -1F stores the same value the reader reports when the key is unset.
            return floatField("tier");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> alias() {
            return stringField("alias");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> complete() {
            return intField("complete");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> isLeader() {
            return intField("isLeader");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> type() {
            return intField("type");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionFather() {
            return stringField("regionFather");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> regionFatherId() {
            return intField("regionFatherId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionCounty() {
            return stringField("regionCounty");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> regionCountyId() {
            return intField("regionCountyId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> touristRegion() {
            return stringField("touristRegion");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> taskPermission() {
            return intField("taskPermission");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> noticePermission() {
            return intField("noticePermission");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> pushToken() {
            return stringField("pushToken");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> selectedCityId() {
            return intField("selectedCityId");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> isFirstLogin() {
            // After put(false) and apply, isFirstLogin().get() stays false until the key is
            // removed, after which it reads true again.
            return booleanField("isFirstLogin");
        }

        public LongPrefEditorField<LoginUserPrefsEditor_> groupId() {
            return longField("groupId");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> rescueTime() {
            return stringField("rescueTime");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> capable() {
            return intField("capable");
        }

        /**
         * 0 - 未认证
         * 1 - 已认证
         * 2 - 待认证
         * 3 - 认证失败
         * @return 0 - 未认证
         * 1 - 已认证
         * 2 - 待认证
         * 3 - 认证失败
         */
        public IntPrefEditorField<LoginUserPrefsEditor_> certified() {
            // Values written here are read back through the reader's certified(). Neither side
            // checks the listed code range, so any int can be stored.
            return intField("certified");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> groupsChecked() {
            // remove() makes the reader report 1 again, not 0.
            return intField("groupsChecked");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> address() {
            return stringField("address");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> momentSearchHistory() {
            // Each history key has its own editor call; setting several in one chain lands them
            // all in a single apply.
            return stringField("momentSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> villageMomentSearchHistory() {
            return stringField("villageMomentSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> capableSearchHistory() {
            return stringField("capableSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> conflictSearchHistory() {
            return stringField("conflictSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> regionSearchHistory() {
            return stringField("regionSearchHistory");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> groupSearchHistory() {
            return stringField("groupSearchHistory");
        }

        public BooleanPrefEditorField<LoginUserPrefsEditor_> pushMsgSilent() {
            return booleanField("pushMsgSilent");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> userRemark() {
            return stringField("userRemark");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> unreadNotices() {
            // Writes replace the stored count outright; nothing here adds to the previous value.
            return intField("unreadNotices");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> unreadSurveys() {
            return intField("unreadSurveys");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> userPoints() {
            return intField("userPoints");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> access() {
            return intField("access");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> groupCreate() {
            return intField("groupCreate");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> policyAssigned() {
            return intField("policyAssigned");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> contactAccess() {
            return intField("contactAccess");
        }

        public StringPrefEditorField<LoginUserPrefsEditor_> workbenchURL() {
            return stringField("workbenchURL");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> msg_assignable() {
            return intField("msg_assignable");
        }

        public IntPrefEditorField<LoginUserPrefsEditor_> blackWhite() {
            // This is the last key. A new preference needs a reader accessor with its default
            // above and a matching editor accessor here, using the same key string and type.
            return intField("blackWhite");
        }

    }

}
