/*
 * Holds one RFIDFactory implementation and forwards reader, tag, mask and callback calls to it.
 * setModule or connectCom creates that implementation lazily from the mModule string, either
 * RFIDRodinBellImpl or RFIDRoyalRayImpl. Until one exists, each forwarding method returns a
 * fallback (-1, an empty string, null, false or nothing) instead of calling through. rfidInit
 * stands apart: it probes the serial port with its own short-lived ReaderHelp and leaves nothing
 * open or stored. A few methods return a fixed 0 after the null check and never consult the
 * implementation.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rfid.trans.MaskClass;
import com.rfid.trans.ReaderHelp;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRodinBellImpl;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.ITag6BCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

public class RFIDStubImpl {

    /**
     * Read only while mRFIDFactory is still null, so it picks the implementation at creation time;
     * changing it afterwards does not switch implementations.
     */
    private String mModule = "royalRay";
    private final Context mContext;

    public RFIDStubImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Enables the GPIO and opens /dev/ttyHSL0 at 115200 baud with at most two attempts. The
     * ReaderHelp used here is local to this method and is not stored; an open port is closed again
     * before returning. The calling thread is blocked for at least 1.5 s.
     */
    public boolean rfidInit() throws Exception {
        // Never set to true, so reaching the final return always means both connection attempts
        // failed and the result is false.
        boolean openSerial = false;
        // The GPIO is switched on before the 1.5 s wait, and this method never switches it off
        // again, whatever the probe result.
        OtgUtils.set53GPIOEnabled(true);
        ReaderHelp readerHelp = new ReaderHelp();
        SystemClock.sleep(1500);
        // Only a result of 0 counts as success; any other value leads to the single retry below.
        int nResult = readerHelp.Connect("/dev/ttyHSL0", 115200, 0);
        LogUtils.v("RFIDStubImpl", "open serial result:" + nResult);
        if (nResult == 0) {
            // Closed at once, so a true result only means the port could be opened, not that it
            // stays open for later calls.
            readerHelp.DisConnect();
            return true;
        } else {
            // Retry once after a short delay
            SystemClock.sleep(500);
            nResult = readerHelp.Connect("/dev/ttyHSL0", 115200, 0);
            if (nResult == 0) {
                readerHelp.DisConnect();
                return true;
            }
        }
        return openSerial;
    }

    /**
     * mModule is always updated, but an implementation is only created when none exists yet. For
     * example, setModule("rodinBell") followed by setModule("royalRay") keeps the RodinBell
     * implementation. An unrecognised name leaves mRFIDFactory null, and a later connectCom then
     * returns false.
     */
    public void setModule(String module) {
        LogUtils.v("RFIDStubImpl", "setModule:" + module);
        mModule = module;
        if (mRFIDFactory == null) {
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl(mContext);
            } else if (TextUtils.equals(mModule, "royalRay")) {
                mRFIDFactory = new RFIDRoyalRayImpl(mContext);
            } else {
                mRFIDFactory = null;
            }
        }
    }

    /**
     * The module argument is ignored; port and baud are passed on to connectCom.
     */
    public boolean connect(String port, int baud, String module) throws Exception {
        return connectCom(port, baud);
    }

    /**
     * Creates the implementation if needed, then opens it only when it is not already connected.
     * An unknown mModule value switches the GPIO off and returns false without creating anything.
     */
    public boolean connectCom(String port, int baud) throws Exception {
        LogUtils.v("RFIDStubImpl", "connectCom()     module：" + mModule);
        if (mRFIDFactory == null) {
            // Selection goes by mModule, not by the port argument; port is only handed on to the
            // chosen implementation. Without a prior setModule, the default "royalRay" applies.
            if (TextUtils.equals(mModule, "rodinBell")) {
                mRFIDFactory = new RFIDRodinBellImpl(mContext);
            } else if (TextUtils.equals(mModule, "royalRay")) {
                mRFIDFactory = new RFIDRoyalRayImpl(mContext);
            } else {
                OtgUtils.set53GPIOEnabled(false);
                mRFIDFactory = null;
                return false;
            }
        }
        if (mRFIDFactory != null) {
            // An implementation that is already connected yields true without reopening, and port
            // and baud are then ignored.
            if (!mRFIDFactory.isConnected()) {
                return mRFIDFactory.connectCom(port, baud);
            }
        } else {
            return false;
        }
        return true;
    }

    private int mCounter = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Posts an empty message with what = 0, 500 ms later, to the main-looper handler, whose
     * handleMessage does nothing beyond the base class.
     */
    private void sendHandlerMsg() {
        if (mHandler == null) return;
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Only closes a connected implementation; the instance itself is kept, so a later connectCom
     * reopens the same module type.
     */
    public void disConnect() throws Exception {
        if (mRFIDFactory != null) {
            if (mRFIDFactory.isConnected()) {
                mRFIDFactory.disConnect();
            }
        }
    }

    /**
     * Reports false before setModule or connectCom has created an implementation, without touching
     * any hardware.
     */
    public boolean isConnected() throws Exception {
        LogUtils.v("RFIDStubImpl", "isConnected");
        if (mRFIDFactory == null) {
            return false;
        }
        return mRFIDFactory.isConnected();
    }

    /**
     * The value -1 signals that no implementation exists; every other return code comes from the
     * implementation.
     */
    public int sendCommand(byte[] bAryData) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.sendCommand(bAryData);
    }

    public int cancelAccessEpcMatch() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.cancelAccessEpcMatch();
    }

    public int clearTagMask() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.clearTagMask();
    }

    public int startInventory(byte btRepeat) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.startInventory(btRepeat);
    }

    public int stopInventory() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.stopInventory();
    }

    /**
     * Returns 0 whether or not an implementation exists, and none of its arguments are used.
     */
    public int fastSwitchAntInventory(byte btReadId, byte btAnt1, byte btRepeat1, byte btAnt2, byte btRepeat2, byte btAnt3, byte btRepeat3, byte btAnt4, byte btRepeat4, byte btInterval) throws Exception {
        return 0;
    }

    public int getAccessEpcMatch() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getAccessEpcMatch();
    }

    public String getFirmwareVersion() throws Exception {
        if (mRFIDFactory == null) return "";
        return mRFIDFactory.getFirmwareVersion();
    }

    /**
     * Returns null before an implementation exists, so callers must check for null before reading
     * the result.
     */
    public RfidDate getFrequencyRegion() throws Exception {
        if (mRFIDFactory == null) return null;
        return mRFIDFactory.getFrequencyRegion();
    }

    /**
     * Like getInventoryBufferTagCount, getReaderIdentifier, setTrigger, setUartBaudrate and
     * setWorkAntenna, this returns -1 only when no implementation exists and a fixed 0 otherwise,
     * without calling it.
     */
    public int getInventoryBuffer() throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public int getInventoryBufferTagCount() throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public int getOutputPower() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getOutputPower();
    }

    public int getReaderIdentifier() throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public RfidDate getReaderTemperature() throws Exception {
        if (mRFIDFactory == null) return null;
        return mRFIDFactory.getReaderTemperature();
    }

    public int iso180006BInventory() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BInventory();
    }

    public int iso180006BLockTag(byte[] btUid, byte btWordAddr) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BLockTag(btUid, btWordAddr);
    }

    public int iso180006BQueryLockTag(byte[] btUid, byte btWordAddr) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BQueryLockTag(btUid, btWordAddr);
    }

    public int iso180006BReadTag(byte[] btUid, byte btWordAddr, byte btReadCnt) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BReadTag(btUid, btWordAddr, btReadCnt);
    }

    public int iso180006BWriteTag(byte[] btUid, byte btWordAddr, byte btWrtDataCnt, byte[] btBuffer) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.iso180006BWriteTag(btUid, btWordAddr, btWrtDataCnt, btBuffer);
    }

    public int killTag(String uid, byte[] btKillPw) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.killTag(uid, btKillPw);
    }

    public int lockTag(String uid, byte[] btAccessPw, byte btMembank, byte btLocktype) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.lockTag(uid, btAccessPw, btMembank, btLocktype);
    }

    /**
     * Returns an empty string when no implementation exists; otherwise the implementation's result
     * is passed through as is.
     */
    public String readTag(String uid, byte btBankAddr, byte btWordAddr, byte btReadCnt, byte[] btAccessPw) throws Exception {
        if (mRFIDFactory == null) return "";
        return mRFIDFactory.readTag(uid, btBankAddr, btWordAddr, btReadCnt, btAccessPw);
    }

    public int realTimeInventory(byte btRepeat) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.realTimeInventory(btRepeat);
    }

    public int reset() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.reset();
    }

    public int setAccessEpcMatch(byte btEpcLen, byte[] btAryEpc) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setAccessEpcMatch(btEpcLen, btAryEpc);
    }

    public int setFrequencyRegion(byte btRegion, byte btStartRegion, byte btEndRegion) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setFrequencyRegion(btRegion, btStartRegion, btEndRegion);
    }

    public int setOutputPower(byte btOutputPower) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setOutputPower(btOutputPower);
    }

    /**
     * The mask string and its bit length are forwarded unchanged; no check is made here that the
     * two agree.
     */
    public int setTagMask(int membank, int addr, int btMaskBitLen, String mask) throws Exception {
        if (mRFIDFactory == null) return -1;

        return mRFIDFactory.setTagMask(membank, addr, btMaskBitLen, mask);
    }

    public int setTrigger(boolean value) throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public int setUartBaudrate(byte nIndexBaudrate) throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public int setWorkAntenna(byte btWorkAnt) throws Exception {
        if (mRFIDFactory == null) return -1;
        return 0;
    }

    public int writeTag(String uid, byte[] btAccessPw, byte btBank, byte btWordAddr, byte btWrtDataCnt, byte[] btBuffer) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeTag(uid, btAccessPw, btBank, btWordAddr, btWrtDataCnt, btBuffer);
    }

    /**
     * Registration is silently dropped when no implementation exists yet, so setModule or
     * connectCom must run first or no events will ever arrive.
     */
    public void registerCallback(IRfidCallback callback, int linkId) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.registerCallback(callback, linkId);
    }

    public void unregisterCallback(IRfidCallback callback, int linkId) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.unregisterCallback(callback, linkId);
    }

    /**
     * Like registerCallback, this does nothing before an implementation exists, and no error is
     * reported.
     */
    public void tag6BCallback(ITag6BCallback callback) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.tag6BCallback(callback);
    }

    public void cancelTag6BCallback(ITag6BCallback callback) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.cancelTag6BCallback(callback);
    }

    public byte[] getIdentifier() throws Exception {
        if (mRFIDFactory == null) return null;
        return mRFIDFactory.getIdentifier();
    }

    /**
     * The name comes from the implementation, not from mModule, so it reflects the type actually
     * created even after a later setModule.
     */
    public String getModule() throws Exception {
        if (mRFIDFactory == null) return "";
        return mRFIDFactory.getModule();
    }

    /**
     * Maps the implementation's module name to a short code. For example, "rodinBell" gives "L",
     * "royalRay" gives "R", an empty or null name gives "unknown", and any other name falls
     * through to an empty string. Without an implementation the result is also an empty string.
     */
    public String getModuleFirmware() throws Exception {
        if (mRFIDFactory == null) return "";
        String moduleName = mRFIDFactory.getModule();
        String firmware = "";
        if (TextUtils.isEmpty(moduleName)) {
            firmware = "unknown";
        } else if (TextUtils.equals(moduleName, "rodinBell")) {
            firmware = "L";
        } else if (TextUtils.equals(moduleName, "royalRay")) {
            firmware = "R";
        }
        return firmware;
    }

    public int writeEpcString(String epc, String password) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeEpcString(epc, password);
    }

    public int writeEpc(byte btWordCnt, byte[] btArrayEpc, byte[] btArrayPassWord) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeEpc(btWordCnt, btArrayEpc, btArrayPassWord);
    }

    public int writeTagByTid(String tidStr, byte mem, byte wordPtr, byte[] passWord, String data) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.writeTagByTid(tidStr, mem, wordPtr, passWord, data);
    }

    /**
     * The address and length are passed through unchanged; with no implementation the result is an
     * empty string.
     */
    public String readTagOnce(byte adrTid, byte lenTid) throws Exception {
        if (mRFIDFactory == null) return "";
        return mRFIDFactory.readTagOnce(adrTid, lenTid);
    }

    /**
     * The interval value is forwarded without range checking; -1 means no implementation exists.
     */
    public int setScanInterval(int value) throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.setScanInterval(value);
    }

    public int getScanInterval() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getScanInterval();
    }

    /**
     * Silently ignored before an implementation exists, so getQueryMode then returns -1 rather
     * than the value set here.
     */
    public void setQueryMode(int value) throws Exception {
        if (mRFIDFactory == null) return;
        mRFIDFactory.setQueryMode(value);
    }

    public int getQueryMode() throws Exception {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.getQueryMode();
    }

    /**
     * Unlike most methods here, this declares no checked exception and returns -1 when no
     * implementation exists.
     */
    public int GetReaderType() {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.GetReaderType();
    }

    public int startRead() {
        if (mRFIDFactory == null) return -1;
        return mRFIDFactory.startRead();
    }

    public void scanRfid() {
        if (mRFIDFactory == null) return;
        mRFIDFactory.scanRfid();
    }

    /**
     * Ignored when no implementation exists, so getInventoryParameter then returns null rather
     * than the parameter passed here.
     */
    public void setInventoryParameter(RfidParameter parameter) {
        if (mRFIDFactory != null) {
            mRFIDFactory.setInventoryParameter(parameter);
        }
    }

    public RfidParameter getInventoryParameter() {
        if (mRFIDFactory != null) {

            return mRFIDFactory.getInventoryParameter();
        }
        return null;
    }

    public String getDeviceId() {
        if (mRFIDFactory != null) {
            return mRFIDFactory.getDeviceId();
        }
        return "";
    }

    /**
     * The arguments are forwarded unchanged to the implementation; -1 is returned when none
     * exists.
     */
    public int setCustomRegion(byte flags, int band, int FreSpace, int FreNum, int StartFre) {
        if (mRFIDFactory != null) {
            return mRFIDFactory.setCustomRegion(flags, band, FreSpace, FreNum, StartFre);
        }
        return -1;
    }

    public CustomRegionBean getCustomRegion() {
        if (mRFIDFactory != null)
            return mRFIDFactory.getCustomRegion();
        return null;
    }

    public byte[] getProfile() {
        if (mRFIDFactory != null)
            return mRFIDFactory.getProfile();
        return null;
    }

    public int setProfile(byte profile) {
        if (mRFIDFactory != null)
            return mRFIDFactory.setProfile(profile);
        return -1;
    }

    /**
     * Masks added before an implementation exists are dropped and are not replayed once one is
     * created.
     */
    public void addMask(MaskClass maskBean) {
        if (mRFIDFactory != null) {
            mRFIDFactory.addMask(maskBean);
        }
    }

    public void clearMask() {
        if (mRFIDFactory != null) {
            mRFIDFactory.clearMask();
        }
    }

    /**
     * Returns null when no implementation exists, unlike readTag and readTagOnce, which return an
     * empty string in the same case.
     */
    public String readDataByTid(String tid, byte mem, byte wordPtr, byte num, byte[] passWord) {
        if (mRFIDFactory != null) {
            return mRFIDFactory.readDataByTid(tid, mem, wordPtr, num, passWord);
        }
        return null;
    }

    /**
     * The mode is forwarded unchanged; getFocus returns -1 in the same no-implementation case.
     */
    public int setFocus(int mode) {
        if (mRFIDFactory != null) {
            return mRFIDFactory.setFocus(mode);
        }
        return -1;
    }

    public int getFocus() {
        if (mRFIDFactory != null) {
            return mRFIDFactory.getFocus();
        }

        return -1;
    }

    /**
     * Returns false when no implementation exists; otherwise the answer comes entirely from the
     * implementation.
     */
    public boolean isLive() {
        if (mRFIDFactory != null) {
            return mRFIDFactory.isLive();
        }
        return false;
    }

    /**
     * Null until setModule or connectCom creates it. Both only assign when it is still null, so
     * once set it is never replaced or cleared by this class, and every forwarding method relies
     * on that single instance.
     */
    private RFIDFactory mRFIDFactory;


}
