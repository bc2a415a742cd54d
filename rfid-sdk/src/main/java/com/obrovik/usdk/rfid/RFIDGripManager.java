/*
 * Wraps the attached RFID module behind one shared instance: it watches module connection events,
 * relays battery and status reports from the reader library to a caller's callback, and forwards
 * enable, disable, reboot, model and version requests to the reader. monitorRFDT50Status must run
 * first, since it creates and initializes the reader object that the command methods check for.
 * Until then, and again after closeModelStatus, those methods do nothing and getRfidModel returns
 * an empty string. Battery and status reports come in through the library callback, are packed
 * into Messages and handled on the main thread, where repeated battery values are dropped before
 * the caller's callback sees them.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obrovik.rfid.RfidModuleVersionInfoCallBack;
import com.obrovik.rfid.RfidReaderMange;
import com.obrovik.rfid.RfidReaderMangeModuleInfoCallBack;
import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.grip.RFID53RStatusCallBack;
import com.obrovik.usdk.grip.RFID53RVersionInfoCallBack;
import com.obrovik.usdk.listener.GripStateListener;
import com.obrovik.usdk.util.LogUtils;

import java.util.Map;

public class RFIDGripManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static RFIDGripManager mInstance = null;

    /**
     * The last battery level and status passed to the status callback. -1 means nothing has been
     * sent yet, so the first report always differs and is forwarded; clearState sets both back to
     * -1.
     */
    private int mBatteryLevel = -1 , mBatteryChangeState = -1;

    public static RFIDGripManager getInstance() {
        if (mInstance == null) {
            synchronized (RFIDGripManager.class) {
                if (mInstance == null) {
                    mInstance = new RFIDGripManager();
                }
            }
        }

        return mInstance;
    }
    private static String TAG = RFIDGripManager.class.getSimpleName();

    /**
     * 设置日志是否开启
     * @param enableLog boolean true 开启日志
     */
    public void setEnableLog(boolean enableLog) {
        RfidReaderMange.getInstance().setEnableLog(enableLog);
    }

    /**
     * 监听模块状态
     * @param listener 状态变化回调
     */
    public void moduleState53R(final GripStateListener listener) {
        // Each call builds a new UEventManager and registers a new listener, and every such
        // listener reads and writes the same state field.
        UEventManager uEventManager = new UEventManager();
        uEventManager.addModuleListener(new UEventListener() {
            @Override
            public void listener(int state) {
                LogUtils.v(TAG, "moduleState ==>  " + RFIDGripManager.this.state + "  " + state);
                // Repeated states are dropped and only changes reach the listener. Because state
                // starts at -2, which is never reported, the first event always gets through.
                if (RFIDGripManager.this.state == state){
                   return;
                }
                RFIDGripManager.this.state = state;
                if (listener != null){
                    listener.listener(RFIDGripManager.this.state);
                }

            }
        });
    }
    //------------------------------------- RFDT50 带后盖状态-------------------------------------//
    public void monitorRFDT50Status(Context context, RFID53RStatusCallBack callBack){
        Log.v("USDKManager", "monitorRFDT50Status()");
        // The context is kept in a static field and set only once, so a context passed on a later
        // call is ignored while the first one is still held.
        if (mContext == null){
            mContext = context;
        }
        // A later call replaces the callback, so only the most recent one receives reports.
        mRFID53RStatusCallBack = callBack;
        initModelStatus();
    }
    private static final int BATTERY_INFO = 1;
    private static final int BASE_STATUS = 2;
    private static Context mContext;
    // 后盖模块
    private void initModelStatus() {
        // The reader is fetched only when the field is null, which is at first use or after
        // closeModelStatus, but initialize runs on every call.
        if (mRfidReaderMange == null) {
            mRfidReaderMange = RfidReaderMange.getInstance();
        }
        mRfidReaderMange.initialize(mContext);
        try {
            //获取当前模块电量和状态的回调
            mRfidReaderMange.startMonitorModuleInfo(new RfidReaderMangeModuleInfoCallBack() {
                @Override
                public void onReadBatteryInfo(Map<String, Object> result) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = BATTERY_INFO;
                    Bundle bundle = new Bundle();
                    // The map values are cast to Integer and unboxed, so each report must carry
                    // both keys with Integer values; a missing key throws when it is unboxed.
                    bundle.putInt("level", (Integer) result.get("BatteryLevel"));
                    bundle.putInt("status", (Integer) result.get("BatteryStatus"));
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onModuleStatus(String states) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = BASE_STATUS;
                    msg.obj = states;
                    mHandler.sendMessage(msg);
                }
            });
            if (mRfidReaderMange != null) {
                mRfidReaderMange.setEnableLog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public int modelStatus = 1;//0 :断开；1：已连接；2：未连接；3：后盖已安装


    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BATTERY_INFO:    //电量信息
                    Bundle bundle = msg.getData();
                    int level = bundle.getInt("level");
                    int status = bundle.getInt("status");
                    // Forwards a battery report only when the level or the status differs from the
                    // last one forwarded. For example, after (50, 1) another (50, 1) is dropped,
                    // while (50, 0) is forwarded with the second argument true, because that
                    // argument is true only when the status is 0.
                    if (mBatteryLevel != level) {
                        mBatteryLevel = level;
                        mBatteryChangeState = status;
                        if (mRFID53RStatusCallBack !=  null){
                           mRFID53RStatusCallBack.onReadBatteryInfo( level ,status == 0);
                        }
                    }else {
                        if (mBatteryChangeState != status){
                            mBatteryLevel = level;
                            mBatteryChangeState = status;
                            if (mRFID53RStatusCallBack !=  null){
                                mRFID53RStatusCallBack.onReadBatteryInfo( level ,status == 0);
                            }
                        }
                    }
                    break;
                case BASE_STATUS:    //模块状态
                    String states = (String) msg.obj;
                    // Only the strings "0" to "3" are handled. Any other value leaves modelStatus
                    // unchanged and calls nothing, and a null string throws at this switch.
                    switch (states){
                        case "0":
                            modelStatus = 0;
                            if (mRFID53RStatusCallBack !=  null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "1":
                            modelStatus = 1;
                            if (mRFID53RStatusCallBack !=  null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "2":
                            modelStatus = 2;
                            // Resetting the battery cache here means the first battery report
                            // after this state is forwarded even if it repeats the earlier values.
                            clearState();
                            if (mRFID53RStatusCallBack !=  null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                        case "3":
                            modelStatus = 3;
                            if (mRFID53RStatusCallBack !=  null){
                                mRFID53RStatusCallBack.onModuleStatus(modelStatus);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    private RfidReaderMange mRfidReaderMange;


    //------------------------------RFDT50 功能接口-------------------------------------------------//

    public void enableRFIDModule() {
        if (mRfidReaderMange != null){
            mRfidReaderMange.enableRFIDModule();
        }
    }

    public void disableRFIDModule(){
        if (mRfidReaderMange != null){
            mRfidReaderMange.disableRFIDModule();
        }
    }

    public String getRfidModel() {
        if (mRfidReaderMange != null) {
            return mRfidReaderMange.getRfidModel();
        }
        return "";
    }


    public void rebootModule() {
        if (mRfidReaderMange != null) {
            mRfidReaderMange.rebootModule();
        }
    }

    private int initSleepMS = 1500;

    private final int STOP_FINISH = 3;


    //------------------------------RFDT50-------------------------------------------------//
    private int state = -2;
    private RFID53RVersionInfoCallBack mRFID53RVersionInfoCallBack;
    private RFID53RStatusCallBack mRFID53RStatusCallBack;
    /**
     * 获取设备版本号
     * @param callBack 版本号回调
     */
    public void getModuleVersion(RFID53RVersionInfoCallBack callBack) {
        // The field, not the argument, is read when the version arrives, so a later call changes
        // who receives a reply that is still pending. If the reader has not been set up, the
        // callback is stored but never called.
        mRFID53RVersionInfoCallBack = callBack;
        if (mRfidReaderMange != null){
            mRfidReaderMange.getModuleVersion(new RfidModuleVersionInfoCallBack() {
                @Override
                public void onVersionInfo(String version) {
                    if (mRFID53RVersionInfoCallBack != null){
                        mRFID53RVersionInfoCallBack.onVersionInfo(version);
                    }
                }
            });
        }
    }



    private void clearState(){
        mBatteryLevel = -1;
        mBatteryChangeState = -1;
    }
    public void closeModelStatus() {
        if (mRfidReaderMange != null){
            // Releasing the reader and nulling the field turns the command methods into no-ops
            // until monitorRFDT50Status creates it again. The static context and the cached
            // battery values are kept.
            mRfidReaderMange.release();
            mRfidReaderMange = null;
        }
    }
}
