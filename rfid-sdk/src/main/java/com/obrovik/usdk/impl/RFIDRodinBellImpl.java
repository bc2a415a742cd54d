/*
 * Acts as the RFID reader backend reported as the "RodinBell" module, answering every call with
 * fixed results rather than talking to hardware. The connect methods report false, while
 * isReaderInit always returns true, so each branch gated by it is taken. Starting an inventory
 * sets inventoryFlag and posts a runnable to a main-thread Handler, and stopInventory clears the
 * flag and removes both pending runnables. One static callback slot is shared by all instances:
 * registering replaces it, and unregistering clears it only for the same object. Most other
 * operations return fixed codes such as -1 or -6, null, false or an empty string.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Package： com.obrovik.usdk.impl
 * @ Description: <rodin bell 实现类>
 */
@SuppressWarnings("all")
public class RFIDRodinBellImpl implements RFIDFactory {
    /**
     * Gates the log helper; it starts true and no method here changes it, so every log call writes
     * a verbose entry through LogUtils.
     */
    private boolean isDebug = true;
    private static final String TAG = "RFIDRodinBellImpl";
    /**
     * Set true when a 6C or 6B inventory is posted and false by stopInventory; the runnables in
     * this class never read it.
     */
    private boolean inventoryFlag;
    private int currentReadId = -1;
    /**
     * Static, so this one callback slot is shared by every instance, and a registration through
     * any instance replaces the callback seen by all.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Each runnable is created once and reused, so removeCallbacks in stopInventory matches the
     * exact objects that were posted.
     */
    private InventoryRunnable mInventroyRunnable = new InventoryRunnable();
    private Inventory6BRunnable mInventroy6BRunnable = new Inventory6BRunnable();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * startInventory.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    public boolean connectCom(String path, int baudRate) {
        log("connectCom, port:" + path + ", baud:" + baudRate);
        // Blocks the calling thread for 150 ms before the method returns false, so callers should
        // not invoke it on the UI thread.
        SystemClock.sleep(150);

        return false;
    }

    @Override
    public boolean connectSerialPort(String path, int baudRate) {
        return false;
    }

    @Override
    public boolean connectComJust(String path, int baudRate) {
        return false;
    }

    @Override
    public boolean disConnect() {
        log("disConnect()  RegisteredCallbackCount() == " );
        return false;
    }

    @Override
    public boolean isConnected() {
        // No connect method here opens a connection, so there is never one to report.
        return false;
    }

    @Override
    public int sendCommand(byte[] btCMDPackage) {
        // Since isReaderInit is always true, any packet, including null, gets 0; the packet itself
        // is never read.
        if(isReaderInit()) return 0;
        return -1;
    }

    @Override
    public int startInventory(int btSession) {
        log("customizedSessionTargetInventory, btSession:" + btSession);
        if(isReaderInit()) {
            // Posting the same runnable twice queues it twice; removeCallbacks in stopInventory or
            // in the runnable drops every queued copy.
            inventoryFlag = true;
            mHandler.post(mInventroyRunnable);
            // Returns 0 as soon as the runnable is queued, before it has run.
            return 0;
        }
        return -1;
    }

    @Override
    public int stopInventory() {
        // Removes both runnables, so this also ends a pass started by iso180006BInventory, and it
        // returns 0 even when nothing was running.
        inventoryFlag = false;
        mHandler.removeCallbacks(mInventroyRunnable);
        mHandler.removeCallbacks(mInventroy6BRunnable);
        return 0;
    }

