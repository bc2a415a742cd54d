/*
 * Implements the reader interface for the RodinBell module on top of OtgUtils power switching and
 * a Handler bound to the main looper. connectCom and disConnect toggle that power around a 150 ms
 * blocking sleep. startInventory and iso180006BInventory post runnables to the Handler, and
 * stopInventory removes both. Listener registration keeps a single IRfidCallback and a single
 * ITag6BCallback in static fields shared by every instance. isReaderInit always answers true, so
 * guarded methods fall through to their fixed results: -1, -6, an empty string, null or a
 * zero-filled identifier.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rfid.trans.MaskClass;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.ITag6BCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

/**
 * RFID实现类
 */
public class RFIDRodinBellImpl implements RFIDFactory {
    /**
     * Gates log(); while true, every message goes to LogUtils at verbose level under TAG.
     */
    private boolean isDebug = true;

    private static final String TAG = "RFIDRodinBellImpl";
    private byte currentReadId = (byte) 0xFF;

    /**
     * Static, so one listener is shared by all instances of this class; registering through any
     * instance replaces the listener every other instance sees.
     */
    private static IRfidCallback mIRfidCallback;
    private static ITag6BCallback mITag6BCallback;
    private final Context mContext;
    /**
     * Single reusable instances, so removeCallbacks in stopInventory matches and cancels exactly
     * the posts made by startInventory and iso180006BInventory.
     */
    private InventoryRunnable mInventroyRunnable = new InventoryRunnable();
    private Inventory6BRunnable mInventroy6BRunnable = new Inventory6BRunnable();
    private byte mSession, mTarget, mRepeat;
    /**
     * Bound to the main looper, so posted runnables execute on the UI thread, not on the caller's
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean inventoryFlag;
    /**
     * run only removes any still-queued copies of itself, so if startInventory posted it twice
     * before it ran, the second copy never executes.
     */
    private class InventoryRunnable implements Runnable {

        @Override
        public void run() {
            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Same self-removal as InventoryRunnable, for posts made by iso180006BInventory.
     */
    private class Inventory6BRunnable implements Runnable {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
        }
    }

    public RFIDRodinBellImpl(Context context) {

        mContext = context;
    }

    /**
     * Returns OtgUtils' result directly; connectCom and disConnect call it to switch the module's
     * power.
     */
    public boolean setOtgEnable(boolean enable) {
        return OtgUtils.set53GPIOEnabled(enable);
    }

    @Override
    public boolean connectCom(String port, int baud) {
        log("connectCom, port:" + port + ", baud:" + baud);
        // Power comes on first, then SystemClock.sleep blocks the calling thread for 150 ms, so
        // calling this from the main thread stalls it; port and baud are only logged.
        setOtgEnable(true);
        SystemClock.sleep(150);

        // false whatever the power switch reported.
        return false;
    }

    @Override
    public void disConnect() {
        log("disConnect()  RegisteredCallbackCount() == "
        );
        // The 150 ms sleep runs before power is cut, the reverse of connectCom's order.
        SystemClock.sleep(150);
        setOtgEnable(false);
    }

    @Override
    public boolean isConnected() {
        // true whether or not connectCom or disConnect has run.
        return true;
    }

    @Override
    public int sendCommand(byte[] cmdPackage) {
        // isReaderInit is always true, so any array, including null, yields 0 without being read.
        if (isReaderInit()) {

            return 0;
        }
        return -1;
    }

    @Override
    public int cancelAccessEpcMatch() {
        // With the guarded block empty, every call ends at -1; the methods below with the same
        // shape behave alike.
        if (isReaderInit()) {


        }
        return -1;
    }

    @Override
    public int clearTagMask() {
        if (isReaderInit()) {


        }
        return -1;
    }

    @Override
    public int startInventory(byte session) {
        log("customizedSessionTargetInventory, btSession:" + session
             );
        if (isReaderInit()) {
            // inventoryFlag and mSession record the request, and the method returns 0 once the
            // runnable is queued, before it runs.
            inventoryFlag = true;
            mSession = session;

            mHandler.post(mInventroyRunnable);
            return 0;
        }
        return -1;
    }

    @Override
    public int stopInventory() {
        // Removes both runnables, so this also cancels a run begun by iso180006BInventory; the
        // result is 0 even when nothing was running.
        inventoryFlag = false;
        mHandler.removeCallbacks(mInventroyRunnable);
        mHandler.removeCallbacks(mInventroy6BRunnable);
        return 0;
    }

