/*
 * Shared constants: int request codes for the player screen and photo saving, the guide video's
 * directory and file name, and a key name.
 */
package com.org.egret.ygll.util;

public class YGllConstant {
    // ygll媒體播放器引導影片常量
    public static final int PLAYER_ACTIVITY_REQUEST_CODE = 0x0064;
    public static final String YGLL_MEDIA_PLAYER_FLAG = "/resource/dy/video";
    public static final String YGLL_MEDIA_PLAYER_GAME_TW = "guide_tw.mp4";

    public static final String FILE_CONTENT_LENGTH = "file_content_length";

    public final static int SAVE_PHOTO_RECEIPT_REQUEST_PERMISSION_CODE = 0X0065;
}
