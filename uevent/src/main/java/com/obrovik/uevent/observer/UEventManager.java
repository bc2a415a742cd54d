/*
 * Tracks whether a pogo-pin module reads as attached and reports it to one listener as an int
 * state. addModuleListener stores the listener, then starts a uevent observer if the sysfs node
 * exists, or reports -1 if it does not. On each event the pogo id is re-read: "0" maps to state 0,
 * anything else to 1. callState passes only changes to the listener.
 */
package com.obrovik.uevent.observer;

import android.device.DeviceManager;
import android.os.UEventObserver;
import android.text.TextUtils;

import java.io.File;

public class UEventManager {

    private DeviceManager mDeviceManager;
    private UEventObserver uEventObserver;
    private UEventListener moduleStateListener;
    /**
     * Starts at -2 so the first reported state, including -1, differs and reaches the listener.
     */
    private int mState = -2;


    /**
     * 添加模块监听
     */
    public void addModuleListener(UEventListener moduleListener) {
        if (mDeviceManager == null)
            mDeviceManager = new DeviceManager();

        // A later call replaces the single listener, and if the observer already exists nothing is
        // re-sent to it.
        moduleStateListener = moduleListener;
        File pogoFile = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");
        if (pogoFile.exists())
            setModuleListener();
        else
            callState(-1);
    }


    private void setModuleListener() {
        // The null check registers the observer at most once.
        if (uEventObserver == null) {
            uEventObserver = new UEventObserver() {
                @Override
                public void onUEvent(UEvent event) {
                    String pogoId = mDeviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                    // A null or empty id becomes "", which is not "0" and so reports 1.
                    pogoId = TextUtils.isEmpty(pogoId) ? "" : pogoId.trim();
                    boolean isCover = TextUtils.equals(pogoId, "0");
                    callbackState(isCover);
                }
            };
            uEventObserver.startObserving("DEVPATH=/devices/virtual/pogoid_event/pogoid_event");
            // Sends the state at registration time, because the observer fires only on later
            // events; here -1 and -2 also map to 1.
            int state = checkModuleState();
            callbackState(state == 0);
        }
    }

    /**
     * 检查键盘模块的状态
     * 返回 -1：不支持   0：插入  1：未插入  -2：异常
     */
    private int checkModuleState() {
        try {
            File pogoFile = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");
            if (!pogoFile.exists()) {
                return -1;
            }
            DeviceManager dm = new DeviceManager();
            String pogoId = dm.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
            pogoId = TextUtils.isEmpty(pogoId) ? "" : pogoId.trim();
            boolean isCover = TextUtils.equals(pogoId, "0");
            return isCover ? 0 : 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -2;
    }


    private void callbackState(boolean isCover) {
        callState(isCover ? 0 : 1);
    }

    /**
     * Synchronized so that comparing and updating mState happen as one step.
     */
    private synchronized void callState(int cbState) {
        if (moduleStateListener != null && mState != cbState) {
            mState = cbState;
            if (moduleStateListener != null) moduleStateListener.listener(mState);
        }
    }


}
