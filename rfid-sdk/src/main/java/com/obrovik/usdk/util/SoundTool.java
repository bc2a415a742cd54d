/*
 * Keeps one lazily built SoundPool behind a process-wide singleton: init creates the pool and
 * loads the sound, playSound plays it, and release frees the pool so that a later init starts
 * again.
 */
package com.obrovik.usdk.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.uni.rfidSDK.R;

/**
 * The prompt sound for JS: init loads it and returns its sound id (-1 on failure); playSound
 * plays a loaded id and returns the stream id (0 when it did not play, -1 before init).
 */
public class SoundTool {

    private static volatile SoundTool mInstance;
    private SoundPool soundPool;

    public static SoundTool getInstance() {
        // Double-checked locking on the volatile field builds the instance only once, even when
        // threads race.
        if (mInstance == null) {
            synchronized (SoundTool.class) {
                if (mInstance == null) {
                    mInstance = new SoundTool();
                }
            }
        }
        return mInstance;
    }

    public synchronized int init(Context context) {
        try {
            if (soundPool == null) {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // Each call loads the sound again and gets a new id, even when the pool already
            // exists.
            return soundPool.load(context, R.raw.scan_new, 1);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public synchronized int playSound(int soundID) {
        if (soundPool == null) {
            return -1;
        }
        // Both channels at full volume, priority 1, no loop and normal rate.
        return soundPool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public synchronized void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
