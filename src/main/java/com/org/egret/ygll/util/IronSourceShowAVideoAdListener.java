/*
 * Callbacks for showing a video ad: the implementer supplies the Activity and receives open,
 * close, failure, reward and capping events.
 */
package com.org.egret.ygll.util;

import android.app.Activity;

public interface IronSourceShowAVideoAdListener {
    public abstract void onVideoOpened();

    public abstract void onVideoClosed();

    public abstract Activity getActivity();

    public abstract void onFail(String error);

    public abstract void onReward();

    public abstract void onCapped(String adUnit);
}
