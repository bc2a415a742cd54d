/*
 * Adapts the ReaderHelp serial-port UHF RFID driver to the RFIDFactory interface. It turns
 * callers' hex strings and ints into the byte arrays and byte-sized arguments the driver calls
 * take, and turns driver status codes into ints, strings, beans or null. A connect method must
 * succeed first: it creates mReaderHelp, applies default inventory settings and sets isConnected.
 * Most other methods check isReaderInit and otherwise return -1, "" or null, or do nothing.
 * Continuous inventory is asynchronous: start calls set the inventorying flag, and the driver
 * reports tags and the end of reading through TagCallbackImpl, which forwards them to the one
 * IRfidCallback held in a static field and clears the flag.
 */
package com.obrovik.usdk.impl;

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
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.StringTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RFIDRoyalRayImpl implements RFIDFactory {

    /**
     * Nothing in the class reassigns this, so log() hands every message to LogUtils.v under TAG.
     */
    private boolean isDebug = true;
    private static final String TAG = "RFIDRoyalRayImpl";
    private ReaderHelp mReaderHelp;
    /**
     * Set true only after a connect succeeds, and set false by a failed connect and by disConnect.
     * Together with a non-null mReaderHelp it decides isReaderInit.
     */
    private volatile boolean isConnected = false;   //串口是否连接
    /**
     * A single instance is kept and registered with each new ReaderHelp at connect time, so driver
     * tag events from any connection reach mIRfidCallback.
     */
    private TagCallbackImpl mTagCallback = new TagCallbackImpl();  //rfid回调
    /**
     * Static, so one listener is shared by every instance of this class, and the last
     * registerCallback wins.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Holds the last mode stored by setQueryMode; getQueryMode returns it without asking the
     * reader.
     */
    private int mixQuery = 0;
    /**
     * Passed to ReaderHelp.Connect on every connect. enableLog switches the driver's log directly
     * and does not change this field, so a later connect passes 1 again.
     */
    private int logswitch = 1;      //sdk输出日志开关
    /**
     * True from a StartRead that returned 0 until the driver calls StopReadCallBack.
     * startInventory and startRead check it before calling StartRead again, and both connect
     * methods reset it.
     */
    private volatile boolean inventorying = false;  // 是否正在盘点


    /**
     * Needs both a driver object and the connected flag. A driver left over from a failed connect
     * has isConnected false and so counts as not initialised; the state is logged only in that
     * case.
     */
    @Override
    public boolean isReaderInit() {
        boolean init = mReaderHelp != null && isConnected;
        if (!init) {
            log("isReaderInit() isConnected == " + isConnected + "    mReader:" + mReaderHelp);
        }
        return init;
    }

    /**
     * 连接端口和速率
     *
     * @param port 串口地址
     * @param baud 波特率
     * @return  ture成功；false 失败
     */
    @Override
    public boolean connectCom(String port, int baud) {
        // Each call builds a new ReaderHelp, after disconnecting the one before, and clears the
        // inventory flag.
        inventorying = false;
        // The previous driver is disconnected before it is replaced, so the old connection is
        // closed before Connect runs again on the port.
        if (mReaderHelp != null) mReaderHelp.DisConnect();
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baud, logswitch);
        // A non-zero Connect result gets exactly one more attempt after 1.5 seconds, and that
        // second result decides success.
        if (iRet != 0) {       //再次连接
            SystemClock.sleep(1500L);
            iRet = mReaderHelp.Connect(port, baud, logswitch);
        }
        if (iRet == 0) {
            // The driver's parameter object is read, two fields are changed and the object is
            // written back, so only session (0) and Q value (4) are reset and the other inventory
            // fields keep the driver's values.
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();
            Param.Session = 0;//设置盘点的session
            Param.QValue = 4;
            mReaderHelp.SetInventoryPatameter(Param);
            // The callback is registered, and the 50 ms pause taken, before isConnected is set, so
            // callers see success only after tag events are wired up.
            mReaderHelp.SetCallBack(mTagCallback); //设备注册数据回调
            SystemClock.sleep(50L);
            isConnected = true;
        } else {
            isConnected = false;
        }
        log("connectCom()  :  port:" + port + "   baud == " + baud + "    iRet == " + iRet);

        return isConnected;
    }


    @Override
    public boolean connectSerialPort(String port, int baud) {

        // Returns true at once when the current driver reports isConnect(). In that case inventory
        // settings, the callback and the inventorying flag are left as they are.
        if (mReaderHelp!=null && mReaderHelp.isConnect()){
            log("mReaderHelp   already  isConnect() ");
            return true;
        }

        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baud, logswitch);
        if (iRet != 0) {       //再次连接

            // On failure this path retries once after 1 second, where connectCom waits 1.5
            // seconds; the defaults applied after success match connectCom.
            SystemClock.sleep(1000L);
            iRet = mReaderHelp.Connect(port, baud, logswitch);
        }
        if (iRet == 0) {
            ReaderParameter Param = mReaderHelp.GetInventoryPatameter();

            Param.Session = 0;//设置盘点的session
            Param.QValue = 4;
            mReaderHelp.SetInventoryPatameter(Param);

            mReaderHelp.SetCallBack(mTagCallback); //设备注册数据回调
            SystemClock.sleep(50L);
            isConnected = true;
        } else {
            isConnected = false;
        }
        log("connectSerialPort()  :  port:" + port + "   baud == " + baud + "    iRet == " + iRet);

        return isConnected;
    }


    /**
     * 断开串口
     *
     * @return
     */
    @Override
    public boolean disConnect() {
        boolean isDisconnect = true;
        try {
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                // Only a DisConnect result of 0 counts as success; any other code makes the method
                // return false, though the state is still cleared.
                isDisconnect = iRet == 0;
                log("disConnect:" + iRet);
            } else {
                log("disConnect()  mReaderHelp == null ");
            }
            // The reference and isConnected are cleared even when DisConnect fails, so
            // isReaderInit is false afterwards. With no reader the result is true; a throw gives
            // false.
            mReaderHelp = null;
        } catch (Exception e) {
            isDisconnect = false;
            e.printStackTrace();
            log("disConnect()  Exception:" + e.getMessage());
        }
        // If DisConnect throws, mReaderHelp keeps the old object, but clearing the flag here still
        // makes isReaderInit false.
        isConnected = false;
        return isDisconnect;
    }

    /**
     * Reports only the flag, while isReaderInit also needs a driver object.
     */
    @Override
    public boolean isConnected() {
        log("isConnected:" + isConnected);
        return isConnected;
    }


    // 发送指令
    @Override
    public int sendCommand(byte[] btCMDPackage) {
        if (!isReaderInit()) return -1;
        String strCMDPackage = StringTool.byteArrayToString(btCMDPackage, 0, btCMDPackage.length);
        log("sendCommand:" + strCMDPackage);
        if (isReaderInit()) {
        }
        return -1;
    }


    //开始盘点数据
    @Override
    public int startInventory(int btSession) {
        // When an inventory is already running, the call returns 0 without changing the session or
        // calling StartRead again, so a repeated start reports success.
        if (!isReaderInit()) return -1;
        int ret = -1;      // 0 表示成功
        if (!inventorying) {
            // The session is written into the driver's parameter object before StartRead so this
            // run uses it. Q value, query mode, interval and masks stay as last set.
            ReaderParameter parameter = mReaderHelp.GetInventoryPatameter();

            // 上层传入4时转为-1（二进制 11111111）
            if (btSession == 4) {
                btSession = -1;
            }

            parameter.Session = btSession;
            mReaderHelp.SetInventoryPatameter(parameter);
            log("StartRead()   btSession:" + btSession);
            ret = mReaderHelp.StartRead();
            // The flag is set only when StartRead returns 0. It is cleared later by
            // StopReadCallBack, not by stopInventory.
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
        // Returns 0 whenever a reader is connected, without looking at what StopRead did.
        // inventorying stays true until the driver calls StopReadCallBack, so a start issued
        // before that callback is treated as already running.
        if (isReaderInit()) {
            log("StopRead()");
            mReaderHelp.StopRead();
            return 0;
        }
        return -1;
    }


    //获取其他信息
    @Override
    public String getFirmwareVersion() {
        // GetReaderInformation fills small output arrays. Only the two version bytes are used,
        // printed as signed decimals joined by a dot: {3, 12} gives "3.12". A non-zero result or
        // an exception gives "".
        if (isReaderInit()) {
            log("getFirmwareVersion");
            try {
                byte[] Version = new byte[2];
                byte[] Power = new byte[1];
                byte[] band = new byte[1];
                byte[] MaxFre = new byte[1];
                byte[] MinFre = new byte[1];

                int iRet = mReaderHelp.GetReaderInformation(Version, Power, band, MaxFre, MinFre);

                if (iRet != 0) return "";
                String hvn = String.valueOf(Version[0]);
                if (hvn.length() == 1) {
                }
                String lvn = String.valueOf(Version[1]);
                if (lvn.length() == 1) {
                }
                return hvn + "." + lvn;

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }


    @Override
    public RfidDate getFrequencyRegion() {
        // Built from the same GetReaderInformation call: band gives the region, and MinFre and
        // MaxFre give the start and end bytes. The antenna field gets the fixed value 0xAA. The
        // result is null when not connected, on a non-zero result or on an exception.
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
                    rfidDate.setbtWorkAntenna((byte)0XAA);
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
    public String getReaderTemperature() {
        // The driver's temperature string is returned unchanged; an exception, or no connection,
        // gives "".
        if (isReaderInit()) {
            try {
                String tempreture = mReaderHelp.GetRFIDTempreture();
                log("getReaderTemperature:" + tempreture);
                return tempreture;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }



    @Override
    public Tag6B iso180006BInventorySingle() {
        // The 10-byte reply is turned into hex text. Characters 2 to 17 become the UID, and the
        // rest is converted by StringTool.hexStringToAlgorism into the RSSI. Any non-zero result
        // returns null.
        log("iso180006BInventorySingle()");
        Tag6B tag6B=null;

        if (!isReaderInit()) return tag6B;

        int ret = -1;
        byte[] id = new byte[10];
        ret = mReaderHelp.InventorySingle_6B(id);

        String uidStr = "";
        if (ret == 0) {
            uidStr = StringTool.bytes2HexString(id);
            tag6B = new Tag6B();
            tag6B.setUid(uidStr.substring(2,18));
            String hexRssi = uidStr.substring(18);
            int rssi = StringTool.hexStringToAlgorism(hexRssi);
            tag6B.setRssi(rssi);
        }
        log("iso180006BInventory()     iso180006BInventorySingle()  ret == " + ret + "    uidList:" + uidStr);
        return tag6B;
    }

    /**
     * The reader returns the tag count in number[0], and the id buffer holds the tags back to back
     * at 20 hex characters each, split as in the single inventory. With count 3 the records start
     * at characters 0, 20 and 40. A count of 0 gives an empty list; no connection gives null.
     */
    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log("iso180006BInventory()");
        if (!isReaderInit()) return null;
        int ret = -1;      // 0 表示成功
        int Condition = 1;
        int Address = 0;
        int Mask = 8;
        byte[] Word_data = new byte[8];

        byte[] id = new byte[256];
        int[] number = new int[1];
        // Condition, Address, Mask and the zero-filled Word_data are fixed arguments. ret is only
        // logged; the count alone decides how many records are parsed.
        ret = mReaderHelp.InventoryMutiple_6B((byte) Condition, (byte) Address, (byte) Mask, Word_data, id, number);

        int count = number[0];
        String uidStr = "";
        if (count > 0) {
            uidStr = StringTool.bytes2HexString(id);
        }
        log("iso180006BInventory()     InventoryMutiple_6B()  ret == " + ret + "   count == " + count + "   uidStr:"+ uidStr);

        ArrayList<Tag6B> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each record is 20 characters: characters 2–18 are the UID and characters 18–20 are
            // the RSSI.
            String record = uidStr.substring(i * 20, (i + 1) * 20);
            Tag6B tag6B = new Tag6B();
            tag6B.setUid(record.substring(2,18));
            String hexRssi = record.substring(18);
            int rssi = StringTool.hexStringToAlgorism(hexRssi);
            tag6B.setRssi(rssi);
            list.add(tag6B);
        }
        return list;
    }


    /**
     * @param strUID    标签UID
     * @param btWordAdd 块地址
     * @return 0成功 其他失败
     */
    @Override
    public int iso180006BLockTag(String strUID, int btWordAdd) {
        // Lock_6B is tried up to five times, and the first 0 is returned at once. After five
        // failures the last driver code is returned, and an exception such as a bad UID string
        // gives 0xFF.
        log("iso180006BLockTag()");
        if (!isReaderInit()) return -1;
        int result = -1;

        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            for (int m = 0; m < 5; m++) {
                result = mReaderHelp.Lock_6B((byte) btWordAdd, btAryUID);

                if (result == 0) {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0xFF;
        }
        return result;
    }

    /**
     * @param strUID    标签UID
     * @param btWordAdd 块地址
     * @param LockState 未使用
     * @return 成功时返回锁定状态，否则返回错误码
     */
    @Override
    public int iso180006BQueryLockTag(String strUID, int btWordAdd, int LockState) {
        // Uses the same five-attempt loop, but on success it returns the status byte read into
        // lockstatus[0] rather than 0. A failure returns the last driver code, and an exception
        // gives 0xFF.
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) return -1;
        int result = -1;

        byte[] lockstatus = new byte[1];

        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            for (int m = 0; m < 5; m++) {
                result = mReaderHelp.CheckLock_6B((byte) btWordAdd, btAryUID, lockstatus);
                if (result == 0) {
                    return lockstatus[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0xFF;
        }
        return result;
    }


    /**
     * @param strUID    标签UID
     * @param btWordAdd 块地址
     * @param btWordCnt 读取的块数
     * @return
     */
    @Override
    public String iso180006BReadTag(String strUID, int btWordAdd, int btWordCnt) {
        log("iso180006BInventory()");
        if (!isReaderInit()) return "";
        String result = "";
        // The buffer has btWordCnt & 0xff bytes, and the copy below takes btWordCnt bytes from it.
        // For btWordCnt 8 the result is 8 bytes shown as 16 hex characters.
        byte[] data = new byte[btWordCnt & 0xff];

        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            for (int m = 0; m < 5; m++) {
                // Up to five attempts. The first success returns the hex string; five failures or
                // an exception leave the result "".
                int ret = mReaderHelp.ReadData_6B((byte) btWordAdd, btAryUID, (byte) btWordCnt, data);
                if (ret == 0) {
                    byte[] readBytes = new byte[btWordCnt];
                    System.arraycopy(data, 0, readBytes, 0, btWordCnt);
                    result = StringTool.bytes2HexString(readBytes);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * @param strUID    标签UID
     * @param btWordAdd 块地址
     * @param btWordCnt 写入的块数
     * @param writeData 写入的内容
     * @return
     */
    @Override
    public int iso180006BWriteTag(String strUID, int btWordAdd, int btWordCnt, String writeData) {
        // Converts the UID and data from hex, then tries WriteData_6B up to five times. It returns
        // 0 on the first success, the last driver code after five failures, or 0xFF if anything
        // throws.
        int result = -1;
        try {
            byte[] btAryUID = ConvertUtils.hexStringToBytes(strUID);
            byte[] btAryBuffer = ConvertUtils.hexStringToBytes(writeData);
            for (int m = 0; m < 5; m++) {
                result = mReaderHelp.WriteData_6B((byte) btWordAdd, btAryUID, (byte) btWordCnt, btAryBuffer);
                log("WriteData_6B:" + result);
                if (result == 0) {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0xFF;
        }
        return result;
    }

//6C接口


    @Override
    public int killTag(String epc, String password) {
        // An empty EPC or password is rejected with 0xFF before any conversion or reader call.
        int iRet = -1;
        if (isReaderInit()) {

            if (TextUtils.isEmpty(epc) || TextUtils.isEmpty(password)) {
                iRet = 0xFF;
                log("killTag:  " + iRet + "    isEmpty");
                return iRet;
            }

            try {
                byte[] btAryPassWord;
                byte[] byEpc = ConvertUtils.hexStringToBytes(epc);
                btAryPassWord = ConvertUtils.hexStringToBytes(password);
                byte[] errCode = new byte[1];
                // The word count passed is the EPC byte length halved: a 24-character EPC gives 12
                // bytes and 6 words.
                iRet = mReaderHelp.Kill_G2((byte) (byEpc.length / 2), byEpc, btAryPassWord, errCode);

                log("killTag:" + iRet);

                // Only the driver result 252 is replaced by the error byte in errCode; every other
                // driver result is returned unchanged.
                if (iRet == 252) {
                    iRet = errCode[0];
                    if (iRet == 0x0b) {// 错误码0x0b转为0x02
                        iRet = 0x02;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                iRet = 0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int lockTag(String epc, String strPassWord, int btMemBank, int btLockType) {
        int iRet = -1;
        if (isReaderInit()) {
            try {
                byte[] btAryPassWord;
                byte[] byEpc = ConvertUtils.hexStringToBytes(epc);
                btAryPassWord = ConvertUtils.hexStringToBytes(strPassWord);
                // The word count is derived as in killTag. When the driver returns 252, the first
                // byte of the two-byte error buffer is returned instead, and any exception gives
                // 0xFF.
                int eleLen = (byte) (byEpc.length / 2);
                byte[] error = new byte[2];
                iRet = mReaderHelp.Lock_G2((byte) eleLen, byEpc, (byte) btMemBank, (byte) btLockType, btAryPassWord, error);

                if (iRet == 252) {
                    iRet = error[0];
                }
            }catch (Exception e){
                e.printStackTrace();
                iRet = 0xFF;
            }
            log("lockTag:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTag(String epc, String passWord, int btMemBank, int btWordAdd, String writeData) {
        // writeData is hex text at four characters per 16-bit word, so its length must be a
        // multiple of 4. An empty password, empty data or a bad length returns 0xFF without
        // touching the reader.
        int iRet = -1;

        if (isReaderInit()) {
            if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                log("writeTag:  " + iRet + "    isEmpty");
                return iRet;
            }

            int lenWrite = writeData.length();

            try{
                int cnt = lenWrite % 4;
                if (cnt != 0) {
                    iRet = 0xFF;
                    log("writeTag:  " + iRet + "    lenData == " + lenWrite);
                    return iRet;
                }

                // Data longer than 128 characters (32 words) is written in 128-character pieces at
                // word addresses 32 apart, and each piece is tried twice. For 300 characters at
                // word 2, the pieces go to words 2 and 34, then the 44-character rest goes to word
                // 66.
                if (lenWrite > 128) {
                    int chunks = lenWrite / 128;
                    int rest = lenWrite % 128;
                    for (int i = 0; i < chunks; i++) {
                        String spl = writeData.substring(i * 128, (i + 1) * 128);
                        int startAdd = btWordAdd + 32 * i;

                        for (int k = 0; k < 2; k++) {
                            iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) btMemBank, startAdd, passWord);
                            if (iRet == 0) {
                                break;
                            } else {
                                log("writeTag:  writeTag " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                            }
                        }
                        // A piece that fails both attempts stops the loop. Its code is returned
                        // and the later pieces and rest are skipped, so the tag may hold only the
                        // earlier pieces.
                        if (iRet != 0) {
                            break;
                        }
                    }

                    if (iRet == 0 && rest > 0) {
                        String spl = writeData.substring(chunks * 128);
                        for (int k = 0; k < 2; k++) {
                            // The rest starts right after the last full piece, 32 × chunks words
                            // past btWordAdd, and is written only if every piece succeeded.
                            iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) btMemBank, btWordAdd + 32 * chunks, passWord);
                            if (iRet == 0) {
                                break;
                            } else {
                                log("writeTag:  WriteData_G2 " + iRet + "   bei == " + chunks);
                            }
                        }
                    }
                } else {
                    // Data of up to 128 characters goes in a single WriteData_G2 call with no
                    // retry.
                    iRet = mReaderHelp.WriteData_G2(writeData, epc, (byte) btMemBank, btWordAdd, passWord);
                }
                log("writeTag:" + iRet + "   lenWrite == " + lenWrite);

            }catch (Exception e){
                // An exception is only logged. The method returns whatever iRet held then, which
                // is -1 if no write had returned yet.
                e.printStackTrace();
                log("writeTag:" + iRet + "   Exception:" + e.getMessage());
            }
            return iRet;
        }
        return iRet;
    }

    /**
     * 读取内存数据
     * @param epc  epc
     * @param btMemBank 内存区
     * @param btWordAdd 起始地址
     * @param btWordCnt 读取长度
     * @param strPassword 密码
     * @return
     */
    @Override
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String strPassword) {
        String strData = "";
        log("readTag：  btMemBank:" + btMemBank + ", btWordAdd:" + btWordAdd + ", epc:" + epc + ", btWordCnt:" + btWordCnt);
        if (isReaderInit()) {
            try {
                // More than 32 words are read in 32-word segments, each tried twice, and the hex
                // results are appended in order. btWordCnt 70 from word 0 reads 32 words at 0, 32
                // at 32, then 6 at 64.
                if (btWordCnt > 32) {
                    // 读取长度超过32 自己分段读取
                    int chunks = btWordCnt / 32;
                    int rest = btWordCnt % 32;
                    boolean isReadResult = true;
                    StringBuilder stringBuilder = new StringBuilder();

                    for (int i = 0; i < chunks; i++) {
                        String readStr = null;
                        int startAdd = btWordAdd + 32 * i;
                        for (int k = 0; k < 2; k++) {
                            readStr = mReaderHelp.ReadData_G2(epc, (byte) btMemBank, startAdd, (byte) 32, strPassword);
                            if (!TextUtils.isEmpty(readStr)) {
                                stringBuilder.append(readStr);
                                break;
                            } else {
                                log("readTag:      i == " + i + "     startAdd == " + startAdd + "     readStr:" + readStr);
                            }
                        }
                        // A segment that comes back empty on both attempts ends the loop. The
                        // method then returns "", dropping segments already read.
                        if (TextUtils.isEmpty(readStr)) {
                            isReadResult = false;
                            break;
                        }
                    }

                    // The remainder read runs only if every full segment succeeded, and an empty
                    // result there also makes the method return "".
                    if (isReadResult && rest > 0) {
                        String readStr = null;
                        int startAdd = btWordAdd + 32 * chunks;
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

                    if (isReadResult)
                        strData = stringBuilder.toString();

                } else {
                    // 32 words or fewer are read in one ReadData_G2 call with no retry, and its
                    // result is returned as is.
                    strData = mReaderHelp.ReadData_G2(epc, (byte) btMemBank, btWordAdd, (byte) btWordCnt, strPassword);
                    log("readTag:  strData:" + strData);
                }
            }catch (Exception e){
                e.printStackTrace();
                log("readTag:   Exception:" + e.getMessage());
            }

        }
        return strData;

    }

    @Override
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        int iRet = -1;
        if (isReaderInit()) {
            log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
            try {
                // The arguments reach SetRegion in the order region, end, start. playSound runs
                // whenever a reader is connected, whether SetRegion succeeded, failed or threw.
                iRet = mReaderHelp.SetRegion((byte) btRegion, (byte) btEndRegion, (byte) btStartRegion);
                log("setFrequencyRegion:"+iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mReaderHelp.playSound();
        }
        return iRet;
    }


    @Override
    public void setQueryMode(int mode) {
        // With no reader the mode is not stored either, so getQueryMode keeps the previous value.
        if (!isReaderInit()) return;
        mixQuery = mode;
        ReaderParameter parameter = mReaderHelp.GetInventoryPatameter();
        // Modes 1 and 2 both set IvtType 1 with WordPtr 0 and Length 6, and differ only in Memory
        // (2 or 3). Mode 0 sets IvtType 0 and mode 3 sets IvtType 2, and those two leave the other
        // fields as they were. Any other value is stored in mixQuery, but the parameters are
        // written back unchanged.
        if (mixQuery == 1) {
            log("setQueryMode()  混合查询TID");
            parameter.IvtType = 1;
            parameter.Memory = 2;
            parameter.WordPtr = 0;
            parameter.Length = 6;
        } else if (mixQuery == 0) {
            log("setQueryMode()  查询EPC");
            parameter.IvtType = 0;
        } else if (mixQuery == 3) {
            log("setQueryMode()  查询EPC");
            parameter.IvtType = 2;
        } else if (mixQuery == 2) {
            //混合读取user区
            parameter.IvtType = 1;
            parameter.Memory = 3;
            parameter.WordPtr = 0;
            parameter.Length = 6;
        }
        mReaderHelp.SetInventoryPatameter(parameter);
    }


    /**
     * 获取查询方式
     *
     * @return 0：默认EPC查询 1：混合查询TID  2：混合查询user 3：IvtType为2的查询模式
     */
    @Override
    public int getQueryMode() {
        // Answered from the field, even when no reader is connected.
        log("getQueryMode");
        return mixQuery;
    }

    @Override
    public int GetReaderType() {
        // Returns -1 when not connected, so setCustomRegion and getCustomRegion treat that as an
        // unsupported type.
        if (!isReaderInit()) return -1;
        return mReaderHelp.GetReaderType();
    }



    @Override
    public int setOutputPower(int btOutputPower) {
        int iRet = -1;
        if (isReaderInit()) {
            // The power is cast to a byte, so values outside -128..127 wrap before reaching
            // SetRfPower.
            iRet = mReaderHelp.SetRfPower((byte) btOutputPower);
            log("setOutputPower:" + btOutputPower + ", iRet:" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int getOutputPower() {
        // Returns Power[0] on success. A negative driver code is passed through unchanged, while a
        // positive failure code becomes -1.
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
                return Power[0];
            } else if (iRet < 0) {
                return iRet;
            } else {
                return -1;
            }
        }
        return power;
    }


    /**
     * Only one listener is held. A non-null cb replaces the previous one, null is ignored, and key
     * is not used.
     */
    @Override
    public void registerCallback(IRfidCallback cb, int key) {
        if (cb != null) {
            mIRfidCallback = cb;
        }
    }

    @Override
    public void unregisterCallback(IRfidCallback cb, int key) {
        // Clears the field only when cb is the object currently registered, so unregistering an
        // old listener does not drop a newer one.
        try {
            if (cb != null && mIRfidCallback == cb) {
                mIRfidCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getModule() {
        return "royalRay";
    }

    /**
     * Passes driver events to the registered IRfidCallback. Exceptions thrown by the listener are
     * caught and printed, so they do not reach the driver.
     */
    private class TagCallbackImpl implements TagCallback {
        @Override
        public void tagCallback(ReadTag tag) {
            log("------------  tagCallback(): " + tag.epcId + ", " + tag.memId + ", " + tag.antId + ", " + tag.rssi + ", " + tag.phase);
            try {
                // A null memId is replaced with "" in the driver's tag object before forwarding.
                // RSSI is sent as its decimal string.
                if (tag.memId==null){ tag.memId="";}
                if (mIRfidCallback!=null)
                    mIRfidCallback.onInventoryTag(tag.epcId, tag.memId, tag.rssi + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void StopReadCallBack() {
            // The flag is cleared before the listener is told, so a listener that starts a new
            // inventory from onInventoryTagEnd passes the inventorying check.
            inventorying = false;
            log("------------- StopReadCallBack() --------------");
            try {
                if (mIRfidCallback!=null)
                    mIRfidCallback.onInventoryTagEnd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every log line of this class goes through here at verbose level; setCustomRegion and addMask
     * call android.util.Log directly instead.
     */
    private void log(String message) {
        if (isDebug) {
            LogUtils.v(TAG, message);
        }
    }

    @Override
    public int writeEpcString(String epc, String password) {
        if (isReaderInit()) {
            // Hands the EPC and password strings straight to WriteEPC_G2, with no empty or length
            // checks, and returns its code.
            int iRet = mReaderHelp.WriteEPC_G2(epc,password);
            log("writeEpcString:" + iRet);
            return iRet;
        }
        return -1;
    }



    @Override
    public int writeEpc(int epcLen, String epc, String btAryPassWord) {
        int iRet = -1;

        if (isReaderInit()) {
            if (TextUtils.isEmpty(epc)) {
                iRet = 0xFF;
                log("writeEpc:  " + iRet + "    isEmpty");
                return iRet;
            }

            // 写EPC区长度须为4的倍数
            int lenWrite = epc.length();
            // A length that is not a multiple of 4 returns 0xFF before any conversion.
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeEpc:  " + iRet + "    lenData == " + lenWrite);
                return iRet;
            }

            byte[] errCode = new byte[1];
            try {
                // The word count comes from the EPC text: 24 hex characters give 6 words. When the
                // driver returns 252, the errCode byte is returned instead, and an exception such
                // as bad hex gives 0xFF.
                iRet = mReaderHelp.WriteEPC_G2((byte) (epc.length() / 4), ConvertUtils.hexStringToBytes(epc), ConvertUtils.hexStringToBytes(btAryPassWord), errCode);
                log("writeEpc:" + iRet);
                if (iRet == 252) {

                    iRet = errCode[0];
                    if (iRet == 0x0b) {// 错误码0x0b转为0x02
                        iRet = 0x02;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                iRet = 0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String writeData) {
        int iRet = -1;

        if (isReaderInit()) {
            // Empty TID, password or data returns 0xFF at once, without the log line other methods
            // write.
            if (TextUtils.isEmpty(TIDStr) || TextUtils.isEmpty(Password) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                return iRet;
            }

            int lenWrite = writeData.length();
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeTagByTid:  " + iRet + "    lenData == " + lenWrite);
                return iRet;
            }
            byte[] byPassword = ConvertUtils.hexStringToBytes(Password);

            // Uses the same 128-character pieces and double attempts as writeTag, but addresses
            // the tag by TID, and the word address is cast to a byte. For 200 characters at word
            // 10, 128 go to word 10 and the other 72 to word 42.
            if (lenWrite > 128) {
                int chunks = lenWrite / 128;
                int rest = lenWrite % 128;
                for (int i = 0; i < chunks; i++) {
                    String spl = writeData.substring(i * 128, (i + 1) * 128);
                    int startAdd = WordPtr + 32 * i;

                    for (int k = 0; k < 2; k++) {
                        iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) Mem, (byte) startAdd, byPassword, spl);
                        if (iRet == 0) {
                            break;
                        } else {
                            log("writeTagByTid:  WriteDataByTID " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                        }
                    }
                    // The first piece that fails twice ends the loop, its code is returned, and
                    // the rest is not written.
                    if (iRet != 0) {
                        break;
                    }
                }

                if (iRet == 0 && rest > 0) {
                    String spl = writeData.substring(chunks * 128);
                    for (int k = 0; k < 2; k++) {
                        iRet = mReaderHelp.WriteDataByTID(TIDStr, (byte) Mem, (byte) (WordPtr + 32 * chunks), byPassword, spl);
                        if (iRet == 0) {
                            break;
                        } else {
                            log("writeTagByTid:  WriteDataByTID " + iRet + "   bei == " + chunks);
                        }
                    }
                }
            } else {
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
            // Accepts 0 to 200 inclusive; anything else returns 0xFF and leaves the parameters
            // untouched.
            if (interval < 0 || interval > 200){
                return 0xFF;
            }

            // Only Interval changes; the other inventory fields are written back as read, and 0 is
            // returned once that is done.
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            readerParameter.Interval = interval;
            mReaderHelp.SetInventoryPatameter(readerParameter);
            return 0;
        }
        return -1;
    }

    @Override
    public int getScanInterval() {
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            // Reads the interval from the driver's parameter object, so it reflects
            // setInventoryParameter as well as setScanInterval.
            return readerParameter.Interval;
        }
        return -1;
    }

    @Override
    public int startRead() {
        // Unlike startInventory, this leaves the session as it is and returns -1, not 0, when an
        // inventory is already running, because ret keeps its starting value.
        if (isReaderInit()) {
            int ret = -1;      // 0 表示成功
            if (!inventorying) {
                log("StartRead() ");
                if (mReaderHelp != null) {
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

    @Override
    public void scanRfid() {
        // Calls ScanRfid without reading or changing the inventorying flag.
        if (isReaderInit()) {
            log("ScanRfid() ");
            if (mReaderHelp != null) {
                mReaderHelp.ScanRfid();
            }
        }
    }

    @Override
    public void setInventoryParameter(RfidParameter parameter) {
        // A value of -100 in an int field, "00000000" as Password, or null for MaskAdr or MaskData
        // means keep the driver's current value; any other value overwrites it. A bean with
        // Session 1 and all else at those markers changes only the session. Password must be
        // non-null because equals is called on it.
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

            mReaderHelp.SetInventoryPatameter(readerParameter);
        }
    }

    @Override
    public RfidParameter getInventoryParameter() {
        // Copies the driver's inventory fields one by one into a new RfidParameter. Returns null
        // when not connected or when the driver gives no parameter object.
        if (isReaderInit()) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            if (readerParameter != null) {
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

    @Override
    public String getDeviceId() {
        // Returns the driver's device id string, or "" when not connected.
        if (isReaderInit()) {
            return mReaderHelp.GetDeviceID();
        }
        return "";
    }

    /**
     * @param flags    频率标识
     * @param band     频段信息
     * @param FreSpace 通道间隔，0x28型号须为10的倍数，其他支持的型号须为125的倍数
     * @param FreNum   通道个数，1~60
     * @param StartFre 起始频率
     * @return
     */
    @Override
    public int setCustomRegion(int flags, int band, int FreSpace, int FreNum, int StartFre) {
        // Checks run in order: no connection gives -1, non-positive values or more than 60
        // channels give -2, reader types other than 0x71, 0x70, 0x30 and 0x28 give 0xff, a spacing
        // that is not a multiple of the type's step gives -3, and an exception gives 0xff.
        if (isReaderInit()) {
            Log.i(TAG, "setCustomRegion flags:" + flags + "  band:" + band + " FreSpace:" + FreSpace + "  FreNum:" + FreNum + "  StartFre:" + StartFre);
            try {
                if (StartFre <= 0 || FreNum <= 0 || FreSpace <= 0 || FreNum > 60) {
                    Log.i(TAG, "setCustomRegion:  parameters is invalid");
                    return -2;
                }
                int readerType = GetReaderType();
                Log.i(TAG, "setCustomRegion reader type:" + Integer.toHexString(readerType));
                if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30 || readerType == 0x28) {
                    int spaceSteps = 0;
                    // Spacing 1 with a single channel is sent as 1 without conversion. Otherwise
                    // FreSpace becomes a step count: 500 gives 4 steps on types 0x71, 0x70 and
                    // 0x30, and 50 steps on 0x28.
                    if (FreSpace == 1 && FreNum == 1) {
                        spaceSteps = FreSpace;
                    } else {
                        if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30) {
                            if (FreSpace % 125 != 0) {
                                Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 125");
                                return -3;
                            }
                            spaceSteps = FreSpace / 125;
                        } else {
                            if (FreSpace % 10 != 0) {
                                Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 10");
                                return -3;
                            }
                            spaceSteps = FreSpace / 10;
                        }
                    }

                    return mReaderHelp.SetCustomRegion((byte) flags, band, spaceSteps, FreNum, StartFre);
                } else {
                    Log.i(TAG, "setCustomRegion not support");
                    return 0xff;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0xff;
            }
        }
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        // Reads band, spacing, channel count and start into the bean's arrays, then turns the
        // spacing from steps back into the unit setCustomRegion takes. 4 steps become 500 on 0x71,
        // 0x70 or 0x30, and 50 steps become 500 on 0x28. The pair of spacing 1 and one channel is
        // returned as read.
        if (isReaderInit()) {
            try {
                int readerType = GetReaderType();
                if (readerType == 0x71 || readerType == 0x28 || readerType == 0x70 || readerType == 0x30) {
                    CustomRegionBean customRegion = new CustomRegionBean();
                    int ret = mReaderHelp.GetCustomRegion(customRegion.band, customRegion.FreSpace, customRegion.FreNum, customRegion.StartFre);
                    // A failed read gives null. An unsupported type, an exception or no connection
                    // also ends in null after the branch.
                    if (ret != 0) {
                        log("getCustomRegion fail:" + ret);
                        return null;
                    }
                    Log.i(TAG, "getCustomRegion parameters:" + customRegion.FreSpace[0] + " " + customRegion.FreNum[0] + " " + customRegion.StartFre[0]);
                    if (customRegion.FreNum[0] == 1 && customRegion.FreSpace[0] == 1) {
                        return customRegion;
                    } else {
                        if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30) {
                            customRegion.FreSpace[0] = customRegion.FreSpace[0] * 125;
                        } else {
                            customRegion.FreSpace[0] = customRegion.FreSpace[0] * 10;
                        }
                        return customRegion;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    public byte[] getProfile() {
        // Returns the one-byte profile array on success, or null when not connected or the read
        // fails.
        if (isReaderInit()) {
            byte[] profile = new byte[1];
            int ret = mReaderHelp.GetProfile(profile);
            if (ret == 0) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public int setProfile(int param) {
        // The value is cast to a byte; the driver's result is returned as is.
        if (isReaderInit()) {
            return mReaderHelp.SetProfile((byte) param);
        }
        return -1;
    }

    @Override
    public int addMask(int mem, int startAdd, int length, String data) {
        if (isReaderInit()) {
            try {
                // startAdd and length count hex characters, and length must be positive and even
                // so the mask covers whole bytes. Otherwise the result is 0xff.
                if (length <= 0 || length % 2 != 0)
                    return 0xff;
                // Hex characters become bits by multiplying by 4. startAdd 8 and length 8 give bit
                // address 32, stored high byte first as {0x00, 0x20}, and a 32-bit mask length.
                int startAddress = startAdd * 4;
                int len = length * 4;
                MaskClass maskClass = new MaskClass();
                maskClass.MaskAdr[0] = (byte) (startAddress >> 8);
                maskClass.MaskAdr[1] = (byte) (startAddress);
                maskClass.MaskMem = (byte) mem;
                maskClass.MaskLen = (byte) len;//bit len
                maskClass.MaskData = DataTransform.hexStringToBytes(data);
                Log.e(TAG, "addMask: " + maskClass.MaskAdr[0] + "  " + maskClass.MaskAdr[1] + " " + maskClass.MaskMem + " " + maskClass.MaskLen + "  " + Arrays.toString(maskClass.MaskData));
                // The mask is handed to the driver's list; clearMask empties it with
                // ClearMaskList. An exception gives -1, the same as no connection.
                mReaderHelp.AddMaskList(maskClass);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public int clearMask() {
        if (isReaderInit()) {
            mReaderHelp.ClearMaskList();
            return 0;
        }
        return -1;
    }

    @Override
    public String readDataByTid(String TIDStr, int Mem, int WordPtr, int Num, String strPassword) {
        // Returns null on no connection or an exception, where readTag returns "".
        if (isReaderInit()) {
            try {

                byte[] byPassword = ConvertUtils.hexStringToBytes(strPassword);
                return mReaderHelp.ReadDataByTID(TIDStr, (byte) Mem, (byte) WordPtr, (byte) Num, byPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int setFocus(int mode) {
        if (isReaderInit()) {
            // Writes configuration item 0x08 as a single byte; getFocus reads the same item back.
            return mReaderHelp.SetCfgParameter((byte) 0, (byte) 0x08,
                    new byte[]{(byte)mode}, 1);
        }
        return -1;
    }

    @Override
    public int getFocus() {
        if (isReaderInit()) {
            byte[] data = new byte[250];
            int[] len = new int[1];
            int ret = mReaderHelp.GetCfgParameter((byte) 0x08, data, len);
            if (ret == 0) {
                // The byte is returned only when the reply is exactly one byte long. It is
                // returned signed, and any other reply gives -1.
                if (len[0] == 1) {
                    return data[0];
                }
            }
        }
        return -1;
    }



    @Override
    public boolean isLive() {
        // Used as a liveness probe: a successful GetReaderInformation means the reader answered,
        // and the returned data is discarded.
        if (isReaderInit()) {
            int ret = mReaderHelp.GetReaderInformation(new byte[2], new byte[1],
                    new byte[1], new byte[1], new byte[1]);
            if (ret == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int setRange(int range) {
        if (isReaderInit()) {
            byte[] data = new byte[4];
            // Configuration item 0x10 is four bytes with the range in the last. setRange(200)
            // sends {0, 0, 0, 0xC8}, and getRange returns 200 from it.
            data[0] = data[1] = data[2] = 0;

            data[3] = (byte)range;

            return mReaderHelp.SetCfgParameter((byte)0, (byte)0x10, data,4);
        }

        return -1;
    }

    @Override
    public int getRange() {
        if (isReaderInit()) {
            byte[]  data = new byte[250];
            int[] len = new int[1];

            int   ret = mReaderHelp.GetCfgParameter((byte)0x10, data, len);

            if (ret == 0) {
                // Only a four-byte reply counts, and the last byte is read unsigned, so values
                // 128–255 come back positive.
                if (len[0] == 4)
                    return (data[3] & 0xFF);
            }
        }
        return -1;
    }

    @Override
    public int killTagByTid(int tidlen, String tid, String strPassword) {
        int iRet = -1;
        if (isReaderInit()) {
            byte[] byTid;
            byte[] btAryPassWord;
            byte[] errCode = new byte[1];

            if (TextUtils.isEmpty(tid)) {
                iRet = 0xFF;
                log("killTagByTid:  " + iRet + "    isEmpty");
                return iRet;
            }

            // The TID text must be non-empty and a multiple of 4 hex characters. tidlen is passed
            // as given and is not compared with the TID's length.
            int cnt = tid.length() % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("killTagByTid:  " + iRet + "    lenData == " + tid.length());
                return iRet;
            }

            try {
                byTid = ConvertUtils.hexStringToBytes(tid);
                btAryPassWord = ConvertUtils.hexStringToBytes(strPassword);
                iRet = mReaderHelp.KillbyTID((byte) tidlen, byTid, btAryPassWord,
                        errCode);

                log("killTagByTid():" + iRet);
                // When the driver returns 252, the errCode byte is returned instead; other codes
                // pass through, and an exception gives 0xFF.
                if (iRet == 252) {

                    iRet = errCode[0];
                    if (iRet == 0x0b) {// 错误码0x0b转为0x02
                        iRet = 0x02;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                iRet = 0xFF;
            }
            return iRet;
        }
        return -1;
    }

    @Override
    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String strPassword) {
        int iRet = -1;
        if (isReaderInit()) {
            byte[] byTid;
            byte[] btAryPassWord;
            byte[] errCode = new byte[1];

            if (TextUtils.isEmpty(tid)) {
                iRet = 0xFF;
                log("lockbyTID:  " + iRet + "    isEmpty");
                return iRet;
            }

            // Uses the same TID checks as killTagByTid. select and setprotect are cast to bytes
            // and passed straight to LockbyTID.
            int cnt = tid.length() % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("lockbyTID:  " + iRet + "    lenData == " + tid.length());
                return iRet;
            }
            try {
                byTid = ConvertUtils.hexStringToBytes(tid);
                btAryPassWord = ConvertUtils.hexStringToBytes(strPassword);
                iRet = mReaderHelp.LockbyTID((byte) tidlen, byTid, (byte) select, (byte) setprotect, btAryPassWord,
                        errCode);

                log("lockbyTID():" + iRet);
                // Uses the same 252 handling as killTagByTid.
                if (iRet == 252) {

                    iRet = errCode[0];
                    if (iRet == 0x0b) {// 错误码0x0b转为0x02
                        iRet = 0x02;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                iRet = 0xFF;
            }
            return iRet;
        }
        return iRet;
    }

    @Override
    public int inventorySingle() {
        if (isReaderInit()) {
            int iRet = -1;
            try {
                // The driver's return value is not examined, so 0 only means the call did not
                // throw; an exception gives -1.
                mReaderHelp.InventorySingle_G2();
                iRet = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            log("inventorySingle():" + iRet);
            return iRet;
        }
        return -1;
    }

    @Override
    public int setDwellTime(int key) {
        // Works only when the driver's ModuleType is 0x02. Configuration item 7 is written as
        // {current scan interval, key + 2, 1}, so the interval byte keeps its present value.
        if (isReaderInit() && mReaderHelp.ModuleType == 0x02) {
            ReaderParameter readerParameter = mReaderHelp.GetInventoryPatameter();
            byte[] data = new byte[]{(byte) readerParameter.Interval, (byte) (key + 2), 1};
            int len = 3;
            return mReaderHelp.SetCfgParameter((byte) 0, (byte) 7, data, len);
        }
        return -1;
    }

    @Override
    public int getDwellTime() {
        if (isReaderInit() && mReaderHelp.ModuleType == 0x02) {
            final byte[] data = new byte[30];
            int[] len = new int[1];
            int fCmdRet = mReaderHelp.GetCfgParameter((byte) 7, data, len);
            if (fCmdRet == 0) {
                // getDwellTime undoes the +2 offset: setDwellTime(3) stores 5, and this returns 3.
                if (len[0] == 3) {     // 真正成功
                    return data[1] - 2;
                }
            }

        }
        return -1;
    }


    @Override
    public int startInventoryLed(int factory, List<String> epcs) {
        // Builds one mask per EPC on memory bank 1, starting at bit address 0x0020, with a length
        // of 4 bits per hex character; a 24-character EPC gives 96 bits. An empty list passes an
        // empty mask list, and a null list throws.
        if (isReaderInit()) {
            List<MaskClass> maskList = new ArrayList<>();
            for (String epc : epcs) {
                MaskClass mask = new MaskClass();
                mask.MaskAdr[0] = 0x00;
                mask.MaskAdr[1] = 0x20;
                mask.MaskMem = 1;
                mask.MaskLen = (byte) (epc.length() * 4);
                mask.MaskData = DataTransform.hexStringToBytes(epc);
                maskList.add(mask);
            }
            return mReaderHelp.StartInventoryLed(factory, maskList);
        }
        return -1;
    }

    @Override
    public void stopInventoryLed() {
        if (isReaderInit()) {
            mReaderHelp.StopInventoryLed();
        }

    }

    @Override
    public void enableLog(boolean enable) {
        // The library log is switched whether or not a reader is connected; the driver's own
        // switch is changed only when one is.
        LogUtils.enableLog(enable);
        if (isReaderInit()) {
            mReaderHelp.SetLogSwitch(enable ? 1 : 0); //总开关
        }
    }

    @Override
    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime) {
        if (isReaderInit()) {
            int iRet = -1;
            try {
                // session, qvalue, tidAddr, tidLen, target and scantime are cast to bytes, and the
                // fifth argument is always 0x80. An exception is printed and gives -1.
                iRet = mReaderHelp.InventoryOnce((byte) session, (byte) qvalue, (byte) tidAddr, (byte) tidLen, (byte) 0x80, (byte) target, (byte) scantime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            log("InventoryOnce():" + iRet);

            return iRet;
        }
        return -1;
    }

    @Override
    public int inventoryOnceMix(int session, int qvalue, int target, int scantime, int readMem, byte[] ReadAdr, int ReadLen, String Pwd) {
        if (isReaderInit()) {
            int iRet = -1;
            try {
                // ReadAdr is passed through as given. An exception, including a failed password
                // conversion, gives -1.
                byte[] byPassword = ConvertUtils.hexStringToBytes(Pwd);
                iRet = mReaderHelp.InventoryMix_G2((byte) session, (byte) qvalue, (byte) target, (byte) scantime,
                        (byte) readMem, ReadAdr, (byte) ReadLen, byPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            log("InventoryOnce():" + iRet);

            return iRet;
        }
        return -1;
    }

    @Override
    public String maskReadTag(int Mem, int WordPtr, int Num, String Password,
                              int mem, int startAdd, int length, String datasMask) {
        if (isReaderInit()) {
            // The mask arguments follow addMask's rules: length must be positive and even, and
            // startAdd and length are multiplied by 4 to get bits. The mask applies only to this
            // call, not to the driver's list.
            if (length <= 0 || length % 2 != 0)
                return "";

            byte[] byPassword = ConvertUtils.hexStringToBytes(Password);
            if (byPassword == null)
                return "";

            // The reply buffer holds Num words at two bytes each: Num 4 gives 8 bytes and 16 hex
            // characters. Errorcode is only logged, and any non-zero result gives "".
            byte[] Data = new byte[Num * 2];
            byte[] Errorcode = new byte[1];
            int startAddress = startAdd * 4;
            int len = length * 4;
            byte[] MaskAdr = new byte[2];//起始地址-遮罩使用
            MaskAdr[0] = (byte) (startAddress >> 8);
            MaskAdr[1] = (byte) (startAddress);
            byte MaskMem = (byte) mem;
            byte MaskLen = (byte) len;//bit len
            byte[] MaskData = DataTransform.hexStringToBytes2(datasMask);
            int ret = mReaderHelp.ReadData_G2((byte) 0xff, null, (byte) Mem,
                    (byte) WordPtr, (byte) Num, byPassword,
                    MaskMem, MaskAdr, MaskLen,
                    MaskData, Data, Errorcode);

            log("maskReadTag():" + ret + "   " + Errorcode[0]);
            if (ret == 0) {
                return ConvertUtils.bytesToHexString(Data, 0, Data.length);
            } else {
                return "";
            }
        }
        return "";
    }

    @Override
    public int maskWriteTag(int WNum, String strData, int Mem, int WordPtr, int Num, String Password, int mem, int startAdd, int length, String datasMask) {
        int iRet = -1;
        if (isReaderInit()) {
            // Bad mask length, a password or data string that converts to null, or no connection
            // end the call before the driver is used; only the driver code is returned after that.
            if (length <= 0 || length % 2 != 0)
                return 0xFF;

            byte[] byPassword = ConvertUtils.hexStringToBytes(Password);
            if (byPassword == null)
                return 0xFF;

            byte[] writeData = ConvertUtils.hexStringToBytes(strData);
            if (writeData == null)
                return 0xFF;

            byte[] Errorcode = new byte[1];
            int startAddress = startAdd * 4;
            int len = length * 4;
            byte[] MaskAdr = new byte[2];//起始地址-遮罩使用
            MaskAdr[0] = (byte) (startAddress >> 8);
            MaskAdr[1] = (byte) (startAddress);
            int MaskMem = (byte) mem;
            int MaskLen = (byte) len;//bit len
            byte[] MaskData = DataTransform.hexStringToBytes2(datasMask);

            iRet = mReaderHelp.WriteData_G2((byte) WNum, (byte) 0xff, null, (byte) Mem,
                    (byte) WordPtr, writeData, byPassword,
                    (byte) MaskMem, MaskAdr, (byte) MaskLen,
                    MaskData, Errorcode);

            log("maskWriteTag():" + iRet + "   " + Errorcode[0]);
            return iRet;
        }
        return iRet;
    }

    @Override
    public int lightUpLedTag(String epc, String pwd, int time) {
        if (isReaderInit()) {
            // time is cast to a byte before LedOn_kx2005x, and the driver's code is returned.
            return mReaderHelp.LedOn_kx2005x(epc, pwd, (byte) time);

        }
        return -1;
    }

    @Override
    public int enableRF(boolean on) {
        if (isReaderInit()) {
            if (on) {
                // RFControll gets 1 for on and 0 for off.
                return mReaderHelp.RFControll((byte) 0x01);
            } else {
                return mReaderHelp.RFControll((byte) 0x00);
            }
        }
        return -1;
    }



    @Override
    public int writeTagEpc(String selectEpc, String password, String writeData) {
        int iRet = -1;

        if (isReaderInit()) {
            if (TextUtils.isEmpty(selectEpc) || TextUtils.isEmpty(password) || TextUtils.isEmpty(writeData)) {
                iRet = 0xFF;
                log("writeTagEpc:  " + iRet + "    isEmpty");
                return iRet;
            }

            // writeData must be a non-empty multiple of 4 hex characters, as in writeTag.
            int lenWrite = writeData.length();
            int cnt = lenWrite % 4;
            if (cnt != 0) {
                iRet = 0xFF;
                log("writeTagEpc:  " + iRet + "    lenWrite == " + lenWrite);
                return iRet;
            }

            // The value ConvertUtils.getPC returns for the new data is put in front of it, and
            // both are written in one WriteData_G2 call to bank 1 starting at word 1.
            String pcValue = ConvertUtils.getPC(writeData);
            String writeDataAct = pcValue + writeData;

            int btMemBank = 0x01;
            int btWordAdd = 1;
            iRet = mReaderHelp.WriteData_G2(writeDataAct, selectEpc, (byte) btMemBank, btWordAdd, password);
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

            // Follows writeTagEpc, but selects the tag by TID through WriteDataByTID with
            // byte-typed bank and address.
            String pcValue = ConvertUtils.getPC(writeData);
            String writeDataAct = pcValue+ writeData;
            byte btMemBank = 0x01;
            byte btWordAdd = 0x01;
            byte[] pwd = ConvertUtils.hexStringToBytes(password);
            iRet = mReaderHelp.WriteDataByTID(TIDStr, btMemBank, btWordAdd, pwd, writeDataAct);
            log("writeTagEpcByTid:" + iRet);
            return iRet;
        }
        return iRet;
    }

    @Override
    public Tag6C FindEPC(String epc) {
        // Copies the found tag's EPC, memory data, RSSI, antenna and phase into a new Tag6C.
        // Returns null when not connected, when epc is empty or when FindEPC returns null.
        Tag6C tag6C=null;
        if (isReaderInit()) {
            if (TextUtils.isEmpty(epc)) {
                log("FindEPC   epc:  " + epc);
                return null;
            }

            ReadTag readTag = mReaderHelp.FindEPC(epc);

            if (readTag!=null){
                tag6C = new Tag6C();
                tag6C.epcId=  readTag.epcId;
                tag6C.memId=  readTag.memId;
                tag6C.rssi=   readTag.rssi;
                tag6C.antId=  readTag.antId;
                tag6C.phase=  readTag.phase;
            }
        }
        return tag6C;
    }
}
