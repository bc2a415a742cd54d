/*
 * Holds at most one RFIDFactory driver and forwards reader operations to it. The driver is chosen
 * from the module name "royalRay" or "rodinBell" when a connect method first runs. The connect
 * methods create the driver lazily and return true at once when it already reports a connection.
 * Most other methods only delegate, and return a fixed value when no driver exists: -1 for int
 * results, an empty string or null for strings, null for other objects, false for booleans, and
 * nothing for void methods. Commands therefore do nothing useful until a connect call has
 * succeeded.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRodinBellImpl;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RFIDStubImpl {

    private final String TAG = RFIDStubImpl.class.getSimpleName();

    /**
     * Null until a connect method recognises the module name. disConnect() also clears it when the
     * driver is missing or not connected.
     */
    private RFIDFactory mRFIDFactory;
    /**
     * Read only while mRFIDFactory is null. It defaults to "royalRay", so connectCom(),
     * connectSerialPort() and connectComJust() build that driver unless connect() has set another
     * name first.
     */
    private String mModule = "royalRay";

    public boolean connect(String port, int baud, String module) throws Exception {
        // The new name matters only if no driver exists yet. Once a driver is built, passing a
        // different module here still reuses the existing driver, because connectCom() skips
        // creation.
        mModule = module;
        return connectCom(port, baud);
    }

    public boolean connectCom(String port, int baud) throws Exception {
        // An unrecognised name leaves the field null and returns false without opening any port.
        // For example, mModule = "other" gives false here.
        if (mRFIDFactory == null) {
            if (TextUtils.equals(mModule, "royalRay")) {
                mRFIDFactory = new RFIDRoyalRayImpl();
            } else if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl();
            } else {
                mRFIDFactory = null;
                return false;
            }
        }
        // A driver that already reports a connection returns true without reopening, so the port
        // and baud passed on this call are ignored.
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "connectCom()     isConnected ");
            return true;
        }
        // The driver is non-null here, because the unknown-module branch above has already
        // returned.
        return mRFIDFactory.connectCom(port, baud);
    }

    /**
     * Follows the same lazy creation and early true as connectCom(), but the driver's serial-port
     * routine opens the link. The names are tested in the other order, which gives the same
     * choice.
     */
    public boolean connectSerialPort(String port, int baud) throws Exception {
        if (mRFIDFactory == null) {
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl();
            } else if (TextUtils.equals(mModule, "royalRay")) {
                mRFIDFactory = new RFIDRoyalRayImpl();
            } else {
                LogUtils.v(TAG, " mRFIDFactory = null");
                mRFIDFactory = null;
                return false;
            }
        }
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "connectSerialPort()     isConnected");
            return true;
        }
        return mRFIDFactory.connectSerialPort(port, baud);
    }

    /**
     * A third connect variant with the same creation and early-return rules, ending in the
     * driver's connectComJust().
     */
    public boolean connectComJust(String port, int baud) throws Exception {
        if (mRFIDFactory == null) {
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl();
            } else if (TextUtils.equals(mModule, "royalRay")) {
                mRFIDFactory = new RFIDRoyalRayImpl();
            } else {
                LogUtils.v(TAG, " mRFIDFactory = null");
                mRFIDFactory = null;
                return false;
            }
        }
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            LogUtils.v(TAG, "connectComJust()     isConnected");
            return true;
        }
        return mRFIDFactory.connectComJust(port, baud);
    }

    /**
     * Only a connected driver is asked to disconnect, and it stays in the field afterwards. When
     * the driver is null or reports no connection, the reference is dropped and false is returned,
     * so the next connect call builds a driver from mModule again.
     */
    public boolean disConnect() throws Exception {
        boolean ret = false;
        if (mRFIDFactory != null && mRFIDFactory.isConnected()) {
            ret = mRFIDFactory.disConnect();
        } else {
            mRFIDFactory = null;
        }
        return ret;
    }

    public boolean isConnected() throws Exception {
        if (mRFIDFactory == null) {
            LogUtils.v(TAG, "isConnected()  mRFIDFactory == null ");
            return false;
        }
        return mRFIDFactory.isConnected();
    }

    /**
     * The packet goes to the driver unchanged. Callers get -1 both when no driver exists and when
     * the driver itself returns -1.
     */
    public int sendCommand(byte[] btCMDPackage) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.sendCommand(btCMDPackage);
    }

    /**
     * btSession is forwarded with no range check here.
     */
    public int startInventory(int btSession) throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.startInventory(btSession);
    }

    public int stopInventory() throws Exception {
        if (mRFIDFactory != null) {
            return mRFIDFactory.stopInventory();
        }
        return -1;
    }

    /**
     * Returns an empty string when there is no driver, unlike getReaderTemperature(), which
     * returns null.
     */
    public String getFirmwareVersion() throws Exception {
        if (null == mRFIDFactory) return "";
        return mRFIDFactory.getFirmwareVersion();
    }

    /**
     * Returns null without a driver, so callers must check before reading the region.
     */
    public RfidDate getFrequencyRegion() throws Exception {
        if (null == mRFIDFactory) return null;
        return mRFIDFactory.getFrequencyRegion();
    }

    public int getOutputPower() throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.getOutputPower();
    }

    public String getReaderTemperature() throws Exception {
        if (mRFIDFactory == null) return null;
        return mRFIDFactory.getReaderTemperature();
    }

    /**
     * Returns null rather than an empty result when no driver exists. The list variant below does
     * the same.
     */
    public Tag6B iso180006BInventorySingle() throws Exception {
        if (mRFIDFactory == null) {
            return null;
        }
        return mRFIDFactory.iso180006BInventorySingle();
    }

    public ArrayList<Tag6B> iso180006BInventory() throws Exception {
        if (mRFIDFactory == null) {
            return null;
        } else {
            return mRFIDFactory.iso180006BInventory();
        }
    }

    /**
     * The ISO 18000-6B methods address a tag by its UID string plus word address and forward every
     * argument as given.
     */
    public int iso180006BLockTag(String btAryUID, int btWordAdd) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BLockTag(btAryUID, btWordAdd);
    }

    public int iso180006BQueryLockTag(String btAryUID, int btWordAdd, int LockState) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BQueryLockTag(btAryUID, btWordAdd, LockState);
    }

    public String iso180006BReadTag(String btAryUID, int btWordAdd, int btWordCnt) throws Exception {
        if (mRFIDFactory == null) return "";
        return mRFIDFactory.iso180006BReadTag(btAryUID, btWordAdd, btWordCnt);
    }

    public int iso180006BWriteTag(String btAryUID, int btWordAdd, int btWordCnt, String btAryBuffer) throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.iso180006BWriteTag(btAryUID, btWordAdd, btWordCnt, btAryBuffer);
    }

    public int killTag(String epc, String btAryPassWord) throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.killTag(epc, btAryPassWord);
    }

    public int lockTag(String epc, String btAryPassWord, int btMemBank, int btLockType) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.lockTag(epc, btAryPassWord, btMemBank, btLockType);
    }

    /**
     * Returns "" without a driver, so an empty result may mean there is no connection rather than
     * empty tag memory.
     */
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord) throws Exception {
        if (null == mRFIDFactory) return "";
        return mRFIDFactory.readTag(epc, btMemBank, btWordAdd, btWordCnt, btAryPassWord);
    }

    /**
     * Region bounds are forwarded without checks; the driver decides which values are valid.
     */
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setFrequencyRegion(btRegion, btStartRegion, btEndRegion);
    }

    public int setOutputPower(int btOutputPower) throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.setOutputPower(btOutputPower);
    }

    public int writeTag(String epc, String btAryPassWord, int btMemBank, int btWordAdd, String btAryData) throws Exception {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.writeTag(epc, btAryPassWord, btMemBank, btWordAdd, btAryData);
    }

    /**
     * A callback registered before any driver exists is dropped without an error, so registration
     * must follow a successful connect. The key is passed through unchanged.
     */
    public void registerCallback(IRfidCallback cb, int key) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.registerCallback(cb, key);
    }

    public void unregisterCallback(IRfidCallback cb, int key) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.unregisterCallback(cb, key);
    }

    /**
     * Ignored in the same way when no driver exists.
     */
    public void addDataCallback(DataCallback cb) throws Exception {
        if (null == mRFIDFactory) return;
        mRFIDFactory.addDataCallback(cb);
    }

    public String getModule() throws Exception {
        if (null == mRFIDFactory) return "";
        return mRFIDFactory.getModule();
    }

    /**
     * Maps the driver's module name to a one-letter code. "rodinBell" gives "L", "royalRay" gives
     * "R", and a null or empty name gives "unknown". Any other name falls through to "", which is
     * also the result when there is no driver.
     */
    public String getModuleFirmware() throws Exception {
        if (null == mRFIDFactory) return "";
        String module = mRFIDFactory.getModule();
        String version = "";
        if (TextUtils.isEmpty(module)) {
            version = "unknown";
        } else if (TextUtils.equals(module, "rodinBell")) {
            version = "L";
        } else if (TextUtils.equals(module, "royalRay")) {
            version = "R";
        }
        return version;
    }

    public int writeEpcString(String epc, String password) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeEpcString(epc, password);
    }

    /**
     * epcLen is passed alongside the EPC string; this class does not check that they agree.
     */
    public int writeEpc(int epcLen, String epc, String btAryPassWord) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeEpc(epcLen, epc, btAryPassWord);
    }

    public int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String wdata) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeTagByTid(TIDStr, Mem, WordPtr, Password, wdata);
    }


    /**
     * The interval value is passed on as given; no units or limits are enforced here.
     */
    public int setScanInterval(int interval) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setScanInterval(interval);
    }

    public int getScanInterval() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getScanInterval();
    }

    public void setQueryMode(int mode) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.setQueryMode(mode);
    }

    public int getQueryMode() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getQueryMode();
    }


    /**
     * The methods from here on declare no checked exception, unlike those above, but they keep the
     * same missing-driver results.
     */
    public int GetReaderType() {
        if (null == mRFIDFactory) return -1;
        return mRFIDFactory.GetReaderType();
    }

    public int startRead() {
        if (mRFIDFactory != null) return mRFIDFactory.startRead();
        return -1;
    }

    public void scanRfid() {
        if (mRFIDFactory != null) mRFIDFactory.scanRfid();
    }

    /**
     * Ignored without a driver, and getInventoryParameter() then returns null.
     */
    public void setInventoryParameter(RfidParameter parameter) {
        if (mRFIDFactory != null) mRFIDFactory.setInventoryParameter(parameter);
    }

    public RfidParameter getInventoryParameter() {
        if (mRFIDFactory != null) return mRFIDFactory.getInventoryParameter();
        return null;
    }

    public String getDeviceId() {
        if (mRFIDFactory != null) return mRFIDFactory.getDeviceId();
        return "";
    }

    /**
     * All five region fields are forwarded as given, and the values are not validated here.
     */
    public int setCustomRegion(int flags, int band, int FreSpace, int FreNum, int StartFre) {
        if (mRFIDFactory != null)
            return mRFIDFactory.setCustomRegion(flags, band, FreSpace, FreNum, StartFre);
        return -1;
    }

    public CustomRegionBean getCustomRegion() {
        if (mRFIDFactory != null) return mRFIDFactory.getCustomRegion();
        return null;
    }

    public byte[] getProfile() {
        if (mRFIDFactory != null) return mRFIDFactory.getProfile();
        return null;
    }

    public int setProfile(int param) {
        if (mRFIDFactory != null) return mRFIDFactory.setProfile(param);
        return -1;
    }

    /**
     * This class keeps no copy of the mask, so addMask() and clearMask() only forward to the
     * current driver. A driver created after a reconnect does not get earlier masks from here.
     */
    public int addMask(int mem, int startAdd, int length, String data) {
        if (mRFIDFactory != null)
            return mRFIDFactory.addMask(mem, startAdd, length, data);
        return -1;
    }

    public int clearMask() {
        if (mRFIDFactory != null) return mRFIDFactory.clearMask();
        return -1;
    }

    /**
     * Returns null without a driver, while readTag() returns "" in the same case.
     */
    public String readDataByTid(String TIDStr, int Mem, int WordPtr, int Num, String Password) {
        if (mRFIDFactory != null)
            return mRFIDFactory.readDataByTid(TIDStr, Mem, WordPtr, Num, Password);
        return null;
    }

    public int setFocus(int mode) {
        if (mRFIDFactory != null) return mRFIDFactory.setFocus(mode);
        return -1;
    }

    public int getFocus() {
        if (mRFIDFactory != null) return mRFIDFactory.getFocus();
        return -1;
    }

    /**
     * Returns false when no driver exists, the same answer as a driver that reports not live.
     */
    public boolean isLive()
    {
        if (mRFIDFactory != null) return mRFIDFactory.isLive();
        return false;
    }

    public int setRange(int range) {
        if (mRFIDFactory != null) return mRFIDFactory.setRange(range);
        return -1;
    }

    public int getRange() {
        if (mRFIDFactory != null) return mRFIDFactory.getRange();
        return -1;
    }

    /**
     * The TID-addressed kill and lock calls take the TID length as a separate argument and pass it
     * through unchecked.
     */
    public int killTagByTid(int tidlen, String tid, String Password) {
        if (mRFIDFactory != null) return mRFIDFactory.killTagByTid(tidlen, tid, Password);
        return -1;
    }

    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String Password) {
        if (mRFIDFactory != null) {
            return mRFIDFactory.lockbyTID(tidlen, tid, select, setprotect, Password);
        } else {
            return -1;
        }
    }

    public int inventorySingle() {
        if (mRFIDFactory != null) return mRFIDFactory.inventorySingle();
        return -1;
    }

    public int setDwellTime(int dwellTime) {
        if (mRFIDFactory != null) return mRFIDFactory.setDwellTime(dwellTime);
        return -1;
    }

    public int getDwellTime() {
        if (mRFIDFactory != null) return mRFIDFactory.getDwellTime();
        return -1;
    }

    /**
     * The epcs list is handed to the driver as it is, and a null list is not checked here.
     */
    public int startInventoryLed(int type, List<String> epcs) {
        if (mRFIDFactory != null) return mRFIDFactory.startInventoryLed(type, epcs);
        return -1;
    }

    public int startInventoryLedMix(int type, List<String> epcs) {
        if (mRFIDFactory != null) return mRFIDFactory.startInventoryLedMix(type, epcs);
        return -1;
    }

    /**
     * Does nothing without a driver, so an LED inventory started on an earlier driver is not
     * stopped through this call.
     */
    public void stopInventoryLed() {
        if (mRFIDFactory != null) mRFIDFactory.stopInventoryLed();
    }

    public void enableLog(Boolean enable) {
        if (mRFIDFactory != null) mRFIDFactory.enableLog(enable);
    }

    /**
     * Forwards all six inventory settings as given and returns -1 without a driver.
     */
    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime) {
        if (mRFIDFactory != null)
            return mRFIDFactory.inventoryOnce(session, qvalue, tidAddr, tidLen, target, scantime);
        return -1;
    }
    /**
     * ReadAdr is passed as the caller's array, together with the read length and password.
     */
    public int inventoryOnceMix( int session,  int qvalue,  int target,  int scantime,
                                 int readMem, byte[] ReadAdr,  int ReadLen,
                                 String Pwd) {
        if (mRFIDFactory != null)
            return mRFIDFactory.inventoryOnceMix(session,qvalue,target,scantime,readMem,ReadAdr,ReadLen,Pwd);
        return -1;
    }

    /**
     * The last four arguments match the shape of addMask(), and both groups go straight to the
     * driver. Returns "" without a driver.
     */
    public String maskReadTag(int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask) {
        if (mRFIDFactory != null)
            return mRFIDFactory.maskReadTag(Mem, WordPtr, Num, Password, mem, startAdd, length, datasMask);
        return "";
    }

    /**
     * WNum and strData come before the same read and mask groups as maskReadTag().
     */
    public int maskWriteTag(int WNum, String strData, int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask) {
        if (mRFIDFactory != null)
            return mRFIDFactory.maskWriteTag(WNum, strData, Mem, WordPtr, Num, Password, mem, startAdd, length, datasMask);
        return -1;
    }

    public int lightUpLedTag(String epc, String pwd, int time) {
        if (mRFIDFactory != null) return mRFIDFactory.lightUpLedTag(epc, pwd, time);
        return -1;
    }

    public int enableRF(boolean on) {
        if (mRFIDFactory != null) return mRFIDFactory.enableRF(on);
        return -1;
    }

    public int writeTagEpc(String selectEpc, String password, String writeData) {
        if (mRFIDFactory != null)
            return mRFIDFactory.writeTagEpc(selectEpc, password, writeData);
        return -1;
    }

    public int writeTagEpcByTid(String TIDStr, String password, String writeData) {
        if (mRFIDFactory != null)
            return mRFIDFactory.writeTagEpcByTid(TIDStr, password, writeData);
        return -1;
    }

    /**
     * Forwards to the driver's FindEPC(), and returns null when there is no driver.
     */
    public Tag6C findEpc(String epc) {
        if (mRFIDFactory != null) return mRFIDFactory.FindEPC(epc);
        return null;
    }

    /**
     * Returns false without a driver, so soundPlay() then returns -1.
     */
    public boolean soundInit(Context context) {
        if (mRFIDFactory != null) return mRFIDFactory.soundInit(context);
        return false;
    }

    public int soundPlay() {
        if (mRFIDFactory != null) return mRFIDFactory.soundPlay();
        return -1;
    }

    public AuthRes authenticate(String epc, String password) {
        if (mRFIDFactory != null) return mRFIDFactory.authenticate(epc, password);
        return null;
    }

    public int getModuleType() {
        if (mRFIDFactory != null) return mRFIDFactory.getModuleType();
        return -1;
    }

    /**
     * The array goes to the driver and is not read or sized here.
     */
    public int getCheckAnt(byte[] AntCheck) {
        if (mRFIDFactory != null) return mRFIDFactory.getCheckAnt(AntCheck);
        return -1;
    }

    public int setCheckAnt(int AntCheck) {
        if (mRFIDFactory != null) return mRFIDFactory.setCheckAnt(AntCheck);
        return -1;
    }

    /**
     * This class stores no baud value, so a later connect call uses whatever baud the caller
     * passes.
     */
    public int setBaudRate(int baudRate) {
        if (mRFIDFactory != null) return mRFIDFactory.setBaudRate(baudRate);
        return -1;
    }

    public int measureReturnLoss(byte[] Freq) {
        if (mRFIDFactory != null) return mRFIDFactory.measureReturnLoss(Freq);
        return -1;
    }

    public int protectedMode(String EPCStr, int enable, String Password) {
        if (mRFIDFactory != null) return mRFIDFactory.protectedMode(EPCStr, enable, Password);
        return -1;
    }

    /**
     * The option, integer value, string data and length are forwarded together and not checked
     * against each other here.
     */
    public int setCfgParameter(int opt, int cfgInt, String cfgData, int len) {
        if (mRFIDFactory != null)
            return mRFIDFactory.setCfgParameter(opt, cfgInt, cfgData, len);
        return -1;
    }

    public int setCfgMask(int mem, int startAdd, int length, String dataMask) {
        if (mRFIDFactory != null) return mRFIDFactory.setCfgMask(mem, startAdd, length, dataMask);
        return -1;
    }

    public int clearCfgMask() {
        if (mRFIDFactory != null) return mRFIDFactory.clearCfgMask();
        return -1;
    }

    /**
     * The target is forwarded as given; stopSceneMode() below does nothing when there is no
     * driver.
     */
    public int startSceneMode(int target) {
        if (mRFIDFactory != null) return mRFIDFactory.startSceneMode(target);
        return -1;
    }

    public void stopSceneMode() {
        if (mRFIDFactory != null) mRFIDFactory.stopSceneMode();
    }

}
