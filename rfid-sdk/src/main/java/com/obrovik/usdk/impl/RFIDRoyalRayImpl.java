/*
 * Adapts a ReaderHelp serial reader driver to the RFIDFactory interface. It turns hex-string
 * arguments into the byte arrays and byte-sized fields ReaderHelp expects, and maps its results
 * into int codes, strings and bean objects. A connect method must succeed first: it builds a
 * ReaderHelp, may apply session and Q defaults, registers the shared TagCallbackImpl, sets
 * isConnected and clamps RF power; most other operations then check isReaderInit() and return -1,
 * "", null or nothing when it fails. Continuous inventory is started by startInventory or
 * startRead, which set the inventorying flag; ReaderHelp hands tags to TagCallbackImpl, which
 * forwards them to whichever static listener is registered, and StopReadCallBack clears the flag.
 * Long G2 reads and writes are split into 32-word pieces with retries, several tag operations swap
 * a 0xFC result for the reader's error byte, and a SoundPool set up by soundInit plays a scan
 * sound independently of the reader.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rfid.transpacket.MaskClass;
import com.rfid.transpacket.ReadTag;
import com.rfid.transpacket.ReaderHelp;
import com.rfid.transpacket.ReaderParameter;
import com.rfid.transpacket.TagCallback;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.rfid.util.HardwareTool;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.StringTool;
import com.uni.rfidSDK.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.security.SecureRandom;

public class RFIDRoyalRayImpl implements RFIDFactory {
    /**
     * Gates every call to log(); nothing in this class assigns it, so logging through LogUtils.v
     * stays on for the object's life.
     */
    private boolean isDebug = true;
    private static final String TAG = "RFIDRoyalRayImpl";
    /**
     * Replaced by each connect method and set to null by disConnect; methods only dereference it
     * after isReaderInit() has confirmed it is non-null and isConnected is set.
     */
    private ReaderHelp mReaderHelp;
    /**
     * Together with a non-null reader this is what isReaderInit() tests; only the connect methods
     * set it and disConnect clears it, so a reader object can exist while this is false after a
     * failed connect.
     */
    private volatile boolean isConnected = false;
    /**
     * One instance, created with this object, is handed to every new ReaderHelp in the connect
     * methods, so tag delivery survives reconnects without re-registering listeners.
     */
    private TagCallbackImpl mTagCallback = new TagCallbackImpl();
    /**
     * Listener that receives EPC, memory data and RSSI as strings from
     * TagCallbackImpl.tagCallback, plus the end-of-inventory notice from StopReadCallBack.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Listener that receives the whole ReadTag object, including phase and frequency, from the
     * same callback paths as mIRfidCallback.
     */
    private static DataCallback mDataCallback;
    /**
     * Last value passed to setQueryMode; getQueryMode returns it without asking the reader, and it
     * starts at 0.
     */
    private int mixQuery = 0;
    /**
     * Passed as the third argument of every Connect call; enableLog changes the reader's switch
     * through SetLogSwitch and does not touch this field.
     */
    private int logswitch = 1;
    /**
     * Set only after StartRead returns 0 in startInventory or startRead, and cleared by the
     * connect methods and by StopReadCallBack, which runs on the reader's callback path; volatile
     * makes that write visible to the calling thread.
     */
    private volatile boolean inventorying = false;//正在盘存
    /**
     * Null until soundInit creates it; soundPlay checks it together with soundid before playing.
     */
    private SoundPool soundPool;

    /**
     * Nothing is set up here; no reader exists until one of the connect methods runs.
     */
    public RFIDRoyalRayImpl() {

    }

    @Override
    public boolean isReaderInit() {
        // Both checks are needed: disConnect sets the reader to null, while a failed connect
        // leaves a non-null reader with isConnected false.
        boolean init = (mReaderHelp != null) && isConnected;
        if (!init) {
            log("isReaderInit() isConnected == " + isConnected + "    mReader:" + mReaderHelp);
        }
        return init;
    }


    /**
     * Always rebuilds the connection, even when the current reader is live, unlike
     * connectSerialPort and connectComJust, which return true early in that case.
     */
    @Override
    public boolean connectCom(String port, int baud) {
        inventorying = false;
        if (mReaderHelp != null) mReaderHelp.DisConnect();
        mReaderHelp = new ReaderHelp();
        // Connect returns 0 on success; any other value counts as a failure and triggers the
        // single retry below.
        int iRet = mReaderHelp.Connect(port, baud, logswitch);
        if (iRet != 0) {
            // One retry after a 1.5 s pause. The new ReaderHelp is created every time; one already
            // connected is disconnected first.
            SystemClock.sleep(1500);
            iRet = mReaderHelp.Connect(port, baud, logswitch);
        }
        if (iRet == 0) {
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            // Inventory defaults applied on each successful connect: session 1, Q value 6.
            Param.Session = 1;
            Param.QValue = 6;
            mReaderHelp.SetInventoryPatameter(Param);
            mReaderHelp.SetCallBack(mTagCallback);//设置回调函数
            SystemClock.sleep(50);
            // isConnected must be true before setOffsetPowerLimit, because getOutputPower inside
            // it returns -1 until isReaderInit() passes.
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectCom()  :  port:" + port + "   baud == " + baud + "    iRet == " + iRet);
        return isConnected;
    }

    /**
     * Same sequence as connectCom with a 1 s retry pause; when the current reader is not live it
     * is simply replaced by a new ReaderHelp.
     */
    @Override
    public boolean connectSerialPort(String port, int baud) {
        // An existing live connection is reused, and its parameters and callback are left
        // untouched.
        if (mReaderHelp != null && mReaderHelp.isConnect()) {
            log("mReaderHelp   already  isConnect() ");
            return true;
        }
        inventorying = false;
        // The inventory flag was reset just above, so a stale true from an earlier session cannot
        // block startInventory or startRead on the new connection.
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baud, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = mReaderHelp.Connect(port, baud, logswitch);
        }
        if (iRet == 0) {
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            Param.Session = 1;
            Param.QValue = 6;
            mReaderHelp.SetInventoryPatameter(Param);
            mReaderHelp.SetCallBack(mTagCallback);//设置回调函数
            SystemClock.sleep(50);
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectSerialPort()  :  port:" + port + "   baud == " + baud + "    iRet == " + iRet);
        return isConnected;
    }

    /**
     * Like connectSerialPort, but the reader's inventory parameters are left as the reader reports
     * them: no session or Q defaults and no 50 ms pause, though the callback and the power limit
     * are still applied.
     */
    @Override
    public boolean connectComJust(String port, int baud) {
        if (mReaderHelp != null && mReaderHelp.isConnect()) {
            log("mReaderHelp   already  isConnect() ");
            return true;
        }
        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baud, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = mReaderHelp.Connect(port, baud, logswitch);
        }
        if (iRet == 0) {
            mReaderHelp.SetCallBack(mTagCallback);//设置回调函数
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }
        log("connectComJust()  :  port:" + port + "   baud == " + baud + "    iRet == " + iRet);
        return isConnected;
    }

    /**
     * Runs only when HardwareTool reports no power offset. It clears a positive offset by writing
     * the limit with offset 0, then lowers the current RF power to the limit if it is above it.
     */
    private void setOffsetPowerLimit() {
        log("f-" + HardwareTool.getPowerOffset());
        // Everything below is skipped when HardwareTool reports a power offset, so the reader's
        // offset and power stay untouched in that case.
        if (!HardwareTool.getPowerOffset()) {
            int max = HardwareTool.getPowerLimit();
            if (mReaderHelp != null && mReaderHelp.isConnect()) {
                byte[] powers = new byte[2];
                byte[] ofsets = new byte[2];
                // Only ofsets[0] is used below; powers and the return code are only logged, so a
                // failed GetPowerOffset leaves ofsets[0] at its zero start value and no offset is
                // written.
                int ret = mReaderHelp.GetPowerOffset(powers, ofsets);
                // A failed read gives -1 or a negative reader code, which is below any
                // non-negative limit, so no power change follows.
                int power = getOutputPower();
                log("f-get  " + ret + "  " + ofsets[0]+"  "+power);
                int off = ofsets[0];
                if (off > 0) {
                    // The limit is cast to a byte, so only its low 8 bits reach the reader.
                    ret = mReaderHelp.SetPowerOffset((byte) max, (byte) 0);
                    log("f-set  " + ret);
                }
                if(power>max){
                    // The limit is written as is, without the 0x80 flag that setOutputPower adds
                    // when HardwareTool reports no write-power hardware.
                    int retP=mReaderHelp.SetRfPower((byte) max);
                    log("f-retP  " + retP);
                }
            }
        }
    }

    /**
     * Returns true when there was no reader or DisConnect returned 0, and false for any other
     * DisConnect code.
     */
    @Override
    public boolean disConnect() {
        boolean isDisconnect = true;
        try {
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                isDisconnect = (iRet == 0);
                log("disConnect:" + iRet);
            } else {
                log("disConnect()  mReaderHelp == null ");
            }
            // The reader reference and isConnected are cleared even when DisConnect throws. With
            // no reader this returns true.
            mReaderHelp = null;
        } catch (Throwable e) {
            e.printStackTrace();
            log("disConnect()  Throwable:" + e.getMessage());
        }
        // Cleared on every path, so isReaderInit() fails after this call whatever DisConnect did;
        // inventorying is left as is, and each connect method resets it.
        isConnected = false;
        return isDisconnect;
    }

    /**
     * Reports the flag alone: unlike isReaderInit it does not check the reader reference, and
     * unlike isLive it sends nothing to the reader.
     */
    @Override
    public boolean isConnected() {
        log("isConnected:" + isConnected);
        return isConnected;
    }

    @Override
    public int sendCommand(byte[] btCMDPackage) {
        if (!isReaderInit()) return -1;
        String strCMDPackage = StringTool.byteArrayToString(btCMDPackage, 0, btCMDPackage.length);
        log("sendCommand:" + strCMDPackage);
        if (isReaderInit()) {

        }
        return -1;
    }


    @Override
    public int startInventory(int btSession) {
        if (!isReaderInit()) return -1;
        int ret = -1;
        // While an inventory is running, this returns 0 without applying the new session.
        if (!inventorying) {
            // The parameter set is read, changed and written back, so Q value, query mode,
            // interval and masks already set carry over into this inventory.
            ReaderParameter parameter = mReaderHelp.GetInventoryPatameter();
            // Session 4 is passed to the reader as -1.
            if (btSession == 4) {
                btSession = -1;
            }
            parameter.Session = btSession;
            // The new session is written before StartRead, so it stays on the reader even when
            // StartRead fails and this returns a nonzero code.
            mReaderHelp.SetInventoryPatameter(parameter);
            log("StartRead()   btSession:" + btSession);
            // StartRead begins continuous reading; tags then arrive through
            // TagCallbackImpl.tagCallback and the end through StopReadCallBack.
            ret = mReaderHelp.StartRead();
            if (ret == 0) {
                inventorying = true;
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    @Override
    public int stopInventory() {
        // Returns 0 even when no inventory is running, as long as the reader is initialised.
        if (isReaderInit()) {
            log("StopRead()");
            // The result of StopRead is not checked. inventorying is cleared only by
            // StopReadCallBack, not here.
            mReaderHelp.StopRead();
            return 0;
        }
        return -1;
    }

    @Override
    public String getFirmwareVersion() {
        if (isReaderInit()) {
            log("getFirmwareVersion");
            try {
                byte[] Version = new byte[2];
                byte[] Power = new byte[1];
                byte[] band = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                // One GetReaderInformation call fills all five arrays; this method uses only
                // Version, while getFrequencyRegion, getOutputPower and isLive use the same call
                // for other fields.
                int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
                if (iRet != 0) {
                    // A nonzero reader code gives "", the same result as no reader or an
                    // exception.
                    return "";
                }
                // 处理大版本号
                String hvn = String.valueOf(Version[0]);
                // 大版本号只有1位时
                if (hvn.length() == 1) {
                }
                // 处理小版本号
                String lvn = String.valueOf(Version[1]);
                // 小版本号只有1位时
                if (lvn.length() == 1) {
                }
                // The version bytes are printed as signed decimals, so {3, 12} gives "3.12" and
                // bytes above 127 show as negative.
                return hvn + "." + lvn;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        // Stays null for no reader, a nonzero reader code or an exception, so callers must check
        // it before use.
        RfidDate rfidDate = null;
        if (isReaderInit()) {
            log("getFrequencyRegion");
            try {
                byte[] Version = new byte[2];
                byte[] Power = new byte[1];
                byte[] band = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];
                int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
                if (iRet == 0) {
                    rfidDate = new RfidDate();
                    rfidDate.setbtRegion(band[0]);
                    // The work antenna is always reported as 0xAA.
                    rfidDate.setbtWorkAntenna((byte) 0xAA);
                    // The start and end channels are MinFre and MaxFre copied as raw bytes, with
                    // no conversion to frequencies.
                    rfidDate.setbtFrequencyStart(MinFre[0]);
                    rfidDate.setbtFrequencyEnd(MaxFre[0]);
                    // 处理大版本号
                    String hvn = String.valueOf(Version[0]);
                    // 大版本号只有1位时
                    if (hvn.length() == 1) {
                    }
                    // 处理小版本号
                    String lvn = String.valueOf(Version[1]);
                    // 小版本号只有1位时
                    if (lvn.length() == 1) {
                    }
                    rfidDate.setVersion(hvn + "." + lvn);
                    // Power is the same signed byte that getOutputPower returns.
                    rfidDate.setPower(Power[0]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return rfidDate;
    }

    @Override
    public String getReaderTemperature() {
        if (isReaderInit()) {
            try {
                // The reader's string is returned as given; "" comes back only with no reader or
                // after an exception.
                String tempreture = mReaderHelp.GetRFIDTempreture();
                log("getReaderTemperature:" + tempreture);
                return tempreture;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    @Override
    public Tag6B iso180006BInventorySingle() {
        log("iso180006BInventorySingle()");
        // A failed read also returns null, so callers cannot tell it apart from an uninitialised
        // reader.
        if (!isReaderInit()) return null;
        byte[] id = new byte[10];
        // ReaderHelp fills the fixed 10-byte buffer; the UID and RSSI slicing below relies on that
        // size.
        int ret = mReaderHelp.InventorySingle_6B(id);
        String uidStr = "";
        Tag6B tag6B = null;
        if (ret == 0) {
            // The 10-byte buffer becomes 20 hex characters. The first byte is skipped, characters
            // 2..17 are the 8-byte UID, and the last byte is RSSI.
            uidStr = StringTool.bytes2HexString(id);
            tag6B = new Tag6B();
            tag6B.setUid(uidStr.substring(2, 18));
            String hexRssi = uidStr.substring(18);
            int rssi = StringTool.hexStringToAlgorism(hexRssi);
            tag6B.setRssi(rssi);
        }
        log("iso180006BInventory()     iso180006BInventorySingle()  ret == " + ret + "    uidList:" + uidStr);
        return tag6B;
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log("iso180006BInventory()");
        if (!isReaderInit()) return null;
        int Condition = 1;
        int Address = 0x0;
        int Mask = 8;
        byte[] Word_data = new byte[8];
        // The 256-byte buffer holds 25 whole 10-byte records; the tag count comes back in
        // number[0].
        byte[] id = new byte[256];
        int[] number = new int[1];
        // ret is only logged; the list is built from number[0] alone, so the count decides how
        // many records are read.
        int ret = mReaderHelp.InventoryMutiple_6B((byte) Condition, (byte) Address, (byte) Mask, Word_data, id, number);

        int count = number[0];
        String uidStr = "";
        // With no tags uidStr stays "" and the loop does not run, so the result is an empty list,
        // not null.
        if (count > 0) {
            uidStr = StringTool.bytes2HexString(id);
        }
        log("iso180006BInventory()     InventoryMutiple_6B()  ret == " + ret + "   count == " + count + "   uidStr:" + uidStr);
        Tag6B tag6B;
        ArrayList<Tag6B> list = new ArrayList<>();
        // Record i covers characters i*20 to i*20+19; for example the second tag (i=1) is
        // characters 20..39, with its UID at 22..37 and its RSSI at 38..39.
        for (int i = 0; i < count; i++) {
            // Each tag takes 20 hex characters (10 bytes) of the 256-byte buffer, laid out as in
            // the single-tag read.
            String record = uidStr.substring(i * 20, (i + 1) * 20);
            tag6B = new Tag6B();
            tag6B.setUid(record.substring(2, 18));
            String hexRssi = record.substring(18);
            int rssi = StringTool.hexStringToAlgorism(hexRssi);
            tag6B.setRssi(rssi);
            list.add(tag6B);
        }

        return list;
    }

    @Override
    public int iso180006BLockTag(String strUID, int btWordAdd) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) return -1;
        int result = -1;
        try {
            // The UID hex string is converted once, outside the retry loop, so a conversion error
            // reaches the catch and gives 0xFF without any reader call.
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            // Lock, check and read of 6B tags are each tried up to five times and stop on the
            // first 0; an exception gives 0xFF.
            for (int m = 0; m < 5; m++) {
                // The word address is cast to a byte, so only its low 8 bits reach the reader.
                result = mReaderHelp.Lock_6B((byte) btWordAdd, btAryUID);
                if (result == 0) {
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = 0xFF;
        }
        // After five failures the last reader code is returned; with no failures it is 0.
        return result;
    }

    @Override
    public int iso180006BQueryLockTag(String strUID, int btWordAdd, int LockState) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) return -1;
        int result = -1;
        byte[] lockstatus = new byte[1];
        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            for (int m = 0; m < 5; m++) {
                result = mReaderHelp.CheckLock_6B((byte) btWordAdd, btAryUID, lockstatus);
                if (result == 0) {
                    // On success the lock status byte replaces the code, so a status of 0 looks
                    // the same as a plain success and other statuses come back as signed bytes.
                    result = lockstatus[0];
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = 0xFF;
        }
        return result;
    }

    @Override
    public String iso180006BReadTag(String strUID, int btWordAdd, int btWordCnt) {
        log("iso180006BInventory()");
        if (!isReaderInit()) return "";
        String result = "";
        // The buffer and the returned hex are btWordCnt bytes, so there are 2 hex characters per
        // byte.
        byte[] data = new byte[btWordCnt & 0xFF];
        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            for (int m = 0; m < 5; m++) {
                int ret = mReaderHelp.ReadData_6B((byte) btWordAdd, btAryUID, (byte) btWordCnt, data);
                if (ret == 0) {
                    byte[] readBytes = new byte[btWordCnt];
                    System.arraycopy(data, 0, readBytes, 0, btWordCnt);
                    result = StringTool.bytes2HexString(readBytes);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Five failures or an exception give ""; on success the result has 2*btWordCnt hex
        // characters.
        return result;
    }


    @Override
    public int iso180006BWriteTag(String strUID, int btWordAdd, int btWordCnt, String writeData) {
        int result = -1;
        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            // Both strings are converted once before the retries; btWordCnt is passed separately
            // and is not compared with the length of the converted data.
            byte[] btAryBuffer = ConvertUtils.hexStringToBytes(writeData);
            for (int m = 0; m < 5; m++) {
                result = mReaderHelp.WriteData_6B((byte) btWordAdd, btAryUID, (byte) btWordCnt, btAryBuffer);
                log("WriteData_6B:" + result);
                if (result == 0) {
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            result = 0xFF;
        }

        return result;
    }

    @Override
    public int killTag(String epc,String password) {
        int iRet= -1;
        if (isReaderInit()) {
            // An empty password returns 0xFF before any tag access; the EPC is not checked for
            // emptiness.
            if(TextUtils.isEmpty(password)){
                iRet=0xFF;
                log("killTag:  "+iRet+"    isEmpty");
                return iRet;
            }
            try {
                byte[] byEpc = ConvertUtils.hexStringToBytes(epc);
                byte[] byPassword = ConvertUtils.hexStringToBytes(password);
                int length=0;
                if(byEpc!=null){
                    // Length is the EPC length in 16-bit words (bytes / 2); a 12-byte EPC gives 6.
                    // A null EPC sends length 0.
                    length=byEpc.length/2;
                }
                byte[] errCode = new byte[1];
                iRet = mReaderHelp.Kill_G2((byte) length, byEpc, byPassword, errCode);
                log("killTag:" + iRet);
                // 0xFC means the byte in errCode is returned instead; 0x0B from that byte is
                // reported as 2.
                if (iRet == 0xFC) {
                    iRet=errCode[0];
                    if(iRet==0x0B){
                        iRet=2;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any exception, including one from hex conversion, gives 0xFF.
                iRet=0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int lockTag(String epc, String strPassWord, int btMemBank, int btLockType) {
        int iRet=-1;
        if (isReaderInit()) {
            try {
                byte[] byEpc = ConvertUtils.hexStringToBytes(epc);
                byte[] btAryPassWord = ConvertUtils.hexStringToBytes(strPassWord);
                int length=0;
                if(byEpc!=null){
                    // Same word length as in killTag; the byte cast leaves values up to 127 words
                    // unchanged.
                    length= (byte) (byEpc.length / 2);
                }
                // The error buffer has two bytes, but only error[0] is read.
                byte[] error = new byte[2];
                iRet = mReaderHelp.Lock_G2((byte) length, byEpc, (byte) btMemBank, (byte) btLockType, btAryPassWord, error);
                // 0xFC swaps in error[0]; unlike killTag, a 0x0B byte is returned as is and not
                // mapped to 2.
                if (iRet == 0xFC) {
                    iRet=error[0];
                }
            } catch (Throwable e) {
                e.printStackTrace();
                iRet=0xFF;
            }
            log("lockTag:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTag(String epc, String passWord, int btMemBank, int btWordAdd, String writeData) {
        int iRet = -1;
        if (isReaderInit()) {
            // Empty password or data returns 0xFF; the EPC is passed on as a string without a
            // check.
            if ( TextUtils.isEmpty(passWord) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                log("writeTag:  " + iRet + "    isEmpty");
                return iRet;
            }
            int lenWrite = writeData.length();
            try {
                // Data must be whole 16-bit words, so the hex length must be a multiple of 4;
                // "ABC" returns 0xFF without touching the tag.
                int cnt = lenWrite % 4;
                if (cnt != 0) {
                    iRet = 0xFF;
                    log("writeTag:  " + iRet + "    lenData == " + lenWrite);
                    return iRet;
                }
                // The hex string is written in 128-character chunks, each 32 words (4 hex
                // characters per 16-bit word). The start address moves 32 words per chunk. For
                // example, 300 characters gives chunks=2 and rest=44: chunks go to btWordAdd and
                // btWordAdd+32, and the 44-character rest (11 words) goes to btWordAdd+64.
                if (lenWrite > 128) {
                    int chunks = lenWrite / 128;
                    int rest = lenWrite % 128;
                    for (int i = 0; i < chunks; i++) {
                        String spl = writeData.substring(i * 128, (i + 1) * 128);
                        int startAdd = btWordAdd + (32 * i);
                        // Each chunk gets at most two tries. The first chunk that still fails
                        // stops the loop, and chunks already written stay on the tag.
                        for (int k = 0; k < 2; k++) {
                            // This WriteData_G2 overload takes hex strings and an int word
                            // address, unlike the byte-array overload used by maskWriteTag.
                            iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) btMemBank, startAdd, passWord);
                            if (iRet == 0) {
                                break;
                            } else {
                                log("writeTag:  writeTag " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                            }
                        }
                        if (iRet != 0) {
                            break;
                        }
                    }
                    // The tail is written only when every full chunk succeeded; iRet then holds
                    // the tail's result.
                    if (iRet == 0) {
                        if (rest > 0) {
                            String spl = writeData.substring(chunks * 128);
                            for (int k = 0; k < 2; k++) {
                                iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) btMemBank, btWordAdd + (32 * chunks), passWord);
                                if (iRet == 0) {
                                    break;
                                } else {
                                    log("writeTag:  WriteData_G2 " + iRet + "   bei == " + chunks);
                                }
                            }
                        }
                    }
                } else {
                    // Up to 128 hex characters (32 words) go out in one call with no retry, so a
                    // 40-character value is written once at btWordAdd.
                    iRet = mReaderHelp.WriteData_G2(writeData, epc, (byte) btMemBank, btWordAdd, passWord);
                }
                log("writeTag:" + iRet + "   lenWrite == " + lenWrite);
            } catch (Throwable e) {
                e.printStackTrace();
                // An exception leaves iRet at the last reader code, or -1 if no write ran, rather
                // than setting 0xFF.
                log("writeTag:" + iRet + "   Throwable:" + e.getMessage());
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String strPassword) {
        String strData = "";
        log("readTag：  btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd + ", epc:" + epc + ", btWordCnt:" + btWordCnt);
        if (isReaderInit()) {
            try {
                // Reads of more than 32 words are split into 32-word reads, each tried at most
                // twice. For example, btWordCnt=70 reads 32 words at btWordAdd, 32 at btWordAdd+32
                // and 6 at btWordAdd+64.
                if (btWordCnt > 32) {
                    int chunks = btWordCnt / 32;
                    int rest = btWordCnt % 32;
                    boolean isReadResult = true;
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < chunks; i++) {
                        int startAdd = btWordAdd + (32 * i);
                        String readStr = null;
                        for (int k = 0; k < 2; k++) {
                            // Success is judged by a non-empty string, since this ReadData_G2
                            // overload returns the data rather than a status code.
                            readStr = mReaderHelp.ReadData_G2(epc, (byte) btMemBank, startAdd, (byte) 32, strPassword);
                            if (!TextUtils.isEmpty(readStr)) {
                                stringBuilder.append(readStr);
                                break;
                            } else {
                                log("readTag:      i == " + i + "     startAdd == " + startAdd + "     readStr:" + readStr);
                            }
                        }
                        // One empty chunk abandons the whole read; the caller gets "" and never a
                        // partial result.
                        if (TextUtils.isEmpty(readStr)) {
                            isReadResult = false;
                            break;
                        }
                    }
                    if (isReadResult) {
                        if (rest > 0) {
                            int startAdd = btWordAdd + (32 * chunks);
                            String readStr = null;
                            for (int k = 0; k < 2; k++) {
                                readStr = mReaderHelp.ReadData_G2(epc, (byte) btMemBank, startAdd, (byte) rest, strPassword);
                                if (!TextUtils.isEmpty(readStr)) {
                                    stringBuilder.append(readStr);
                                    isReadResult = true;
                                    break;
                                } else {
                                    log("readTag:  ReadData_G2    yu == " + rest);
                                }
                            }
                            if (TextUtils.isEmpty(readStr)) {
                                isReadResult = false;
                            }
                        }
                    }
                    if (isReadResult) {
                        strData = stringBuilder.toString();
                    }
                    return strData;
                } else {
                    // Reads of 32 words or fewer go out in one call with no retry, and the string
                    // is returned as the reader helper gives it.
                    strData = mReaderHelp.ReadData_G2(epc, (byte) btMemBank, btWordAdd, (byte) btWordCnt, strPassword);
                    log("readTag:  strData:" + strData);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                log("readTag:   Throwable:" + e.getMessage());
            }
        }
        return strData;
    }

    @Override
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        // Stays -1 if SetRegion throws, so an exception and an uninitialised reader give the same
        // result.
        int iRet = -1;
        if (isReaderInit()) {
            log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
            try {
                // SetRegion takes the end channel before the start channel. The sound plays
                // whether or not the call succeeded.
                iRet = mReaderHelp.SetRegion((byte) btRegion,  (byte) btEndRegion,(byte) btStartRegion);
                log("setFrequencyRegion:" + iRet);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mReaderHelp.playSound();
        }
        return iRet;
    }


    @Override
    public void setQueryMode(int mode) {
        if (!isReaderInit()) return;
        this.mixQuery = mode;
        ReaderParameter parameter = mReaderHelp.GetInventoryPatameter();
        // Mode 1 reads 6 words from bank 2 starting at word 0, mode 2 reads the same range from
        // bank 3, mode 3 sets inventory type 2, and mode 0 sets type 0 and keeps the memory
        // settings. Any other value is stored in mixQuery but leaves the parameters as they were.
        if (mixQuery == 1) {
            log("setQueryMode()  混合查询TID");
            parameter.IvtType = 1;//盘存类型
            parameter.Memory = 2;//查询内存
            parameter.WordPtr = 0;//开始地址Word
            parameter.Length = 6;//长度
        } else if (mixQuery == 0) {
            log("setQueryMode()  查询EPC");
            parameter.IvtType = 0;//盘存类型
        } else if (mixQuery == 3) {
            log("setQueryMode()  查询EPC");
            parameter.IvtType = 2;//盘存类型
        } else if (mixQuery == 2) {
            parameter.IvtType = 1;//盘存类型
            parameter.Memory = 3;//查询内存
            parameter.WordPtr = 0;//开始地址Word
            parameter.Length = 6;//长度
        }
        // Written back even for a mode that matched no branch, which only rewrites the values just
        // read.
        mReaderHelp.SetInventoryPatameter(parameter);
    }

    /**
     * Works without a reader and returns the last value stored by setQueryMode, or 0 if it was
     * never called.
     */
    @Override
    public int getQueryMode() {
        log("getQueryMode");
        return mixQuery;
    }

    /**
     * Returns -1 when not connected; otherwise the reader's type code, which setCustomRegion and
     * getCustomRegion compare against 0x71, 0x70, 0x30 and 0x28.
     */
    @Override
    public int GetReaderType() {
        if (!isReaderInit()) return -1;
        return mReaderHelp.GetReaderType();
    }

    @Override
    public int setOutputPower(int btOutputPower) {
        int iRet = -1;
        if (isReaderInit()) {
            // The limit is read from HardwareTool on each call; it is the same value
            // setOffsetPowerLimit applies when connecting.
            int maxPower=HardwareTool.getPowerLimit();
            // Power must lie in 0..getPowerLimit(); otherwise 0xFF comes back without calling the
            // reader.
            if(btOutputPower<0 || btOutputPower>maxPower){
                log("setOutputPower    255      "+btOutputPower+"           "+maxPower);
                return 0xFF;
            }
            // Without write-power hardware, the value is sent with bit 7 set; for example 20
            // (0x14) goes out as 0x94.
            if(HardwareTool.getWritePowerHardware()){
                iRet = mReaderHelp.SetRfPower((byte) btOutputPower);
            }else {
                iRet = mReaderHelp.SetRfPower((byte) (btOutputPower | 0x80));
            }
            log("setOutputPower:" + btOutputPower + ", iRet:" + iRet+"     "+HardwareTool.getWritePowerHardware());
            // The reader's code is returned unchanged; 0xFF is used only for the range check
            // above.
            return iRet;
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        if (isReaderInit()) {
            log("getOutputPower");
            byte[] Version = new byte[2];
            byte[] Power = new byte[1];
            byte[] band = new byte[1];
            byte[] MaxFre = new byte[1];
            byte[] MinFre = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);
            if (iRet == 0) {
                log("getOutputPower:" + iRet+"  "+Power[0]);
                return Power[0];
            }
            log("getOutputPower:" + iRet);
            // Negative reader codes are passed through; positive failure codes become -1. Power is
            // a signed byte.
            if (iRet < 0) {
                return iRet;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public void registerCallback(IRfidCallback cb, int key) {
        // A null cb is ignored and leaves both listeners as they were.
        if (cb != null) {
            // The two callback kinds exclude each other: registering one drops the other. Both
            // fields are static, so they are shared across instances. key is not used.
            mIRfidCallback = cb;
            mDataCallback=null;
        }
    }

    @Override
    public void addDataCallback(DataCallback cb) {
        // Same rule as registerCallback: a null cb changes nothing, and a non-null one replaces
        // the IRfidCallback.
        if (cb != null) {
            mDataCallback = cb;
            mIRfidCallback=null;
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback cb, int key) {
        try {
            // Only clears the callback when the same object is passed; a DataCallback is never
            // cleared here.
            if (cb != null && mIRfidCallback == cb) {
                mIRfidCallback = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A constant module name, available whether or not a reader is connected.
     */
    @Override
    public String getModule() {
        return "royalRay";
    }

    /**
     * Registered with each new ReaderHelp by the connect methods; ReaderHelp calls it with read
     * tags and when continuous reading stops.
     */
    private class TagCallbackImpl implements TagCallback {
        /**
         * The static listener fields are read afresh for each tag, so a listener swapped during an
         * inventory is used from the next tag on.
         */
        @Override
        public void tagCallback(ReadTag tag) {
            try {
                // memId is never null when handed to listeners, since "" replaces null.
                if(tag.memId==null){
                    tag.memId="";
                }
                if (mIRfidCallback != null) {
                    log("mIRfidCallback    " + tag.epcId + ", " + tag.memId + ", " + tag.rssi );
                    // RSSI is turned into a decimal string by concatenation; epcId is passed as
                    // received, and memId is never null here.
                    mIRfidCallback.onInventoryTag(tag.epcId, tag.memId, tag.rssi + "");
                }
                if (mDataCallback != null) {
                    log("mDataCallback     " + tag.epcId + ", " + tag.memId + ", " + tag.rssi + ", " + tag.phase + ", " + tag.FreqKhz);
                    mDataCallback.onInventoryTag(tag);
                }
                if(mIRfidCallback==null && mDataCallback == null){
                    log("callback == null "+tag.epcId);
                }
            } catch (Throwable e) {
                // Exceptions from either listener are caught here, so they are not passed back to
                // ReaderHelp.
                e.printStackTrace();
            }
        }

        @Override
        public void StopReadCallBack() {
            // Clearing the flag first lets startInventory/startRead run again even if a listener
            // throws below.
            inventorying = false;
            log(" StopReadCallBack() ");
            try {
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTagEnd();
                }
                if (mDataCallback != null) {
                    mDataCallback.onInventoryTagEnd();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes through LogUtils.v only while isDebug is true; enableLog calls LogUtils.enableLog,
     * which is a separate switch from isDebug.
     */
    private void log(String message) {
        if (isDebug) {
            LogUtils.v(TAG, message);
        }
    }

    /**
     * Uses the string overload of WriteEPC_G2 and passes both strings unchanged, without the
     * emptiness and length checks that writeEpc applies.
     */
    @Override
    public int writeEpcString(String epc, String password) {
        if (isReaderInit()) {
            int iRet = mReaderHelp.WriteEPC_G2(epc, password);
            log("writeEpcString:" + iRet);
            return iRet;
        }
        return -1;
    }


    /**
     * Checks and converts the EPC and password itself and works out the word count from the hex
     * length; epcLen is not read.
     */
    @Override
    public int writeEpc(int epcLen, String epc, String password) {
        int iRet=-1;
        if (isReaderInit()) {
            if(TextUtils.isEmpty(epc)){
                iRet=0xFF;
                log("writeEpc:  "+iRet+"    isEmpty");
                return iRet;
            }
            int lenWrite = epc.length();
            // Only whole 16-bit words pass: "ABCD" continues and "ABCDE" returns 0xFF with no
            // reader call.
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeEpc:  " + iRet + "    lenData == " + lenWrite);
                return iRet;
            }
            byte[] errCode = new byte[1];
            try {
                // The word count is hex length / 4; a 24-character EPC gives 6 words.
                iRet = mReaderHelp.WriteEPC_G2((byte) (epc.length()/ 4), ConvertUtils.hexStringToBytes(epc), ConvertUtils.hexStringToBytes(password), errCode);
                log("writeEpc:" + iRet);
                // Same 0xFC handling as killTag: the error byte is returned, with 0x0B turned into
                // 2.
                if (iRet == 0xFC) {
                    iRet = errCode[0];
                    if(iRet==0x0B){
                        iRet=2;
                    }
                }
            } catch (Throwable e){
                e.printStackTrace();
                iRet=0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String writeData) {
        int iRet = -1;
        if (isReaderInit()) {
            // Any empty TID, password or data returns 0xFF without a log line.
            if ( TextUtils.isEmpty(TIDStr) || TextUtils.isEmpty(Password) || TextUtils.isEmpty(writeData)) {
                return 0xFF;
            }
            int lenWrite = writeData.length();
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeTagByTid:  " + iRet + "    lenData == " + lenWrite);
                return iRet;
            }
            byte[] byPassword = ConvertUtils.hexStringToBytes(Password);
            // Same chunking as writeTag: 128 hex characters (32 words) per chunk, two tries each,
            // stopping at the first failed chunk. Here the start address is cast to a byte for
            // WriteDataByTID.
            if (lenWrite > 128) {
                int chunks = lenWrite / 128;
                int rest = lenWrite % 128;
                for (int i = 0; i < chunks; i++) {
                    String spl = writeData.substring(i * 128, (i + 1) * 128);
                    int startAdd = WordPtr + (32 * i);
                    for (int k = 0; k < 2; k++) {
                        // Only the low 8 bits of the start address reach WriteDataByTID; for
                        // example WordPtr=200 sends 200 for the first chunk and 232 (0xE8) for the
                        // second.
                        iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) Mem, (byte) startAdd, byPassword, spl);
                        if (iRet == 0) {
                            break;
                        } else {
                            log("writeTagByTid:  WriteDataByTID " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                        }
                    }
                    if (iRet != 0) {
                        break;
                    }
                }
                if (iRet == 0) {
                    if (rest > 0) {
                        String spl = writeData.substring(chunks * 128);
                        for (int k = 0; k < 2; k++) {
                            iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) Mem, (byte) (WordPtr + (32 * chunks)), byPassword, spl);
                            if (iRet == 0) {
                                break;
                            } else {
                                log("writeTagByTid:  WriteDataByTID " + iRet + "   bei == " + chunks);
                            }
                        }
                    }
                }
            } else {
                // Up to 128 hex characters go out in one call with no retry, as in writeTag.
                iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) Mem, (byte) WordPtr, byPassword, writeData);
            }
            log("writeTagByTid:" + iRet + "   lenWrite == " + lenWrite);
            return iRet;
        }
        return iRet;
    }


    @Override
    public int setScanInterval(int interval) {
        if (isReaderInit()) {
            // The interval must be 0..200; otherwise 0xFF.
            if(interval<0 ||interval>200){
                return 0xFF;
            }
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            // Read-modify-write keeps every other inventory parameter as it was.
            readerParameter.Interval = interval;
            mReaderHelp.SetInventoryPatameter(readerParameter);
            // 0 is returned once the parameters are handed to ReaderHelp; the write itself gives
            // no status here.
            return 0;
        }
        return -1;
    }

    /**
     * Reads the interval from ReaderHelp's inventory parameters; setDwellTime writes this same
     * value into byte 0 of config 7.
     */
    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            return readerParameter.Interval;
        }
        return -1;
    }

    @Override
    public int startRead() {
        if (isReaderInit()) {
            int ret = -1;
            // Unlike startInventory, this returns -1 when an inventory is already running.
            if (!inventorying) {
                log("StartRead() ");
                if (mReaderHelp != null) {
                    // Uses whatever session the parameters already hold, unlike startInventory,
                    // which sets it first.
                    ret = mReaderHelp.StartRead();
                    if (ret == 0) {
                        inventorying = true;
                    }
                }
            }
            return ret;
        }
        return -1;
    }

    /**
     * Passes straight through to ScanRfid; it returns nothing and does not change inventorying.
     */
    @Override
    public void scanRfid() {
        if (isReaderInit()) {
            log("ScanRfid() ");
            if (mReaderHelp != null) {
                mReaderHelp.ScanRfid();
            }
        }
    }

    @Override
    public void setInventoryParameter(RfidParameter parameter) {
        // With no reader the parameter object is ignored and nothing is reported back.
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            if (parameter.Antenna != -100) {
                readerParameter.Antenna = parameter.Antenna;
            }
            if (parameter.IvtType != -100) {
                readerParameter.IvtType = parameter.IvtType;
            }
            if (parameter.Interval != -100) {
                readerParameter.Interval = parameter.Interval;
            }
            if (parameter.Length != -100) {
                readerParameter.Length = parameter.Length;
            }
            if (parameter.ComAddr != -100) {
                readerParameter.ComAddr = parameter.ComAddr;
            }
            if (parameter.MaskLen != -100) {
                readerParameter.MaskLen = parameter.MaskLen;
            }
            if (parameter.MaskMem != -100) {
                readerParameter.MaskMem = parameter.MaskMem;
            }
            if (parameter.Memory != -100) {
                readerParameter.Memory = parameter.Memory;
            }
            // Fields set to -100, a Password of "00000000" or null mask arrays mean "keep the
            // reader's current value". Password is dereferenced, so it must not be null.
            if (!parameter.Password.equals("00000000")) {
                readerParameter.Password = parameter.Password;
            }
            if (parameter.QValue != -100) {
                readerParameter.QValue = parameter.QValue;
            }
            if (parameter.ScanTime != -100) {
                readerParameter.ScanTime = parameter.ScanTime;
            }
            if (parameter.Session != -100) {
                readerParameter.Session = parameter.Session;
            }
            if (parameter.WordPtr != -100) {
                readerParameter.WordPtr = parameter.WordPtr;
            }
            if (parameter.MaskAdr != null) {
                readerParameter.MaskAdr = parameter.MaskAdr;
            }
            if (parameter.MaskData != null) {
                readerParameter.MaskData = parameter.MaskData;
            }
            // All merged fields go to the reader in one SetInventoryPatameter call, so only the
            // marked fields change.
            mReaderHelp.SetInventoryPatameter(readerParameter);
        }
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            if (readerParameter != null) {
                // Fields are copied one by one into a new RfidParameter; the result is null with
                // no reader or when ReaderHelp returns no parameters.
                RfidParameter rfidParameter = new RfidParameter();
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

    /**
     * The reader's device id, or "" when no reader is initialised.
     */
    @Override
    public String getDeviceId() {
        if (isReaderInit())
            return mReaderHelp.GetDeviceID();
        else return "";
    }

    /**
     * Return codes: -1 for no reader, -2 for bad counts, -3 for spacing that is not a multiple of
     * the type's step, 0xff for an unsupported type or an exception, and otherwise
     * SetCustomRegion's own code.
     */
    @Override
    public int setCustomRegion(int flags, int band, int FreSpace, int FreNum, int StartFre) {

        if (isReaderInit())
        {
            Log.i(TAG,"setCustomRegion flags:" + flags +"  "+ "band:" + band + " FreSpace:"+ FreSpace+"  FreNum:"+ FreNum + "  StartFre:" + StartFre);
            try {
                // Limits: StartFre, FreNum and FreSpace must all be positive and FreNum at most
                // 60; otherwise -2.
                if(StartFre <= 0 || FreNum <= 0 || FreSpace <= 0 || FreNum > 60) {
                    Log.i(TAG,"setCustomRegion:  parameters is invalid");
                    return -2;
                }
                // A -1 from GetReaderType matches none of the listed types and ends in the
                // unsupported branch, returning 0xff.
                int readerType  = GetReaderType();
                Log.i(TAG,"setCustomRegion reader type:" + Integer.toHexString(readerType));
                // Only reader types 0x71, 0x70, 0x30 and 0x28 take a custom region; any other type
                // returns 0xff.
                if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30 || readerType == 0x28 )
                {
                    {
                        int spaceSteps=0;
                        // A single channel with spacing 1 is passed through unscaled.
                        if (FreSpace == 1 && FreNum == 1) {
                            spaceSteps = FreSpace;
                        }else if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30 ) {
                            // Types 0x71/0x70/0x30 take spacing in steps of 125, so the argument
                            // must be a multiple of 125; for example 250 becomes 2, and 300
                            // returns -3.
                            if (FreSpace % 125 != 0) {
                                Log.i(TAG,"setCustomRegion The parameter needs to be an integer multiple of 125");
                                return -3;
                            }
                            spaceSteps = FreSpace / 125;
                        }
                        else  {
                            // Type 0x28 takes spacing in steps of 10; for example 200 becomes 20,
                            // and 205 returns -3.
                            if (FreSpace % 10 != 0) {
                                Log.i(TAG,"setCustomRegion The parameter needs to be an integer multiple of 10");
                                return -3;
                            }
                            spaceSteps = FreSpace / 10;
                        }
                        // band, FreNum and StartFre pass through unchanged and only the spacing is
                        // scaled; for example type 0x28 with FreSpace 500 sends 50.
                        return mReaderHelp.SetCustomRegion((byte)flags, band, spaceSteps, FreNum, StartFre);
                    }

                } else {
                    Log.i(TAG,"setCustomRegion not support");
                    return 0xff;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return 0xff;
            }
        } else {
            return -1;
        }
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        CustomRegionBean customRegion;
        if (isReaderInit())
        {
            try {
                int readerType  = GetReaderType();
                // The same four types as in setCustomRegion, listed in a different order.
                if ((readerType == 0x71 || readerType == 0x28 || readerType == 0x70 || readerType == 0x30 ))
                {
                    // GetCustomRegion fills the bean's arrays as out-parameters, so the values are
                    // read from index 0 below.
                    customRegion= new CustomRegionBean();
                    int ret=mReaderHelp.GetCustomRegion(customRegion.band, customRegion.FreSpace, customRegion.FreNum, customRegion.StartFre);
                    if(ret!=0){
                        log("getCustomRegion fail:"+ret);
                        return null;
                    }
                    Log.i(TAG,"getCustomRegion parameters:" + customRegion.FreSpace[0] + " " + customRegion.FreNum[0] +" " + customRegion.StartFre[0]);
                    // Reverses the scaling done in setCustomRegion. The 1-channel/1-spacing case
                    // comes back unscaled; otherwise 2 becomes 250 on 0x71/0x70/0x30, or 20
                    // becomes 200 on 0x28.
                    if(customRegion.FreNum[0] == 1 && customRegion.FreSpace[0] == 1) {
                        return customRegion;
                    } else if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30 ) {
                        customRegion.FreSpace[0] = customRegion.FreSpace[0] * 125;
                    } else {
                        customRegion.FreSpace[0] = customRegion.FreSpace[0] * 10;
                    }
                    return customRegion;
                } else {
                    // null also comes back for a nonzero reader code and for an exception, so
                    // callers cannot tell an unsupported type from a failed read.
                    return null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the one-byte array filled by GetProfile, or null for no reader or a nonzero code.
     */
    @Override
    public byte[] getProfile() {
        if(isReaderInit()){
            byte[] profile=new byte[1];
            int ret=mReaderHelp.GetProfile(profile);
            if(ret==0){
                return profile;
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Only the low 8 bits of param are sent; the reader's code is returned as given.
     */
    @Override
    public int setProfile(int param) {
        if(isReaderInit()){
            return mReaderHelp.SetProfile((byte) param);
        }else{
            return -1;
        }
    }

    @Override
    public int addMask(int mem,int startAdd,int length, String data) {
        if (isReaderInit()) {
            try {
                // Addresses and lengths are given in hex digits and converted to bits (×4). An
                // even length keeps the mask to whole bytes. For example, startAdd=8 and length=4
                // give bit address 32 (0x0020) and MaskLen 16.
                if (length <= 0 || length % 2 != 0) {
                    return 0xFF;
                }
                int startAddress = startAdd * 4;
                int len = length * 4;
                MaskClass mask = new MaskClass();
                // The bit address is stored big-endian in two bytes.
                mask.MaskAdr[0] = (byte) (startAddress >> 8);
                mask.MaskAdr[1] = (byte) (startAddress);
                mask.MaskMem = (byte) mem;
                mask.MaskLen = (byte) len;
                // The mask bytes come from DataTransform.hexStringToBytes, while maskReadTag and
                // maskWriteTag use hexStringToBytes2.
                mask.MaskData = DataTransform.hexStringToBytes(data);
                log("addMask: " + mask.MaskAdr[0] + "  " + mask.MaskAdr[1] + " " + mask.MaskMem + " " + mask.MaskLen
                        + "  " + Arrays.toString(mask.MaskData));
                // Masks build up in ReaderHelp's list until clearMask empties it; each call adds
                // one entry and returns 0.
                mReaderHelp.AddMaskList(mask);
                return 0;
            } catch (Throwable e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int clearMask() {
        if (isReaderInit()) {
            mReaderHelp.ClearMaskList();
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int setCfgMask(int mem,int startAdd,int length, String dataMask) {
        int iRet=-1;
        if (isReaderInit()) {
            try {
                if (length <= 0 ||length % 2 != 0) {
                    return 0xFF;
                }
                int startAddress = startAdd * 4;
                int lenInt = length * 4;
                // opt 1 with config number 11 is the same pair that clearCfgMask writes.
                byte opt = 1;
                byte cfgNum = 11;
                byte[] data = new byte[256];
                int len = 0;
                // Config 11 payload layout: [mem, address high, address low, bit length, mask
                // bytes...].
                data[len] = (byte) mem;
                len++;
                data[len] = (byte) (startAddress >> 8);
                len++;
                data[len] = (byte) (startAddress & 0xFF);
                len++;
                data[len] = (byte) (lenInt);
                len++;
                // Mask bytes are the bit length rounded up to whole bytes; for example length=6
                // gives 24 bits and 3 bytes.
                int datalen = (byte) ((lenInt + 7) / 8);
                byte[] MaskData = DataTransform.hexStringToBytes(dataMask);
                // A null mask leaves datalen zero bytes in the payload. A mask shorter than
                // datalen bytes makes arraycopy throw, which returns 0xFF.
                if (MaskData != null) {
                    System.arraycopy(MaskData, 0, data, len, datalen);
                }
                len += datalen;
                // len is the 4 header bytes plus the mask bytes; length=6 gives 4 + 3 = 7.
                iRet = mReaderHelp.SetCfgParameter(opt, cfgNum, data, len);
                log("setCfgMask: " + data[0] + "," + data[1] + "," + data[2] + "," + data[3]
                        + "," + Arrays.toString(MaskData) + "  iRet == " + iRet);
                return iRet;
            } catch (Throwable e) {
                e.printStackTrace();
                iRet=0xFF;
                log("setCfgMask()   Throwable: "+e.getMessage());
                return iRet;
            }
        }
        return iRet;
    }

    @Override
    public int clearCfgMask() {
        int iRet=-1;
        if (isReaderInit()){
            try {
                byte opt = 1;
                byte cfgNum = 11;
                byte[] data = new byte[256];
                int len = 0;
                // Writes config 11 with bank 1, bit address 0x0020 and bit length 0, and no mask
                // bytes, so len is 4.
                data[len] = 1;
                len++;
                data[len] = 0;
                len++;
                data[len] = 0x20;
                len++;
                data[len] = 0;
                len++;
                int datalen=0;
                len += datalen;
                // Only the first 4 of the 256 bytes are sent, since len is 4.
                iRet = mReaderHelp.SetCfgParameter(opt, cfgNum, data, len);
                return iRet;
            } catch (Throwable e) {
                e.printStackTrace();
                iRet=0xFF;
                log("clearCfgMask()   Throwable: "+e.getMessage());
                return iRet;
            }
        }
        return iRet;
    }

    @Override
    public String readDataByTid(String TIDStr, int Mem, int WordPtr, int Num, String strPassword) {
        if(isReaderInit()){
            try
            {
                // A password that fails conversion throws into the catch and returns null; the
                // word address and count are cast to bytes.
                byte[] byPassword=ConvertUtils.hexStringToBytes(strPassword);
                // Failures here return null, not "".
                return mReaderHelp.ReadDataByTID(TIDStr, (byte) Mem, (byte) WordPtr, (byte) Num, byPassword);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Writes config 8 as a single byte with opt 0; getFocus reads the same config back.
     */
    @Override
    public int setFocus(int mode) {
        if(isReaderInit()){
            return mReaderHelp.SetCfgParameter((byte)0x00,(byte)8,new byte[]{(byte)mode},1);
        }
        return -1;
    }

    @Override
    public int getFocus() {
        if(isReaderInit()){
            byte[] data = new byte[250];
            int[] len = new int[1];
            int ret = mReaderHelp.GetCfgParameter((byte)8,data,len);
            // Config 8 is one byte; any other length returns -1.
            if(ret == 0 && len[0]==1) {
                // The stored byte is returned signed, so values above 127 come back negative.
                return data[0];
            }
        }
        return -1;
    }

    /**
     * Unlike isConnected, this sends a GetReaderInformation request and returns true only when
     * that call returns 0.
     */
    @Override
    public boolean isLive() {
        if(isReaderInit()){
            int ret = mReaderHelp.GetReaderInformation(new byte[2], new byte[1], new byte[1], new byte[1], new  byte[1]);
            if (ret==0){
                return true;
            }
        }
        return false;
    }

    /**
     * Writes config 16 with opt 0; getRange reads the same four bytes back.
     */
    @Override
    public int setRange(int range) {
        if(isReaderInit()){
            // Config 16 is four bytes and only the last one carries the range.
            byte[] data = new byte[4];
            data[2] = 0;
            data[1] = 0;
            data[0] = 0;
            data[3] = (byte)range;
            int len = 4;
            // The first three bytes are sent as zero on every call instead of being read back
            // first.
            return mReaderHelp.SetCfgParameter((byte)0x00, (byte)16, data, len);
        }
        return -1;
    }

    @Override
    public int getRange() {
        if(isReaderInit()){
            byte[] data = new byte[250];
            int[] len = new int[1];
            int ret = mReaderHelp.GetCfgParameter((byte)16, data, len);
            log("getRange() i:"+ret);
            if(ret == 0 && len[0]==4) {
                // The range is read unsigned from the last byte. A failed call returns the code
                // negated, and a wrong length returns -48.
                return data[3]&0xFF;
            } else if(ret!=0){
                // A reader code of 48 (0x30) also comes back as -48, the same value as a length
                // mismatch.
                return -ret;
            } else{
                return -48;
            }
        }
        return -1;
    }

    @Override
    public int killTagByTid(int tidlen, String tid, String strPassword) {
        int iRet=-1;
        if (isReaderInit()) {
            byte[] errCode = new byte[1];
            if(TextUtils.isEmpty(tid)){
                iRet=0xFF;
                log("killTagByTid:  "+iRet+"    isEmpty");
                return iRet;
            }
            // The TID must be whole 16-bit words; tidlen is passed as given and is not compared
            // with the string.
            int cnt = tid.length() % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("killTagByTid:  " + iRet + "    lenData == " + tid.length());
                return iRet;
            }
            try {
                byte[] byTid = ConvertUtils.hexStringToBytes(tid);
                byte[] byPassword = ConvertUtils.hexStringToBytes(strPassword);
                iRet = mReaderHelp.KillbyTID((byte) tidlen, byTid, byPassword,errCode);
                log("killTagByTid():" + iRet);
                // Same 0xFC handling as killTag: the error byte replaces the code, with 0x0B
                // turned into 2.
                if (iRet == 0xFC) {
                    iRet=errCode[0];
                    if(iRet==0x0B){
                        iRet=2;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                iRet=0xFF;
            }
            return iRet;
        }
        return -1;
    }

    @Override
    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String strPassword) {
        int iRet=-1;
        if (isReaderInit()) {
            byte[] errCode = new byte[1];
            if(TextUtils.isEmpty(tid)){
                iRet=0xFF;
                log("lockbyTID:  "+iRet+"    isEmpty");
                return iRet;
            }
            int cnt = tid.length() % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("lockbyTID:  " + iRet + "    lenData == " + tid.length());
                return iRet;
            }
            try {
                byte[] byTid = ConvertUtils.hexStringToBytes(tid);
                byte[] byPassword = ConvertUtils.hexStringToBytes(strPassword);
                // select and setprotect go to the reader as single bytes; the result handling
                // below matches killTagByTid.
                iRet = mReaderHelp.LockbyTID((byte) tidlen, byTid, (byte) select, (byte)setprotect, byPassword,errCode);
                log("lockbyTID():" + iRet);
                if (iRet == 0xFC) {
                    iRet=errCode[0];
                    if(iRet==0x0B){
                        iRet=2;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                iRet=0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int inventorySingle() {
        if (isReaderInit()) {
            int iRet=-1;
            try {
                // Its result is not read, so 0 only means the call did not throw.
                mReaderHelp.InventorySingle_G2();
                iRet = 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log("inventorySingle():" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int setDwellTime(int dwellTime) {
        if (isReaderInit()) {
            // Dwell time is handled only when ModuleType is 2; every other module gets -1.
            if(mReaderHelp.ModuleType== 2){
                byte cfgNo=7;
                int len=3;
                ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
                // Config 7 holds {Interval, dwell+2, 1}. The current scan interval is written back
                // into byte 0 so it is not changed. For example, dwellTime=3 stores 5.
                byte[] data = {(byte) readerParameter.Interval, (byte) (dwellTime + 2), (byte) 1};
                return mReaderHelp.SetCfgParameter((byte) 0, cfgNo, data, len);
            }
        }
        // -1 also comes back for any module type other than 2, not only for an uninitialised
        // reader.
        return -1;
    }

    @Override
    public int getDwellTime() {
        if (isReaderInit()) {
            if(mReaderHelp.ModuleType== 2){
                byte cfgNo = 7;
                byte[] cfgData=new byte[30];
                int[] len=new int[1];
                int fCmdRet = mReaderHelp.GetCfgParameter(cfgNo,cfgData,len);
                if(fCmdRet==0 &&len[0]==3){
                    // Reverses the +2 offset used in setDwellTime; the result is valid only when
                    // exactly 3 bytes came back.
                    return cfgData[1]-2;
                }
            }
        }
        return -1;
    }

    @Override
    public int startInventoryLed(int factory, List<String> epcs) {
        if (isReaderInit()) {
            List<MaskClass> maskList = new ArrayList<>();
            // A null or empty list passes an empty mask list to StartInventoryLed.
            if(epcs != null && epcs.size()>0) {
                for (String epc : epcs) {
                    MaskClass mask = new MaskClass();
                    // Each EPC becomes a bank-1 mask at bit address 0x0020, with its bit length
                    // equal to 4 per hex digit; a 24-digit EPC gives 96.
                    mask.MaskAdr[0] = 0;
                    mask.MaskAdr[1] = 0x20;
                    mask.MaskMem = 1;
                    mask.MaskLen = (byte) (epc.length() * 4);
                    mask.MaskData = DataTransform.hexStringToBytes(epc);
                    maskList.add(mask);
                }
            }
            // factory passes through unchanged, and the reader's code is returned as given.
            return mReaderHelp.StartInventoryLed(factory,maskList);
        }
        return -1;
    }

    @Override
    public int startInventoryLedMix(int factory, List<String> epcs) {
        if (isReaderInit()) {
            List<MaskClass> maskList = new ArrayList<>();
            if(epcs != null && epcs.size()>0) {
                for (String epc : epcs) {
                    MaskClass mask = new MaskClass();
                    // Masks are built exactly as in startInventoryLed: bank 1, bit address 0x0020,
                    // and 4 bits per hex digit.
                    mask.MaskAdr[0] = 0;
                    mask.MaskAdr[1] = 0x20;
                    mask.MaskMem = 1;
                    mask.MaskLen = (byte) (epc.length() * 4);
                    mask.MaskData = DataTransform.hexStringToBytes(epc);
                    maskList.add(mask);
                }
            }

            // Before starting, config 7 is set to {0, 50, 0} and config 21 to {20}. Only the
            // result of StartInventoryLed is returned; the two config results are ignored. After
            // this, getDwellTime reports 48.
            byte opt=1;
            byte cfgNo=7;
            byte[] cfgData=new byte[256];

            int len=3;
            cfgData[0]=0;
            cfgData[1]=50;
            cfgData[2]=0;
            int fCmdRet = mReaderHelp.SetCfgParameter(opt, cfgNo, cfgData, len);

            // cfgData is reused; with len 1 only its first byte is sent, so the earlier values in
            // bytes 1 and 2 are not part of this write.
            cfgNo=21;
            len=1;
            cfgData[0]=20;
            fCmdRet = mReaderHelp.SetCfgParameter(opt, cfgNo, cfgData, len);

            return mReaderHelp.StartInventoryLed(factory,maskList);
        }
        return -1;
    }

    /**
     * Passes straight through to StopInventoryLed and returns nothing; with no reader it does
     * nothing.
     */
    @Override
    public void stopInventoryLed() {
        if(isReaderInit()){
            mReaderHelp.StopInventoryLed();
        }
    }

    @Override
    public void enableLog(boolean enable) {
        // The global log switch changes even when no reader is connected; the reader's own switch
        // changes only when it is.
        LogUtils.enableLog(enable);
        if(isReaderInit()){
            mReaderHelp.SetLogSwitch(enable?1:0);
        }
    }

    @Override
    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime) {
        if (isReaderInit()) {
            int iRet=-1;
            try {
                // The fifth argument is fixed at 0x80, and every other argument is cast to a byte,
                // so only the low 8 bits of each reach the reader.
                iRet = mReaderHelp.InventoryOnce((byte)session,(byte)qvalue,(byte)tidAddr,(byte)tidLen,(byte)0x80,(byte)target,(byte)scantime);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log("InventoryOnce():" + iRet);
            // -1 when InventoryOnce threw, otherwise its own code.
            return iRet;
        }
        return -1;
    }

    @Override
    public int inventoryOnceMix(int session, int qvalue, int target, int scantime, int readMem, byte[] ReadAdr, int ReadLen,String Pwd) {
        if (isReaderInit()) {
            int iRet=-1;
            try {
                // A password that fails conversion is caught and leaves iRet at -1; ReadAdr is
                // passed through as given.
                byte[] byPassword = ConvertUtils.hexStringToBytes(Pwd);
                iRet = mReaderHelp.InventoryMix_G2((byte)session,(byte)qvalue,(byte)target,(byte)scantime,(byte)readMem,ReadAdr,(byte)ReadLen,byPassword);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            log("InventoryOnce():" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public String maskReadTag(int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask) {
        if(isReaderInit()){
            // Same length rule as addMask: positive and even, otherwise "".
            if (length <= 0 || length % 2 != 0) {
                return "";
            }
            byte[] byPassword=ConvertUtils.hexStringToBytes(Password);
            // A password that does not convert gives "" before the reader is called.
            if(byPassword==null){
                return "";
            }
            // Num is in words, so the buffer holds Num*2 bytes; the result is that many bytes in
            // hex.
            byte[] Data=new byte[Num*2];
            byte[] Errorcode=new byte[1];
            // The mask address and length are given in hex digits and converted to bits, as in
            // addMask. The EPC argument is null.
            int startAddress = startAdd * 4;
            int len = length * 4;
            byte[] MaskAdr = new byte[2];
            MaskAdr[0] = (byte) (startAddress >> 8);
            MaskAdr[1] = (byte) (startAddress);
            byte MaskMem = (byte)mem;
            byte MaskLen = (byte)len;
            byte[] MaskData = DataTransform.hexStringToBytes2(datasMask);
            int ret=mReaderHelp.ReadData_G2((byte)0xFF, null, (byte)Mem, (byte)WordPtr, (byte)Num, byPassword, MaskMem, MaskAdr, MaskLen, MaskData, Data, Errorcode);
            log("maskReadTag():"+ ret+"   "+Errorcode[0]);
            if(ret==0){
                // The whole buffer is returned, so Num=2 gives 4 bytes, or 8 hex characters.
                return ConvertUtils.bytesToHexString(Data, 0, Data.length);
            }
            return "";
        }else{
            return "";
        }
    }

    @Override
    public int maskWriteTag(int WNum, String strData, int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask) {
        int iRet=-1;
        if(isReaderInit()){
            if (length <= 0 || length % 2 != 0) {
                return 0xFF;
            }
            byte[] byPassword=ConvertUtils.hexStringToBytes(Password);
            if(byPassword==null){
                return 0xFF;
            }
            // Data that does not convert returns 0xFF; unlike writeTag there is no word-multiple
            // check and no chunking.
            byte[] writeData=ConvertUtils.hexStringToBytes(strData);
            if(writeData==null){
                return 0xFF;
            }
            byte[] Errorcode=new byte[1];
            // Same mask units as maskReadTag; WNum, data and password go to the reader as given.
            int startAddress = startAdd * 4;
            int len = length * 4;
            byte[] MaskAdr = new byte[2];
            MaskAdr[0] = (byte) (startAddress >> 8);
            MaskAdr[1] = (byte) (startAddress);
            int MaskMem = (byte)mem;
            int MaskLen = (byte)len;
            byte[] MaskData = DataTransform.hexStringToBytes2(datasMask);
            iRet=mReaderHelp.WriteData_G2((byte)WNum, (byte)0xFF, null, (byte)Mem, (byte)WordPtr, writeData, byPassword, (byte)MaskMem, MaskAdr, (byte)MaskLen, MaskData, Errorcode);
            log("maskWriteTag():"+ iRet+"   "+Errorcode[0]);
            // The reader's code is returned, and Errorcode is only logged.
            return iRet;
        }else{
            return iRet;
        }
    }

    /**
     * time is cast to a byte, and the reader's code is returned as given.
     */
    @Override
    public int lightUpLedTag(String epc, String pwd, int time) {
        if(isReaderInit()){
            return mReaderHelp.LedOn_kx2005x(epc,pwd,(byte)time);
        }
        return -1;
    }

    /**
     * Sends 1 to switch RF on and 0 to switch it off, returning the reader's code.
     */
    @Override
    public int enableRF(boolean on) {
        if(isReaderInit()){
            if(on){
                return mReaderHelp.RFControll((byte) 1);
            }else {
               return mReaderHelp.RFControll((byte) 0);
            }
        }
        return -1;
    }

    @Override
    public int writeTagEpc(String selectEpc, String password, String writeData) {
        int iRet = -1;
        if (isReaderInit()) {
            if ( TextUtils.isEmpty(selectEpc)|| TextUtils.isEmpty(password) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                log("writeTagEpc:  " + iRet + "    isEmpty");
                return iRet;
            }
            int lenWrite = writeData.length();
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeTagEpc:  " + iRet + "    lenWrite == " + lenWrite);
                return iRet;
            }
            // The PC is computed by ConvertUtils.getPC from writeData, so a 24-character EPC is
            // written as the PC followed by those 24 characters.
            String pcValue = ConvertUtils.getPC(writeData);
            String writeDataAct=pcValue+writeData;
            // The PC value from getPC goes in front of the data, and both are written from word 1
            // of bank 1.
            iRet = mReaderHelp.WriteData_G2(writeDataAct, selectEpc, (byte) 1, 1, password);
            log("writeTagEpc:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTagEpcByTid(String TIDStr, String password, String writeData) {
        int iRet = -1;
        if (isReaderInit()) {
            if (TextUtils.isEmpty(TIDStr) || TextUtils.isEmpty(password) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                log("writeTagEpcByTid:  " + iRet + "    isEmpty");
                return iRet;
            }
            int cnt = writeData.length() % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeTagEpcByTid:  " + iRet + "    lenData == " + writeData.length());
                return iRet;
            }
            String pcValue = ConvertUtils.getPC(writeData);
            String writeDataAct=pcValue+writeData;
            // Only the password is converted to bytes; the TID and the PC-plus-EPC string go to
            // WriteDataByTID as strings.
            byte[] pwd = ConvertUtils.hexStringToBytes(password);
            // Writes PC plus EPC from word 1 of bank 1, selecting the tag by TID.
            iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) 1, (byte) 1, pwd, writeDataAct);
            log("writeTagEpcByTid:" + iRet);
            return iRet;
        }
        return iRet;
    }

    /**
     * Copies five fields from the ReadTag; the result is null for an empty epc, no reader, or when
     * FindEPC returns null.
     */
    @Override
    public Tag6C FindEPC(String epc) {
        if (isReaderInit()){
            Tag6C tag6C=null;
            if (TextUtils.isEmpty(epc)) {
                log("FindEPC   epc:  " + epc);
                return null;
            }
            ReadTag readTag = mReaderHelp.FindEPC(epc);
            if(readTag!=null){
                tag6C=new Tag6C();
                tag6C.epcId=readTag.epcId;
                tag6C.memId=readTag.memId;
                tag6C.rssi=readTag.rssi;
                tag6C.antId=readTag.antId;
                tag6C.phase=readTag.phase;
            }
            return tag6C;
        }
        return null;
    }

    /**
     * Sample id from SoundPool.load; null until soundInit succeeds.
     */
    private Integer soundid =null;
    /**
     * Caps the pool at one simultaneous stream.
     */
    private static final int MAX_SOUNDS = 1;
    /**
     * Needs no reader; each call builds a new SoundPool and loads the sample again.
     */
    @Override
    public boolean soundInit(Context context) {
        try {
            // The pool plays one stream at a time. load() is asynchronous, so play returns 0 until
            // the sample has loaded.
            soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
            // Loads the scan_new sample at priority 1; the id is stored before loading finishes.
            soundid=soundPool.load(context, R.raw.scan_new, 1);
            log("soundInit()    MAX_SOUNDS "+MAX_SOUNDS  );
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            log("soundInit()   Throwable:  "+e.getMessage());
            return false;
        }
    }

    @Override
    public int soundPlay() {
        // Returns -1 before soundInit, -2 if play throws, and otherwise the SoundPool stream id.
        if(soundid!=null&&soundPool!=null){
            try {
                // Plays at full volume on both channels, priority 1, no loop and normal rate.
                return soundPool.play(soundid, 1.0f, 1.0f, 1, 0, 1.0f);
            } catch (Throwable e) {
                e.printStackTrace();
                log("soundPlay()   Throwable:  "+e.getMessage());
                return -2;
            }
        }
        return -1;
    }

    @Override
    public AuthRes authenticate(String epc,String password) {
        int iRet=-1;
        // The same AuthRes object is returned on every path; its code stays -1 with no reader or
        // after an exception thrown before a code is set.
        AuthRes authRes=new AuthRes(iRet,"","");
        if (isReaderInit()) {
            try {
                SecureRandom random = new SecureRandom();
                int min = 0x00000000;
                int max = 0x000000ff;
                byte[] MsgData = new byte[6];
                for (int p = 0; p < 6; p++) {
                    MsgData[p] = (byte) (random.nextInt(max - min + 1) + min);
                }
                // The first challenge byte keeps only its low two bits and then gets bit 2 set, so
                // it always lies in 0x04..0x07; for example 0xDA becomes 0x02 and then 0x06. The
                // other five bytes are fully random.
                MsgData[0] &= 0x3;
                MsgData[0] |= 0x4;

                // sendRep, Increlen and CSI are fixed at 1 for every authentication.
                byte sendRep = 0x01;
                byte Increlen = 1;
                byte CSI = 1;
                // The message length is given in bits: 48 bits is the 6 bytes of MsgData.
                byte MsgLen = 48;
                // The challenge is turned into hex before sending, and this string is put into the
                // result on success.
                String randomStr = ConvertUtils.bytesToHexString(MsgData, 0, 6);
                byte[] Auth_data = new byte[16];
                byte[] Auth_len = new byte[1];
                int[] errorcode = new int[1];
                // The password must be exactly 8 hex characters (4 bytes); anything else returns
                // 0xFF before the reader is called.
                if (password == null || password.length() != 8) {
                    iRet=0xFF;
                    authRes.setCode(iRet);
                    return authRes;
                }
                byte[] byPassword = ConvertUtils.hexStringToBytes(password);
                int fCmdRet = 0x30;
                // Up to five attempts; the loop runs at least once, so the 0x30 start value never
                // reaches the caller.
                for (int m = 0; m < 5; m++) {
                    fCmdRet = mReaderHelp.Authenticate_G2(epc, sendRep, Increlen, CSI, MsgLen, MsgData, byPassword, Auth_len, Auth_data, errorcode);
                    if (fCmdRet == 0) {
                        break;
                    }
                }
                if (fCmdRet == 0) {
                    // Only the first Auth_len bytes of the 16-byte buffer are the response; the
                    // length is read unsigned.
                    int len = Auth_len[0] & 0xFF;
                    byte[] response = new byte[len];
                    System.arraycopy(Auth_data, 0, response, 0, response.length);
                    String str_data = ConvertUtils.bytesToHexString(response, 0, response.length);
                    authRes.setCode(fCmdRet);
                    authRes.setRandom(randomStr);
                    authRes.setResponse(str_data);
                    return authRes;
                }else {
                    // On failure only the code is set; random and response keep the values given
                    // to the constructor.
                    authRes.setCode(fCmdRet);
                    return authRes;
                }
            } catch (Throwable ex) {
                return authRes;
            }
        }
        return authRes;
    }

    /**
     * The same ModuleType field that setDwellTime and getDwellTime require to be 2.
     */
    @Override
    public int getModuleType() {
        if (isReaderInit()) {
            return mReaderHelp.ModuleType;
        }
        return -1;
    }

    /**
     * AntCheck is cast to a byte, and the reader's code is returned as given.
     */
    @Override
    public int setCheckAnt(int AntCheck) {
        int iRet=-1;
        if (isReaderInit()) {
              iRet=mReaderHelp.SetCheckAnt((byte)AntCheck);
        }
        return iRet;
    }

    /**
     * The caller's array is filled by GetCheckAnt; the return value is only the status code.
     */
    @Override
    public int getCheckAnt(byte[] AntCheck) {
        int iRet=-1;
        if (isReaderInit()) {
            iRet=mReaderHelp.GetCheckAnt(AntCheck);
        }
        return iRet;
    }

    /**
     * Only SetBaudRate is called; the connection is not reopened at the new speed here.
     */
    @Override
    public int setBaudRate(int baudRate) {
        int iRet=-1;
        if (isReaderInit()) {
            iRet=mReaderHelp.SetBaudRate(baudRate);
        }
        return iRet;
    }

    @Override
    public int measureReturnLoss(byte[] Freq) {
        int iRet=-1;
        if (isReaderInit()) {
            byte[] loss=new byte[1];
            iRet=mReaderHelp.MeasureReturnLoss(Freq,(byte)0,loss);
            if(iRet==0){
                // On success the loss byte is returned in place of 0, so a signed loss value and a
                // failure code share one int range.
                return loss[0];
            }
            log("measureReturnLoss()   iRet:  "+iRet+"   "+loss[0]);
        }
        return iRet;
    }

    @Override
    public int protectedMode(String EPCStr, int enable, String Password) {
        int iRet=-1;
        if (isReaderInit()) {
            int[] errorcode=new int[1];
            byte[] byPassword=ConvertUtils.hexStringToBytes(Password);
            // errorcode is filled but not read; only the reader's code is returned.
            iRet=mReaderHelp.Protected_mode_G2(EPCStr,(byte)enable, byPassword,errorcode);
            log("Protected_mode_G2()   iRet:  "+iRet);
        }
        return iRet;
    }

    @Override
    public int setCfgParameter(int opt, int cfgInt, String cfgData, int len) {
        int iRet=-1;
        if (isReaderInit()) {
            // cfgData is a hex string; len is passed to the reader as given, not derived from the
            // string.
            byte cfgNo= (byte) (cfgInt &0xFF);
            byte[] cfgDataByte=ConvertUtils.hexStringToBytes(cfgData);
            // A hex string that does not convert is passed on as the array hexStringToBytes
            // returns.
            iRet=mReaderHelp.SetCfgParameter((byte)opt, cfgNo, cfgDataByte, len);
            log("SetCfgParameter()   iRet:  "+iRet);
        }
        return iRet;
    }

    @Override
    public int startSceneMode(int target) {
        int iRet=-1;
        if (isReaderInit()) {
            // Only the low 8 bits of target are sent.
            byte targetByte= (byte)(target&0xFF);
            iRet = mReaderHelp.StartSceneMode(targetByte);
            log("startSceneMode()   iRet:  "+iRet);
        }
        return iRet;
    }

    /**
     * Passes straight through to StopSceneMode and returns nothing; with no reader it does
     * nothing.
     */
    @Override
    public void stopSceneMode() {
        if (isReaderInit()) {
            mReaderHelp.StopSceneMode();
        }
    }


}
