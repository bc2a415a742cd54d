/*
 * Declares the operations an RFID reader back end offers the SDK: opening and closing a serial
 * link, running continuous or one-shot inventories, reading, writing, locking and killing EPC and
 * 6B tags, selecting tags by mask or TID, and setting radio options such as power, region, dwell
 * time and antennas. Most operations report an int status, while reads return strings or bean
 * types such as Tag6B, Tag6C and RfidParameter. Continuous runs are opened and closed by paired
 * calls: startInventory with stopInventory, startInventoryLed with stopInventoryLed, and
 * startSceneMode with stopSceneMode.
 */
package com.obrovik.usdk.impl;

import android.content.Context;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Package： com.obrovik.usdk.impl
 * @ Description: <RFID 主界面，包含一些RFID 基本操作方法>
 */
public interface RFIDFactory {

    /**
     * In RFIDRodinBellImpl all three connect methods return false and isConnected stays false, so
     * a caller that waits for a true result never proceeds.
     */
    boolean connectCom(String port, int baudrate);

    boolean connectSerialPort(String port, int baudrate);

    boolean connectComJust(String port, int baudrate);

    boolean disConnect();

    boolean isConnected();

    /**
     * RFIDRodinBellImpl returns 0 when isReaderInit() is true and -1 otherwise, without reading
     * the bytes.
     */
    int sendCommand(byte[] btCMDPackage);

    /**
     * Returns once the inventory is scheduled rather than when it finishes. The inventory keeps
     * going until stopInventory() is called.
     */
    int startInventory(int btSession);

    /**
     * Ends inventories started by either startInventory or iso180006BInventory, because both share
     * the same running flag in RFIDRodinBellImpl.
     */
    int stopInventory();

    String getFirmwareVersion();

    RfidDate getFrequencyRegion();

    String getReaderTemperature();

    Tag6B iso180006BInventorySingle();

    /**
     * May return null when the inventory is only being started, so callers must check before
     * iterating.
     */
    ArrayList<Tag6B> iso180006BInventory();

    /**
     * In RFIDRodinBellImpl the 6B lock, query and write calls return -1 and the 6B read returns an
     * empty string, whether or not the reader is initialised.
     */
    int iso180006BLockTag(String btAryUID, int btWordAdd);

    int iso180006BQueryLockTag(String strUID, int btWordAdd, int LockState);

    String iso180006BReadTag(String strUID, int btWordAdd, int btWordCnt);

    int iso180006BWriteTag(String strUID, int btWordAdd, int btWordCnt, String btAryBuffer);

    int killTag(String epc, String btAryPassWord);

    int lockTag(String epc, String password, int btMemBank, int btLockType);

    String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord);

    int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion);

    int setOutputPower(int btOutputPower);

    int getOutputPower();

    int writeTag(String epc, String btAryPassWord, int btMemBank, int btWordAdd, String btAryData);

    /**
     * RFIDRodinBellImpl ignores key and holds a single callback, so a second registration replaces
     * the first.
     */
    void registerCallback(IRfidCallback cb, int key);

    /**
     * Removes nothing unless cb is the callback currently registered.
     */
    void unregisterCallback(IRfidCallback cb, int key);

    void addDataCallback(DataCallback cb);

    boolean isReaderInit();

    /**
     * Names the back end. RFIDRodinBellImpl returns the fixed string "RodinBell".
     */
    String getModule();

    int writeEpcString(String epc, String password);

    int writeEpc(int epcLen, String epc, String password);

    int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String wdata);

    /**
     * RFIDRodinBellImpl returns -6 from both scan interval calls, so getScanInterval yields a
     * status code rather than an interval; check the sign before using it as a time.
     */
    int setScanInterval(int time);

    int getScanInterval();

    void setQueryMode(int mode);

    int getQueryMode();

    int GetReaderType();

    int startRead();

    void scanRfid();

    void setInventoryParameter(RfidParameter parameter);

    /**
     * RFIDRodinBellImpl returns null here and from getDeviceId, getCustomRegion and getProfile,
     * and setInventoryParameter stores nothing, so a get after a set still returns null.
     */
    RfidParameter getInventoryParameter();

    String getDeviceId();

    int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre);

    CustomRegionBean getCustomRegion();

    byte[] getProfile();

    int setProfile(int profile);

    int addMask(int Bank, int Offset, int num, String data);

    int clearMask();

    String readDataByTid(String TIDStr, int Bank, int offset, int len, String Password);

    int setFocus(int benable);

    int getFocus();

    boolean isLive();

    int setRange(int range);

    int getRange();

    int killTagByTid(int tidlen, String tid, String password);

    int lockbyTID(int tidlen, String tid, int select, int setprotect, String password);

    int inventorySingle();

    int setDwellTime(int time);

    int getDwellTime();

    /**
     * In RFIDRodinBellImpl starting returns -6 and stopInventoryLed does nothing, and neither
     * touches the flag that stopInventory clears.
     */
    int startInventoryLed(int ant, List<String> epcList);

    int startInventoryLedMix(int ant, List<String> epcList);

    void stopInventoryLed();

    /**
     * RFIDRodinBellImpl ignores this call, so its own log output, governed by isDebug, stays on.
     */
    void enableLog(boolean enable);

    int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime);

    int inventoryOnceMix(int session, int qvalue, int target, int scantime, int readMem, byte[] readAdr, int readLen, String pwd);

    String maskReadTag(int membank, int startaddr, int wordcount, String pwd, int selectMaskBank, int selectMaskAddr, int selectMaskLen, String selectMaskData);

    int maskWriteTag(int WNum, String writeData, int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask);

    int lightUpLedTag(String epc, String password, int time);

    int enableRF(boolean on);

    int writeTagEpc(String seleEpc, String password, String newEpc);

    int writeTagEpcByTid(String TIDStr, String password, String newEpc);

    /**
     * May return null; RFIDRodinBellImpl always does, as it also does for maskReadTag and
     * readDataByTid.
     */
    Tag6C FindEPC(String seleEpc);

    /**
     * RFIDRodinBellImpl returns false here and from isLive, and its soundPlay returns -1.
     */
    boolean soundInit(Context context);

    int soundPlay();

    AuthRes authenticate(String epc, String password);

    int getModuleType();


    int setCheckAnt(int ant);
    int getCheckAnt(byte[] Check);
    int setBaudRate(int baudRate);
    int measureReturnLoss(byte[] Frequency);
    int protectedMode(String EPCStr,int Status,String Password);
    int setCfgParameter(int opt, int cfgNo, String cfgData, int len);
    int setCfgMask(int Mem, int Addr, int Len, String data);
    int clearCfgMask();
    /**
     * RFIDRodinBellImpl returns -6 here, and its stopSceneMode does nothing.
     */
    int startSceneMode(int SceneMode);
    void stopSceneMode();
}
