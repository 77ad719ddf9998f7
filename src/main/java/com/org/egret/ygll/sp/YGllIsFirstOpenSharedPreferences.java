/*
 * Stores one int under the key "first_ad" in a private preferences file that uses the same name.
 * Reads return 0 until a value has been written, and writes go through apply(), so they are saved
 * in the background.
 */
package com.org.egret.ygll.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class YGllIsFirstOpenSharedPreferences {
    public static final String FIRST_AD = "first_ad";
    private final SharedPreferences mSharedPreferences;

    public YGllIsFirstOpenSharedPreferences(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(FIRST_AD, Context.MODE_PRIVATE);
    }

    /**
     * A value of 0 means nothing has been stored yet. GDYGllUtil.isOpenApp reads this value to
     * decide whether the app is being opened for the first time.
     */
    public int getFirstAd() {
        return this.mSharedPreferences.getInt(YGllIsFirstOpenSharedPreferences.FIRST_AD, 0);
    }

    public void setFirstAd(int firstAd) {
        SharedPreferences.Editor editorFirstAd = this.mSharedPreferences.edit();
        editorFirstAd.putInt(YGllIsFirstOpenSharedPreferences.FIRST_AD, firstAd);
        editorFirstAd.apply();
    }

}