    @Override
    public String getFirmwareVersion() {
        if(isReaderInit()) {
            log("getFirmwareVersion");
        }
        // The gated branch only logs, so the result is an empty string either way.
        return  "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        if(isReaderInit()) {
        }
        // Always null; callers must handle a null region.
        return null;
    }

    @Override
    public String getReaderTemperature() {
        if(isReaderInit()) {
        }
        return null;
    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        return null;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        // Queues the 6B runnable but returns null, so no tag list is ever handed back from this
        // call.
        if(isReaderInit()) {
            inventoryFlag = true;
            mHandler.post(mInventroy6BRunnable);
        }
        return null;
    }

    @Override
    public int iso180006BLockTag(String btAryUID, int btWordAdd) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int iso180006BQueryLockTag(String strUID, int btWordAdd, int LockState) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public String iso180006BReadTag(String strUID, int btWordAdd, int btWordCnt) {
        if(isReaderInit()) {
        }
        return "";
    }

    @Override
    public int iso180006BWriteTag(String strUID, int btWordAdd, int btWordCnt, String btAryBuffer) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int killTag(String epc, String btAryPassWord) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int lockTag(String epc, String password, int btMemBank, int btLockType) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord) {
        if(isReaderInit()) {

        }
        return "";
    }

    @Override
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int setOutputPower(int btOutputPower) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int writeTag(String epc, String btAryPassWord, int btMemBank, int btWordAdd, String btAryData) {
        if(isReaderInit()) {
        }
        return -1;
    }

    @Override
    public void registerCallback(IRfidCallback cb, int key) {
        // A null callback is ignored and the previous one stays registered; key is not used.
        if(cb != null) {
            mIRfidCallback = cb;
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback cb, int key) {
        try {
            // Compares by reference, so passing a different callback object, or null, leaves the
            // shared slot untouched.
            if (cb != null && mIRfidCallback == cb) {
                mIRfidCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addDataCallback(DataCallback cb) {

    }

    @Override
    public void setQueryMode(int mode) {

    }

    @Override
    public int getQueryMode(){
        return 0;
    }
    @Override
    public boolean isReaderInit() {
        // Always true, which makes the -1 fallback in each gated method unreachable.
        return true;
    }

    @Override
    public String getModule() {
        // Fixed module identifier returned to callers.
        return "RodinBell";
    }

    /**
     * On run it removes any further queued copies of itself, so one post yields a single run even
     * if the runnable was queued several times.
     */
    private class InventoryRunnable implements Runnable {
        public void run() {
            mHandler.removeCallbacks(this);
        }
    }
    /**
     * Same single-run pattern as InventoryRunnable, for the 6B pass.
     */
    private class Inventory6BRunnable implements Runnable {
        public void run() {


            mHandler.removeCallbacks(this);
        }
    }

    /**
     * Writes only while isDebug is true, at verbose level under TAG.
     */
    private void log(String msg) {
        if(isDebug) {
            LogUtils.v(TAG, msg);
        }
    }

    @Override
    public int writeEpcString(String epc, String password) {
        // With isReaderInit always true, this and the next methods up to getScanInterval return
        // -6; -1 is returned only if isReaderInit ever returns false.
        if(isReaderInit()) {

            return -6;
        }
        return -1;
    }

    @Override
    public int writeEpc(int epcLen, String epc, String password) {
        if(isReaderInit()) {

            return -6;
        }
        return -1;
    }

    @Override
    public int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String wdata) {
        if(isReaderInit()) {

            return -6;
        }
        return -1;

    }

    @Override

    public int setScanInterval(int time) {
        if(isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if(isReaderInit()) {
            return -6;
        }
        return -1;
    }

    @Override
    public int GetReaderType()
    {
        // Both branches return -1, so the result does not depend on isReaderInit.
        if(isReaderInit()) {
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
    public void setInventoryParameter(RfidParameter parameter){

        return;
    }

    @Override
    public RfidParameter getInventoryParameter(){

        return null;
    }

    @Override
    public String getDeviceId(){

        return null;
    }
    /**
     * From here on each method returns a fixed value without checking isReaderInit: mostly -6 for
     * int results, with -1 for a few such as setProfile, inventorySingle and soundPlay, null for
     * objects and false for booleans.
     */
    public int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre) {return -1;}

    public CustomRegionBean  getCustomRegion() {return null;}

    public byte[] getProfile() {return null;}

    public int setProfile(int profile) {return -1;}

    public int addMask(int Bank, int Offset, int num, String data){return -6;}

    public int clearMask(){return -6;}

    public String readDataByTid(String TIDStr, int Bank, int offset, int len, String Password){return null;}

    public int setFocus(int benable){return -6;}

    public int getFocus(){return -6;}

    public boolean isLive(){return false;}

    public int setRange(int range){return -6;}

    public int getRange(){return -6;}

    public int  killTagByTid(int tidlen, String tid, String password){return -6;}

    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String password){return -6;}

    public int inventorySingle(){return -1;}

    public int setDwellTime(int time){return -6;}

    public int getDwellTime(){return -6;}

    public int startInventoryLed(int ant, List<String> epcList){return -6;}

    public int startInventoryLedMix(int ant, List<String> epcList){return -6;}
    /**
     * Does nothing and does not touch the inventory runnables; only stopInventory cancels posted
     * runnables.
     */
    public void stopInventoryLed(){}

    @Override
    public void enableLog(boolean enable) {

    }

    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime){return -6;}

    public int inventoryOnceMix(int session, int qvalue, int target, int scantime, int readMem, byte[] readAdr, int readLen, String pwd){return -6;}

    public String maskReadTag(int membank, int startaddr, int wordcount, String pwd, int selectMaskBank, int selectMaskAddr, int selectMaskLen, String selectMaskData){return null;}

    public int maskWriteTag(int WNum, String writeData, int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask){return -6;}

    public int lightUpLedTag(String epc, String password, int time){return -6;}

    public int enableRF(boolean on){return -6;};

    public int writeTagEpc(String seleEpc, String password, String newEpc){return -6;}

    public int writeTagEpcByTid(String TIDStr, String password, String newEpc){return -6;}

    public Tag6C FindEPC(String seleEpc){return null;}

    public boolean soundInit(Context context){return false;}


    public int soundPlay(){return -1;}

    public AuthRes authenticate(String epc, String password)
    {

        // Builds a new AuthRes on every call with code -6 and two empty strings, so results are
        // never shared between callers.
        return new AuthRes(-6, "","");

    }


    public int getModuleType()
    {
        return -6;
    }
    public int getCheckAnt(byte[] Check)
    {
        return -6;
    }



    public int setCheckAnt(int ant)
    {
        return -6;
    }
    public int setBaudRate(int baudRate)
    {
        return -6;

    }
    public int measureReturnLoss(byte[] Frequency)
    {
        return -6;
    }
    public int protectedMode(String EPCStr,int Status,String Password)
    {
        return -6;
    }
    public int setCfgParameter(int opt, int cfgNo, String cfgData, int len)
    {
        return -6;
    }
    public int setCfgMask(int Mem, int Addr, int Len, String data)
    {
        return -6;
    }
    public int clearCfgMask()
    {
        return -6;
    }
    public int startSceneMode(int SceneMode)
    {
        return -6;
    }
    /**
     * Empty body; no scene mode state exists here to stop.
     */
    public void stopSceneMode()
    {

    }

}
