/*
 * Static helpers for an Android game client, with no state of their own. They send analytics
 * events through GDSDK, share text, and open links. They hash files and read an MD5 value from
 * HTTP headers. They also report device facts such as storage, RAM, screen size, version, and
 * region from the locale, Play Store, SIM, and network. The language helpers keep a stored
 * language code in YGllLanguageSharedPreferences and apply it as the app's Locale. Code mapping
 * pairs convert between login-type names and short language codes.
 */
package com.org.egret.ygll.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;

import com.gd.sdk.GDLib;
import com.gd.sdk.GDSDK;
import com.org.egret.ygll.BuildConfig;
import com.org.egret.ygll.sp.YGllIsFirstOpenSharedPreferences;
import com.org.egret.ygll.sp.YGllLanguageSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GDYGllUtil {

    private static final String TAG = "GDYGllUtil";

    private static final String SHARE_TITLE_ZH = "跟我一起玩「瘋狂豆豆人」吧！";
    private static final String SHARE_TITLE_EN = "Let's dive into the fantastic world of Crazy Bean!";


    /**
     * Only a stored language of exactly "zh_TW" gets the Chinese title. Every other value,
     * including "en_US", gets the English one. The title is also used as the chooser heading, and
     * the URL is appended right after it with no separator.
     */
    public static void intentAction(Activity activity, String urlMsg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (getLanguage(activity).equals("zh_TW")) {
            intent.putExtra(Intent.EXTRA_TEXT, SHARE_TITLE_ZH + urlMsg);
            activity.startActivity(Intent.createChooser(intent, SHARE_TITLE_ZH));
        } else if(getLanguage(activity).equals("en_US")){
            intent.putExtra(Intent.EXTRA_TEXT, SHARE_TITLE_EN + urlMsg);
            activity.startActivity(Intent.createChooser(intent, SHARE_TITLE_EN));
        }else{
            intent.putExtra(Intent.EXTRA_TEXT, SHARE_TITLE_EN + urlMsg);
            activity.startActivity(Intent.createChooser(intent, SHARE_TITLE_EN));
        }
    }

    public static void eventErrorPush(Activity activity, int errorCode, String reason) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_key", reason);
        // The event name carries the code, e.g. 1001 gives "SDKShowError_1001". The reason is sent
        // under "af_key".
        GDSDK.gamedreamerEvent(activity, "SDKShowError_" + errorCode, eventValue);
    }

    /**
     * Uses the same "af_key" parameter as eventErrorPush, but takes the event name as it is given.
     */
    public static void eventPush(Activity activity, String eventName, String eventData) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_key", eventData);
        //事件名称，事件参数
        GDSDK.gamedreamerEvent(activity, eventName, eventValue);
    }

    /**
     * 获取文件的md5
     */
    public static String md5(File file) {
        // An empty string is returned for a null argument, a missing file, a directory, or any
        // read or digest error.
        String value = "";
        if (file != null && file.isFile() && file.exists()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                byte data[] = digest.digest();
                // Each byte is widened to an int and masked back to 0 to 255, then written as two
                // hex digits. For example, byte -1 gives "ff" and byte 10 gives "a", which is
                // padded to "0a". The result is therefore 32 lowercase hex characters.
                for (int i : data) {
                    String hex = Integer.toHexString(0xff & i);
                    if (hex.length() == 1) {
                        hex = '0' + hex;
                    }
                    value = value + hex;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    public static String getResponseHeader(HttpURLConnection conn) {
        StringBuilder sbResponseHeader = new StringBuilder();
        String md5 = null;
        // The loop stops at the first index with no header value. Keys are matched only in the two
        // spellings shown, and if both appear, the later one wins.
        for (int i = 0; conn.getHeaderField(i) != null; i++) {
            String fieldName = conn.getHeaderFieldKey(i);
            String fieldValue =  conn.getHeaderField(i);
            if (fieldName != null && fieldValue != null) {
                if (fieldName.equals("x-cos-meta-md5") || fieldName.equals("X-Cos-Meta-Md5")) {
                    md5 = fieldValue;
                }
            }
            // Null keys, such as the status line's, are appended as the text "null".
            sbResponseHeader.append(fieldName).append(":").append(fieldValue).append("\n");
        }
        Log.d(TAG, "getResponseHeader() called with: sbResponseHeader = [" + sbResponseHeader.toString() + "]");
        return md5;
    }

    /**
     * 获取手机内部剩余存储空间
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free space in bytes is the count of blocks available to the app times the block size.
        // For example, 1000 blocks of 4096 bytes gives 4,096,000.
        return availableBlocks * blockSize;
    }

    /**
     * 检查是否打开通知权限
     */
    public static boolean isOpenPermission(Activity activity) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(activity.getApplicationContext());
        return manager.areNotificationsEnabled();
    }

    /**
     * 系统浏览器进行网页跳转
     */
    public static void showUrl(final Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }


    /**
     * 获取当前版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前版本名称
     */
    public static String getVersionName(Context context) {
        // Returns an empty string if the package cannot be found.
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 获取用户手机及应用的默认区域
     */
    public static String getEquipmentArea(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String equipmentArea = "";
        // Uses the country of the first locale in the app's configuration, which can be empty when
        // the locale has no region.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            equipmentArea = config.getLocales().get(0).getCountry();
        } else {
            equipmentArea = config.locale.getCountry();
        }
        return equipmentArea;
    }

    /**
     * 获取手机语言
     */
    public static String getSystemLanguage() {

        // Reads the system configuration rather than the app's resources, so a locale applied by
        // setLanguage does not change this result. For example, English (US) gives "en_US", and a
        // locale with no region gives "en_".
        String lang = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        String country = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();

        return lang + "_" + country;
    }

    /**
     * 获取手机RAM
     */
    public static String getRam(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // Total RAM is given in decimal megabytes. For example, 4,000,000,000 bytes gives "4000".
        return memoryInfo.totalMem / (1000 * 1000) + "";
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 获取google play 的国家，如果为空则返回空字符串
     */
    public static String getGooglePlayStoreCountry(Context context) {
        String googlePlayCountry = "";
        try {
            // Reads the metadata of BuildConfig.APPLICATION_ID rather than
            // context.getPackageName(). A missing package, missing metadata, or missing key all
            // give an empty string.
            ApplicationInfo appinfo = context.getPackageManager().
                    getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_META_DATA).applicationInfo;
            if (appinfo.metaData != null) {
                googlePlayCountry = appinfo.metaData.getString("com.android.vending.derived.country");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (googlePlayCountry != null) {
            return googlePlayCountry;
        } else {
            return "";
        }
    }

    /**
     * 当设备插有SIM卡时，获取存放于SIM中用于鉴别国家的MCC和MNC代码。
     */
    public static String getSimCountryIso(Context context) {
        String simCountryString = "";
        try {
            // On failure, the result is "false," followed by the exception message, so callers can
            // tell a failure from a real country code.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryString = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            try {
                simCountryString = "false," + e.getMessage();
            } catch (Exception e1) {
                e.printStackTrace();
                simCountryString = "false,null";
            }
        }
        return simCountryString;
    }

    /**
     * 从SIM或者网络获取时刻一个mcc值
     */
    public static String getNetworkCountryIso(Context context) {
        // Follows the same failure format as getSimCountryIso, but reads the network's country
        // instead of the SIM's.
        String networkCountryString = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            networkCountryString = telephonyManager.getNetworkCountryIso();
        } catch (Exception e) {
            try {
                networkCountryString = "false," + e.getMessage();
            } catch (Exception e1) {
                e1.printStackTrace();
                networkCountryString = "false,null";
            }
        }
        return networkCountryString;
    }

    /**
     * 设置APP语言
     */
    public static void setLanguage(Context context) {
        // Sources are tried in order: the stored language, then the switch language from GDLib's
        // config, then the device default locale.
        String lang = null;
        if (getLanguage(context) != null && getLanguage(context).isEmpty() == false) {
            lang = getLanguage(context);
        } else if (GDLib.getInstance().getConfigSP(context).getSwitchLanguage() != null
                && !GDLib.getInstance().getConfigSP(context).getSwitchLanguage().isEmpty()) {
            lang = GDLib.getInstance().getConfigSP(context).getSwitchLanguage();//从配置文件中获取用户语言
        }

        if (lang == null) {
            String language = Locale.getDefault().toString();
            // For example, Locale "zh_HK_#Hant" splits into ["zh","HK","#Hant"], and only the
            // first two parts form "zh_HK", which is then mapped to "zh_TW". A pair outside the
            // seven supported codes, such as "fr_FR", becomes "en_US".
            String[] localeParts = language.split("_");
            if (localeParts.length > 1) {
                lang = localeParts[0]+"_"+localeParts[1];
                if(lang.equalsIgnoreCase("zh_HK")){
                    lang="zh_TW";
                }
                if (!(lang.equalsIgnoreCase("zh_CN") || lang.equalsIgnoreCase("zh_TW")
                        || lang.equalsIgnoreCase("en_US") || lang.equalsIgnoreCase("ko_KR")
                        || lang.equalsIgnoreCase("th_TH") || lang.equalsIgnoreCase("id_ID")
                        || lang.equalsIgnoreCase("ja_JP"))) {
                    lang="en_US"; //如果都没有这个语言，则默认使用英文
                }
            } else {
                //国家&地区获取不到的情况，才使用语言判断
                String lan = localeParts[0];
                String enLan = "en_US".split("_")[0];
                String koLan = "ko_KR".split("_")[0];
                String thLan = "th_TH".split("_")[0];
                String idLan = "id_ID".split("_")[0];
                String zhLan = "zh_CN".split("_")[0];
                String jaLan = "ja_JP".split("_")[0];
                if (lan.equalsIgnoreCase(enLan)) {
                    lang = "en_US";
                } else if (lan.equalsIgnoreCase(koLan)) {
                    lang = "ko_KR";
                } else if (lan.equalsIgnoreCase(thLan)) {
                    lang = "th_TH";
                } else if (lan.equalsIgnoreCase(idLan)) {
                    lang = "id_ID";
                } else if (lan.equalsIgnoreCase(zhLan)) {
                    lang = "zh_CN";
                } else if (lan.equalsIgnoreCase(jaLan)) {
                    lang = "ja_JP";
                } else {
                    lang = "en_US"; // 如果都没有这个语言，则默认使用英文
                }
            }
        }
        String[] langParts = lang.split("_");
        Locale locale = null;
        if (langParts.length > 1) {
            // 如果包含国家&地区
            locale = new Locale(langParts[0], langParts[1]);
        } else {
            locale = new Locale(langParts[0]);
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The locale is written into the configuration of the Resources from the given context, so
        // only resources read through that object pick up the language.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        Log.d(TAG, "setLanguage() called with: language = [" + lang + "]");
    }

    /**
     * The new code is stored first, so that setLanguage, which reads the stored value before
     * anything else, applies it at once.
     */
    public static void saveLanguage(Context context, String language) {
        YGllLanguageSharedPreferences ygllLanguageSharedPreferences = new YGllLanguageSharedPreferences(context);
        ygllLanguageSharedPreferences.setLanguage(language);
        setLanguage(context);
    }

    public static String getLanguage(Context context) {
        YGllLanguageSharedPreferences ygllLanguageSharedPreferences = new YGllLanguageSharedPreferences(context);
        return ygllLanguageSharedPreferences.getLanguage();
    }

    /**
     * Maps lowercase login types to uppercase names and is the inverse of switchLoginTypeCode.
     * Unknown values pass through unchanged, and null throws.
     */
    public static String switchLoginTypeName(String str) {
        if (str.equals("fb")) {
            return "FACEBOOK";
        } else if (str.equals("line")) {
            return "LINE";
        } else if (str.equals("phone")) {
            return "PHONE";
        } else if (str.equals("email")) {
            return "EMAIL";
        } else if (str.equals("twitter")) {
            return "TWITTER";
        } else if (str.equals("google")) {
            return "GOOGLE";
        } else if (str.equals("apple")) {
            return "APPLE";
        }
        return str;
    }

    /**
     * Uppercase names map back to the short codes that switchLoginTypeName starts from. For
     * example, "FACEBOOK" gives "fb", and any other string, lowercase ones included, returns
     * unchanged.
     */
    public static String switchLoginTypeCode(String str) {
        if (str.equals("FACEBOOK")) {
            return "fb";
        } else if (str.equals("LINE")) {
            return "line";
        } else if (str.equals("PHONE")) {
            return "phone";
        } else if (str.equals("EMAIL")) {
            return "email";
        } else if (str.equals("TWITTER")) {
            return "twitter";
        } else if (str.equals("GOOGLE")) {
            return "google";
        } else if (str.equals("APPLE")) {
            return "apple";
        }
        return str;
    }

    /**
     * Converts short codes to locale codes, for example "cht" to "zh_TW" or "idn" to "id_ID".
     * switchLanguageSMS performs the reverse mapping, and unknown codes pass through unchanged.
     */
    public static String switchLanguageCode(String language) {
        if (language.equals("zh")) {
            return "zh_CN";
        } else if (language.equals("cht")) {
            return "zh_TW";
        } else if (language.equals("en")) {
            return "en_US";
        } else if (language.equals("kor")) {
            return "ko_KR";
        } else if (language.equals("th")) {
            return "th_TH";
        } else if (language.equals("idn")) {
            return "id_ID";
        } else if (language.equals("jp")) {
            return "ja_JP";
        }
        return language;
    }

    /**
     * Converts locale codes to short codes, for example "ja_JP" to "jp". Anything that is not one
     * of the seven locales, such as "zh_HK", is returned as it is.
     */
    public static String switchLanguageSMS(String language) {
        if (language.equals("zh_CN")) {
            return "zh";
        } else if (language.equals("zh_TW")) {
            return "cht";
        } else if (language.equals("en_US")) {
            return "en";
        } else if (language.equals("ko_KR")) {
            return "kor";
        } else if (language.equals("th_TH")) {
            return "th";
        } else if (language.equals("id_ID")) {
            return "idn";
        } else if (language.equals("ja_JP")) {
            return "jp";
        }
        return language;
    }

    /**
     * map中的指定key值重命名
     */
    public static void renameKey(Map<String, String> map, String oldkey, String newkey) {
        // The value is copied to newkey before oldkey is removed, and any existing value under
        // newkey is replaced.
        if (map.containsKey(oldkey)) {
            map.put(newkey, map.get(oldkey));
            map.remove(oldkey);
        }
    }

    /**
     * 判断是否是首次打开APP
     */
    public static boolean isOpenApp(Context context){
        YGllIsFirstOpenSharedPreferences ygllIsFirstOpenSharedPreferences = new YGllIsFirstOpenSharedPreferences(context);
        int isOpenApp = ygllIsFirstOpenSharedPreferences.getFirstAd();
        // Because 0 is the default when nothing has been stored, this stays true until some caller
        // stores a non-zero value with setFirstAd.
        if(isOpenApp == 0){
            return true;
        }else{
            return false;
        }
    }
}
