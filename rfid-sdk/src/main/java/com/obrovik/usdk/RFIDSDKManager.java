/*
 * Process-wide singleton that powers the RFID module, connects it through an RfidManager it
 * creates lazily, and tears both down. A caller takes getInstance(), then init() or power()
 * followed by connect(), then uses getRfidManager() for commands, and ends with release().
 */
package com.obrovik.usdk;

import android.os.SystemClock;

import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.ScanHeadUtils;

public class RFIDSDKManager {
    /**
     * Volatile, so the double-checked locking in getInstance() publishes a fully built instance.
     * release() clears it, so the next getInstance() builds a fresh one.
     */
    private static volatile RFIDSDKManager mInstance = null;
    private RfidManager mRfidManager;

    private RFIDSDKManager() {

    }

    /**
     * 执行上电动作 并且回调连接RFID的状态
     * @param listener
     */
    public void init(InitListener listener) {
        initRfidManager();
        if (mRfidManager != null) {
            mRfidManager.powerAndConnect(listener);
        }
    }

    private void initRfidManager() {
        // A new manager is built when none exists and also when the existing one reports its
        // reader is not initialised, so a failed earlier attempt is not reused.
        if (mRfidManager == null || !mRfidManager.isReaderInit()) {
            mRfidManager = new RfidManager();
        }
    }

    public static RFIDSDKManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDSDKManager.class) {
                if (mInstance == null) {
                    mInstance = new RFIDSDKManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 添加53R 模块
     * @param enable
     */
    public void isSupport53R(boolean enable){
        Handle53R.isSupport53R(enable);
    }

    /**
     * 获取RfidManager 发送那个指令操作RFID
     * @return
     */
    public RfidManager getRfidManager() {
        return mRfidManager;
    }

    /**
     * RFID模块上电
     * @param enable
     * @return
     */
    public int power(boolean enable) {
        LogUtils.v("RFIDSDKManager", "power()  " + enable);
        OtgUtils.setPOGOPINEnable(enable);
        // The pogo-pin switch is set first. The returned int comes from Handle53R alone.
        return Handle53R.HandleEnableOtg(enable);
    }


    /**
     * 连接RFID模块
     * @return
     */
    public boolean connect() {
        initRfidManager();
        boolean ret = false;
        Handle53R.connect53RHandle();
        // Pauses 100 ms after the Handle53R step and before the manager connects.
        SystemClock.sleep(100);
        if (mRfidManager != null) {
            ret = mRfidManager.connect();
        } else {
            LogUtils.v("RFIDSDKManager", "mRfidManager == null ");
        }
        return ret;
    }

    /**
     * 断开RFID连接
     * @return
     */
    public boolean disConnect() {
        boolean ret = false;
        if (mRfidManager != null) {
            ret = mRfidManager.disConnect();
        }
        // The field is cleared even when disconnecting fails, so the next connect() or init()
        // builds a new RfidManager.
        mRfidManager = null;
        return ret;
    }

    /**
     * 关闭RFID下电 并且释放RfidManager
     */
    public void release() {
        disConnect();
        OtgUtils.setPOGOPINEnable(false);
        if (mInstance != null) {
            mInstance = null;
        }
    }


    public void enableScanHead(boolean isOpen) {
        ScanHeadUtils.enableScanHead(isOpen);
    }

}
