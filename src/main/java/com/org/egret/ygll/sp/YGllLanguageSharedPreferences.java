/*
 * Stores one language string in a private preferences file named by LANGUAGE, under a key of that
 * same name; getLanguage reads it and setLanguage overwrites it.
 */
package com.org.egret.ygll.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class YGllLanguageSharedPreferences {

    public  static final String LANGUAGE = "language";
    private final SharedPreferences mSharedPreferences;

    public YGllLanguageSharedPreferences(Context applicationContext) {
        mSharedPreferences = applicationContext.getSharedPreferences(LANGUAGE, Context.MODE_PRIVATE);
    }

    /**
     * 获取语言
     * @return 语言
     */
    public String getLanguage() {
        // Yields an empty string until a language has been saved.
        return mSharedPreferences.getString(LANGUAGE, "");
    }

    /**
     * 保存语言
     * @param language 语言
     */
    public void setLanguage(String language) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LANGUAGE, language);
        editor.apply();
    }
}
