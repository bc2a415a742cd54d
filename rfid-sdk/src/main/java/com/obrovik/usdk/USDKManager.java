/*
 * Keeps one process-wide USDKManager that owns at most one RfidManager, the object the main app
 * uses for RFID. The app obtains the singleton, and may pass a Context that is stored in a static
 * field. An init or initPogo call then creates or reconnects the manager. The init overloads that
 * take a listener, and initPogo, disconnect any existing manager and replace it. release and
 * disConnect drop the manager, and release also clears the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.util.Log;

import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.OtgUtils;

/**
 * 主工程调用sdk接口的入口类
 */
public class USDKManager {


    /**
     * Each init(Context, InitListener) and initPogo call disconnects any existing RfidManager and
     * puts a new one here in its place.
     */
    private RfidManager mRfidManager;
    private static volatile USDKManager mInstance;

    /**
     * Static, so it outlives a released instance; getFeatureManagerAsync relies on it, so it must
     * have been set by getInstance(Context), init(Context...) or initPogo before that call.
     */
    private static Context mContext;

    public enum STATUS {NOT_SUPPORTED, NOT_READY, SUCCESS, RELEASE, UNKNOWN, FAIL}

    public static interface StatusListener {
        void onStatus(FEATURE_TYPE type, STATUS status);
    }

    public static interface InitListener {
        void onStatus(STATUS status);
    }

    public static interface LiveListener{
        void OnIsLive(boolean isLive);
    }

    public enum FEATURE_TYPE {
        PROFILE,
        BARCODE,
        RFID,
        PSAM,
        TEMP
    }

    private USDKManager() {
    }

    public void getFeatureManagerAsync(FEATURE_TYPE type, StatusListener listener) {
        Log.v("USDKManager", "getFeatureManagerAsync");
        // Replaces any current manager with a new one, and always reports FEATURE_TYPE.RFID to the
        // listener, whatever type was passed.
        init(mContext, new InitListener() {
            @Override
            public void onStatus(STATUS status) {
                listener.onStatus(FEATURE_TYPE.RFID, status);
            }
        });
    }


    public RfidManager getFeatureManager(FEATURE_TYPE type) {
        Log.v("USDKManager", "getFeatureManager");
        // Ignores type; this returns null until one of the init methods has run, and again after
        // release or disConnect.
        return getRfidManager();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();

        // Unlike the listener overloads, this keeps an existing manager and only calls
        // connectSerialPort when isConnected reports false.
        if (mRfidManager == null) {
            mRfidManager = new RfidManager(mContext);
        } else if (!mRfidManager.isConnected()) {
            mRfidManager.connectSerialPort();
        }
    }

    public void init(Context context, InitListener statusListener) {

        mContext = context.getApplicationContext();


        if (mRfidManager != null) mRfidManager.disConnect();
        mRfidManager = new RfidManager(mContext, statusListener);

    }

    /**
     * Powers up and connects a new RfidManager; the listener hears whether it connected. The
     * manager is stored before the power-up starts, so the listener can take it from here.
     */
    public void init(com.obrovik.usdk.listener.InitListener statusListener) {
        if (mRfidManager != null) mRfidManager.disConnect();
        mRfidManager = new RfidManager();
        mRfidManager.powerAndConnect(statusListener);
    }

    public void initPogo(Context context, InitListener statusListener) {

        mContext = context.getApplicationContext();

        if (mRfidManager != null) mRfidManager.disConnect();
        mRfidManager = new RfidManager(mContext, statusListener, true);

    }


    /**
     * 可以提供构造方法返回一个单例
     */
    public static USDKManager getInstance() {
        Log.i("USDKManager", "getInstance");
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (mInstance == null) {
            synchronized (USDKManager.class) {
                if (mInstance == null) mInstance = new USDKManager();
            }
        }
        return mInstance;
    }


    /**
     * 获取rfid实例
     */
    public RfidManager getRfidManager() {
        Log.v("USDKManager", "getRfidManager()");
        return mRfidManager;
    }

    /**
     * 释放实例
     */
    public void release() {
        Log.v("USDKManager", "release()  ");
        if (mRfidManager != null) {
            mRfidManager.release();
            mRfidManager = null;
        }else {
            // With no manager to release, it still calls OtgUtils.setPOGOPINEnable(false).
            OtgUtils.setPOGOPINEnable(false);
            Log.v("USDKManager", "release()   mRfidManager = null");
        }

        if (mInstance != null) {
            mInstance = null;
        }
    }

    public void powerControll(boolean power) {
        Log.v("USDKManager", "release()  ");

        OtgUtils.setPOGOPINEnable(power);

    }

    public void disConnect() {
        Log.v("USDKManager", "release()  ");

        if (mRfidManager != null) {
            mRfidManager.disConnect();
            mRfidManager = null;

        }


    }


    public static USDKManager getInstance(Context context) {
        Log.i("USDKManager", "getInstance");
        // Overwrites the stored context on every call, even when the instance already exists.
        mContext = context.getApplicationContext();
        if (mInstance == null) {
            synchronized (USDKManager.class) {
                if (mInstance == null) mInstance = new USDKManager();
            }
        }
        return mInstance;

    }


}
