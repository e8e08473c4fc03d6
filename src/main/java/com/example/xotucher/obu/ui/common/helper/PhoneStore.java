/*
 * Keeps the signed-in user, a privacy flag and the set of used phone numbers in the private
 * preferences file "phone_store". The user is stored as Gson JSON under "user" and cached in a
 * static field tied to the application context. Every page calling getUserInformation therefore
 * shares and changes the same object until saveUserInformation writes it to the file.
 */
package com.example.xotucher.obu.ui.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xotucher.obu.molde.UserInformation;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地保存：登录用户、隐私协议、用过的手机号
 */
public class PhoneStore {
    private static UserInformation user;
    private static Context loadedFor;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("phone_store", Context.MODE_PRIVATE);
    }

    /**
     * 只读取一次，之后各页面共用同一个对象
     */
    public static UserInformation getUserInformation(Context context) {
        // Reloads only when nothing is cached or a different application context is passed;
        // otherwise it returns the cached object without reading the file again.
        if (user == null || loadedFor != context.getApplicationContext()) {
            loadedFor = context.getApplicationContext();
            // When no user has been saved, getString returns null and Gson returns null for null
            // input, which is why an empty UserInformation is created next.
            user = new Gson().fromJson(prefs(context).getString("user", null), UserInformation.class);
            if (user == null) {
                user = new UserInformation();
            }
        }
        return user;
    }

    public static void saveUserInformation(Context context, UserInformation information) {
        user = information;
        loadedFor = context.getApplicationContext();
        prefs(context).edit().putString("user", new Gson().toJson(information)).apply();
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean("privacy", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy", agreed).apply();
    }

    public static boolean isPhoneUsed(Context context, String phone) {
        return prefs(context).getStringSet("phones", new HashSet<>()).contains(phone);
    }

    public static void save(String phone, Context context) {
        // Copies the stored set, because the set getStringSet returns must not be changed in
        // place. A new set is then stored. Adding a phone that is already in the set leaves it
        // unchanged.
        Set<String> phones = new HashSet<>(prefs(context).getStringSet("phones", new HashSet<>()));
        phones.add(phone);
        prefs(context).edit().putStringSet("phones", phones).apply();
    }
}
