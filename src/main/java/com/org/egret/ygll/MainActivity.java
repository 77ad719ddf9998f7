/*
 * Hosts a native game engine in one activity and starts it in stages. The SDK start callback
 * triggers a form post to an admission endpoint, whose reply gives the game URL, a status and,
 * optionally, a resource zip with a list of CDN mirrors. A background thread tries the mirrors in
 * order and checks each zip against an MD5 response header. It unpacks the zip into a folder
 * derived from the game URL and records the zip URL in shared preferences so a later launch can
 * skip the download; the engine is then initialized on the UI thread. Once running, the game sends
 * JSON requests on the J2N channel, and a switch routes them to SDK, ad, clipboard, video and
 * web-view handlers, most of which answer on N2J. The progress bar, the stream fields and the
 * video Handler are shared between background threads and UI callbacks.
 */
package com.org.egret.ygll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.GDFBFriend;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerCommentListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerGetBindDataListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerInvitationRewardsListener;
import com.gd.sdk.listener.GamedreamerInviteLinkListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.org.egret.ygll.activity.YGllMediaPlayerActivity;
import com.org.egret.ygll.activity.YGllWebViewActivity;
import com.org.egret.ygll.dto.YGllEquipmentInfo;
import com.org.egret.ygll.dto.YGllFBFriends;
import com.org.egret.ygll.util.GDYGllUtil;
import com.org.egret.ygll.util.IronSourceUtil;
import com.org.egret.ygll.util.YGllConstant;
import com.org.egret.ygll.view.YGllFileDialogView;
import com.org.egret.ygll.view.YGllLoadingDialogView;
import com.org.egret.ygll.view.YGllRepairDialogView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏的启动流程
 * 1、窗口显示与引擎相关配置
 * 2、SDK启动成功后请求准入地址，按需下载并解压游戏资源包
 * 3、传入url初始化引擎，进入游戏
 * 4、处理js与原生之间的消息交互
 */
public class MainActivity extends Activity {
    private final String TAG = "MainActivity";
    /**
     * Serves both as the shared preferences file name and as the key inside it. The stored value
     * is the zipPackUrl of the last pack that unzipped completely, and onResponse compares it with
     * the new reply to decide whether the download can be skipped.
     */
    private static final String ZIPURL = "zipurl";
    /**
     * Sent as version in the admission request and echoed to the game as appVersionNum in the
     * doJsReady reply.
     */
    private static final String formalVersion = "1000005";
    private RelativeLayout rl_content;
    private EgretNativeAndroid nativeAndroid;
    private ImageView id_loading_image;
    private LinearLayout id_loading_lin;
    private TextView id_loading_text;
    private ProgressBar id_loading_progress;
    /**
     * Both come from the top level of the admission reply and are echoed to the game by the init
     * handler. url is also the entry passed to nativeAndroid.initialize and the source of the
     * download folder name. initialize sets it back to null when the engine rejects it, which
     * makes the reload dialog repeat the admission request instead of retrying the engine.
     */
    private String status;
    private String url;
    /**
     * Relative zip path from zipConfig.zipPackUrl. It is appended to each CDN base to form the
     * mirror URLs, and it is written under ZIPURL only after a complete unzip.
     */
    private String packZipUrl;
    /**
     * cdnList holds the CDN bases in reply order, and newCdnList holds base plus packZipUrl for
     * each of them in the same order, so index 0 is tried first. Both lists are cleared before
     * refilling.
     */
    private List<String> cdnList;
    private List<String> newCdnList;
    /**
     * Main-looper Handler that is replaced by each non-flagged jqLoadGameVideo request and by each
     * jqPlayGameVideo request. The video download thread and onActivityResult post to whichever
     * Handler was set last, so a later request takes over the replies of an earlier one.
     */
    private Handler handler;
    /**
     * Repair button on the loading screen. It is made visible once the pack download moves past
     * the first mirror, and it is hidden again when the game sends login.
     */
    private Button id_repair;
    //准入与视频地址可由系统属性ygll.admission、ygll.cdn指向别处
    private String admissionUrl = System.getProperty("ygll.admission", "https://api.game-launcher.example/pack/init/");
    private String testUrl = "https://test.game-launcher.example/index.php/pack/init/";
    private String downloadUrl = System.getProperty("ygll.cdn", "https://cdn.game-launcher.example");
    /**
     * The engine's root view, fetched in initialize and added to rl_content while invisible. Only
     * callCloseLoadingMessage makes it visible.
     */
    private FrameLayout rootLayout = null;
    /**
     * The session, server and role fields fill the Base64 pData parameter built in showWebView.
     * They are set by the checkServer, login, roleCreate and roleSelection callbacks. Any field
     * not yet set is written into pData as the text null, because that is how string concatenation
     * renders a null reference.
     */
    private String serverCode;
    private String serverName;
    private String sessionid;
    private String token;

    private String roleId;
    private String roleName;
    /**
     * Full video URL read by downloadMp4Url, built as downloadUrl plus the path the game sent.
     */
    private String mDownLoadPath = "";
    /**
     * onCreate sets this to the app files directory with a trailing slash. It becomes the engine's
     * preloadPath and is the root under which the game folder and the mp4 folder are created.
     * repairZipPath is this root plus the folder that getFileDirByUrl derives from url.
     */
    private String zipPath = "";
    private String repairZipPath = "";
    /**
     * Absolute path of the video file that downloadMp4Url prepares; playMp4 hands it to the
     * player.
     */
    private String filePath = "";
    /**
     * These three are shared by the pack download thread, the video download thread and the repair
     * dialog, which closes them to cut off a transfer in progress. Each download reassigns them on
     * every attempt and closes them in its finally block.
     */
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    HttpURLConnection connection = null;
    /**
     * Set to 0 when the game's video path carries YGllConstant.YGLL_MEDIA_PLAYER_FLAG and to 1
     * when the video is downloaded. playMp4 reads it together with isSuccessWrite, which is 0
     * after a successful download and 1 after a failed one, to pick the player's mode argument.
     */
    private int isPlayAssets;
    /**
     * Each flag lets its analytics event fire once: loading-begin when the admission request is
     * sent, loading-over-half when the progress bar passes 50. initialize sets both back to true,
     * so every reinitialization reports them again.
     */
    private boolean isBeginOneTime = true, isOverHalfTime;
    private int isSuccessWrite;
    public static final String appState = "state";
    public static final String appError = "error";
    public static final String stateEngineStarted = "starting";
    public static final String stateEngineRunning = "running";
    public static final String errorIndexLoadFailed = "load";
    public static final String errorJSLoadFailed = "start";
    public static final String errorJSCorrupted = "stopRunning";

