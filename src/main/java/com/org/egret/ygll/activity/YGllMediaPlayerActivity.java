/*
 * Plays one video full screen on a SurfaceView and reports back to the caller through the activity
 * result. The int extra "flag" picks the source: 0 plays a fixed file bundled in the app's assets,
 * and any other value passes the "filePath" extra straight to MediaPlayer. initData reads the
 * extras, and initView then sets up the player. The player is prepared only when the surface
 * callback fires, and it is started from the prepared listener. Finishing playback returns
 * RESULT_OK, while a missing asset or any setup failure returns RESULT_CANCELED.
 */
package com.org.egret.ygll.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.org.egret.ygll.R;
import com.org.egret.ygll.util.YGllConstant;

import java.io.IOException;

/**
 * 播放视频
 */
public class YGllMediaPlayerActivity extends AppCompatActivity {

    private SurfaceView surfaceView;
    /**
     * 0:内置媒体文件
     * 其他：指定路径的媒体文件
     */
    private int mFlag;
    private String mFilePath = "";

    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor afd;
    /**
     * Set only after prepare() succeeds, so a later surfaceCreated reattaches the display instead
     * of setting the data source a second time.
     */
    private boolean isPrepared;

    /**
     * The caller gets the outcome in onActivityResult under
     * YGllConstant.PLAYER_ACTIVITY_REQUEST_CODE: RESULT_OK after the video ends, RESULT_CANCELED
     * otherwise. When flag is 0, filePath is not used as a source, because the asset is opened
     * instead.
     */
    public static void startActivityMediaPlayerForResult(Activity activity,int flag, String filePath) {
        Intent intent = new Intent(activity, YGllMediaPlayerActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("filePath", filePath);
        activity.startActivityForResult(intent, YGllConstant.PLAYER_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygll_miedia_player_layout);
        this.surfaceView = findViewById(R.id.ygll_surface_view);
        // From Android P on, the window may draw into the short-edge display cutout, so the video
        // can cover the whole screen on notched devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            mFlag = getIntent().getIntExtra("flag", 0);
            mFilePath = getIntent().getStringExtra("filePath");
        }
    }

    private void initView() {
        mediaPlayer = new MediaPlayer();
        // For the bundled file, the asset list is checked first so that a missing file finishes
        // the activity at once, before any descriptor is opened.
        if(mFlag == 0) {
            //内置媒体文件
            if (!isFileExists()) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            getAsset();
            play(mFilePath);
        }else{
            play(mFilePath);
        }
    }

    /**
     * 获取内置媒体文件
     */
    private void getAsset() {
        AssetManager assetManager = getAssets();
        try {
            //根据你的assets目录下视频文件实际名字命名
            afd = assetManager.openFd(YGllConstant.YGLL_MEDIA_PLAYER_GAME_TW);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void play(String url) {
        //通过serface的监听来控制mediaplayer
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) { // 相当于onResume

                // This runs only once the surface exists, since setDisplay needs a live holder.
                // A surface made again after the app comes back only takes over the display.
                // Any failure while setting the source or preparing ends the activity with result
                // 0.
                try {
                    if (isPrepared) {
                        mediaPlayer.setDisplay(holder);
                        return;
                    }
                    if(mFlag == 0) {
                        //使用一个Assetfiledescriptor是因为这样才可以获得这个视频文件的媒体偏移
                        mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                        // The descriptor can be closed right after setDataSource returns because
                        // MediaPlayer keeps its own reference to the file.
                        afd.close();
                    }else{
                        mediaPlayer.setDataSource(url);
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepare();
                    isPrepared = true;
                    mediaPlayer.setDisplay(surfaceView.getHolder());//把视频显示在surfaceholder上

                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {// 相当于onPause()一样的用法

            }
        });
        // These listeners are set in the same call that registers the surface callback, and the
        // surface cannot exist yet during onCreate, so they are in place before prepare() runs in
        // surfaceCreated.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released here, before the activity finishes, so that the RESULT_OK
                // handed to the caller follows a completed playback.
                mediaPlayer.release();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }


    /**
     * 判断guide_tw.mp4是否存在
     */
    private boolean isFileExists() {
        AssetManager assetManager = getAssets();
        try {
            // Only the root of the assets folder is listed, and the name must match exactly. An
            // IOException while listing counts as not found.
            String[] list = assetManager.list("");
            boolean isGuide = false;
            for (String fileName : list) {
                if (fileName.equals(YGllConstant.YGLL_MEDIA_PLAYER_GAME_TW)) {
                    isGuide = true;
                    break;
                }
            }
            return isGuide;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
