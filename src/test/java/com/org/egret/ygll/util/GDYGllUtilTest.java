/*
 * Tests GDYGllUtil's language choice, its code and login-type mappings, its file md5, its md5
 * response header lookup and renameKey. The language tests change the JVM default locale, call
 * setLanguage on the application context, and read back the locale it put into the resources'
 * configuration. @After puts the default locale back so that later tests see the system's.
 */
package com.org.egret.ygll.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gd.sdk.GDSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class GDYGllUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default is captured when the test instance is created, before any test changes it.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    private Locale chosen() {
        GDYGllUtil.setLanguage(context);
        return context.getResources().getConfiguration().locale;
    }

    private Locale chosenFor(Locale system) {
        Locale.setDefault(system);
        return chosen();
    }

    @Test
    public void languageIsTheSavedOneThenTheSdksThenTheSystems() {
        // The stub SDK stores this value in its "gd_config" preferences, which is where
        // setLanguage reads the SDK's language.
        GDSDK.gamedreamerSwitchLanguage(context, "th_TH");
        // The SDK's language beats the system's Japanese.
        assertEquals(new Locale("th", "TH"), chosenFor(Locale.JAPAN));
        GDYGllUtil.saveLanguage(context, "ko_KR");
        // A language saved by the app beats the SDK's.
        assertEquals(Locale.KOREA, chosen());
        GDYGllUtil.saveLanguage(context, "en");
        // A saved code without a region stays regionless; it is not widened to en_US.
        assertEquals(new Locale("en"), chosen());
    }

    @Test
    public void systemLocaleIsMappedToASupportedLanguage() {
        assertEquals(Locale.JAPAN, chosenFor(Locale.JAPAN));
        // zh_HK maps to zh_TW.
        assertEquals(Locale.TAIWAN, chosenFor(new Locale("zh", "HK")));
        // An unsupported locale falls back to en_US.
        assertEquals(Locale.US, chosenFor(Locale.FRANCE));
        // The script subtag does not stop zh-Hans-CN from mapping to zh_CN.
        assertEquals(Locale.CHINA, chosenFor(new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hans").build()));
        // A bare "id" gets its region and becomes id_ID.
        assertEquals(new Locale("id", "ID"), chosenFor(new Locale("id")));
        assertEquals(Locale.US, chosenFor(new Locale("fr")));
    }

    @Test
    public void codeMappingsAreInverseAndPassUnknownValues() {
        String[] codes = {"zh", "cht", "en", "kor", "th", "idn", "jp"};
        String[] languages = {"zh_CN", "zh_TW", "en_US", "ko_KR", "th_TH", "id_ID", "ja_JP"};
        for (int i = 0; i < codes.length; i++) {
            // Codes and languages at the same index map to each other in both directions.
            assertEquals(languages[i], GDYGllUtil.switchLanguageCode(codes[i]));
            assertEquals(codes[i], GDYGllUtil.switchLanguageSMS(languages[i]));
        }
        // Unknown values pass through both mappings unchanged.
        assertEquals("vi", GDYGllUtil.switchLanguageCode("vi"));
        assertEquals("vi_VN", GDYGllUtil.switchLanguageSMS("vi_VN"));

        String[] types = {"fb", "line", "phone", "email", "twitter", "google", "apple"};
        for (String type : types) {
            assertEquals(type, GDYGllUtil.switchLoginTypeCode(GDYGllUtil.switchLoginTypeName(type)));
            // "fb" becomes FACEBOOK, and every other type becomes its upper-case form, which maps
            // back to the type.
            assertEquals(type.equals("fb") ? "FACEBOOK" : type.toUpperCase(Locale.ROOT), GDYGllUtil.switchLoginTypeName(type));
        }
        assertEquals("wechat", GDYGllUtil.switchLoginTypeName("wechat"));
        assertEquals("WECHAT", GDYGllUtil.switchLoginTypeCode("WECHAT"));
    }

    @Test
    public void md5IsLowercaseHexOrEmptyForNoFile() throws Exception {
        File file = File.createTempFile("pack", ".zip");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GDYGllUtil.md5(file));
        Files.write(file.toPath(), new byte[]{(byte) 0xff});
        // The digest of one 0xff byte starts with "00", so this checks that each byte is
        // zero-padded to two hex digits.
        assertEquals("00594fd4f42ba43fc1ca0427a0576295", GDYGllUtil.md5(file));
        assertEquals("", GDYGllUtil.md5(new File(file.getPath() + ".missing")));
        // Both a missing file and a directory give "".
        assertEquals("", GDYGllUtil.md5(file.getParentFile()));
    }

    @Test
    public void responseHeaderMd5IsReadInItsTwoSpellings() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().addHeader("x-cos-meta-md5", "aa"));
        server.enqueue(new MockResponse().addHeader("X-Cos-Meta-Md5", "bb"));
        server.enqueue(new MockResponse().addHeader("X-COS-META-MD5", "cc"));
        server.enqueue(new MockResponse());
        // The header follows repeated Vary headers, so the lookup does not depend on the header's
        // position.
        server.enqueue(new MockResponse().addHeader("Vary", "a").addHeader("Vary", "b").addHeader("x-cos-meta-md5", "dd"));
        server.start();
        // The lower-case and title-case spellings are read. All capitals give null, as does a
        // missing header.
        String[] expected = {"aa", "bb", null, null, "dd"};
        for (String md5 : expected) {
            // Each connection takes the next queued response, in enqueue order.
            HttpURLConnection connection = (HttpURLConnection) server.url("/game.zip").url().openConnection();
            assertEquals(md5, GDYGllUtil.getResponseHeader(connection));
            connection.disconnect();
        }
        server.shutdown();
    }

    @Test
    public void renameKeyMovesTheValue() {
        Map<String, String> map = new HashMap<>();
        map.put("price", "30");
        map.put("amount", "old");
        GDYGllUtil.renameKey(map, "price", "amount");
        // An existing value under the new key is overwritten.
        assertEquals("30", map.get("amount"));
        assertFalse(map.containsKey("price"));

        map.put("price", null);
        GDYGllUtil.renameKey(map, "price", "amount");
        // A null value is moved as null, and the old key is still removed.
        assertNull(map.get("amount"));
        assertFalse(map.containsKey("price"));

        GDYGllUtil.renameKey(map, "missing", "amount");
        // A missing source key leaves the map unchanged; only "amount" remains.
        assertEquals(1, map.size());
    }
}
