/*
 * Persists login and app state in two named preference stores through SharedPrefsUtil:
 * "share_prefs_nt_login" holds the session Token and User, while "share_prefs_article_api" holds
 * the API token string, the Account, the stored password value and the load-from-local flag. Every
 * method opens a fresh SharedPrefsUtil for its store, so this class keeps no state of its own.
 * Objects are written as JSON strings made with Gson and rebuilt with Gson.fromJson. A null
 * Context makes each method do nothing, returning null or false where it has a result.
 */
package com.mellelia.android.mrwind.deliver.util;

import android.accounts.Account;
import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.model.User;
import com.google.gson.Gson;

public class PrefsUtils {

    /**
     * Writes the plain string token to the article_api store; this is the value getToken returns,
     * not the Token object saved by the overload below.
     */
    public static void saveToken(Context context, String token) {
        if (context == null) {
            return;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_api_token";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setStringSP(KEY, token);
    }

    public static String getToken(Context context) {
        if (context == null) {
            return null;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_api_token";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        return prefs.getStringSP(KEY, null);
    }

    /**
     * Stores the Token as JSON under share_prefs_token in the nt_login store; getToken reads a
     * different key. A null token is written as an empty string, while deleteToken and logout
     * write null, so the key can end in two different cleared states.
     */
    public static void saveToken(Context context, Token token) {
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_nt_login";
        String KEY = "share_prefs_token";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        if(token == null){
            prefs.setStringSP(KEY,"");
            return;
        }
        String json = new Gson().toJson(token, Token.class);
        prefs.setStringSP(KEY, json);
    }
    public static void deleteToken(Context context){
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_nt_login";
        String KEY = "share_prefs_token";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setStringSP(KEY, null);

    }

    /**
     * The Account is stored as Gson JSON under share_prefs_account, so getAccount must read the
     * same store and key to rebuild it.
     */
    public static void saveAccount(Context context, Account account) {
        if (context == null) {
            return;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_account";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        String json = new Gson().toJson(account, Account.class);
        prefs.setStringSP(KEY, json);
    }

    public static Account getAccount(Context context) {
        if (context == null) {
            return null;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_account";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        String json = prefs.getStringSP(KEY, null);
        // When nothing was stored, json is null and Gson.fromJson returns null, so callers must
        // handle a missing account.
        return new Gson().fromJson(json, Account.class);
    }

    /**
     * Uses the nt_login store, the same one logout clears.
     */
    public static void saveUser(Context context, User user) {
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_nt_login";
        String KEY = "share_prefs_user";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        String json = new Gson().toJson(user, User.class);
        prefs.setStringSP(KEY, json);
    }
    public static void deleteUser(Context context){
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_nt_login";
        String KEY = "share_prefs_user";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setStringSP(KEY, null);
    }

    public static User getUser(Context context) {
        if (context == null) {
            return null;
        }
        String SP_NAME = "share_prefs_nt_login";
        String KEY = "share_prefs_user";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        String json = prefs.getStringSP(KEY, null);
        // As in getAccount, a missing entry yields null rather than an empty User.
        return new Gson().fromJson(json, User.class);
    }

    /**
     * The value is stored exactly as given; no hashing happens here, so callers pass the already
     * computed digest.
     */
    public static void savePasswordAsMD5(Context context, String passwordMD5) {
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_password";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setStringSP(KEY, passwordMD5);
    }

    public static String getPasswordAsMD5(Context context) {
        if (context == null) {
            return null;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_password";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        return prefs.getStringSP(KEY, null);
    }

    /**
     * Clears the same two keys as deleteToken and deleteUser together; the API token, Account,
     * password and local-data flag in the article_api store are left in place.
     */
    public static void logout(Context context) {
        if (context == null) {
            return;
        }

        String SP_NAME = "share_prefs_nt_login";
        String KEY_TOKEN = "share_prefs_token";
        String KEY_USER = "share_prefs_user";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setStringSP(KEY_TOKEN, null);
        prefs.setStringSP(KEY_USER, null);
    }

    /**
     * Returns false when the flag was never written.
     */
    public static boolean isLoadingDataFromLocal(Context context){
        if (context == null) {
            return false;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_load_data_from_local";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        return prefs.getBooleanSP(KEY, false);
    }

    public static void setLoadingDataFromLocal(Context context,boolean isLocal){
        if (context == null) {
            return ;
        }
        String SP_NAME = "share_prefs_article_api";
        String KEY = "share_prefs_load_data_from_local";
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, SP_NAME);
        prefs.setBooleanSP(KEY, isLocal);
    }
}
