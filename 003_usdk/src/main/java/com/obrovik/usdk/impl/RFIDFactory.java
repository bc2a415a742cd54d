/*
 * Defines the operations an RFID reader backend offers: switching its power, opening and closing a
 * serial connection, continuous and single-shot inventory, reads and writes addressed by EPC or
 * TID, the iso180006B tag methods, masks, region, power and profile settings, and listener
 * registration for tag results. Callers hold a reader through this type, and RFIDRodinBellImpl is
 * the implementation shown here. In that implementation most int results act as status codes: 0
 * when a request is accepted, negative values otherwise.
 */
package com.obrovik.usdk.impl;

import com.rfid.trans.MaskClass;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.ITag6BCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

public interface RFIDFactory {
    boolean setOtgEnable(boolean enable);

    boolean connectCom(String port, int baud);

    void disConnect();

    boolean isConnected();

    /**
     * In RFIDRodinBellImpl the bytes are never inspected; the result is 0 when isReaderInit
     * reports true and -1 otherwise.
     */
    int sendCommand(byte[] cmdPackage);

    int cancelAccessEpcMatch();

    @Deprecated
    int clearTagMask();

    /**
     * In RFIDRodinBellImpl this queues a task on the main looper and returns 0 at once rather than
     * waiting for tags; stopInventory cancels that task.
     */
    int startInventory(byte session);

    int stopInventory();

    int getAccessEpcMatch();

    String getFirmwareVersion();

    RfidDate getFrequencyRegion();

    RfidDate getReaderTemperature();

    int iso180006BInventory();

    int iso180006BLockTag(byte[] uid, final byte wordAdd);

    int iso180006BQueryLockTag(byte[] uid, final byte wordAdd);

    int iso180006BReadTag(byte[] uid, final byte wordAdd, final byte wordCnt);

    int iso180006BWriteTag(byte[] uid, final byte wordAdd, final byte wordCnt, byte[] datas);

    int killTag(String epc, byte[] password);

    int lockTag(String epc, byte[] password, final byte memBank, final byte lockType);

    String readTag(String epc, final byte memBank, final byte wordAdd, final byte wordCnt, byte[] password);

    int realTimeInventory(byte repeat);

    int reset();

    int setAccessEpcMatch(byte epcLen, byte[] aryEpc);

    int setFrequencyRegion(byte region, byte startRegion, byte endRegion);

    @Deprecated
    int setTagMask(int memBank, int startAddr, int len, String maskValue);

    int setOutputPower(byte value);

    int getOutputPower();

    int writeTag(String epc, byte[] password, final byte memBank, final byte wordAdd, final byte wordCnt, byte[] data);

    /**
     * RFIDRodinBellImpl keeps one listener in a static field and ignores the type argument, so a
     * later registration replaces an earlier one.
     */
    void registerCallback(IRfidCallback callback, int type);

    void unregisterCallback(IRfidCallback callback, int type);

    void tag6BCallback(ITag6BCallback callback);

    void cancelTag6BCallback(ITag6BCallback callback);

    void setQueryMode(int mode);

    int getQueryMode();

    byte[] getIdentifier();

    /**
     * RFIDRodinBellImpl checks this before most reader calls.
     */
    boolean isReaderInit();

    String getModule();

    int writeEpcString(String epcStr, String passWord);

    int writeEpc(byte num, byte[] data, byte[] passWord);

    int writeTagByTid(String tidStr, byte mem, byte wordPtr, byte[] passWord, String data);

    String readTagOnce(byte adrTid, byte lenTid);

    int setScanInterval(int interVal);

    int getScanInterval();

    int GetReaderType();

    int startRead();

    void scanRfid();

    void setInventoryParameter(RfidParameter parameter);

    RfidParameter getInventoryParameter();

    String getDeviceId();

    int setCustomRegion(byte fixedFrequencyFlag, int predefineBand, int spacing, int amount, int startingFrequency);

    CustomRegionBean getCustomRegion();

    byte[] getProfile();

    int setProfile(byte param);

    void addMask(MaskClass maskClass);

    void clearMask();

    String readDataByTid(String tid, byte mem, byte wordPtr, byte num, byte[] passWord);

    int setFocus(int value);

    int getFocus();

    boolean isLive();
}