    @Override
    public int getAccessEpcMatch() {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public String getFirmwareVersion() {
        if (isReaderInit()) {
            log("getFirmwareVersion");
        }
        // An empty string, not null, even after logging.
        return "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        // null rather than an empty RfidDate, so callers need a null check; getReaderTemperature
        // does the same.
        if (isReaderInit()) {

        }
        return null;
    }

    @Override
    public RfidDate getReaderTemperature() {
        if (isReaderInit()) {

        }
        return null;
    }


    @Override
    public int iso180006BInventory() {
        if (isReaderInit()) {
            // Shares inventoryFlag with startInventory, and stopInventory cancels this post as
            // well.
            inventoryFlag = true;
            mHandler.post(mInventroy6BRunnable);
            return 0;
        }
        return -1;
    }

    @Override
    public int iso180006BLockTag(byte[] uid, byte wordAdd) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int iso180006BQueryLockTag(byte[] uid, byte wordAdd) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int iso180006BReadTag(byte[] uid, byte wordAdd, byte wordCnt) {
        if (isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int iso180006BWriteTag(byte[] uid, byte wordAdd, byte wordCnt, byte[] datas) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int killTag(String epc, byte[] password) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int lockTag(String epc, byte[] password, byte memBank, byte lockType) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public String readTag(String epc, byte memBank, byte wordAdd, byte wordCnt, byte[] password) {
        if (isReaderInit()) {


        }
        // An empty string for every input; readTagOnce matches this, while readDataByTid returns
        // null.
        return "";
    }

    @Override
    public int realTimeInventory(byte repeat) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int reset() {
        if (isReaderInit()) {


        }
        return -1;
    }

    @Override
    public int setAccessEpcMatch(byte epcLen, byte[] aryEpc) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int setFrequencyRegion(byte region, byte startRegion, byte endRegion) {
        if (isReaderInit()) {


        }
        return -1;
    }

    @Override
    public int setTagMask(int memBank, int startAddr, int len, String maskValue) {
        if (isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int setOutputPower(byte outputPower) {
        if (isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public int writeTag(String epc, byte[] password, byte memBank, byte wordAdd, byte wordCnt, byte[] data) {
        if (isReaderInit()) {

        }
        return -1;
    }

    @Override
    public void registerCallback(IRfidCallback iRfidCallback, int type) {
        // A null listener is ignored instead of clearing the stored one; the type argument plays
        // no part.
        if (iRfidCallback != null)
            mIRfidCallback = iRfidCallback;
    }

    @Override
    public void unregisterCallback(IRfidCallback iRfidCallback, int type) {
        try {
            if (iRfidCallback != null) {
                // Compares references, so only the exact registered object is cleared; passing any
                // other listener leaves the stored one in place.
                if (mIRfidCallback == iRfidCallback) mIRfidCallback = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tag6BCallback(ITag6BCallback iTag6BCallback) {
        // Same rules as registerCallback: null is ignored and the static field is overwritten.
        if (iTag6BCallback != null) {
            mITag6BCallback = iTag6BCallback;
        }
    }

    @Override
    public void cancelTag6BCallback(ITag6BCallback iTag6BCallback) {
        try {
            if (iTag6BCallback != null) {
                // Clears only when the same object is passed, as in unregisterCallback.
                if (mITag6BCallback == iTag6BCallback) mITag6BCallback = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mode is discarded, so getQueryMode keeps answering 0 whatever was set.
     */
    @Override
    public void setQueryMode(int mode) {

    }

    @Override
    public int getQueryMode() {

        return 0;
    }

    @Override
    public byte[] getIdentifier() {
        if (isReaderInit()) {

        }
        // A new 12-byte zero-filled array on each call, never null.
        return new byte[12];
    }

    @Override
    public boolean isReaderInit() {
        // Hard-wired true; every isReaderInit guard in this class takes its true branch.
        return true;

    }

    @Override
    public String getModule() {
        return "RodinBell";
    }

    private void log(String msg) {
        if (isDebug)
            LogUtils.v(TAG, msg);
    }

    @Override
    public int writeEpcString(String epcStr, String passWord) {
        if (isReaderInit()) {
            // -6 for every input, distinct from the -1 most other methods return; writeEpc,
            // writeTagByTid, setScanInterval and getScanInterval return it too.
            return -6;
        }
        return -1;
    }

    @Override
    public int writeEpc(byte num, byte[] data, byte[] passWord) {
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int writeTagByTid(String tidStr, byte mem, byte wordPtr, byte[] passWord, String data) {
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public String readTagOnce(byte adrTid, byte lenTid) {
        if (isReaderInit()) {

        }
        return "";
    }

    @Override
    public int setScanInterval(int interVal) {
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            return -6;
        }
        return -1;
    }

    private byte[] hexStringToBytes(String hexString) {
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() >> 1];
        int index = 0;
        for (int i = 0; i < hexString.length(); i++) {
            if (index > hexString.length() - 1) {
                return byteArray;
            }
            byte highDit = (byte) (Character.digit(hexString.charAt(index), 16) & 0xFF);
            byte lowDit = (byte) (Character.digit(hexString.charAt(index + 1), 16) & 0xFF);
            byteArray[i] = (byte) (highDit << 4 | lowDit);
            index += 2;
        }
        return byteArray;
    }

    @Override
    public int GetReaderType() {
        // Both paths give -1.
        if (!isReaderInit()) {
            return -1;
        }
        return -1;
    }

    @Override
    public int startRead() {
        return -1;
    }

    @Override
    public void scanRfid() {
        return;
    }

    @Override
    public void setInventoryParameter(RfidParameter rfidParameter) {
    }

    @Override
    public RfidParameter getInventoryParameter() {
        // null, and setInventoryParameter stores nothing, so nothing set there can be read back.
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public int setCustomRegion(byte fixedFrequencyFlag, int predefineBand, int spacing, int amount, int startingFrequency) {
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        return null;
    }

    @Override
    public byte[] getProfile() {
        // null here, unlike getIdentifier, which returns an array.
        return null;
    }

    @Override
    public int setProfile(byte param) {
        return -1;
    }

    @Override
    public void addMask(MaskClass maskClass) {

    }

    @Override
    public void clearMask() {

    }

    @Override
    public String readDataByTid(String tid, byte mem, byte wordPtr, byte num, byte[] passWord) {
        return null;
    }

    @Override
    public int setFocus(int value) {
        return -1;
    }

    @Override
    public int getFocus() {
        return -1;
    }

    @Override
    public boolean isLive() {
        // false even though isConnected and isReaderInit report true.
        return false;
    }

}
