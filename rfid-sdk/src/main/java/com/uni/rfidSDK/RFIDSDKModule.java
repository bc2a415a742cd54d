/*
 * Exposes an RFID reader SDK to uni-app JavaScript as a module whose JS-callable methods mostly
 * forward to one shared RfidManager. That manager is null until connect() returns true or init()
 * reports success; both then register the single RegisterCall instance, which pushes each
 * inventoried tag and each end-of-inventory event to whichever JS callbacks were last subscribed.
 * While the manager is null, most methods skip the SDK and return a sentinel (-1, "", null or
 * false) or do nothing; disconnect() and release() put it back to null. A JS caller should
 * therefore subscribe to the callbacks, power the module, connect or init, and only then configure
 * the reader or start inventory. A group of hex and ASCII conversion helpers, a scan-head switch
 * and a sound wrapper work without any connection.
 */
package com.uni.rfidSDK;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.ScanHeadUtils;
import com.obrovik.usdk.util.SoundTool;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class RFIDSDKModule extends UniModule {
    /**
     * Log tag shared by every method and by the inner callback class.
     */
    private final String TAG = RFIDSDKModule.class.getSimpleName();
    /**
     * Null means not connected; every method that guards on it returns its sentinel in that state,
     * and only connect(), init(), disconnect() and release() assign it.
     */
    private RfidManager mRfidManager;
    /**
     * Only the most recent subscription is kept; RegisterCall reads this field at the moment each
     * tag arrives, so a later subscription takes effect for the rest of an inventory already
     * running.
     */
    private UniJSCallback mOnInventoryTag;
    private UniJSCallback mOnInventoryTagEnd;
    /**
     * One instance is created with the module and registered on every successful connect() or
     * init(), so both paths feed the same two JS callbacks.
     */
    private RegisterCall mRegisterCall = new RegisterCall();


    /**
     * 定义回调内部类RegisterCall
     */
    class RegisterCall implements IRfidCallback {
        /**
         * Runs once per tag reported by the SDK and packs the three strings into a JSON object
         * with the keys epc, data and rssi, e.g. {"epc":"3000…","data":"…","rssi":"-55"}.
         */
        @Override
        public void onInventoryTag(String epc, String data, String rssi) {
            JSONObject tagJson = new JSONObject();
            tagJson.put("epc", epc);
            tagJson.put("data", data);
            tagJson.put("rssi", rssi);
            // Tags that arrive before onInventoryTag() has been called from JS are only logged and
            // are not kept, so the subscription must come before startInventory().
            if (mOnInventoryTag != null) {
                // invokeAndKeepAlive lets the same JS callback fire again for every following tag;
                // a plain invoke would allow only one delivery.
                mOnInventoryTag.invokeAndKeepAlive(tagJson);
            } else {
                Log.v(TAG, " mOnInventoryTag == null ");
            }
        }

        /**
         * Signals the end of an inventory round; no tag data comes with it, so JS gets an empty
         * string as the payload.
         */
        @Override
        public void onInventoryTagEnd() {
            if (mOnInventoryTagEnd != null) {
                mOnInventoryTagEnd.invokeAndKeepAlive("");
            } else {
                Log.v(TAG, " mOnInventoryTagEnd == null ");
            }
        }
    }

    /**
     * 订阅  盘点标签回调
     *
     * @param callbackDatas 回调
     */
    @UniJSMethod(uiThread = false)
    public void onInventoryTag(UniJSCallback callbackDatas) {
        // Stores the JS function that RegisterCall calls for each tag; calling this again replaces
        // the previous function.
        mOnInventoryTag = callbackDatas;
    }

    /**
     * 订阅  盘点结束回调
     *
     * @param callbackInvEnd 回调
     */
    @UniJSMethod(uiThread = false)
    public void onInventoryTagEnd(UniJSCallback callbackInvEnd) {
        // Stores the JS function that RegisterCall calls when the SDK ends an inventory.
        mOnInventoryTagEnd = callbackInvEnd;
    }

    /**
     * 模块上电
     *
     * @param power 上电标注(true 上电，false 掉电)
     */
    @UniJSMethod(uiThread = false)
    public void power(final boolean power, final UniJSCallback callback) {
        Log.v(TAG, "power() " + power);
        try {
            // The power switch goes to the SDK singleton directly, so it works before connect() or
            // init() has set mRfidManager.
            RFIDSDKManager.getInstance().power(power);
            if (power) {
                // On power-on, success reaches JS only after 1500 ms; the Handler is bound to the
                // Looper of the calling thread, so the delayed invoke runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.invoke(true);
                        }
                    }
                }, 1500);
            } else if (callback != null) {
                callback.invoke(true);
            }
        } catch (Exception e) {
            // Any exception from the SDK or from creating the Handler ends up here and JS receives
            // false.
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }
    }

    /**
     * 连接rfid设备
     *
     * @return boolean
     */
    @UniJSMethod(uiThread = false)
    public boolean connect() {
        Log.v(TAG, "connect() ");
        // Stays false if connect() throws, so a Throwable from the SDK looks to JS like a refused
        // connection.
        boolean connect = false;
        try {
            connect = RFIDSDKManager.getInstance().connect();
            if (connect) {
                // The manager is only fetched and the tag callback only registered when the
                // connection succeeded; on failure mRfidManager keeps its previous value.
                mRfidManager = RFIDSDKManager.getInstance().getRfidManager();
                mRfidManager.registerCallback(mRegisterCall);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return connect;
    }

    /**
     * rfid模块初始化
     *
     * @param callback 回调
     */
    @UniJSMethod(uiThread = false)
    public void init(final UniJSCallback callback) {
        Log.v(TAG, "init() ");
        try {
            // Unlike connect(), initialisation is asynchronous: the result reaches JS through
            // onStatus, not through a return value.
            RFIDSDKManager.getInstance().init(new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    if (status) {
                        Log.i(TAG, "  rfid  init : success");
                        // Same setup as connect(): once init succeeds, all later calls on this
                        // module reach the SDK.
                        mRfidManager = RFIDSDKManager.getInstance().getRfidManager();
                        mRfidManager.registerCallback(mRegisterCall);
                    } else {
                        Log.d(TAG, "  rfid  init : fail");
                    }
                    // Status is reported in both branches, so JS always gets exactly one answer
                    // from a listener call.
                    callback.invoke(status);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // A synchronous failure of init() is reported as false in the same way as an
            // unsuccessful onStatus.
            callback.invoke(false);
        }
    }


    /**
     * 设置盘点模式(高密模式、高速模式(默认))
     *
     * @param querModel (0x00-高密;0x01-高速类型)
     */

    @UniJSMethod(uiThread = false)
    public void setQueryMode(int querModel) {
        Log.v(TAG, "setQueryMode()  querModel == " + querModel);
        // Silently does nothing when not connected; no result is returned, so JS cannot tell that
        // the mode was not applied.
        if (mRfidManager != null) {
            mRfidManager.setQueryMode(querModel);
        }
    }

    /**
     * 开始盘点
     *
     * @param btSession 设置session值
     * @return int
     */
    @UniJSMethod(uiThread = false)
    public int startInventory(int btSession) {
        // -1 is returned when not connected; otherwise the SDK's own result code is passed
        // through. There is no try block, so an SDK exception reaches the caller.
        int iRet = -1;
        if (mRfidManager != null) {
            iRet = mRfidManager.startInventory(btSession);
        }
        Log.v(TAG, "startInventory() iRet:" + iRet);
        return iRet;
    }

    /**
     * 标签数据区域读取
     *
     * @param epc           操作的标签EPC
     * @param btMemBank     读取区域(0x00 密码区、0x01 UII区、0x02 TID区、0x03 USER区)
     * @param btWordAdd     开始地址(读数据区域偏移地址)
     * @param btWordCnt     读取数据字个数长度
     * @param btAryPassWord 读密码
     * @return String       读取到的数据，失败时为""
     */

    @UniJSMethod(uiThread = false)
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord) {
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd + "   btWordCnt == " + btWordCnt);
        // The empty string stands for not connected, for an exception, and also for whatever empty
        // result the SDK itself may give.
        String value = "";
        if (mRfidManager != null) {
            try {
                // The memory bank, word address, word count and password go to the SDK unchanged;
                // no range check is made here.
                value = mRfidManager.readTag(epc, btMemBank, btWordAdd, btWordCnt, btAryPassWord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * EPC数据区域写操作，按EPC写
     *
     * @param epc               只写某个EPC（此参数每次必须选择）
     * @param btAryPassWord     读写密码 （4个字节）
     * @param btMemBank         共三块（0x00 密码区、0x01 UII区、0x03 USER区）不支持 0x02 的TID写
     * @param btWordAdd         数据写入的起始地址
     * @param btAryData         写入的数据
     * @return int              -1，写入失败；   0，写入成功
     */
    @UniJSMethod(uiThread = false)
    public int writeTag(String epc, String btAryPassWord, int btMemBank, int btWordAdd, String btAryData) {
        Log.v(TAG, "writeTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd);
        // Starts at -1 so that not being connected and an exception both report a failed write.
        int iRet = -1;
        if (mRfidManager != null) {
            try {
                iRet = mRfidManager.writeTag(epc, btAryPassWord, btMemBank, btWordAdd, btAryData);
                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRet;
    }


    /**
     * 根据TID号写相应区
     *
     * @param tid               只写某个卡（TID作为写参）
     * @param btMemBank         0x00 密码区、0x01 UII区、0x03 USER区 （0x02 TID写入，禁用）
     * @param btWordAdd         起始地址
     * @param password          写密码 （字符）
     * @param writeDataStr      写入的数据（字符）
     * @return 0：成功   其它：失败
     */
    @UniJSMethod(uiThread = false)
    public int writeTagByTid(String tid, int btMemBank, int btWordAdd, String password, String writeDataStr) {
        // Logs the arguments, including the data to be written, before the write by TID.
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd + "   writeDataStr == " + writeDataStr);

        // Same -1 default as writeTag(); only a value returned by the SDK can overwrite it.
        int iRet = -1;
        if (mRfidManager != null) {
            try {
                iRet = mRfidManager.writeTagByTid(tid, btMemBank, btWordAdd, password, writeDataStr);
                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * 设置模块功率
     *
     * @param power 功率值(范围与机器相关)
     * @return int  若设置功率成功，值返回0 ，其它情况，值非0
     */
    @UniJSMethod(uiThread = false)
    public int setOutputPower(int power) {
        Log.v(TAG, "setOutputPower()  power == " + power);
        // -1 when not connected; no try block here, so an SDK exception reaches the caller.
        int iRet = -1;
        if (mRfidManager != null) {
            iRet = mRfidManager.setOutputPower(power);
        }

        return iRet;
    }

    /**
     * 将16进制字符串转成int数组，每两个字符为一个元素
     */

    public static int[] hexStringToBytes(String hexString) {
        // Lower-cases first; Character.digit accepts either case, so upper- and lower-case input
        // give the same result.
        hexString = hexString.toLowerCase();
        // One element per pair of characters, e.g. "1A2b" gives a two-element array.
        final int[] byteArray = new int[hexString.length() >> 1];
        int index = 0;
        for (int i = 0; i < hexString.length(); i++) {
            // Stops once every pair has been read: for "1a2b", i=0 reads index 0–1 (1,10 → 26),
            // i=1 reads index 2–3 (2,11 → 43), and at i=2 index is 4 > 3 so it returns {26, 43}.
            if (index > hexString.length() - 1) {
                return byteArray;
            }
            int highDit = (Character.digit(hexString.charAt(index), 16) & 0xFF);
            int lowDit = (Character.digit(hexString.charAt(index + 1), 16) & 0xFF);
            // The high nibble is shifted four bits left and OR-ed with the low nibble, so "ff"
            // gives 15<<4 | 15 = 255; the values stay as ints from 0 to 255 and are not signed
            // bytes.
            byteArray[i] = (highDit << 4) | lowDit;
            index += 2;
        }
        return byteArray;
    }

    /**
     * 停止盘存
     *
     * @return int (0,成功; 其它,失败)
     */
    @UniJSMethod(uiThread = false)
    public int stopInventory() {
        Log.v(TAG, "stopInventory()   ");

        // -1 when not connected; otherwise the SDK's code, which the Javadoc gives as 0 for
        // success.
        int ret = -1;
        if (mRfidManager != null) {
            ret = mRfidManager.stopInventory();
        }
        return ret;
    }

    /**
     * Rfid断开
     *
     * @return boolean (true 断开成功,false 断开失败)
     */
    @UniJSMethod(uiThread = false)
    public boolean disconnect() {
        Log.v(TAG, "disconnect()   ");
        boolean disConnect = false;
        // The disconnect is only attempted with a live manager; without one the result stays
        // false.
        if (mRfidManager != null) {
            disConnect = mRfidManager.disConnect();
        }
        // Cleared whatever the SDK answered, so every guarded method returns its sentinel until
        // connect() or init() succeeds again; the JS callbacks stay subscribed.
        mRfidManager = null;
        return disConnect;
    }

    /**
     * 释放设备模块
     */
    @UniJSMethod(uiThread = false)
    public void release() {
        Log.v(TAG, "release()   ");
        if (mRfidManager != null) {
            // Releases the SDK manager and then drops the reference, as disconnect() does.
            mRfidManager.release();
        }
        mRfidManager = null;
    }

    /**
     * 获取固件版本号
     *
     * @return 版本号
     */
    @UniJSMethod(uiThread = false)
    public String getFirmwareVersion() {
        // Returns "" both when not connected and when the SDK throws.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFirmwareVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取频率区域
     *
     * @return RfidDate
     */
    @UniJSMethod(uiThread = false)
    public RfidDate getFrequencyRegion() {
        // Returns null for not connected and for an exception, so callers must check for null
        // before reading the region.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFrequencyRegion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取模块功率
     *
     * @return -1,失败    其它，成功
     */
    @UniJSMethod(uiThread = false)
    public int getOutputPower() {
        // -1 means failure, not connected or an exception; any other value comes straight from the
        // SDK.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getOutputPower();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取模块温度
     *
     * @return null,失败; 其它,温度
     */
    @UniJSMethod(uiThread = false)
    public String getReaderTemperature() {
        // Unlike most getters here, failure gives null rather than "" or -1.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReaderTemperature();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 标签 kill
     *
     * @param epc             要销毁的标签EPC
     * @param btAryPassWord   销毁密码
     * @return                rfid标签销毁状态
     */
    @UniJSMethod(uiThread = false)
    public int killTag(String epc, String btAryPassWord) {
        // The kill request goes to the SDK with the EPC and password unchanged; -1 covers not
        // connected and exceptions.
        if (mRfidManager != null) {
            try {
                return mRfidManager.killTag(epc, btAryPassWord);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * @param epc           操作某个EPC 对应的标签
     * @param btAryPassWord 输入密码
     * @param btMemBank     0-密码区域Password Access、1-EPC、2-Tid、3-USer
     * @param btLockType    0-解锁唯一标识、1-解锁、2-锁、3-永久锁定
     * @return int          (0，操作成功; -1，操作失败)
     */
    @UniJSMethod(uiThread = false)
    public int lockTag(String epc, String btAryPassWord, int btMemBank, int btLockType) {
        // Memory bank and lock type pass through unchecked; the numeric meanings are the ones
        // listed in the Javadoc above.
        if (mRfidManager != null) {
            try {
                return mRfidManager.lockTag(epc, btAryPassWord, btMemBank, btLockType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 设置频率区域
     *
     * @param btRegion      频率区域  0x01:FCC; 0x02:ETSI; 0x03:CHN; 0x00:CUSTOM
     * @param btStartRegion 起始频点
     * @param btEndRegion   结束频点
     * @return 0，设置成功; -1，设置失败
     */
    @UniJSMethod(uiThread = false)
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        // Region code and start and end frequency points are not validated here; the SDK decides
        // what it accepts.
        if (mRfidManager != null) {
            try {
                return mRfidManager.setFrequencyRegion(btRegion, btStartRegion, btEndRegion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取当前固件信息
     *
     * @return unknown ,未知; 其它,固件信息
     */
    @UniJSMethod(uiThread = false)
    public String getModuleFirmware() {
        try {
            // This getter has no null guard: when not connected the call throws
            // NullPointerException, which the catch below turns into "unknown".
            return mRfidManager.getModuleFirmware();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * 通过旧标签的epc改写epc
     *
     * @param epcStr      旧epc
     * @param passwordStr 访问密码
     * @return 0：成功   其它：失败
     */
    @UniJSMethod(uiThread = false)
    public int writeEpcString(String epcStr, String passwordStr) {
        // Forwards the EPC and password to the SDK; -1 covers not connected and exceptions.
        if (mRfidManager != null) {
            try {
                return mRfidManager.writeEpcString(epcStr, passwordStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * 设置盘点间隔时间
     *
     * @param scanInterval 时长
     * @return 0：成功   其它：失败
     */
    @UniJSMethod(uiThread = false)
    public int setScanInterval(int scanInterval) {
        // The interval value passes through unchanged; no range is enforced in this module.
        if (mRfidManager != null) {
            try {
                return mRfidManager.setScanInterval(scanInterval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * 获取盘点间隔时间
     *
     * @return -1,失败   其它，成功
     */
    @UniJSMethod(uiThread = false)
    public int getScanInterval() {
        // -1 is the failure sentinel for not connected or an exception.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getScanInterval();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取盘点模式
     *
     * @return 0x00-高密;0x01-高速类型
     */
    @UniJSMethod(uiThread = false)
    public int getQueryMode() {
        // -1 here is outside the 0x00/0x01 values the Javadoc lists, so JS can tell a failure from
        // a real mode.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getQueryMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取模块类型
     *
     * @return 模块类型(如 0x28、0x71), -1 失败
     */
    @UniJSMethod(uiThread = false)
    public int getReaderType() {
        // setCustomRegion() and getCustomRegion() also use this wrapper to choose their branch, so
        // a failed read here makes both of them refuse.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReaderType();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 软件触发读RFID
     *
     * @return 0,成功   其它,失败
     */
    @UniJSMethod(uiThread = false)
    public int startRead() {
        // Software trigger for a read; -1 covers not connected and exceptions.
        if (mRfidManager != null) {
            try {
                return mRfidManager.startRead();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 软件触发读扫一扫
     */
    @UniJSMethod(uiThread = false)
    public void scanRfid() {
        // Returns nothing, so when not connected or when the SDK throws, JS gets no sign of
        // failure.
        if (mRfidManager != null) {
            try {
                mRfidManager.scanRfid();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一次性设置所有RFID参数
     */
    @UniJSMethod(uiThread = false)
    public void setInventoryParameter(RfidParameter parameter) {
        // The whole parameter object is handed over unchanged; failures are only printed.
        if (mRfidManager != null) {
            try {
                mRfidManager.setInventoryParameter(parameter);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 一次性获取所有RFID参数
     *
     * @return  读取参数
     */
    @UniJSMethod(uiThread = false)
    public RfidParameter getInventoryParameter() {
        // Null means not connected or an exception.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getInventoryParameter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取设备ID
     *
     * @return ""  默认 或者 读取设备信息失败  其它则为读取到的设备信息
     */
    @UniJSMethod(uiThread = false )
    public String getDeviceId() {
        // "" covers not connected and an exception, as the Javadoc states.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 设置自定义频率(仅支持类型为0x71和0x28的模块)
     *
     * @param flags    标志位
     * @param FreSpace 频率间隔 单位：KHZ (SDK按模块类型换算后下发)
     * @param FreNum   频点数 1-60
     * @param StartFre 起始频率 单位：KHZ
     * @return 0--操作成功, 0xFF--参数或模块类型无效, 其他--操作失败
     */
    @UniJSMethod(uiThread = false)
    public int setCustomRegion(int flags, int FreSpace, int FreNum, int StartFre) {
        // Not connected gives -1; invalid arguments or an unsupported module give 0xFF, so the two
        // cases stay apart.
        if (mRfidManager != null) {
            try {
                // Checked before the module is contacted: e.g. FreNum 61 or StartFre 0 returns
                // 0xFF at once, while FreNum 60 with positive spacing and start goes on to the
                // type check.
                if (StartFre <= 0 || FreNum <= 0 || FreSpace <= 0 || FreNum > 60) {
                    return 0xFF;
                }

                // This goes through the wrapper below, so a failed type read gives -1 and ends in
                // the 0xFF branch. The spacing goes on in kHz: the SDK converts it to the module's
                // steps and checks it.
                int readerType = getReaderType();
                // Only the two module types named in the Javadoc take a custom region; any other
                // type, or -1 from a failed read, returns 0xFF.
                if (readerType != 0x71 && readerType != 0x28) {
                    return 0xFF;
                }
                // Flags pass through unchanged; the SDK's return value, 0 for success, is returned
                // as it is.
                return mRfidManager.setCustomRegion(flags, FreSpace, FreNum, StartFre);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取当前自定义频率设置(仅支持类型为0x71和0x28的模块)
     *
     * @return CustomRegionBean
     * FreSpace[0]  -  单位 KHZ (SDK已按模块类型换算为KHZ)
     */
    @UniJSMethod(uiThread = false)
    public CustomRegionBean getCustomRegion() {
        if (mRfidManager != null) {
            try {
                // A module type other than the two supported ones gives null, the same value as
                // not connected or an exception, so JS cannot tell these cases apart.
                int readerType = getReaderType();
                if (readerType != 0x71 && readerType != 0x28) {
                    return null;
                }
                // The SDK has already turned the module's steps back into kHz.
                return mRfidManager.getCustomRegion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取当前profile
     *
     * @return profile数据, null 失败
     */
    @UniJSMethod(uiThread = false)
    public byte[] getProfile() {
        // Returns the raw bytes from the SDK; null means not connected or an exception.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getProfile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * @param profile 1高密 2 标准密度 0 推荐密度
     * @return 0--操作成功, 其他--操作失败
     */
    @UniJSMethod(uiThread = false)
    public int setProfile(int profile) {
        if (mRfidManager != null) {
            try {
                // The profile number goes to the SDK unchecked; the Javadoc lists 0, 1 and 2.
                return mRfidManager.setProfile(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * 设置掩码
     *
     * @param mem      设置掩码区域 0-Reserve、1-EPC、2-Tid、3-USer(Bank3)
     * @param startAdd 开始地址，单位BIT
     * @param length   长度
     * @param epcStr   掩码数据对应16进制的字符串
     * @return 0 成功，-1 失败
     */
    @UniJSMethod(uiThread = false)
    public int addMask(int mem, int startAdd, int length, String epcStr) {
        // Start address and length are in bits as documented; the hex mask string is passed on
        // without parsing.
        if (mRfidManager != null) {
            try {
                return mRfidManager.addMask(mem, startAdd, length, epcStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 清除掩码
     *
     * @return 0--操作成功, 其他--操作失败
     */
    @UniJSMethod(uiThread = false)
    public int clearMask() {
        // -1 covers not connected and exceptions; other non-zero values come from the SDK.
        if (mRfidManager != null) {
            try {
                return mRfidManager.clearMask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 通过tid读取标签数据
     *
     * @param TIDStr   要读取标签的TID
     * @param Mem      选择的存储区 0- RESERVED、1- EPC、2- TID、3- USER
     * @param WordPtr  起始地址
     * @param Num      读取数据的长度,WORD单位
     * @param password 密码区域密码
     * @return null--操作失败, 其他--读取到的数据
     */
    @UniJSMethod(uiThread = false)
    public String readDataByTid(String TIDStr, int Mem, int WordPtr, int Num, String password) {
        // Null, rather than "", is the failure value here, unlike readTag().
        if (mRfidManager != null) {
            try {
                return mRfidManager.readDataByTid(TIDStr, Mem, WordPtr, Num, password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置聚焦模式
     *
     * @param mode （1,聚焦模式。0,非聚焦模式）
     * @return 0--操作成功, 其他--操作失败
     */
    @UniJSMethod(uiThread = false)
    public int setFocus(int mode) {
        // Mode 1 or 0 per the Javadoc; the value is not checked here.
        if (mRfidManager != null) {
            try {
                return mRfidManager.setFocus(mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取聚焦模式
     *
     * @return -1,失败   其它,聚焦模式
     */
    @UniJSMethod(uiThread = false)
    public int getFocus() {
        // -1 when not connected or when the SDK throws.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 检测当前rfid模块是否处于上电状态
     *
     * @return true-上电  false-掉电
     */
    @UniJSMethod(uiThread = false)
    public boolean isLive() {
        // False also when not connected, so the answer describes power state only while a manager
        // exists.
        if (mRfidManager != null) {
            try {
                return mRfidManager.isLive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 设置模块上下限的频率值 若输入有误可能导致模块异常 使用前请确保设置正确
     *
     * @param range 高四位上限下四位下限
     * @return 0成功 -1失败
     */
    @UniJSMethod(uiThread = false)
    public int setRange(int range) {
        // The packed upper/lower value goes to the module unchanged; no check is made here.
        if (mRfidManager != null) {
            try {
                return mRfidManager.setRange(range);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 获取设置模块上下限频率
     *
     * @return 高四位上限下四位下限, -1 失败
     */
    @UniJSMethod(uiThread = false)
    public int getRange() {
        // Returns the packed value from the SDK, or -1.
        if (mRfidManager != null) {
            try {
                return mRfidManager.getRange();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 通过tid销毁标签
     *
     * @param tidlen   tid长度
     * @param tid      tid
     * @param Password 密码
     * @return 0:成功，其他：失败
     */
    @UniJSMethod(uiThread = false)
    public int killTagByTid(int tidlen, String tid, String Password) {
        // No try block from here through findEpc(): SDK exceptions reach the JS caller, and only
        // the null manager is mapped to a sentinel.
        if (mRfidManager != null) {
            return mRfidManager.killTagByTid(tidlen, tid, Password);
        }
        return -1;
    }

    /**
     * 通过tid锁定标签某区域
     *
     * @param tidlen   tid长度
     * @param tid      tid
     * @param select   锁定区域 0:密码区保留数据 1:EPC 2:TID 3:用户区
     * @param setprotect 1: 代表加锁 0:解锁
     * @param Password 密码
     * @return 0:成功，其他：失败
     */
    @UniJSMethod(uiThread = false)
    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String Password) {
        // Region and protect flag go to the SDK unchanged; -1 only when not connected.
        if (mRfidManager != null) {
            return mRfidManager.lockbyTID(tidlen, tid, select, setprotect, Password);
        }
        return -1;
    }

    /**
     * 单次盘点标签
     */
    @UniJSMethod(uiThread = false)
    public int inventorySingle() {
        // Single-shot inventory; results arrive through RegisterCall like a continuous inventory,
        // subject to the same subscription rule.
        if (mRfidManager != null) {
            return mRfidManager.inventorySingle();
        }
        return -1;
    }

    /**
     * 设置停留时间
     *
     * @param dwellTime 1-10 10:最高 ->识别精度高，速率低 1:最低 ->识别精度低，速率高
     */
    @UniJSMethod(uiThread = false)
    public int setDwellTime(int dwellTime) {
        // The documented range 1–10 is not enforced here.
        if (mRfidManager != null) {
            return mRfidManager.setDwellTime(dwellTime);
        }
        return -1;
    }

    /**
     * 获取停留时间
     *
     * @return -1失败 其余为获取的停留时间
     */
    @UniJSMethod(uiThread = false)
    public int getDwellTime() {
        // -1 when not connected; otherwise the SDK's value.
        if (mRfidManager != null) {
            return mRfidManager.getDwellTime();
        }
        return -1;
    }

    /**
     * 开始一组寻灯
     *
     * @param type 0 或 1
     * @param list epc 集合
     * @return 成功为0, 其他操作失败
     */
    @UniJSMethod(uiThread = false)
    public int startInventoryLed(int type, List<String> list) {
        if (mRfidManager != null) {
            // Rejected locally with -1: a type other than 0 or 1, a null list or an empty list,
            // e.g. type 2 or an empty list never reach the SDK.
            if (type < 0 || type > 1 || list == null || list.size() == 0) {
                return -1;
            }
            return mRfidManager.startInventoryLed(type, list);
        }
        return -1;
    }

    /**
     * 停止寻灯
     */
    @UniJSMethod(uiThread = false)
    public void stopInventoryLed() {
        // No-op when not connected, with no result.
        if (mRfidManager != null) {
            mRfidManager.stopInventoryLed();
        }
    }

    /**
     * 是否启用SDK日志
     *
     * @param enable true-启用 ,false-关闭
     */
    @UniJSMethod(uiThread = false)
    public void enableLog(boolean enable) {
        // SDK logging can only be toggled after connect() or init(); before that the call is
        // ignored.
        if (mRfidManager != null) {
            mRfidManager.enableLog(enable);
        }
    }

    /**
     * 单次盘点标签(带TID读取参数)
     *
     * @param session  session值
     * @param qvalue   Q值
     * @param tidAddr  TID起始地址
     * @param tidLen   TID长度
     * @param target   target
     * @param scantime 盘点时间
     * @return 0,成功; 其它，失败
     */
    @UniJSMethod(uiThread = false)
    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime) {
        // Six inventory parameters pass straight through; -1 only when not connected.
        if (mRfidManager != null) {
            return mRfidManager.inventoryOnce(session, qvalue, tidAddr, tidLen, target, scantime);
        } else {
            return -1;
        }
    }

    /**
     * 盘点标签并读取指定区域
     *
     * @param session  session值
     * @param qvalue   Q值
     * @param target   target
     * @param scantime 盘点时间
     * @param readMem  读取区域 (0x00 密码区、0x01 UII区、0x02 TID区、0x03 USER区)
     * @param readAdr  开始地址
     * @param readLen  读取长度
     * @param pwd      读密码
     * @return 0,成功; 其它,失败
     */
    @UniJSMethod(uiThread = false)
    public int inventoryOnceMix(int session, int qvalue, int target, int scantime, int readMem, byte[] readAdr,
            int readLen, String pwd) {
        // The read address is a byte array while the other numbers are ints; all of them are
        // forwarded unchanged.
        if (mRfidManager != null) {
            return mRfidManager.inventoryOnceMix(session, qvalue, target, scantime, readMem, readAdr, readLen, pwd);
        } else {
            return -1;
        }
    }


    /**
     * 写EPC区域
     *
     * @param oldEpc     旧EPC
     * @param pwd        密码
     * @param newDataEpc 欲写入EPC值
     * @return 0,成功; 其它, 失败
     */
    @UniJSMethod(uiThread = false)
    public int writeTagEpc(String oldEpc, String pwd, String newDataEpc) {
        // Rewrites the EPC of the tag chosen by its old EPC; -1 only when not connected.
        if (mRfidManager != null) {
            return mRfidManager.writeTagEpc(oldEpc, pwd, newDataEpc);
        } else {
            return -1;
        }
    }

    /**
     * 通过tid写EPC区域
     *
     * @param tid               被写的标签的TID
     * @param pwd               密码
     * @param newDataEpc        欲写入EPC值
     * @return                  0,成功; 其它, 失败
     */
    @UniJSMethod(uiThread = false)
    public int writeTagEpcByTid(String tid, String pwd, String newDataEpc) {
        // Same as writeTagEpc() but selects the tag by TID.
        if (mRfidManager != null) {
            return mRfidManager.writeTagEpcByTid(tid, pwd, newDataEpc);
        } else {
            return -1;
        }
    }

    /**
     * 检测SDK是否已连接上底层
     *
     * @return 已连接,返回true ; 未连接,返回false
     */
    @UniJSMethod(uiThread = false)
    public boolean isConnected() {
        // False without asking the SDK when no manager is held, e.g. after disconnect().
        if (mRfidManager != null) {
            return mRfidManager.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 根据当前EPC 查询TAG6C
     *
     * @param epc epc
     * @return 查询结果TAG6C
     */
    @UniJSMethod(uiThread = false)
    public Tag6C findEpc(String epc) {
        // Null covers not connected as well as any null result from the SDK.
        if (mRfidManager != null) {
            return mRfidManager.findEpc(epc);
        } else {
            return null;
        }
    }

    /**
     * 启用/禁用 扫描头工具
     *
     * @param isOpen 开关扫描头 true-启用, false-关闭
     */
    @UniJSMethod(uiThread = false)
    public void enableScanHead(boolean isOpen) {
        // Static utility call that does not depend on mRfidManager, so it works before connecting.
        ScanHeadUtils.enableScanHead(isOpen);
    }

    /***************************************************************
     *      **设置是否支持53R**
     * boolean    support     false=不支持53R, true=支持53R
     *
     **/
    @UniJSMethod(uiThread = false)
    public void isSupport53R(boolean isSupport) {
        // Goes to the SDK singleton, not to the manager, so it can be set before connect() or
        // init().
        RFIDSDKManager.getInstance().isSupport53R(isSupport);
    }


    /**
     * Turns each pair of hex digits into one char, e.g. "4869" → 0x48, 0x69 → "Hi"; an odd length
     * makes charAt(i + 1) throw, and the catch then returns "".
     */
    @UniJSMethod(uiThread = false)
    /**
     * 十六进制转ASCII
     */
    public String hexToASCII(String hexString) {
        try {
            StringBuilder plainText = new StringBuilder();

            // Null or empty input returns "" before any parsing.
            if(hexString == null || hexString.equals("")){
                return "";
            }
            for (int i = 0; i < hexString.length(); i += 2) {
                char high = hexString.charAt(i);
                char low = hexString.charAt(i + 1);
                // The high digit times 16 plus the low digit gives the character code, e.g.
                // '6','9' → 6*16+9 = 105.
                char no = (char) (charToInt(high) * 16 + charToInt(low));
                plainText.append(no);
            }
            return plainText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps one hex digit of either case to 0–15 and returns -1 for any other character.
     */
    private int charToInt(char c) {
        int num = -1;
        // The upper-case table is tried first and the lower-case one only when it misses, so 'a'
        // and 'A' both give 10.
        num = "0123456789ABCDEF".indexOf(String.valueOf(c));
        if (num < 0) {
            num = "0123456789abcdef".indexOf(String.valueOf(c));
        }
        return num;
    }



    /**
     * Inverse of hexToASCII: each char becomes one byte and then two upper-case hex digits, e.g.
     * "Hi" → "4869"; null input throws inside the try and yields "".
     */
    @UniJSMethod(uiThread = false)
    /**
     * ASCII转16进制
     */
    public String asciiToHex(String asString) {
        // 遍历ASCII字符串的每一个字符，并转换成16进制
        String hexStr = null;
        try {
            byte[] result = new byte[asString.length()];
            for (int i = 0; i < asString.length(); i++) {
                // The cast keeps only the low 8 bits of each char, so only characters up to 0xFF
                // survive the conversion unchanged.
                result[i] = (byte) asString.charAt(i);
            }
            // Reuses bytes2HexString() for the padding and upper-casing.
            hexStr = bytes2HexString(result);
        } catch (Exception e) {
            e.printStackTrace();
            hexStr = "";
        }
        return hexStr;
    }

    /**********************************************************************
     *                **byte数组转换成16进制字符串**                              *
     **********************************************************************
     * byte[] d                       byte数组
     *
     **/
    @UniJSMethod(uiThread = false)
    public String bytes2HexString(byte[] d) {
        // Two upper-case hex digits per byte with no separator, e.g. {0x0A, (byte) 0xFF} → "0AFF";
        // the array must not be null, as there is no guard.
        String str = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : d) {
            // 将每个字节转换成16进制字符串
            String hexStr = Integer.toHexString(b & 0xFF);
            // A single-digit result such as "a" for 10 gets a leading zero so that every byte
            // takes exactly two characters.
            if (hexStr.length() == 1) {
                stringBuilder.append("0").append(hexStr);
            } else {
                stringBuilder.append(hexStr);
            }
        }
        str = stringBuilder.toString();
        // Integer.toHexString yields lower case, so the whole string is upper-cased at the end.
        str = str.toUpperCase();
        return str;
    }


    /**********************************************************************
     *               **16进制字符串转换成byte数组**                             *
     **********************************************************************
     * String   strHexValue                      以空格分隔的16进制字符串
     *
     **/
    @UniJSMethod(uiThread = false)
    public byte[] stringToByteArray(String strHexValue) {
        // Splits on single spaces, e.g. "0A FF 1" → three tokens; two spaces in a row produce an
        // empty token.
        String[] strAryHex = strHexValue.split(" ");
        byte[] btAryHex = new byte[strAryHex.length];

        try {
            int nIndex = 0;
            for (String strTemp : strAryHex) {
                // Each token is parsed as base 16 and narrowed to a byte, so "FF" becomes -1 and
                // values above FF keep only their low 8 bits.
                btAryHex[nIndex] = (byte) Integer.parseInt(strTemp, 16);
                nIndex++;
            }
        } catch (NumberFormatException ex) {
            // On the first token that is not hex (an empty one included), the array is returned
            // with the bytes parsed so far and zeros after them.
            return btAryHex;
        }
        return btAryHex;
    }

    /**
     * 通过UII计算pc
     *
     * @param strHexEPC EPC号
     * @return PC 对应的16进制的字符串
     */
    @UniJSMethod(uiThread = false)
    public String calcForPC(String strHexEPC){
        // Null or empty EPC returns "" without calling the converter.
        if(TextUtils.isEmpty(strHexEPC)){
            return "";
        }
        return  ConvertUtils.getPC(strHexEPC);
    }

    /**
     * 声音模块初始化
     *
     * @return  初始化结果
     */
    @UniJSMethod(uiThread = false)
    public int soundInit(){
        // Passes the Android context of the hosting uni-app instance to the sound tool; this
        // should run before soundPlay().
        return  SoundTool.getInstance().init(mUniSDKInstance.getContext());
    }

    /**
     * 播放提示音
     *
     * @param soundID 播放对应声音资源
     * @return 播放结果
     */
    @UniJSMethod(uiThread = false)
    public int soundPlay(int soundID) {
        // The sound ID is forwarded unchanged and the tool's result is returned as it is.
        return SoundTool.getInstance().playSound(soundID);
    }

    /**
     * 声音模块关闭
     */
    @UniJSMethod(uiThread = false)
    public void soundRelease(){
        // Releases the shared SoundTool instance; it does not depend on the RFID connection.
        SoundTool.getInstance().release();
    }
}