    /**
     * Sets up the window and the engine config, then starts the SDK. Network work waits for the
     * SDK's onSuccess callback, so the admission request, the engine start and the bridge
     * registration never run before the SDK is up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GDYGllUtil.setLanguage(this);
        //默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //设置显示为竖排
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化基础View
        rl_content = findViewById(R.id.content);
        id_loading_text = findViewById(R.id.id_loading_text);
        id_loading_image = findViewById(R.id.id_loading_image);
        id_loading_progress = findViewById(R.id.id_loading_progress);
        id_loading_lin = findViewById(R.id.id_loading_lin);
        id_repair = findViewById(R.id.id_repair);
        //宣告引擎对象
        nativeAndroid = new EgretNativeAndroid(this);
        cdnList = new ArrayList<>();
        newCdnList = new ArrayList<>();
        zipPath = getFilesDir().getAbsolutePath() + "/";
        //配置系统显示参数
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The cutout mode field exists only from API 28. On older releases the attributes are
        // written back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置窗口显示区域可以显示到刘海区域
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        //设置保持全屏状态
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        //检测是否支持OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            // Returning here skips the engine config, the SDK start and the repair button
            // listener, so nothing beyond the static layout is started.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        //适配异形屏
        nativeAndroid.config.useCutout = true;
        //是否开启隐藏底部虚拟按键功能
        nativeAndroid.config.immersiveMode = true;
        //是否在屏幕显示fps
        nativeAndroid.config.showFPS = false;
        //fps屏幕打印周期
        nativeAndroid.config.fpsLogTime = 30;
        //是否禁用nativeRender
        nativeAndroid.config.disableNativeRender = true;
        //加载js时是否清除缓存
        nativeAndroid.config.clearCache = false;
        //加载资源的超时时间
        nativeAndroid.config.loadingTimeout = 0;

        // The SDK start is asynchronous, and onSuccess is the only route into the admission
        // request. Inside it, the loading image is chosen from the saved language before the
        // request goes out. The J2N handlers are registered at once; initialize registers them
        // again once the engine has been given its URL.
        GDSDK.gamedreamerStart(MainActivity.this, new GamedreamerStartListener() {
            @Override                                   //SDK启动成功
            public void onSuccess() {
                Log.i(TAG, "onSuccess: ");
                IronSourceUtil.initIronSourceSDK(MainActivity.this);
                showView();
                requestFormalUrlApi();
                setExternalInterfaces();
            }

            @Override
            public void onExit() {
                // System.exit ends the whole process at once instead of finishing the activity, so
                // onPause and onDestroy do not run on this path.
                System.exit(0);
            }
        });
        //loading画面修复按钮
        id_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only appears after the download falls back to a second mirror. The
                // dialog pauses the engine while it is open.
                showRepairDialog();
            }
        });
    }

    /**
     * 请求准入服务
     */
    private void requestFormalUrlApi() {
        // Builds a form post of device and locale details and sends it asynchronously, with a
        // fresh OkHttpClient on every call, including retries from the reload dialog and
        // reloadGame. The callbacks run on an OkHttp worker thread. That is why every UI change
        // below goes through runOnUiThread, either directly or through updateProgress, initialize
        // and showDialog.
        OkHttpClient okHttpClient = new OkHttpClient();
        // session0 is a random UUID sent in upper case with its hyphens removed. For example,
        // 123e4567-e89b-12d3-a456-426614174000 becomes the 32 characters
        // 123E4567E89B12D3A456426614174000.
        String session0 = UUID.randomUUID().toString();
        String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        YGllEquipmentInfo equipment = new YGllEquipmentInfo();
        String os = "android";
        String osVersion = Build.VERSION.RELEASE; // 获取操作系统的版本号
        String equipmentModel = Build.MODEL; // 获取设备的型号
        String equipmentBrand = Build.BRAND; // 获取设备制造商的品牌名称
        String cpuType = Build.HARDWARE;
        String ram = GDYGllUtil.getRam(this);
        // The network type is always reported as none; no connectivity lookup is made.
        String netWorkType = "none";
        int screenWidth = GDYGllUtil.getWidthPixels(this);
        int screenHeight = GDYGllUtil.getHeightPixels(this);
        String userLanguage;
        // A saved user language is mapped through switchLanguageSMS, and with nothing saved, zh is
        // sent. callJsReadyMessage repeats the same rule, so the two places must change together.
        if (!GDYGllUtil.getLanguage(this).isEmpty()) {
            userLanguage = GDYGllUtil.switchLanguageSMS(GDYGllUtil.getLanguage(this));
        } else {
            userLanguage = "zh";
        }
        equipment.setOs(os);
        equipment.setOsVersion(osVersion);
        equipment.setEquipmentModel(equipmentModel);
        equipment.setEquipmentBrand(equipmentBrand);
        equipment.setCpuType(cpuType);
        equipment.setRam(ram);
        equipment.setNetWorkType(netWorkType);
        equipment.setScreenWidth(screenWidth);
        equipment.setScreenHeight(screenHeight);
        // Unlike the bean built in callJsReadyMessage, this one gets no deviceId or equipmentArea,
        // so the admission request's equipmentInfo lacks those values.
        String equipmentJson = JSON.toJSONString(equipment);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("packageName", "com.vooplus.ygll");
        builder.add("session0", session0.toUpperCase().replace("-", ""));
        builder.add("version", formalVersion);
        builder.add("mode", "");
        builder.add("language", "");
        builder.add("platform", "android");
        builder.add("sysLanguage", GDYGllUtil.getSystemLanguage());
        builder.add("userLanguage", userLanguage);
        builder.add("deviceId", androidId);
        builder.add("equipmentInfo", equipmentJson);
        builder.add("egretNativeSupportVersion", nativeAndroid.getRuntimeVersion());
        // The time zone is sent as a constant, not read from the device.
        builder.add("timeZone", "+8");
        builder.add("simCountryCode", GDYGllUtil.getSimCountryIso(this));
        builder.add("networkCountryCode", GDYGllUtil.getNetworkCountryIso(this));
        builder.add("storeCountryCode", GDYGllUtil.getGooglePlayStoreCountry(this));
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("content-Type", "application/json")
                .url(admissionUrl)
                .post(formBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // loading_begin fires on the first request after each initialize. Retries made before the
        // engine starts do not send it again, because the flag stays false until initialize resets
        // it.
        if (isBeginOneTime) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("af_key", "加載開始");
            GDSDK.gamedreamerEvent(this, "loading_begin_" + "加載開始", map);
            isBeginOneTime = false;
        }
        // enqueue returns at once, and one of the two callbacks runs later on a background thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Error code 0 marks a network failure of the admission call. If url is still
                // null, the reload dialog's OK repeats the request. If an earlier reply already
                // set url, OK reinitializes the engine with that older url instead.
                GDYGllUtil.eventErrorPush(MainActivity.this, 0, "彈出重載窗口原因：原廠init接口網絡請求失敗！");
                Log.d(TAG, "彈出重載窗口原因：原廠init接口網絡請求失敗！");
                showDialog();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                // Any non-2xx status goes straight to the reload dialog.
                if (response.isSuccessful()) {
                    try {
                        // An OkHttp body can be read only once, so the text is kept in a local
                        // before parsing.
                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        // data, url and status are all required. getJSONObject and getString throw
                        // JSONException when a key is missing, which lands in the catch below and
                        // shows the reload dialog. url and status sit at the top level, while
                        // rnLang and zipConfig sit inside data.
                        JSONObject data = jsonObject.getJSONObject("data");
                        url = jsonObject.getString("url");
                        status = jsonObject.getString("status");
                        // A non-empty rnLang from the reply overrides the user's language. It is
                        // mapped to the app's language code, saved, and passed to the SDK before
                        // the engine starts.
                        if (!data.getString("rnLang").isEmpty()) {
                            String lang = GDYGllUtil.switchLanguageCode(data.getString("rnLang"));
                            GDYGllUtil.saveLanguage(MainActivity.this, lang);
                            GDSDK.gamedreamerSwitchLanguage(MainActivity.this, lang);
                        }
                        //没有资源包配置时直接初始化引擎
                        if (!data.has("zipConfig")) {
                            // With no zipConfig, nothing is downloaded and preloadPath keeps
                            // whatever value it already had before the engine starts.
                            initialize();
                        } else {
                            // zipConfig must hold both cdnList and zipPackUrl; if either is
                            // missing, a JSONException is thrown and the reload dialog is shown.
                            JSONObject zipConfig = data.getJSONObject("zipConfig");
                            JSONArray jsonArray = zipConfig.getJSONArray("cdnList");
                            packZipUrl = zipConfig.getString("zipPackUrl");
                            SharedPreferences sharedPreferences = getSharedPreferences(ZIPURL, Context.MODE_PRIVATE);
                            // Cache hit. The saved URL is written only after a complete unzip, so
                            // an equal zipPackUrl means the files extracted under zipPath belong
                            // to this pack and the download is skipped. For example, a saved
                            // v3/game.zip and a reply of v3/game.zip start the engine at once with
                            // preloadPath set. A reply of v4/game.zip falls through to the
                            // download.
                            if (!sharedPreferences.getString(ZIPURL, "").equals("")) {
                                if (packZipUrl.equals(sharedPreferences.getString(ZIPURL, ""))) {
                                    updateProgress(10);
                                    nativeAndroid.config.preloadPath = zipPath;
                                    initialize();
                                    return;
                                }
                            }
                            // Both lists are emptied first because this callback runs again after
                            // each reload or admission retry, and old mirrors would otherwise be
                            // tried too.
                            cdnList.clear();
                            newCdnList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                cdnList.add(jsonArray.getString(i));
                            }
                            for (int i = 0; i < cdnList.size(); i++) {
                                // Mirror URLs are plain concatenation, so the base and packZipUrl
                                // together must supply the separating slash. A base ending in /
                                // plus v3/game.zip gives base/v3/game.zip.
                                newCdnList.add(cdnList.get(i) + packZipUrl);
                            }
                            Log.d(TAG, "onResponse() returned: " + url + "  " + status + "  " + newCdnList);
                            // On a full download, progress gains 10 here, 25 more when a mirror's
                            // zip passes the MD5 check, and 10 after unzip.
                            updateProgress(10);
                            startDownload();
                        }

                    } catch (JSONException e) {
                        // A malformed reply, including a missing key, shows the reload dialog. An
                        // IOException from reading the body is not caught here; it propagates out
                        // of onResponse.
                        e.printStackTrace();
                        showDialog();
                    }
                } else {
                    showDialog();
                }
            }
        });
    }


    /**
     * 更新加载进度
     *
     * @param progress
     */
    private void updateProgress(int progress) {
        // Adds the delta to the bar's current value instead of setting it, and runs on the UI
        // thread because callers run on network and download threads. Starting from 5, the value
        // the reload paths reset to, the admission reply's +10 gives 15%, a verified zip's +25
        // gives 40%, and the unzip's +10 gives 50%.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                id_loading_progress.setProgress(id_loading_progress.getProgress() + progress);
                id_loading_text.setText(id_loading_progress.getProgress() + "%");
            }
        });
    }

    /**
     * Fetches one video on a new thread and reports through handler: message 10 means success and
     * 11 means failure. isSuccessWrite is set to 0 or 1 first, so playMp4 can read it later.
     * handler must already be set, and callJqLoadGameVideoMessage assigns it just before calling
     * this.
     */
    private void downloadMp4Url() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean downloadSucceeded = false;
                try {
                    URL url = new URL(mDownLoadPath);
                    connection = (HttpURLConnection) url.openConnection();
                    // getContentLength opens the connection and returns -1 when the server sends
                    // no length. A value of -1 passes the space check, and the cache check below
                    // then compares the stored length with -1.
                    long contentLength = connection.getContentLength();
                    Log.d(TAG, "mp4contentLength==================" + contentLength);
                    // Too little internal storage counts as a failure, and no file is written.
                    if (GDYGllUtil.getAvailableInternalMemorySize() < contentLength) {
                        notifyDownloadFailed();
                        return;
                    }
                    SharedPreferences sharedPreferences = getSharedPreferences(YGllConstant.FILE_CONTENT_LENGTH, Context.MODE_PRIVATE);
                    // The stored length acts as the cache key. If the server reports the same byte
                    // count as the last successful video download, success is reported at once
                    // without fetching. A single value is kept for all videos, so it always
                    // describes the last video downloaded.
                    if (sharedPreferences.getLong(YGllConstant.FILE_CONTENT_LENGTH, 0) == contentLength) {
                        notifyDownloadSucceeded();
                        return;
                    }
                    String path = zipPath + "mp4/";
                    Log.d(TAG, "startDownloadMp4() called" + "========" + path);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.mkdirs();
                    // Every video is written to the same file name under zipPath/mp4/, so each
                    // download replaces the previous video.
                    String unZipFileName = path + YGllConstant.YGLL_MEDIA_PLAYER_GAME_TW;
                    File unZipFile = new File(unZipFileName);
                    filePath = unZipFile.getAbsolutePath();
                    // Only HTTP 200 writes the file. Any other code leaves downloadSucceeded
                    // false, and failure is reported after cleanup.
                    int responseCode = connection.getResponseCode();
                    // 判断连接是否返回成功(返回:200成功)
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        outputStream = new FileOutputStream(unZipFile);
                        byte[] buffer = new byte[1024]; // 缓冲区大小
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        // The length is recorded only after the whole body has been copied, so an
                        // interrupted copy never marks the video as cached.
                        SharedPreferences.Editor spEditor = sharedPreferences.edit();
                        spEditor.putLong(YGllConstant.FILE_CONTENT_LENGTH, contentLength);
                        spEditor.apply();
                        downloadSucceeded = true;
                    }
                } catch (Exception e) {
                    // An exception reports failure and returns, but the finally block runs first.
                    // A close that fails there posts its own failure message in addition to the
                    // one sent here or below.
                    e.printStackTrace();
                    Log.d(TAG, e.toString());
                    notifyDownloadFailed();
                    return;
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyDownloadFailed();
                    }
                }
                if (downloadSucceeded) {
                    notifyDownloadSucceeded();
                } else {
                    notifyDownloadFailed();
                }
            }

            // isSuccessWrite is set before the message is posted, so when the handler runs on the
            // main thread, playMp4 already sees the matching result.
            private void notifyDownloadFailed() {
                isSuccessWrite = 1;
                Message message = Message.obtain();
                message.what = 11;
                handler.sendMessage(message);
            }

            private void notifyDownloadSucceeded() {
                isSuccessWrite = 0;
                Message message = Message.obtain();
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Chooses the player's second argument. It is 0 for a flagged video path or for a failed
     * download, and 1 for a downloaded file that was written successfully. With isPlayAssets 1 and
     * isSuccessWrite 0, the call is startActivityMediaPlayerForResult(this, 1, filePath). The
     * result returns through onActivityResult.
     */
    private void playMp4() {
        if (isPlayAssets == 0) {
            YGllMediaPlayerActivity.startActivityMediaPlayerForResult(MainActivity.this, 0, filePath);
        } else if (isPlayAssets == 1) {
            if (isSuccessWrite == 0) {
                YGllMediaPlayerActivity.startActivityMediaPlayerForResult(MainActivity.this, 1, filePath);
            } else if (isSuccessWrite == 1) {
                YGllMediaPlayerActivity.startActivityMediaPlayerForResult(MainActivity.this, 0, filePath);
            }
        }
    }


    /**
     * Downloads the game zip on a new thread, trying newCdnList in order until one copy matches
     * the MD5 from its response header, then unzips it. If no mirror succeeds, the engine is
     * initialized without the pack. The target folder is derived from url, so url must already be
     * set; the zip is written as game.zip inside repairZipPath.
     */
    private void startDownload() {
        repairZipPath = zipPath + getFileDirByUrl(url);
        Log.d(TAG, "startDownload() called" + "========" + repairZipPath);
        File file = new File(repairZipPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String unZipFileName = repairZipPath + "game" + ".zip";
        File unZipFile = new File(unZipFileName);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean downloadSucceeded = false;
                for (int i = 0; i < newCdnList.size(); i++) {
                    // From the second mirror on, the repair button is shown. post runs the
                    // visibility change on the UI thread.
                    if (i > 0) {
                        id_repair.post(new Runnable() {
                            @Override
                            public void run() {
                                id_repair.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    String curUrl = newCdnList.get(i);
                    try {
                        URL url = new URL(curUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        long contentLength = connection.getContentLength();
                        Log.d(TAG, "contentLength==================" + contentLength);
                        // When the pack is larger than the free internal storage, the storage
                        // dialog is shown and the thread ends after its finally block. No further
                        // mirror is tried and the engine is not started. The dialog's OK only
                        // disconnects this connection.
                        if (GDYGllUtil.getAvailableInternalMemorySize() < contentLength) {
                            showFileDialog(connection);
                            //执行关闭IO流
                            return;
                        }
                        // A non-200 reply falls through to finally and then to the next mirror.
                        int responseCode = connection.getResponseCode();
                        // 判断连接是否返回成功(返回:200成功)
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            inputStream = connection.getInputStream();
                            outputStream = new FileOutputStream(unZipFile);
                            byte[] buffer = new byte[4096];
                            int bytesRead;
                            //获取HTTP头中的MD5校验值
                            String md5FromHeader = GDYGllUtil.getResponseHeader(connection);
                            //对比md5
                            if (!(md5FromHeader == null || md5FromHeader.equals(""))) {
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                                //计算本地ZIP文件的MD5校验值
                                String localMD5 = GDYGllUtil.md5(unZipFile);
                                //执行校验
                                if (!localMD5.equals(md5FromHeader)) {
                                    unZipFile.delete();
                                    continue;
                                } else {
                                    // A match sets the flag and adds 25 to progress. break leaves
                                    // the loop, again through finally.
                                    downloadSucceeded = true;
                                    updateProgress(25);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure of this mirror is logged, and the loop goes on to the next
                        // one. Such failures include a bad URL, an I/O error, or streams closed
                        // from the repair dialog.
                        e.printStackTrace();
                        Log.d(TAG, e.toString());
                    } finally {
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            // When a close fails, neither unzip nor initialize runs for this
                            // download.
                            e.printStackTrace();
                            //关闭失败时结束下载流程
                            return;
                        }
                    }
                }
                // After the loop, a verified zip is unpacked, and unzip initializes the engine
                // itself. Otherwise initialize runs directly with whatever preloadPath was set
                // before.
                if (downloadSucceeded) {
                    unzip(unZipFile);
                } else {
                    initialize();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 解压，全部成功后从解压的资源初始化引擎，失败时直接初始化引擎
     *
     * @param file
     */
    private void unzip(File file) {
        // Extracts into the zip's own folder, repairZipPath, using each entry name as a relative
        // path. An entry named g/a.js ends up at repairZipPath + g/a.js.
        String unZipFileName = file.getParent() + "/";
        ZipInputStream inZip = null;
        ZipEntry zipEntry = null;
        String strEntry = null;
        FileOutputStream out = null;
        try {
            BufferedInputStream bins = new BufferedInputStream(
                    new FileInputStream(file.getAbsolutePath()));
            inZip = new ZipInputStream(bins);
            while ((zipEntry = inZip.getNextEntry()) != null) {
                byte[] data = new byte[4096];
                strEntry = zipEntry.getName();
                Log.d(TAG, "unzip() called with: strEntry = [" + strEntry + "]");
                // An entry name containing ../ aborts the whole extraction through the catch
                // below. That catch starts the engine without setting preloadPath, and any files
                // already written stay on disk.
                if (strEntry.contains("../")) {
                    throw new Exception("unsecurity zipfile!");
                }
                File unZipFile = new File(unZipFileName + strEntry);
                // Entries ending in / are directories. Parent folders of file entries are created
                // as well, because a zip need not list a directory entry before its files.
                if (strEntry.endsWith("/")) {
                    unZipFile.mkdirs();
                } else {
                    File parent = new File(unZipFile.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // Each file entry gets its own buffered stream, which is flushed and closed
                    // when the entry ends. inZip.read returns -1 at the end of the current entry,
                    // not at the end of the archive.
                    out = new FileOutputStream(unZipFile);
                    BufferedOutputStream bout = new BufferedOutputStream(out, 4096);
                    int size = 0;  //本次读取的字节数
                    while ((size = inZip.read(data, 0, 4096)) != -1) {
                        bout.write(data, 0, size);
                    }
                    bout.flush();
                    bout.close();
                }
            }
            inZip.close();
            // The zip is deleted and its URL recorded under ZIPURL only after every entry has been
            // written. An interrupted extraction therefore leaves no cache marker, and the next
            // admission reply triggers a fresh download.
            file.delete();
            SharedPreferences.Editor editor = getSharedPreferences(ZIPURL, Context.MODE_PRIVATE).edit();
            editor.putString(ZIPURL, packZipUrl);
            editor.apply();
            updateProgress(10);
            Log.d(TAG, "解压完成");
            // preloadPath is the root zipPath, under which the folder named by getFileDirByUrl
            // holds the extracted files.
            nativeAndroid.config.preloadPath = zipPath;

            Log.d(TAG, "nativeAndroid.config.preloadPath = [" + nativeAndroid.config.preloadPath + "]");
            initialize();
        } catch (Exception e) {
            // On any error, such as a corrupt zip, the ../ check or a full disk, the engine still
            // starts, without preloadPath being set here.
            e.printStackTrace();
            initialize();
        }
    }

    /**
     * 存储空间不足弹窗
     *
     * @param connection
     */
    private void showFileDialog(HttpURLConnection connection) {
        // Runs on the UI thread because its caller is the download thread. OK only disconnects the
        // connection it was given; no download retry or engine start follows from this dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YGllFileDialogView dialogView = new YGllFileDialogView(MainActivity.this);
                dialogView.setDialogListener(new YGllFileDialogView.DialogListener() {
                    @Override
                    public void onSure() {
                        connection.disconnect();
                    }
                });
                dialogView.show();
                dialogView.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * 显示重载弹框
     */
    private void showDialog() {

        // Reload dialog shown after an admission network failure, a bad reply, a rejected engine
        // URL, the engine's load, start and stopRunning errors, and the loginFail or
        // showLoadingMsg events. On OK, a known url exits the game, resets progress to 5 and
        // reinitializes the engine without another admission request. A null url repeats the
        // admission request instead. Touching outside the dialog does not dismiss it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YGllLoadingDialogView yGllLoadingDialogView = new YGllLoadingDialogView(MainActivity.this);
                yGllLoadingDialogView.setDialogListener(new YGllLoadingDialogView.DialogListener() {
                    @Override
                    public void onOk() {
                        if (url != null) {
                            nativeAndroid.exitGame();
                            id_loading_progress.setProgress(5);
                            id_loading_text.setText("5%");
                            initialize();
                            setExternalInterfaces();
                        } else {
                            requestFormalUrlApi();
                        }
                    }
                });
                yGllLoadingDialogView.show();
                yGllLoadingDialogView.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * 显示修复弹框
     */
    private void showRepairDialog() {
        // Pauses the engine first so the game stops while the dialog is up, and both buttons
        // resume it. OK then cuts off any transfer in progress by closing the shared streams and
        // connection, which makes a running download thread fail its current mirror. It then exits
        // the game and starts the pack download again from the first mirror, with progress at 15.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YGllRepairDialogView repairDialogView = new YGllRepairDialogView(MainActivity.this);
                repairDialogView.setDialogListener(new YGllRepairDialogView.DialogListener() {
                    @Override
                    public void onCancel() {
                        if (nativeAndroid != null) {
                            nativeAndroid.resume();
                        }
                    }

                    @Override
                    public void onOk() {
                        if (nativeAndroid != null) {
                            nativeAndroid.resume();
                        }
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File file = new File(repairZipPath);
                        if (file.exists()) {
                            file.delete();
                        }

                        // The running game is exited before the new download, and the download
                        // then restarts the engine through its own unzip or initialize call.
                        if (nativeAndroid != null) {
                            nativeAndroid.exitGame();
                        }
                        id_loading_progress.setProgress(15);
                        id_loading_text.setText("15%");
                        startDownload();
                        setExternalInterfaces();
                    }
                });
                repairDialogView.show();
                repairDialogView.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Adds the player's session, token, server and role as a single Base64 pData parameter. It
     * uses & when the URL already has a query and ? otherwise. For example,
     * sessionid=S&token=T&servercode=1&servername=N&rolename=R&roleid=9 is encoded with NO_WRAP,
     * so the value contains no line breaks.
     */
    private void showWebView(String url) {
        String pData = "sessionid=" + sessionid + "&" + "token=" + token + "&" + "servercode=" + serverCode + "&" + "servername=" + serverName + "&" + "rolename=" + roleName + "&" + "roleid=" + roleId;
        byte[] encode = Base64.encode(pData.getBytes(), Base64.NO_WRAP);

        if (url.contains("?")) {
            url = url + "&pData=" + new String(encode);
        } else {
            url = url + "?pData=" + new String(encode);
        }
        YGllWebViewActivity.startActivityWebView(MainActivity.this, url);
    }

    /**
     * 打开授权页
     *
     * @return 是否成功
     */
    private boolean openPermission() {
        // Opens this app's system settings page. It returns false only when startActivity throws,
        // for example when no activity handles the intent. true means the page opened, not that
        // any permission was granted.
        boolean ret = true;
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openPermission: e", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Only zh_TW and en_US swap the loading image. Any other saved language, or none, keeps the
     * image from the layout.
     */
    private void showView() {
        if (GDYGllUtil.getLanguage(MainActivity.this).equals("zh_TW")) {
            id_loading_image.setImageResource(R.mipmap.ygll_loading_zh);
        } else if (GDYGllUtil.getLanguage(MainActivity.this).equals("en_US")) {
            id_loading_image.setImageResource(R.mipmap.ygll_loading_en);
        }
    }

    /**
     * 初始化引擎并添加游戏视图
     */
    private void initialize() {
        // Runs on the UI thread because callers include the network callback and the download
        // threads. When the engine rejects url, url is cleared, error 1 is pushed and the reload
        // dialog is shown. The steps below run in both cases. The root view stays invisible behind
        // the loading panel until the game sends closeLoading.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(url)) {
                    url = null;
                    GDYGllUtil.eventErrorPush(MainActivity.this, 1, "彈出重載窗口原因：從原廠init接口拿到的url去調用引擎初始化方法時失敗！");
                    Log.d(TAG, "彈出重載窗口原因：從原廠init接口拿到的url去調用引擎初始化方法時失敗！");
                    showDialog();
                }
                // Resetting both flags lets the next admission request send loading_begin again
                // and the next load send loading_overhalf again.
                isBeginOneTime = true;
                isOverHalfTime = true;
                rootLayout = nativeAndroid.getRootFrameLayout();
                rootLayout.setVisibility(View.INVISIBLE);
                id_loading_lin.setVisibility(View.VISIBLE);
                rl_content.addView(rootLayout);
                // The @onError, @onState, LOG and J2N interfaces are registered after the view is
                // added, for the engine just initialized.
                setExternalInterfaces();
            }
        });
    }


    /**
     * 显示游戏界面
     */
    private void hideLoadingView() {
        // Only makes the engine view visible; this method does not change the loading panel's
        // visibility.
        rootLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 生命周期
     */
    @Override
    protected void onPause() {
        // The engine and the ad SDK pause together with the activity, and the soft keyboard is
        // hidden again.
        super.onPause();
        nativeAndroid.pause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        IronSourceUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine and the ad SDK resume together with the activity.
        nativeAndroid.resume();
        IronSourceUtil.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the system does not finish the activity on back. Instead the
        // game receives {"event":"onEvent","data":{"event":"btnBack"},"err":""} on N2J and decides
        // what to do.
        try {
            JSONObject data = new JSONObject();
            data.put("event", "btnBack");
            JSONObject obj = new JSONObject();
            obj.put("event", "onEvent");
            obj.put("data", data);
            obj.put("err", "");
            String str = obj.toString();
            if (nativeAndroid != null) {
                nativeAndroid.callExternalInterface("N2J", str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册与js侧交互的接口，按js传来的事件执行对应处理并回传结果
     */
    private void setExternalInterfaces() {
        //异常
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            // Engine error callback. The payload must be JSON with an error key, and
            // handleErrorEvent sends load, start and stopRunning to the reload dialog with error
            // codes 3, 4 and 5. Unparseable payloads are logged and dropped, and other error
            // values are only logged.
            @Override
            public void callback(String s) {
                final String error;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    error = jsonObject.getString(appError);
                    handleErrorEvent(error); // Handle the error events

                } catch (JSONException e) {
                    Log.e(TAG, "onError message failed to analyze");
                    return;
                }
                Log.e(TAG, "Native get onError message: " + s);
            }
        });
        //状态判断
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            // State callback. The state value reaches handleStateEvent, which only logs starting
            // and running. Parse failures are logged, and the raw message is logged either way.
            @Override
            public void callback(String s) {
                final String state;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    state = jsonObject.getString(appState);
                    handleStateEvent(state);
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + s);
            }
        });
        //日志
        nativeAndroid.setExternalInterface("LOG", new INativePlayer.INativeInterface() {
            // The LOG channel only writes the game's text to logcat.
            @Override
            public void callback(String s) {
                Log.d(TAG, "callback() called with: s = [" + s + "]");
            }
        });
        //监听js侧发送的消息
        nativeAndroid.setExternalInterface("J2N", new INativePlayer.INativeInterface() {
            // Every game request arrives here as JSON with event and data, and data must be an
            // object. Otherwise getJSONObject throws and the request is dropped with only a stack
            // trace. Most handlers reply on N2J with the same object, data gaining a status of 1
            // or 0; those that wait on SDK callbacks reply from those callbacks. Unknown events
            // are ignored. An exception inside a handler, such as a missing key, is also caught
            // here, and the game gets no reply.
            @Override
            public void callback(final String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String event = jsonObject.getString("event");
                    JSONObject data = jsonObject.getJSONObject("data");
                    switch (event) {
                        case "init":
                            callInitMessage(jsonObject, data);
                            break;
                        case "login":
                            callLoginMessage(jsonObject, data);
                            break;
                        case "score":
                            callScoreMessage(jsonObject);
                            break;
                        case "closeLoading":
                            callCloseLoadingMessage(jsonObject);
                            break;
                        case "checkServer":
                            callServerMessage(jsonObject, data);
                            break;
                        case "roleCreate":
                            callCreateMessage(jsonObject, data);
                            break;
                        case "roleSelection":
                            callSelectionMessage(jsonObject, data);
                            break;
                        case "runProgress":
                            callProgressMessage(data);
                            break;
                        case "pay":
                            callPayMessage(jsonObject, data);
                            break;
                        case "enterUserCenter":
                            callEnterUserMessage(jsonObject);
                            break;
                        case "queryBound":
                            queryBoundMessage(jsonObject, data);
                            break;
                        case "bind":
                            callBindMessage(jsonObject, data);
                            break;
                        case "getLocalCurrency":
                            callGetLocalCurrencyMessage(jsonObject, data);
                            break;
                        case "startGame":
                            // startGame only records an SDK event and sends no reply.
                            GDSDK.gamedreamerStartGameForEventRecorded(MainActivity.this);
                            break;
                        case "getFriends":
                            callGetFriendsMessage(jsonObject, data);
                            break;
                        case "getUserInfo":
                            callGetUserInfoMessage(jsonObject, data);
                            break;
                        case "setLang":
                            callSetLanguageMessage(jsonObject, data);
                            break;
                        case "loadVideo":
                            callLoadVideoMessage(jsonObject, data);
                            break;
                        case "playVideo":
                            callPlayVideoMessage(jsonObject, data);
                            break;
                        case "jqPlayGameVideo":
                            callJqPlayGameVideoMessage(jsonObject, data);
                            break;
                        case "jqLoadGameVideo":
                            callJqLoadGameVideoMessage(jsonObject, data);
                            break;
                        case "jqClearResCache":
                            callJqClearResCacheMessage(jsonObject, data);
                            break;
                        case "doJsReady":
                            callJsReadyMessage(jsonObject, data);
                            break;
                        case "openUrl":
                            callOpenUrlMessage(jsonObject, data);
                            break;
                        case "queryAuthStatus":
                            callQueryAuthStatusMessage(data, jsonObject);
                            break;
                        case "showNotifyAuth":
                            callShowNotifyAuthMessage(data, jsonObject);
                            break;
                        case "showConversation":
                            callShowConversationMessage(data, jsonObject);
                            break;
                        case "exitApp":
                        case "exitGame":
                            // exitApp and exitGame end the process at once, without finishing the
                            // activity or stopping the engine first.
                            System.exit(0);
                            break;
                        case "invite":
                            callInviteMessage(data, jsonObject);
                            break;
                        case "reportActivities":
                            callReportActivitiesMessage(jsonObject, data);
                            break;
                        case "share":
                            callShareMessage(jsonObject, data);
                            break;
                        case "loginFail":
                        case "showLoadingMsg":
                            // loginFail and showLoadingMsg both lead to the reload dialog.
                            callLoadingMsg();
                            break;
                        case "logout":
                            callLogoutMsg();
                            break;
                        case "showPreNotifyAuth":
                            callPreNotifyAuthMsg(data, jsonObject);
                            break;
                        case "reloadGame":
                            callReloadMsg();
                            break;
                        case "setClipboardData":
                            callSetClipboardDataMsg(jsonObject, data);
                            break;
                        case "pointReport":
                            callPointReportMsg(jsonObject);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 回传准入地址和状态
             *
             * @param jsonObject
             * @param data
             */
            private void callInitMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Replies with the admission reply's url and status as they stand when the request
                // arrives.
                data.put("url", url);
                data.put("status", status);
                jsonObject.put("data", data);
                jsonObject.put("event", "init");
                final String callInitMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callInitMessage);
                }
            }

            // Immediate success reply for flagged video paths. As in the download path's handler,
            // the payload goes under dataObject, and the data key is left as received.
            private void sendLoadGameVideoMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                data.put("status", 1);
                jsonObject.put("dataObject", data);
                jsonObject.put("event", "jqLoadGameVideo");
                final String callLoadGameVideoMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callLoadGameVideoMessage);
                    Log.d(TAG, "callLoadGameVideoMessage========== [" + callLoadGameVideoMessage + "]");
                }
            }

            /**
             * 打点上报
             * @param jsonObject
             * */
            private void callPointReportMsg(JSONObject jsonObject) throws JSONException {
                // Forwards an analytics event. data.event becomes the event name, and
                // data.eventData, which must be an object, is sent as its JSON text. No reply goes
                // back.
                JSONObject data = jsonObject.getJSONObject("data");
                GDYGllUtil.eventPush(MainActivity.this, data.getString("event"), data.getJSONObject("eventData").toString());
            }

            /**
             * Set the Clipboard copy
             * @param jsonObject
             * @param data
             * */
            private void callSetClipboardDataMsg(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Copies data.content as plain text under a fixed label, then replies with status
                // 1. A missing content key throws before anything is copied.
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", data.getString("content"));
                clipboardManager.setPrimaryClip(mClipData);
                data.put("status", 1);
                jsonObject.put("data", data);
                jsonObject.put("event", "setClipboardData");
                final String callSetClipboardDataMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callSetClipboardDataMessage);
                }
            }

            // Full restart: exits the game, resets progress to 5, chooses the loading image again,
            // and repeats the admission request, which may download a new pack. Unlike OK in the
            // reload dialog, this always goes back to admission, even when url is known.
            private void callReloadMsg() {
                if (nativeAndroid != null) {
                    nativeAndroid.exitGame();
                    id_loading_progress.setProgress(5);
                    id_loading_text.setText("5%");
                }
                showView();
                requestFormalUrlApi();
            }

            /**
             * 请求通知权限
             *
             * @param data
             * @param jsonObject
             */
            private void callPreNotifyAuthMsg(JSONObject data, JSONObject jsonObject) {
                // Asks the SDK for notification permission and replies with status 1 on grant and
                // 0 on decline. The reply keeps the event name from the request.
                GDSDK.gamedreamerNotificationPermissionRequest(MainActivity.this, new GDNotificationPermissionRequestListener() {
                    @Override
                    public void onGranted() {
                        // 同意授权
                        String callShowPreNotifyMessage;
                        try {
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            callShowPreNotifyMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callShowPreNotifyMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callShowPreNotifyMessage);
                        }
                    }

                    @Override
                    public void onDeclined() {
                        // 拒绝授权
                        String callShowPreNotifyMessage;
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            callShowPreNotifyMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callShowPreNotifyMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callShowPreNotifyMessage);
                        }
                    }
                });
            }

            /**
             * 登出
             */
            private void callLogoutMsg() {
                // Logs out of the SDK, exits the game and reinitializes the engine from the
                // existing url, with no admission request. When url is null the engine is not
                // restarted, but the interfaces are registered again.
                GDSDK.gamedreamerLogout(MainActivity.this);
                if (nativeAndroid != null) {
                    nativeAndroid.exitGame();
                    id_loading_progress.setProgress(5);
                    id_loading_text.setText("5%");
                }
                if (url!=null){
                    initialize();
                }
                setExternalInterfaces();
            }

            private void callLoadingMsg() {
                // Error code 2 covers both loginFail and showLoadingMsg.
                GDYGllUtil.eventErrorPush(MainActivity.this, 2, "彈出重載窗口原因：showLoadingMsg和loginFail事件觸發！");
                Log.d(TAG, "彈出重載窗口原因：showLoadingMsg和loginFail事件觸發！");
                showDialog();
            }

            /**
             * 报告活动
             *
             * @param jsonObject
             * @param data
             */
            private void callReportActivitiesMessage(JSONObject jsonObject, JSONObject data) {
                // Asks the SDK for invitation rewards and replies with status 1 or 0 from the
                // result. The request's own data is not passed to the SDK.
                GDSDK.gamedreamerInvitationRewards(MainActivity.this, new GamedreamerInvitationRewardsListener() {
                    @Override
                    public void onRewardResult(boolean status) {
                        try {
                            if (status) {
                                data.put("status", 1);
                            } else {
                                data.put("status", 0);
                            }
                            jsonObject.put("data", data);
                            jsonObject.put("event", "reportActivities");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String callReportActivitiesMsg = jsonObject.toString();
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callReportActivitiesMsg);
                        }
                    }
                });
            }

            /**
             * 执行分享功能
             *
             * @param jsonObject
             * @param data
             */
            private void callShareMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Hands data.link to GDYGllUtil.intentAction. Status 1 is sent as soon as that
                // call returns, without any result from it.
                String link = data.getString("link");
                GDYGllUtil.intentAction(MainActivity.this, link);
                data.put("status", 1);
                jsonObject.put("data", data);
                jsonObject.put("event", "share");
                final String callShareMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callShareMessage);
                }

            }

            /**
             * 调出客服系统
             *
             * @param data
             * @param jsonObject
             */
            private void callShowConversationMessage(JSONObject data, JSONObject jsonObject) {
                // Opens the SDK's customer support screen and echoes the request unchanged, with
                // no status field.
                GDSDK.gamedreamerCs(MainActivity.this).show();
                final String callShowConversationMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callShowConversationMessage);
                }
            }

            /**
             * 系统消息提示授权弹窗
             *
             * @param data
             * @param jsonObject
             */
            private void callShowNotifyAuthMessage(JSONObject data, JSONObject jsonObject) {
                /**
                 * show alert view
                 * */
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // The alert's OK opens the app settings page and replies with status 1 if the page
                // opened and 0 if it did not. Cancel replies 0. Dismissing the dialog another way,
                // such as with back, sends no reply.
                builder.setTitle("是否打開授權頁")
                        .setMessage("點擊確定跳轉到授權頁")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    if (openPermission()) {
                                        data.put("status", 1);
                                    } else {
                                        data.put("status", 0);
                                    }
                                    jsonObject.put("data", data);
                                    jsonObject.put("event", "showNotifyAuth");
                                    final String callShowNotifyMessage = jsonObject.toString();
                                    if (nativeAndroid != null) {
                                        nativeAndroid.callExternalInterface("N2J", callShowNotifyMessage);
                                        Log.d(TAG, "callShowNotifyMessage==================== = [" + callShowNotifyMessage + "]");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "showNotifyAuth");
                            final String callShowNotifyMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callShowNotifyMessage);
                                Log.d(TAG, "callShowNotifyMessage==================== = [" + callShowNotifyMessage + "]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
            }

            /**
             * 查询授权状态
             *
             * @param data
             * @param jsonObject
             */
            private void callQueryAuthStatusMessage(JSONObject data, JSONObject jsonObject) throws JSONException {
                // Reports GDYGllUtil.isOpenPermission synchronously, as status 1 or 0.
                if (GDYGllUtil.isOpenPermission(MainActivity.this)) {
                    data.put("status", 1);
                } else {
                    data.put("status", 0);
                }
                jsonObject.put("data", data);
                jsonObject.put("event", "queryAuthStatus");
                final String callQueryAuthMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callQueryAuthMessage);
                    Log.d(TAG, "callQueryAuthMessage==================== = [" + callQueryAuthMessage + "]");
                }
            }

            /**
             * 打开web页面
             *
             * @param jsonObject
             * @param data
             */
            private void callOpenUrlMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // external defaults to false when the key is absent, so the page opens in the
                // in-app web view with pData attached. true hands the bare URL to
                // GDYGllUtil.showUrl without pData. The request is then echoed back unchanged.
                String url = data.getString("url");
                boolean external = false;
                if (data.has("external")) {
                    external = data.getBoolean("external");
                }
                if (external) {
//                  使用第三方浏览器打开
                    GDYGllUtil.showUrl(MainActivity.this, url);
                } else {
//                  使用webview打开
                    showWebView(url);
                }
                final String openUrlMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", openUrlMessage);
                }
            }

            /**
             * 调取自定义jsReady，通知js手机属性等信息
             *
             * @param jsonObject
             * @param data
             */
            private void callJsReadyMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Tells the game about the device and app: equipment info (here including area and
                // deviceId), app version name and code, formalVersion, languages, runtime version,
                // the supported feature names and a build stamp. The stamp is formatted from the
                // current time when the message is handled. It gives a four-digit year, month and
                // day, a dot, and the 24-hour hour, so a request at 14:05 ends in .14.
                YGllEquipmentInfo equipment = new YGllEquipmentInfo();
                String os = "android";
                String osVersion = Build.VERSION.RELEASE; // 获取操作系统的版本号
                String equipmentModel = Build.MODEL; // 获取设备的型号
                String equipmentBrand = Build.BRAND; // 获取设备制造商的品牌名称
                String equipmentArea = GDYGllUtil.getEquipmentArea(MainActivity.this);
                String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                String cpuType = Build.HARDWARE;
                String ram = GDYGllUtil.getRam(MainActivity.this);
                String netWorkType = "none";
                int screenWidth = GDYGllUtil.getWidthPixels(MainActivity.this);
                int screenHeight = GDYGllUtil.getHeightPixels(MainActivity.this);
                equipment.setOs(os);
                equipment.setOsVersion(osVersion);
                equipment.setEquipmentModel(equipmentModel);
                equipment.setEquipmentBrand(equipmentBrand);
                equipment.setEquipmentArea(equipmentArea);
                equipment.setDeviceId(deviceId);
                equipment.setCpuType(cpuType);
                equipment.setRam(ram);
                equipment.setNetWorkType(netWorkType);
                equipment.setScreenWidth(screenWidth);
                equipment.setScreenHeight(screenHeight);
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HH");
                String releaseDate = sdf.format(date);
                // The feature list is fixed text with sixteen entries; nothing derives it from the
                // J2N switch.
                JSONArray functionList = new JSONArray();
                functionList.put("share");
                functionList.put("invite");
                functionList.put("evaluate");
                functionList.put("custService");
                functionList.put("playVideo");
                functionList.put("loadVideo");
                functionList.put("bindPhone");
                functionList.put("androidBtnBack");
                functionList.put("disposeAccount");
                functionList.put("setLang");
                functionList.put("bindAccount");
                functionList.put("getLocalCurrency");
                functionList.put("getFriends");
                functionList.put("getUserInfo");
                functionList.put("notifyAuth");
                functionList.put("showPreNotifyAuth");
                String sysLanguage = GDYGllUtil.getSystemLanguage();
                String userLanguage;
                if (!GDYGllUtil.getLanguage(MainActivity.this).isEmpty()) {
                    userLanguage = GDYGllUtil.switchLanguageSMS(GDYGllUtil.getLanguage(MainActivity.this));
                } else {
                    userLanguage = "zh";
                }
                String channelLanguage = "zh";
                String egretNTVersion = nativeAndroid.getRuntimeVersion();
                String appVersion = GDYGllUtil.getVersionName(MainActivity.this);
                int appVersionCode = GDYGllUtil.getVersionCode(MainActivity.this);
                data.put("packageName", "com.Islandking.jingqi");
                data.put("appVersion", appVersion);
                data.put("appVersionCode", appVersionCode);
                data.put("appVersionNum", formalVersion);
                data.put("sysLanguage", sysLanguage);
                data.put("userLanguage", userLanguage);
                data.put("channelLanguage", channelLanguage);
                data.put("egretNTVersion", egretNTVersion);
                data.put("functionParameters", functionList);
                data.put("equipmentInfo", com.alibaba.fastjson.JSONObject.toJSON(equipment));
                data.put("releaseDate", releaseDate);
                jsonObject.put("data", data);
                jsonObject.put("event", "doJsReady");
                final String callJsReadyMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callJsReadyMessage);
                    Log.d(TAG, "callJsReadyMessage==================== = [" + callJsReadyMessage + "]");
                }

            }

            /**
             * 清除资源缓存并重新下载
             *
             * @param jsonObject
             * @param data
             */
            private void callJqClearResCacheMessage(JSONObject jsonObject, JSONObject data) {
                // The game-triggered version of the repair dialog. Cancel replies with status 0.
                // OK replies with status 1, then deletes, exits the game and starts the pack
                // download again with progress at 5. Unlike the repair button, this neither pauses
                // the engine nor closes a transfer in progress.
                YGllRepairDialogView repairDialogView = new YGllRepairDialogView(MainActivity.this);
                repairDialogView.setDialogListener(new YGllRepairDialogView.DialogListener() {
                    @Override
                    public void onCancel() {
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "jqClearResCache");
                            final String callJqClearResCacheMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callJqClearResCacheMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onOk() {
                        try {
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "jqClearResCache");
                            final String callJqClearResCacheMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callJqClearResCacheMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        File file = new File(repairZipPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.exitGame();
                        }
                        id_loading_progress.setProgress(5);
                        id_loading_text.setText("5%");
                        startDownload();
                        setExternalInterfaces();
                    }
                });
                repairDialogView.show();
                repairDialogView.setCanceledOnTouchOutside(false);

            }


            /**
             * 加载游戏mp4视频
             *
             * @param jsonObject
             * @param data
             */
            private void callJqLoadGameVideoMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // A path containing YGllConstant.YGLL_MEDIA_PLAYER_FLAG needs no download:
                // isPlayAssets becomes 0 and success is sent at once. Any other path is fetched
                // from downloadUrl + path by plain concatenation, so the two together must supply
                // the separating slash. That reply comes from the Handler installed here: message
                // 10 gives status 1 and message 11 gives status 0.
                String path = data.getString("path");

                if (path.contains(YGllConstant.YGLL_MEDIA_PLAYER_FLAG)) {
                    isPlayAssets = 0;
                    sendLoadGameVideoMessage(jsonObject, data);
                    return;
                }
                // The Handler must be in place before downloadMp4Url starts its thread, because
                // that thread posts its result to it.
                handler = new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            if (msg.what == 11) {
                                data.put("status", 0);
                            } else if (msg.what == 10) {
                                data.put("status", 1);
                            }
                            jsonObject.put("dataObject", data);
                            jsonObject.put("event", "jqLoadGameVideo");
                            final String callLoadGameVideoMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callLoadGameVideoMessage);
                                Log.d(TAG, "callLoadGameVideoMessage==================== = [" + callLoadGameVideoMessage + "]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                isPlayAssets = 1;
                mDownLoadPath = downloadUrl + path;
                downloadMp4Url();
            }

            /**
             * 调取自定义的mp4视频播放
             *
             * @param jsonObject
             * @param data
             */
            private void callJqPlayGameVideoMessage(JSONObject jsonObject, JSONObject data) {
                // Installs the Handler that onActivityResult posts to before the player starts.
                // Message 1000 comes from RESULT_OK and 1001 from RESULT_CANCELED, and they become
                // status 1 or 0 under dataObject. Any other result code posts nothing, so the game
                // gets no reply.
                handler = new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        try {
                            if (msg.what == 1001) {
                                data.put("status", 0);
                            } else if (msg.what == 1000) {
                                data.put("status", 1);
                            }
                            jsonObject.put("dataObject", data);
                            jsonObject.put("event", "jqPlayGameVideo");
                            final String callPlayGameVideoMessage = jsonObject.toString();
                            if (nativeAndroid != null) {
                                nativeAndroid.callExternalInterface("N2J", callPlayGameVideoMessage);
                                Log.d(TAG, "callPlayGameVideoMessage==================== = [" + callPlayGameVideoMessage + "]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                playMp4();
            }

            /**
             * 查询激励视频是否可用
             *
             * @param jsonObject
             * @param data
             */
            private void callLoadVideoMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Only checks whether a rewarded ad is ready; nothing is loaded. When none is
                // ready, the reply has status 0 with errCode and originCode 1001.
                if (!IronSourceUtil.isRewardedVideoAvailable()) {
                    data.put("status", 0);
                    data.put("errCode", 1001);
                    data.put("originCode", 1001);
                    jsonObject.put("data", data);
                } else {
                    data.put("status", 1);
                    jsonObject.put("data", data);
                }
                final String callLoadVideoMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callLoadVideoMessage);
                }
            }

            /**
             * 播放激励视频广告
             *
             * @param jsonObject
             * @param data
             */
            private void callPlayVideoMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // data.tag is required. Replies come from the ad callbacks: status 1 when the
                // video opens, and status 0 with codes 1001 on failure. The reward, capped and
                // closed callbacks send nothing.
                String tag = data.getString("tag");
                IronSourceUtil.showAVideoAd(MainActivity.this, tag, new IronSourceUtil.IronSourceShowAVideoAdListener() {
                    @Override
                    public Activity getActivity() {
                        return MainActivity.this;
                    }

                    @Override
                    public void onReward() {

                    }

                    @Override
                    public void onCapped(String error) {

                    }

                    @Override
                    public void onVideoOpened() {
                        //视频打开
                        String callVideoADMessage;
                        try {
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            callVideoADMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callVideoADMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callVideoADMessage);
                        }
                    }

                    @Override
                    public void onVideoClosed() {

                    }

                    @Override
                    public void onFail(String error) {
                        String callVideoADMessage;
                        try {
                            data.put("originCode", 1001);
                            data.put("status", 0);
                            data.put("errCode", 1001);
                            jsonObject.put("data", data);
                            callVideoADMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callVideoADMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callVideoADMessage);
                        }

                    }
                });
            }

            /**
             * 设置用户语言
             *
             * @param jsonObject
             * @param data
             */
            private void callSetLanguageMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Maps the game's language code, switches the SDK to it, saves it with
                // GDYGllUtil.saveLanguage, and replies with status 1.
                String language = GDYGllUtil.switchLanguageCode(data.getString("language"));
                GDSDK.gamedreamerSwitchLanguage(MainActivity.this, language);
                GDYGllUtil.saveLanguage(MainActivity.this, language);
                data.put("status", 1);
                jsonObject.put("data", data);
                final String callSetLanguageMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callSetLanguageMessage);
                }
            }


            /**
             * 获取用户头像的url和呢称
             *
             * @param jsonObject
             * @param data
             */
            private void callGetUserInfoMessage(JSONObject jsonObject, JSONObject data) {
                // Replies with status 1 and the SDK's picture URL and name as
                // data.userInfo.avatarUrl and nickName. Only onResult is handled here.
                GDSDK.gamedreamerGetPicUrl(MainActivity.this, new GamedreamerGetPicUrlListener() {
                    @Override
                    public void onResult(String pictureUrl, String name) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("avatarUrl", pictureUrl);
                        map.put("nickName", name);
                        JSONObject userInfo = new JSONObject(map);
                        String callGetUserInfoMessage;
                        try {
                            data.put("status", 1);
                            data.put("userInfo", userInfo);
                            jsonObject.put("data", data);
                            callGetUserInfoMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callGetUserInfoMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callGetUserInfoMessage);
                        }
                    }
                });
            }

            /**
             * 获取当前fb用户可邀请的fb好友列表
             *
             * @param jsonObject
             * @param data
             */
            private void callGetFriendsMessage(JSONObject jsonObject, JSONObject data) {
                // Each SDK friend is copied into a YGllFBFriends with userId, avatarUrl and
                // nickName. The list is serialized by fastjson, parsed back into an org.json
                // array, and placed at data.data with status 1. An empty list gives []. An SDK
                // failure gives status 0.
                GDSDK.gamedreamerFacebookInvitableFriendList(MainActivity.this, new GamedreamerFacebookGetInvitableFriListener() {
                    @Override
                    public void onResult(List<GDFBFriend> gdfbFriends) {
                        List<YGllFBFriends> fbFriends = new ArrayList<>();
                        for (GDFBFriend gdfbFriend : gdfbFriends) {
                            YGllFBFriends yGllFBFriends = new YGllFBFriends();
                            yGllFBFriends.setUserId(gdfbFriend.getUserId());
                            yGllFBFriends.setAvatarUrl(gdfbFriend.getPictureUrl());
                            yGllFBFriends.setNickName(gdfbFriend.getName());
                            fbFriends.add(yGllFBFriends);
                        }
                        String friends = JSON.toJSONString(fbFriends);
                        String callGetFriendsMessage = null;
                        try {
                            JSONArray jsonArray = new JSONArray(friends);
                            data.put("status", 1);
                            data.put("data", jsonArray);
                            jsonObject.put("data", data);
                            callGetFriendsMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callGetFriendsMessage);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        String callGetFriendsMessage;
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            callGetFriendsMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callGetFriendsMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callGetFriendsMessage);
                        }
                    }
                });
            }

            /**
             * 查询本地支付货币数据
             *
             * @param jsonObject
             * @param data
             */
            private void callGetLocalCurrencyMessage(final JSONObject jsonObject, final JSONObject data) throws JSONException {
                GDSDK.gamedreamerLocalInfo(MainActivity.this, new GamedreamerLocalInfoListener() {
                    @Override
                    public void onLocalInfo(HashMap<String, Object> hashMap) {
                        // For each entry whose value is a map, the SDK's amount is removed and
                        // GDYGllUtil.renameKey is then called to turn price into amount. The
                        // game's amount field therefore carries what the SDK called price. Entries
                        // whose value is not a map pass through unchanged, and the SDK's own maps
                        // are edited in place.
                        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                            Object value = entry.getValue();
                            if (value instanceof Map) {
                                Map innerMap = (Map) value;
                                innerMap.remove("amount");
                                GDYGllUtil.renameKey(innerMap, "price", "amount");
                            }
                        }
                        JSONObject localCurrency = new JSONObject(hashMap);
                        String callGetLocalCurrencyMessage = null;
                        try {
                            data.put("status", 1);
                            data.put("data", localCurrency);
                            jsonObject.put("data", data);
                            callGetLocalCurrencyMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callGetLocalCurrencyMessage);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        String callGetLocalCurrencyMessage;
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            callGetLocalCurrencyMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callGetLocalCurrencyMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callGetLocalCurrencyMessage);
                        }
                    }
                });
            }

            /**
             * 执行账号绑定
             *
             * @param jsonObject
             * @param data
             */
            private void callBindMessage(final JSONObject jsonObject, final JSONObject data) throws JSONException {
                // The game's type name is mapped to the SDK's login type and sent as a one-element
                // array. Any bind result counts as success (status 1), and the returned map is not
                // examined. Closing the bind screen replies with 0.
                String type = GDYGllUtil.switchLoginTypeCode(data.getString("type"));
                String[] types = {type};
                GDSDK.gamedreamerBind(MainActivity.this, types, new GamedreamerBindListener() {
                    @Override
                    public void onBindResult(HashMap<String, Object> hashMap) {
                        String callBindMessage;
                        try {
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            callBindMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBindMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callBindMessage);
                        }
                    }

                    @Override
                    public void onClose() {
                        String callBindMessage;
                        try {
                            data.put("status", 0);
                            jsonObject.put("data", data);
                            callBindMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBindMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callBindMessage);
                        }
                    }
                });
            }

            /**
             * 查询账号绑定状态
             *
             * @param jsonObject
             * @param jsonObjectInfo
             */
            private void queryBoundMessage(final JSONObject jsonObject, final JSONObject jsonObjectInfo) {
                // SDK type codes are mapped back to the game's names with switchLoginTypeName, the
                // reverse of the mapping in callBindMessage. They are sent as data.data.bindList
                // and unbindList with status 1. Only onResult is handled here.
                GDSDK.gamedreamerGetBindData(MainActivity.this, new GamedreamerGetBindDataListener() {
                    @Override
                    public void onResult(List<String> bindList, List<String> unbindList) {
                        List<String> bindTypeList = new ArrayList<>();
                        List<String> unbindTypeList = new ArrayList<>();
                        for (String value : bindList) {
                            bindTypeList.add(GDYGllUtil.switchLoginTypeName(value));
                        }
                        for (String value : unbindList) {
                            unbindTypeList.add(GDYGllUtil.switchLoginTypeName(value));
                        }
                        HashMap<String, List<String>> map = new HashMap<>();
                        map.put("bindList", bindTypeList);
                        map.put("unbindList", unbindTypeList);
                        JSONObject jsonObjectQuery = new JSONObject(map);
                        String callQueryBoundMessage;
                        try {
                            jsonObjectInfo.put("status", 1);
                            jsonObjectInfo.put("data", jsonObjectQuery);
                            jsonObject.put("data", jsonObjectInfo);
                            callQueryBoundMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callQueryBoundMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callQueryBoundMessage);
                        }
                    }
                });
            }

            /**
             * 打开会员中心
             */
            private void callEnterUserMessage(final JSONObject jsonObject) {
                // Opens the member centre, and nothing is sent back until the user logs out there.
                // At that point the game is exited, the engine is reinitialized from the existing
                // url, and the request is echoed back.
                GDSDK.gamedreamerMemberCenter(MainActivity.this, new GamedreamerMemberListener() {
                    @Override
                    public void onLogout() {
                        // 用户登出后退出当前游戏
                        if (nativeAndroid != null) {
                            nativeAndroid.exitGame();
                            id_loading_progress.setProgress(5);
                            id_loading_text.setText("5%");
                        }
                        //重新初始化引擎
                        initialize();
                        setExternalInterfaces();
                        String callEnterUserMessage = jsonObject.toString();
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callEnterUserMessage);
                        }
                    }
                });

            }

            /**
             * 发起单笔支付
             *
             * @param jsonObject
             * @param data
             */
            private void callPayMessage(final JSONObject jsonObject, final JSONObject data) throws JSONException {
                // The game's proItemId and ext go to the SDK as proItemid and extend_data. The
                // reply has status 1 or 0 from the success flag, and the SDK's code is not passed
                // on.
                HashMap<String, String> map = new HashMap<>();
                map.put("proItemid", data.getString("proItemId"));
                map.put("extend_data", data.getString("ext"));
                Log.i(TAG, "callback: proItemId: " + data.getString("proItemId") + "extend_data: " + data.getString("ext"));
                GDSDK.gamedreamerSinglePay(MainActivity.this, map, new GamedreamerPayListener() {
                    @Override
                    public void onPayResult(boolean success, int code) {
                        if (success) {
                            //内购执行成功
                            if (nativeAndroid != null) {
                                try {
                                    data.put("status", 1);
                                    jsonObject.put("data", data);
                                    jsonObject.put("event", "pay");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String callPayMessage = jsonObject.toString();
                                nativeAndroid.callExternalInterface("N2J", callPayMessage);
                                Log.d(TAG, "onPayResult() called with: callPayMessage = [" + callPayMessage + "]");
                            }
                        } else {
                            //内购执行失败
                            if (nativeAndroid != null) {
                                try {
                                    data.put("status", 0);
                                    jsonObject.put("data", data);
                                    jsonObject.put("event", "pay");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String callPayMessage = jsonObject.toString();
                                nativeAndroid.callExternalInterface("N2J", callPayMessage);
                                Log.d(TAG, "onPayResult() called with: callPayMessage = [" + callPayMessage + "]");
                            }
                        }
                    }
                });
            }

            /**
             * 进度条更新
             *
             * @param data
             */
            private void callProgressMessage(final JSONObject data) throws JSONException {
                // total and cur arrive as numeric strings, and both are added on top of the
                // current bar value. At 45, with total "10" and cur "3", the bar moves to 58 and
                // shows 58%. Non-numeric text throws NumberFormatException, which the J2N catch
                // swallows.
                int total = Integer.parseInt(data.getString("total"));
                int cur = Integer.parseInt(data.getString("cur"));

                id_loading_progress.setProgress(id_loading_progress.getProgress() + total + cur);
                id_loading_text.setText(id_loading_progress.getProgress() + "%");
                // loading_overhalf fires the first time the bar lands strictly between 50 and 100
                // after an initialize. A jump straight to 100 or beyond skips it.
                if (id_loading_progress.getProgress() > 50 && id_loading_progress.getProgress() < 100 && isOverHalfTime) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("af_key", "加載過半");
                    GDSDK.gamedreamerEvent(MainActivity.this, "loading_overhalf_" + "加載過半", map);
                    isOverHalfTime = false;
                }
            }

            /**
             * 回传角色的创建结果
             *
             * @param jsonObject
             * @param data
             */
            private void callCreateMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Reports the new role to the SDK and keeps its id and name for showWebView's
                // pData. roleId and roleName are required.
                GDSDK.gamedreamerNewRoleName(MainActivity.this, data.getString("roleId"), data.getString("roleName"));
                roleId = data.getString("roleId");
                roleName = data.getString("roleName");
                jsonObject.put("data", data);
                jsonObject.put("event", "roleCreate");
                final String callCreateMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callCreateMessage);
                }
            }

            /**
             * 角色选择
             *
             * @param jsonObject
             * @param data
             */
            private void callSelectionMessage(JSONObject jsonObject, JSONObject data) throws JSONException {
                // Same as roleCreate, but roleLevel is also required and is passed to the SDK.
                GDSDK.gamedreamerSaveRoleName(MainActivity.this, data.getString("roleId"), data.getString("roleName"), data.getString("roleLevel"));
                roleId = data.getString("roleId");
                roleName = data.getString("roleName");
                jsonObject.put("data", data);
                jsonObject.put("event", "roleSelection");
                final String callSelectionMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callSelectionMessage);
                }
            }

            /**
             * 区服选择
             *
             * @param jsonObject
             * @param data
             */
            private void callServerMessage(final JSONObject jsonObject, final JSONObject data) throws JSONException {
                // Only serverCode is passed to the SDK. The server object the SDK returns sets
                // serverCode and serverName before status 1 is sent. Only onCheckServer is
                // handled, so other outcomes send no reply.
                HashMap<String, String> map = new HashMap<>();
                map.put("serverCode", data.getString("serverCode"));
                GDSDK.gamedreamerCheckServer(MainActivity.this, map, new GamedreamerCheckServerListener() {
                    @Override
                    public void onCheckServer(Server server) {
                        serverCode = server.getServercode();
                        serverName = server.getServername();
                        String callServerMessage;
                        try {
                            data.put("status", 1);
                            jsonObject.put("data", data);
                            jsonObject.put("event", "checkServer");
                            callServerMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callServerMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callServerMessage);
                        }
                    }
                });
            }

            /**
             * loading加载消失
             *
             * @param jsonObject
             */
            private void callCloseLoadingMessage(JSONObject jsonObject) {
                // Makes the engine view visible and echoes the request unchanged.
                hideLoadingView();
                final String callCloseLoadingMessage = jsonObject.toString();
                if (nativeAndroid != null) {
                    nativeAndroid.callExternalInterface("N2J", callCloseLoadingMessage);
                }
            }

            /**
             * 调取SDK评分接口
             *
             * @param jsonObject
             */
            private void callScoreMessage(JSONObject jsonObject) {
                // The request is serialized before the review flow starts. It is echoed unchanged,
                // with no status, once the SDK reports that the flow has finished.
                final String callScoreMessage = jsonObject.toString();
                GDSDK.gamedreamerAppReview(MainActivity.this, new GamedreamerCommentListener() {
                    @Override
                    public void onFinish() {
                        Log.d(TAG, "jqScore onFinish() called");
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callScoreMessage);
                        }
                    }
                });
            }

            /**
             * 调取SDK登录接口
             *
             * @param jsonObject
             */
            private void callLoginMessage(final JSONObject jsonObject, final JSONObject jsonObjectInfo) {
                // Hides the repair button and records the loading-finished event, then starts the
                // SDK login. On login, the session id and token are kept for the web view and sent
                // to the game with status 1 and the login type. Only onLogin is handled.
                id_repair.setVisibility(View.GONE);
                HashMap<String, Object> map = new HashMap<>();
                map.put("af_key", "加載完成");
                GDSDK.gamedreamerEvent(MainActivity.this, "loading_finish_" + "加載完成", map);
//                    加载完成回传
                GDSDK.gamedreamerLogin(MainActivity.this, new GamedreamerLoginListener() {
                    @Override
                    public void onLogin(User user, Server server) {
                        Log.d(TAG, "onLogin() called with: user = [" + user + "], server = [" + server + "]");
                        sessionid = user.getSessionId();
                        token = user.getToken();
                        String callLoginMessage;
                        try {
                            jsonObjectInfo.put("sessionid", sessionid);
                            jsonObjectInfo.put("token", token);
                            jsonObjectInfo.put("status", 1);
                            jsonObjectInfo.put("loginType", user.getLoginType());
                            jsonObject.put("data", jsonObjectInfo);
                            jsonObject.put("event", "login");
                            callLoginMessage = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callLoginMessage = null;
                        }
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callLoginMessage);
                        }
                    }
                });
            }

            /**
             * 调取SDK邀请接口
             *
             * @param jsonObjectInfo
             * @param jsonObject
             */
            private void callInviteMessage(JSONObject jsonObjectInfo, JSONObject jsonObject) throws JSONException {
                // data.inviteEventData must be an object and inviteEventKey a string, and the link
                // is requested on the fixed channel channel_normal. On completion the returned
                // link is opened through intentAction and status 1 is sent. Otherwise status 0 is
                // sent, and the error text is not passed on.
                String inviteEventData = jsonObjectInfo.getJSONObject("inviteEventData").toString();
                String inviteEventKey = jsonObjectInfo.getString("inviteEventKey");
                String channelType = "channel_normal";
                GDSDK.gamedreamerInviteLink(MainActivity.this, inviteEventKey, inviteEventData, channelType, new GamedreamerInviteLinkListener() {
                    @Override
                    public void onResult(boolean isComplete, String inviteUrl, String error) {
                        try {
                            if (isComplete) {
                                jsonObjectInfo.put("status", 1);
                                GDYGllUtil.intentAction(MainActivity.this, inviteUrl);
                            } else {
                                jsonObjectInfo.put("status", 0);
                            }
                            jsonObject.put("data", jsonObjectInfo);
                            jsonObject.put("event", "invite");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String callInviteMessage = jsonObject.toString();
                        if (nativeAndroid != null) {
                            nativeAndroid.callExternalInterface("N2J", callInviteMessage);
                        }
                    }
                });
            }

        });
    }

    /**
     * Matches the engine's error value against the three constants. Each pushes its own code (3
     * for load, 4 for start, 5 for stopRunning) before showing the reload dialog. Other values are
     * ignored.
     */
    private void handleErrorEvent(String error) {
        switch (error) {
            case errorIndexLoadFailed:
                // 这里处理首页加载失败时的操作
                GDYGllUtil.eventErrorPush(MainActivity.this, 3, "彈出重載窗口原因：引擎狀態返回errorIndexLoadFailed(load)，加载首页失败！");
                this.showDialog();
                Log.e(TAG, "errorIndexLoadFailed");
                break;
            case errorJSLoadFailed:
                // 这里处理启动引擎失败时的操作
                GDYGllUtil.eventErrorPush(MainActivity.this, 4, "彈出重載窗口原因：引擎狀態返回errorJSLoadFailed(start)，启动引擎失败！");
                this.showDialog();
                Log.e(TAG, "errorJSLoadFailed");
                break;
            case errorJSCorrupted:
                // 这里处理引擎停止运行时的操作
                GDYGllUtil.eventErrorPush(MainActivity.this, 5, "彈出重載窗口原因：引擎狀態返回errorJSCorrupted(stopRunning)，引擎停止运行！");
                this.showDialog();
                Log.e(TAG, "errorJSCorrupted");
                break;
        }
    }

    /**
     * Only logs. Engine state changes do not drive the loading screen, which waits for the game's
     * closeLoading.
     */
    private void handleStateEvent(String state) {
        switch (state) {
            case stateEngineStarted:
                // 这里处理引擎启动时的操作
                Log.e(TAG, "stateEngineStarted");
                break;
            case stateEngineRunning:
                // 这里处理引擎运行中的操作
                Log.e(TAG, "stateEngineRunning");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the engine when the activity is destroyed. Exceptions during shutdown are printed
        // and ignored.
        super.onDestroy();
        try {
            if (nativeAndroid != null) {
                nativeAndroid.exitGame();
                id_loading_progress.setProgress(5);
                id_loading_text.setText("5%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getFileDirByUrl(String url) {
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the player's request code is handled. RESULT_OK posts 1000 and RESULT_CANCELED
        // posts 1001 to the Handler set by callJqPlayGameVideoMessage, which turns them into
        // status 1 or 0. Other result codes post nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == YGllConstant.PLAYER_ACTIVITY_REQUEST_CODE) {
            // 通过handler回传视频播放结果
            if (resultCode == RESULT_OK) {
                Message message = Message.obtain();
                message.what = 1000;
                handler.sendMessage(message);
            } else if (resultCode == RESULT_CANCELED) {
                Message message = Message.obtain();
                message.what = 1001;
                handler.sendMessage(message);
            }
        }
    }
}
