/*
 * Keeps the user's language as one string in a private preferences file named "user_language",
 * apart from the "language" file, with the key equal to the file name.
 */
package com.org.egret.ygll.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class YGllUserLanguageSharedPreferences {

    public  static final String USER_LANGUAGE = "user_language";

    private final SharedPreferences mSharedPreferences;

    public YGllUserLanguageSharedPreferences(Context applicationContext) {
        mSharedPreferences = applicationContext.getSharedPreferences(USER_LANGUAGE, Context.MODE_PRIVATE);
    }

    /**
     * 获取语言
     * @return 语言
     */
    public String getUserLanguage() {
        // Empty string if setUserLanguage was never called.
        return mSharedPreferences.getString(USER_LANGUAGE, "");
    }

    /**
     * 保存语言
     * @param language 语言
     */
    public void setUserLanguage(String language) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_LANGUAGE, language);
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply();
    }
}
