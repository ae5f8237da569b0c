/*
 * Stores parental-control settings in the app's default SharedPreferences and pushes them into a
 * CiplSession. A lazily created singleton offers getters and setters for the password, the age
 * limit, an unblock flag and three content flags. applyParentalSettings reads the age and flags
 * back and writes them to the session as a parentalage value and a pipe-separated parentalcontent
 * string.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldalio.cipl.CiplSession;

/**
 * Parental Control Preference.
 */
public class ParentalControlPrefs {
    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * building separate instances.
     */
    private static ParentalControlPrefs instance;

    private ParentalControlPrefs() {
    }

    public static synchronized ParentalControlPrefs getInstance() {
        if (instance == null) {
            instance = new ParentalControlPrefs();
        }

        return instance;
    }

    private Boolean getBooleanPref(String key, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys that were never written read as false.
        return pref.getBoolean(key, false);
    }

    private void setBooleanPref(String key, boolean value, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the calling thread waits until the preference is saved.
        editor.commit();
    }

    public String getParentalPassword(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string comes back when no password has been stored.
        String passwd = pref.getString("parentalpassword", "");
        return passwd;
    }

    public void setParentalAge(Context context, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // The age is stored with putLong and read back with getLong, which casts it to int, so the
        // key must stay a long.
        editor.putLong("parentalage", value);
        editor.commit();
    }

    public void applyParentalSettings(Context context, CiplSession session) {
        // A null context or session makes this a no-op, and the session keeps whatever it held.
        if (context == null || session == null) {
            return;
        }

        int age = this.getParentalAge(context);
        boolean isDrugs = this.isParentalDrugs(context);
        boolean isViolence = this.isParentalViolence(context);
        boolean isSex = this.isParentalSex(context);
        String content = "";
        // needSep records that something was already appended, so "|" goes before each later entry
        // but never first. Example: drugs off with violence and sex on gives "violence|sex".
        boolean needSep = false;

        if (isDrugs) {
            content += "drugs";
            needSep = true;
        }

        if (isViolence) {
            if (needSep) {
                content += "|";
            }

            content += "violence";
            needSep = true;
        }

        if (isSex) {
            if (needSep) {
                content += "|";
            }

            content += "sex";
            needSep = true;
        }

        // If needSep is still false, no flag was set, and "none" is sent instead of an empty
        // string.
        if (needSep) {
            session.setString("parentalcontent", content);
        } else {
            session.setString("parentalcontent", "none");
        }

        // The age is sent regardless of the flags; an age that was never stored goes out as 0.
        session.setValue("parentalage", age);
    }

    public void setParentalPassword(Context context, String passwd) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("parentalpassword", passwd);
        editor.commit();
    }

    public void setParentalUnblock(Context context, boolean unblock) {
        setBooleanPref("parentalunblock", unblock, context);
    }

    public Boolean isParentalUnblocked(Context context) {
        // The result is boxed from getBooleanPref and is false when unset.
        return getBooleanPref("parentalunblock", context);
    }

    public void setParentalSex(Context context, boolean block) {
        setBooleanPref("parentalsex", block, context);
    }

    public int getParentalAge(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is 0 when no age has been stored.
        long age = pref.getLong("parentalage", 0L);
        return (int) age;
    }

    public void setParentalDrugs(Context context, boolean block) {
        setBooleanPref("parentaldrugs", block, context);
    }

    public void setParentalViolence(Context context, boolean block) {
        setBooleanPref("parentalviolence", block, context);
    }

    public boolean isParentalSex(Context context) {
        return getBooleanPref("parentalsex", context).booleanValue();
    }

    public boolean isParentalDrugs(Context context) {
        return getBooleanPref("parentaldrugs", context).booleanValue();
    }

    public boolean isParentalViolence(Context context) {
        return getBooleanPref("parentalviolence", context).booleanValue();
    }
}
