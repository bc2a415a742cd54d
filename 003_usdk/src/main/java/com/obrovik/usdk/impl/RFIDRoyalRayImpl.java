/*
 * Adapts a serial-port RFID reader, driven through ReaderHelp, to the RFIDFactory interface.
 * connectCom powers the module through the OTG GPIO, opens the port, writes default inventory
 * settings and registers the inner TagCallbackImpl. Nearly every other method first checks
 * isReaderInit and returns -1, an empty string or null when no reader is connected. Inventory
 * settings live in the ReaderParameter returned by GetInventoryPatameter, and methods read, modify
 * and write it back. Tag reports arrive in TagCallbackImpl, which forwards them to the static
 * listeners stored by registerCallback and tag6BCallback; the mode stored by setQueryMode decides
 * the inventory type the next startInventory uses.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rfid.trans.MaskClass;
import com.rfid.trans.ReadTag;
import com.rfid.trans.ReaderHelp;
import com.rfid.trans.ReaderParameter;
import com.rfid.trans.TagCallback;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.ITag6BCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.StringTool;

public class RFIDRoyalRayImpl implements RFIDFactory {
    private static final String TAG = "RFIDRoyalRayImpl";
    private final Context mContext;

    /**
     * Set true only after a successful Connect and the default-parameter setup, and false on a
     * failed connect or in disConnect; volatile so a change made on one thread is seen by callers
     * on others.
     */
    private volatile boolean isConnected = false;
    /**
     * Null until the first connectCom; each connectCom replaces it with a fresh helper, and
     * disConnect leaves the old object in place, so isReaderInit also relies on isConnected.
     */
    private ReaderHelp mReaderHelp;
    /**
     * One listener instance, reused and registered with every new ReaderHelp created by
     * connectCom.
     */
    private TagCallbackImpl mTagCallback = new TagCallbackImpl();
    /**
     * Static, so the listener is shared by all instances of this class and a later registration
     * replaces an earlier one.
     */
    private static IRfidCallback mIRfidCallback;
    private static ITag6BCallback mITag6BCallback;
    /**
     * Hex text with spaces removed; the empty string means no match is set, which
     * getAccessEpcMatch reports as -1.
     */
    private String mMatchEPC = ""; // 匹配epc
    /**
     * Read by startInventory: 0 selects plain EPC inventory, 1 also reads TID (memory 2, word 0, 6
     * words), 2 selects inventory type 2, and any other value leaves the stored type as it was.
     */
    private int mixQuery = 0;   //混合查询模式
    private int logswitch = 1;

    public RFIDRoyalRayImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean setOtgEnable(boolean bEnable) {
        return OtgUtils.set53GPIOEnabled(bEnable);
    }

    @Override
    public boolean isReaderInit() {
        return mReaderHelp != null && isConnected;
    }

    @Override
    public boolean connectCom(String port, int baudRate) {
        // The module is powered first; the 1.5 s pause gives it time to come up before the port is
        // opened.
        setOtgEnable(true);
        SystemClock.sleep(1500L);
        int iRet = -1;
        // Closes any earlier helper so the port is not left open by an abandoned instance.
        if (mReaderHelp != null) mReaderHelp.DisConnect();
        mReaderHelp = new ReaderHelp();
        iRet = mReaderHelp.Connect(port, baudRate, logswitch);
        log("connectCom:  port:" + port + "   baud == " + baudRate + "    iRet == " + iRet);
        // On a non-zero result the same helper tries once more after 500 ms; a second failure
        // marks the reader as not connected.
        if (iRet != 0) {// retry once
            SystemClock.sleep(500L);
            iRet = mReaderHelp.Connect(port, baudRate, logswitch);
        }
        if (iRet == 0) {
            // Defaults written on each successful connect: EPC-only inventory, session 0 and Q
            // value 4, overriding whatever the module held.
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            Param.IvtType = 0;
            Param.Session = 0;
            Param.QValue = 4;
            mReaderHelp.SetInventoryPatameter(Param);
            // The tag listener is attached before isConnected turns true, so no inventory can
            // start without it in place.
            mReaderHelp.SetCallBack(mTagCallback);
            isConnected = true;
            return true;
        }
        log( "      connectCom() --> false");
        isConnected = false;
        return false;
    }

    @Override
    public void disConnect() {
        log("disConnect()  ");
        // A failure in DisConnect is caught so the pause and power-off below still run.
        try {
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                log("disConnect:" + iRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Waits 1.5 s after closing the port before cutting module power.
        SystemClock.sleep(1500L);
        setOtgEnable(false);
        isConnected = false;
    }

    @Override
    public boolean isConnected() {
        log( "isConnected:" + isConnected);
        return this.isConnected;
    }

    @Override
    public int sendCommand(byte[] btCMDPackage) {
        if (!isReaderInit()) {
            return -1;
        }

        String strCMDPackage = StringTool.byteArrayToString(btCMDPackage, 0, btCMDPackage.length);
        log( "sendCommand:" + strCMDPackage);
        if (isReaderInit()) {
        }
        return -1;
    }

    @Override
    public int setAccessEpcMatch(byte btEpcLen, byte[] btAryEpc) {
        // Requires a connected reader even though only the local match string changes.
        if (!isReaderInit()) {
            return -1;
        }

        try {
            // Converts the first btEpcLen bytes to hex text; any exception from the conversion
            // makes the method return -2 and leaves the previous match string untouched.
            mMatchEPC = StringTool.byteArrayToString(btAryEpc, 0, btEpcLen).replaceAll(" ", "");
            log( "setAccessEpcMatch：" + mMatchEPC);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -2;
    }

    @Override
    public int cancelAccessEpcMatch() {
        log( "cancelAccessEpcMatch");
        if (!isReaderInit()) {
            return -1;
        }
        // Only clears the stored match string; nothing is sent to the reader.
        mMatchEPC = "";
        return 0;
    }

    @Override
    public int clearTagMask() {
        if (!isReaderInit()) {
            return -1;
        }

        // Read-modify-write: only MaskLen is zeroed, while the mask address, data and bank stay in
        // the parameter block.
        ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
        Param.MaskLen = 0;
        mReaderHelp.SetInventoryPatameter(Param);
        return 0;
    }

    @Override
    public int startInventory(byte btSession) {
        log( "startInventory, btSession:" + btSession);
        if (!isReaderInit()) {
            return -1;
        }

        // Inventory type and session are rewritten on every call from mixQuery and btSession, so
        // settings made earlier through setInventoryParameter for these two fields do not survive
        // a call here.
        ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
        if (mixQuery == 1) {
            log("startInventory()  混合查询TID");
            Param.IvtType = 1;
            Param.Memory = 2;
            Param.WordPtr = 0;
            Param.Length = 6;
        } else if (mixQuery == 0) {
            log("startInventory()  查询EPC");
            Param.IvtType = 0;
        } else if (mixQuery == 2) {
            log("startInventory()  查询EPC");
            Param.IvtType = 0x02;
        }
        // session 4 is passed to the reader as -1
        if (btSession == 4) {
            btSession = -1;
        }
        // For example btSession 1 is stored as 1, while 4 becomes -1 by the rule above.
        Param.Session = btSession;
        mReaderHelp.SetInventoryPatameter(Param);
        // The reader's result code is returned unchanged; tags then arrive through
        // TagCallbackImpl.
        return mReaderHelp.StartRead();
    }

    @Override
    public int stopInventory() {
        // Returns 0 without checking the StopRead outcome; the end of inventory is reported
        // separately through StopReadCallBack.
        if (isReaderInit()) {
            LogUtils.v(TAG,"stopInventory===============>stop");
            mReaderHelp.StopRead();
            return 0;
        }
        return -1;
    }

    @Override
    public int getAccessEpcMatch() {
        // Works without a connected reader because it only inspects the stored match string.
        if (TextUtils.isEmpty(mMatchEPC)) {
            return -1;
        }
        return 0;
    }

    @Override
    public String getFirmwareVersion() {
        if (isReaderInit()) {
            log( "getFirmwareVersion");
            try {
                byte[] Version = new byte[2];
                byte[] Power = new byte[1];
                byte[] band = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                // GetReaderInformation fills all five single-use output arrays; only Version is
                // used here.
                int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
                if (iRet != 0) {
                    return "";
                }
                String hvn = String.valueOf(Version[0]);
                if (hvn.length() == 1) {
                }
                String lvn = String.valueOf(Version[1]);
                if (lvn.length() == 1) {
                }
                // The two version bytes are printed as signed decimals, for example {2, 5} gives
                // "2.5", and a byte above 127 prints as a negative number.
                return hvn + "." + lvn;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        RfidDate rfidDate = null;
        if (isReaderInit()) {
            log( "getFirmwareVersion");
            try {
                byte[] Version = new byte[2];
                byte[] Power = new byte[1];
                byte[] band = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                // Same query as the version lookup; here band, minimum and maximum frequency are
                // copied, and null is returned on any non-zero result or exception.
                int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
                if (iRet == 0) {
                    rfidDate = new RfidDate();
                    rfidDate.setbtRegion(band[0]);
                    // The work-antenna field is filled with the fixed value 0xAA, not with data
                    // from the reader.
                    rfidDate.setbtWorkAntenna((byte) 0xAA);
                    rfidDate.setbtFrequencyStart(MinFre[0]);
                    rfidDate.setbtFrequencyEnd(MaxFre[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rfidDate;
    }

    @Override
    public RfidDate getReaderTemperature() {
        RfidDate rfidDate = null;
        if (isReaderInit()) {
            try {
                String temperature = mReaderHelp.GetRFIDTempreture();
                log("getReaderTemperature:" + temperature);
                if (!TextUtils.isEmpty(temperature)) {
                    rfidDate = new RfidDate();
                    // Sign flag is 0 for text starting with "-" and 1 otherwise.
                    if (temperature.startsWith("-")) {
                        rfidDate.setbtPlusMinus((byte) 0);
                    } else {
                        rfidDate.setbtPlusMinus((byte) 1);
                    }
                    // Byte.parseByte keeps the sign, so "-5" stores -5; text outside -128..127 or
                    // not numeric throws NumberFormatException, which is caught after the object
                    // and its sign flag already exist, so that object is still returned.
                    rfidDate.setbtTemperature(Byte.parseByte(temperature));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rfidDate;
    }

    @Override
    public int iso180006BInventory() {
        log("iso180006BInventory()");
        if (!isReaderInit()) {
            return -1;
        }
        ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
        // Inventory type 5 selects the ISO 18000-6B scan; results arrive through TagCallbackImpl,
        // which passes the ID to the 6B listener and also to the main listener if one is
        // registered.
        Param.IvtType = 5;
        mReaderHelp.SetInventoryPatameter(Param);
        // Short pause after writing the parameters before reading starts.
        SystemClock.sleep(100);
        log("iso180006BInventory()     StartRead)()");
        return mReaderHelp.StartRead();
    }

    @Override
    public int iso180006BLockTag(byte[] btAryUID, byte btWordAdd) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) {
            return -1;
        }

        int result = -1;
        // Up to five attempts, stopping at the first 0; after five failures the last failure code
        // is returned.
        for (int m = 0; m < 5; m++) {
            result = mReaderHelp.Lock_6B(btWordAdd, btAryUID);
            if (result == 0) {
                break;
            }
        }
        return result;
    }

    @Override
    public int iso180006BQueryLockTag(byte[] btAryUID, byte btWordAdd) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) {
            return -1;
        }

        int result = -1;
        byte[] lockstatus = new byte[1];
        // Same five-attempt loop; on success the result becomes the lock status byte read from the
        // tag instead of 0.
        for (int m = 0; m < 5; m++) {
            result = mReaderHelp.CheckLock_6B(btWordAdd, btAryUID, lockstatus);
            if (result == 0) {
                result = lockstatus[0];
                break;
            }
        }

        return result;
    }

    @Override
    public int iso180006BReadTag(byte[] btAryUID, byte btWordAdd, byte btWordCnt) {
        log("iso180006BInventory()");
        if (!isReaderInit()) {
            return -1;
        }

        int result = -1;
        // Masking with 0xFF keeps the buffer size non-negative, for example a word count of (byte)
        // 0x80 gives 128 bytes rather than a negative size.
        byte[] data = new byte[btWordCnt & 0xFF];
        for (int m = 0; m < 5; m++) {
            result = mReaderHelp.ReadData_6B(btWordAdd, btAryUID, btWordCnt, data);
            if (result == 0) {
                break;
            }
        }
        return result;
    }

    @Override
    public int iso180006BWriteTag(byte[] btAryUID, byte btWordAdd, byte btWordCnt, byte[] btAryBuffer) {
        if (!isReaderInit()) {
            return -1;
        }
        int result = -1;
        // Five attempts at most, each result logged, stopping at the first success.
        for (int m = 0; m < 5; m++) {
            result = mReaderHelp.WriteData_6B(btWordAdd, btAryUID, btWordCnt, btAryBuffer);
            log("WriteData_6B:" + result);
            if (result == 0) {
                break;
            }
        }
        return result;
    }

    @Override
    public int killTag(String epcStr, byte[] btAryPassWord) {
        int iRet = -1;
        if (isReaderInit()) {
            if (TextUtils.isEmpty(epcStr)) {
                // An empty EPC returns 0x41, the same value getOperateCode gives for unknown
                // errors.
                return 0x41;
            }

            byte[] byEpc = StringTool.hexStringToBytes(epcStr);
            byte[] errCode = new byte[1];
            // The word count is half the byte length: an EPC of 24 hex characters gives 12 bytes
            // and therefore 6 words.
            iRet = mReaderHelp.Kill_G2((byte) (byEpc.length / 2), byEpc, btAryPassWord, errCode);
            log( "killTag:" + iRet);

            if (iRet == 0xFC) {// take the tag's error code
                iRet = errCode[0];
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int lockTag(String epcStr, byte[] btAryPassWord, byte btMemBank, byte btLockType) {
        int iRet = -1;
        if (isReaderInit()) {
            byte[] data = StringTool.hexStringToBytes(epcStr);
            // Word count derived as in killTag; unlike killTag and writeTag, an empty EPC is not
            // rejected first.
            byte length = (byte) (data.length / 2);
            byte[] error = new byte[2];
            iRet = mReaderHelp.Lock_G2(length, data, btMemBank, btLockType, btAryPassWord, error);
            if (iRet == 0xFC) {// take the tag's error code
                iRet = error[0];
            }
            log( "lockTag:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTag(String epcStr, byte[] btAryPassWord, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryData) {
        int iRet = -1;
        if (isReaderInit()) {
            if (TextUtils.isEmpty(epcStr)) {
                return 0x41;
            }

            String strData = ConvertUtils.bytesToHexString(btAryData);
            String strPassword = ConvertUtils.bytesToHexString(btAryPassWord);
            // Data and password are handed to the reader as hex text, and the EPC string is passed
            // as given.
            iRet = mReaderHelp.WriteData_G2(strData, epcStr, btMemBank, btWordAdd, strPassword);
            log( "writeTag:" + iRet);
            return iRet;
        }
        return iRet;
    }

    /**
     * 把读写器返回码转换成操作结果码
     */
    private byte getOperateCode(int iErrorCode) {
        // For example a reader result of 0xFC maps to 0x40 and an unlisted code such as 3 maps to
        // 0x41.
        switch (iErrorCode) {
            case 0:
                return 0x10;
            case 1:
            case 0xFB:
                return 0x36;
            case 5:
            case 0xFC:
                return 0x40;
            case 9:
            case 10:
                return 0x5C;
            default:
                return 0x41;
        }
    }

    @Override
    public String readTag(String epcStr, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryPassWord) {
        String strData = "";
        // The password is converted to hex before the connection check; without a connection or on
        // an exception the method returns "".
        String strPassword = ConvertUtils.bytesToHexString(btAryPassWord);
        log( "readTag, btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd + ", epc:" + mMatchEPC + ", btWordCnt:" + btWordCnt);
        if (isReaderInit()) {
            try {
                strData = mReaderHelp.ReadData_G2(epcStr, btMemBank, btWordAdd, btWordCnt, strPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strData;
    }

    @Override
    public int realTimeInventory(byte btRepeat) {
        // Always starts a session-1 inventory through startInventory, so the current query mode
        // still applies.
        return startInventory((byte) 1);
    }

    @Override
    public int reset() {
        return 0;
    }

    @Override
    public int setFrequencyRegion(byte btRegion, byte btStartRegion, byte btEndRegion) {
        int iRet = -1;
        if (isReaderInit()) {
            log( "setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);

            try {
                // ReaderHelp.SetRegion receives the end channel before the start channel.
                iRet = mReaderHelp.SetRegion(btRegion, btEndRegion, btStartRegion);
                log( "setFrequencyRegion:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRet;

    }

    @Override
    public void setQueryMode(int mode) {
        // Any value is stored unchecked and only takes effect at the next startInventory.
        mixQuery = mode;
    }

    @Override
    public int getQueryMode() {
        log( "getQueryMode");
        return mixQuery;
    }

    @Override
    public int GetReaderType() {
        if (!isReaderInit()) {
            return -1;
        }
        return mReaderHelp.GetReaderType();
    }

    @Override
    public int setTagMask(int btMembank, int startPosition, int btMaskLen, String maskValue) {
        if (!isReaderInit()) {
            return -1;
        }

        // Each mask byte needs two hex characters, so odd-length text is rejected with -3.
        if (maskValue.length() % 2 != 0) {
            Log.e(TAG, "setTagMask: 字符串的长度不是2的倍数");
            return -3;
        }

        // The length is in bits: "E200" has 4 hex characters, so btMaskLen must be 16, or -2 is
        // returned.
        if (btMaskLen != maskValue.length() * 4) {
            Log.e(TAG, "setTagMask: 设定的掩码长度和字符串长度关系不匹配");
            return -2;
        }

        ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
        // The start position is split by its hex text: 0x120 gives "120", so the high byte is 0x01
        // and the low byte 0x20; values up to 0xFF leave the high byte 0.
        String s = Integer.toHexString(startPosition);
        byte big = 0;
        byte small = 0;
        // split the start address into high and low byte
        if (s.length() <= 2) {
            small = (byte) startPosition;
        } else {
            String bigStr = s.substring(0, s.length() - 2);
            int bigI = Integer.parseInt(bigStr, 16);
            big = (byte) bigI;

            String smallStr = s.substring(s.length() - 2);
            int smallI = Integer.parseInt(smallStr, 16);
            small = (byte) smallI;
        }
        Param.MaskAdr = new byte[]{big, small};
        // Cast to a byte, so a 64-character mask (256 bits) is stored as 0.
        Param.MaskLen = (byte) btMaskLen;
        Param.MaskData = hexStringToBytes(maskValue);
        Param.MaskMem = (byte) btMembank;
        mReaderHelp.SetInventoryPatameter(Param);

        return 0;
    }

    /**
     * 把十六进制字符串转换成字节数组
     */
    private byte[] hexStringToBytes(String hexString) {
        hexString = hexString.toLowerCase();

        // Two hex characters make one byte, so "e2" yields one byte: high digit 14 and low digit 2
        // combine into 0xE2.
        final byte[] byteArray = new byte[hexString.length() >> 1];
        int index = 0;

        for (int i = 0; i < hexString.length(); i++) {
            // The index runs two characters per byte and the loop ends once it passes the last
            // character; callers must give an even length, as setTagMask checks.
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
    public int setOutputPower(byte btOutPower) {
        int iRet = -1;
        if (isReaderInit()) {
            iRet = mReaderHelp.SetRfPower(btOutPower);
            log("setOutputPower:" + btOutPower + ", iRet:" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        int power = -1;
        if (isReaderInit()) {
            log("getOutputPower");
            byte[] Version = new byte[2];
            byte[] Power = new byte[1];
            byte[] band = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
            log("getOutputPower:" + iRet);
            if (iRet == 0) {
                // The power byte is returned as read; a negative reader code is passed through,
                // and any other non-zero code falls back to -1.
                return Power[0];
            } else if (iRet < 0) {
                return iRet;
            }
        }

        return power;
    }

    @Override
    public void registerCallback(IRfidCallback cb, int state) {
        // A null argument is ignored, leaving the current listener in place.
        if (cb != null) {
            mIRfidCallback = cb;
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback cb, int state) {
        try {
            if (cb != null) {
                // Only clears the listener when the same object is passed, so another client's
                // registration is not removed.
                if (mIRfidCallback == cb) {
                    mIRfidCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tag6BCallback(ITag6BCallback cb) {
        // Same rule as registerCallback: null is ignored and a new listener replaces the old one.
        if (cb != null) {
            mITag6BCallback = cb;
        }
    }

    @Override
    public void cancelTag6BCallback(ITag6BCallback cb) {
        try {
            if (cb != null) {
                if (mITag6BCallback == cb) {
                    mITag6BCallback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte getReadId() {
        return 0;
    }

    @Override
    public byte[] getIdentifier() {
        // Twelve zero bytes, built fresh on each call without contacting the reader.
        return new byte[12];
    }

    @Override
    public String getModule() {
        return "royalRay";
    }

    /**
     * Receives events from ReaderHelp and forwards them to the static listeners; each report goes
     * to every listener currently registered.
     */
    private class TagCallbackImpl implements TagCallback {
        public void tagCallback(ReadTag tag) {
            log( "tagCallback:" + tag.epcId + ", " + tag.memId + ", " + tag.antId + ", " + tag.rssi + ", " + tag.phase);
            try {
                // A null memory field becomes an empty string before it is passed on.
                if (tag.memId == null) {
                    tag.memId = "";
                }
                if (mIRfidCallback != null) {
                    // RSSI is passed as decimal text built by string concatenation.
                    mIRfidCallback.onInventoryTag(tag.epcId, tag.memId, tag.rssi + "");
                }
                if (mITag6BCallback != null) {
                    mITag6BCallback.onInventory6BTag(tag.epcId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void StopReadCallBack() {
            log( "===============>StopReadCallBack");
            try {
                // Only the main listener is told that inventory has ended; the 6B listener gets no
                // end event.
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTagEnd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isDebug = true;

    private void log(String msg) {
        // Logging of every call in this class depends on this flag.
        if (isDebug) {
            LogUtils.v(TAG, msg);
        }
    }

    @Override
    public int writeEpcString(String epcStr, String password) {
        if (isReaderInit()) {
            // Pass-through of the reader's code, or -1 when not connected.
            int iRet = mReaderHelp.WriteEPC_G2(epcStr, password);
            log("WriteEPC_G2_String:" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int writeEpc(byte btWordCnt, byte[] btAryEpc, byte[] btAryPassWord) {
        int iRet = -1;
        if (isReaderInit()) {

            byte[] errCode = new byte[1];
            // The word count sent is derived from the array length, for example 12 EPC bytes give
            // 6 words; btWordCnt is not passed on.
            iRet = mReaderHelp.WriteEPC_G2((byte) (btAryEpc.length / 2), btAryEpc, btAryPassWord, errCode);
            log("WriteEPC_G2:" + iRet);

            // As in killTag, result 0xFC is replaced by the tag's own error byte.
            if (iRet == 0xFC) {// take the tag's error code
                iRet = errCode[0];
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTagByTid(String TIDStr, byte Mem, byte WordPtr, byte[] Password, String wdata) {
        int iRet = -1;
        if (isReaderInit()) {
            iRet = mReaderHelp.WriteDataByTID(TIDStr, Mem, WordPtr, Password, wdata);
            log("writeTagByTid:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public String readTagOnce(byte AdrTID, byte LenTID) {
        String result = null;
        if (isReaderInit()) {
            // Single inventory of one tag's TID; the result is null when not connected.
            result = mReaderHelp.InventorySingle_G2(AdrTID, LenTID);
            log("readTagOnce result :" + result);
            return result;
        }
        return result;
    }

    @Override
    public int setScanInterval(int Interval) {
        if (isReaderInit()) {
            // Accepted range is 0 to 0xC8 (200); anything outside returns -102 and leaves the
            // stored interval unchanged, but only when connected, since otherwise -1 comes first.
            if (Interval < 0x00 || Interval > 0xC8) {
                return -102;
            }
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            Param.Interval = Interval;
            mReaderHelp.SetInventoryPatameter(Param);
            return 0;
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            return Param.Interval;
        }
        return -1;
    }

    @Override
    public int startRead() {
        if (isReaderInit()) {
            // Starts reading with the stored parameters as they are, without the type and session
            // rewrite done by startInventory.
            return mReaderHelp.StartRead();
        }
        return -1;
    }

    @Override
    public void scanRfid() {
        if (isReaderInit()) {
            mReaderHelp.ScanRfid();
        }
    }

    @Override
    public void setInventoryParameter(RfidParameter rfidParameter) {
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            // -100 is the marker for "keep the reader's value"; each numeric field is copied only
            // when it differs from it.
            if (rfidParameter.Antenna != -100) {
                readerParameter.Antenna = rfidParameter.Antenna;
            }
            if (rfidParameter.IvtType != -100) {
                readerParameter.IvtType = rfidParameter.IvtType;
            }
            if (rfidParameter.Interval != -100) {
                readerParameter.Interval = rfidParameter.Interval;
            }
            if (rfidParameter.Length != -100) {
                readerParameter.Length = rfidParameter.Length;
            }
            if (rfidParameter.ComAddr != -100) {
                readerParameter.ComAddr = rfidParameter.ComAddr;
            }
            if (rfidParameter.MaskLen != -100) {
                readerParameter.MaskLen = rfidParameter.MaskLen;
            }
            if (rfidParameter.MaskMem != -100) {
                readerParameter.MaskMem = rfidParameter.MaskMem;
            }
            if (rfidParameter.Memory != -100) {
                readerParameter.Memory = rfidParameter.Memory;
            }
            // A password of "00000000" is the marker for keeping the stored password.
            if (!rfidParameter.Password.equals("00000000")) {
                readerParameter.Password = rfidParameter.Password;
            }
            if (rfidParameter.QValue != -100) {
                readerParameter.QValue = rfidParameter.QValue;
            }

            if (rfidParameter.ScanTime != -100) {
                readerParameter.ScanTime = rfidParameter.ScanTime;
            }
            if (rfidParameter.Session != -100) {
                readerParameter.Session = rfidParameter.Session;
            }
            if (rfidParameter.WordPtr != -100) {
                readerParameter.WordPtr = rfidParameter.WordPtr;
            }

            // Null arrays keep the stored mask address and data.
            if (rfidParameter.MaskAdr != null) {
                readerParameter.MaskAdr = rfidParameter.MaskAdr;
            }

            if (rfidParameter.MaskData != null) {
                readerParameter.MaskData = rfidParameter.MaskData;
            }

            // All changes are written back in a single call; without a connected reader nothing
            // happens and no error is reported.
            mReaderHelp.SetInventoryPatameter(readerParameter);
        }
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            if (readerParameter != null) {
                RfidParameter rfidParameter = new RfidParameter();

                // Array fields are assigned by reference, so the returned object shares the mask
                // arrays held in the ReaderParameter.
                rfidParameter.MaskData = readerParameter.MaskData;
                rfidParameter.WordPtr = readerParameter.WordPtr;
                rfidParameter.Session = readerParameter.Session;
                rfidParameter.MaskAdr = readerParameter.MaskAdr;
                rfidParameter.ScanTime = readerParameter.ScanTime;
                rfidParameter.QValue = readerParameter.QValue;
                rfidParameter.Password = readerParameter.Password;
                rfidParameter.Memory = readerParameter.Memory;
                rfidParameter.MaskMem = readerParameter.MaskMem;
                rfidParameter.MaskLen = readerParameter.MaskLen;
                rfidParameter.ComAddr = readerParameter.ComAddr;
                rfidParameter.Length = readerParameter.Length;
                rfidParameter.Interval = readerParameter.Interval;
                rfidParameter.IvtType = readerParameter.IvtType;
                rfidParameter.Antenna = readerParameter.Antenna;

                return rfidParameter;
            }
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        if (isReaderInit()) {
            return mReaderHelp.GetDeviceID();
        }
        return "";
    }

    @Override
    public int setCustomRegion(byte flags, int band, int FreSpace, int FreNum, int StartFre) {
        if (isReaderInit()) {
            return mReaderHelp.SetCustomRegion(flags, band, FreSpace, FreNum, StartFre);
        }
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        if (isReaderInit()) {
            CustomRegionBean customRegionBean = new CustomRegionBean();
            // The bean's fields are passed as output arguments; the bean is returned even after a
            // failure, which is only logged, so the result alone does not show whether the read
            // worked.
            int ret = mReaderHelp.GetCustomRegion(customRegionBean.band, customRegionBean.FreSpace, customRegionBean.FreNum, customRegionBean.StartFre);
            if (ret!=0){
                log("getCustomRegion fail:"+ret);
            }
            return customRegionBean;
        }
        return null;
    }

    @Override
    public byte[] getProfile() {
        if (isReaderInit()) {
            byte[] bytes = new byte[1];
            // A one-byte array receives the profile; null is returned on failure or when not
            // connected.
            int ret = mReaderHelp.GetProfile(bytes);
            if (ret==0){
                return bytes;
            }
        }
        return null;
    }

    @Override
    public int setProfile(byte Profile) {
        if (isReaderInit()) {
            return mReaderHelp.SetProfile(Profile);
        }
        return -1;
    }

    @Override
    public void addMask(MaskClass maskClass) {
        if (isReaderInit()) {
            // Changes the mask list held by ReaderHelp; silently does nothing when not connected.
            mReaderHelp.AddMaskList(maskClass);
        }
    }

    @Override
    public void clearMask() {
        if (isReaderInit()) {
            mReaderHelp.ClearMaskList();
        }
    }

    @Override
    public String readDataByTid(String TIDStr, byte Mem, byte WordPtr, byte Num, byte[] Psd) {
        if (isReaderInit()) {
            return mReaderHelp.ReadDataByTID(TIDStr, Mem, WordPtr, Num, Psd);
        }
        return null;
    }

    @Override
    public int setFocus(int focus) {
        if (isReaderInit()) {
            // Writes configuration parameter 0x08 with a single byte; focus values above 255 keep
            // only their low byte.
            return mReaderHelp.SetCfgParameter((byte)0x00, (byte) 0x08, new byte[]{(byte) focus}, 1);
        }
        return -1;
    }
    @Override
    public int getFocus(){
        if (isReaderInit()) {
            byte[] data = new byte[250];
            int[] len = new int[1];
            // Reads parameter 0x08 into a 250-byte buffer and accepts the answer only when exactly
            // one byte comes back.
            int ret = mReaderHelp.GetCfgParameter((byte) 0x08, data, len);
            if (ret == 0) {
                if (len[0]==1){
                    // The byte is returned signed, so a stored 0xFF reads as -1, the same value as
                    // a failure.
                    return data[0];
                }
            }
        }

        return -1;
    }

    @Override
    public boolean isLive() {
        if (isReaderInit()){
            // Probes with a reader-information query; true only when a connected reader answers
            // with 0.
            int ret = mReaderHelp.GetReaderInformation(new byte[2], new byte[1], new byte[1], new byte[1], new byte[1]);
            if (ret==0){
                return true;
            }
        }
        return false;
    }
}
