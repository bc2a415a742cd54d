/*
 * Exposes an RFID reader to uni-app JavaScript for initialization, power and query-mode settings,
 * single-tag and continuous inventory, and tag read and write, with each call reporting a code
 * back through a UniJSCallback. initRFID must succeed first, because it sets the init flag and
 * registers the RegisterCall listener that receives tag results from the manager. Continuous
 * inventory alternates rounds that read 6 words and 4 words of TID memory. A Handler starts each
 * round after a short delay and stops it after a fixed time, and the round-end callback sets up
 * the other length until stopInventory clears the running flag. Tags from continuous rounds pass
 * through dealDatas to a kept-alive data callback, while a single inventory hands only its first
 * tag to a one-shot callback.
 */
package com.uni.rfidSDK;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obrovik.usdk.USDKManager;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class RFIDSDKModuleTID4or6 extends UniModule {

    private final String TAG = RFIDSDKModuleTID4or6.class.getSimpleName();
    private UniJSCallback mCallbackDatas, mCBInventoryEnd;
    private UniJSCallback mCallbackSingleDatas;
    private RfidManager mRfidManager;
    private boolean init = false;

    /**
     * Chooses the path in onInventoryTag: true sends the tag to the single-read callback, and
     * false passes it to dealDatas for the continuous data callback.
     */
    private boolean isSingleInventory = false;
    /**
     * Gate for single inventory: inventorySingle sets it to true and the first reported tag clears
     * it, so later tags from the same scan are dropped.
     */
    private boolean isSingleReturn = true;

    private volatile RfidDate mRfidDate;

    private RegisterCall mRegisterCall = new RegisterCall();

    @UniJSMethod(uiThread = false)
    public void registerCallbackDatas(UniJSCallback callbackDatas) {
        // Kept and invoked with invokeAndKeepAlive once per forwarded tag, so the same JS function
        // keeps receiving results across rounds.
        mCallbackDatas = callbackDatas;
    }

    @UniJSMethod(uiThread = false)
    public void registerCallbackInventoryEnd(UniJSCallback callbackInvEnd) {
        // Invoked with invokeAndKeepAlive from stopInventory; if no callback was registered,
        // stopping only logs.
        mCBInventoryEnd = callbackInvEnd;
    }


    @UniJSMethod(uiThread = false)
    public void initRFID(UniJSCallback callback) {
        // Refills the prefix table on every init; put replaces existing keys, so repeated inits
        // leave the same five entries.
        fillFourWordTidPrefixes();
        Log.v(TAG, "initRFID() ");
        // Cleared before the SDK init so that calls made before the listener reports success get
        // code -10.
        init = false;
        try {

            USDKManager.getInstance().init(new InitListener() {
                @Override
                public void onStatus(boolean status) {
                    JSONObject data = new JSONObject();
                    if (status) {
                        init = true;
                        Log.d(TAG, "initRfidService: 状态成功");
                        mRfidManager = USDKManager.getInstance().getRfidManager();
                        // Registering here, after the manager is obtained, is what lets tags and
                        // round-end events reach this module.
                        mRfidManager.registerCallback(mRegisterCall);

                        data.put("code", "0");
                        data.put("retMsg", "init success");
                        callback.invoke(data);
                    } else {
                        init = false;
                        data.put("code", "-10");
                        data.put("retMsg", " call method error");
                        callback.invoke(data);
                    }
                }
            });
        } catch (Exception e) {
            // If the init call itself throws, -999 and the exception message are reported at once
            // instead of waiting for the listener.
            e.printStackTrace();
            init = false;
            JSONObject data = new JSONObject();
            data.put("code", "-999");
            data.put("retMsg", " Exception:" + e.getMessage());
            callback.invoke(data);
        }

    }


    @UniJSMethod(uiThread = false)
    public void setQueryMode(int querModel, UniJSCallback callback) {
        Log.v(TAG, "setQueryMode()  querModel == " + querModel);
        int iRet = -1;
        if (init) {
            mRfidManager.setQueryMode(querModel);
            iRet = 0;
        } else {
            iRet = -10;
        }
        // Unlike most methods, this one passes a bare int (0 or -10) to JS rather than a JSON
        // object.
        if (callback != null)
            callback.invoke(iRet);
    }


    @UniJSMethod(uiThread = false)
    public void startInventory(int btSession, UniJSCallback callback) {
        Log.v(TAG, "startInventory()  btSession == " + btSession);

        int iRet = -1;
        // Also requires a manager, because the read loop dereferences it from the Handler.
        if (init&&mRfidManager!=null) {
            isSingleInventory = false;
            // The loop always begins with the 6-word TID round, and the 4-word round follows from
            // onInventoryTagEnd.
            startRead4or6TID();
            iRet = 0;
            Log.v(TAG, "scanRfid() iRet:" + iRet);
        } else {
            iRet = -10;
        }

        if (callback != null) {
            callback.invoke(iRet);
        }

    }

    @UniJSMethod(uiThread = false)
    public void inventorySingle(UniJSCallback callback) {
        Log.v(TAG, "inventorySingle()   ");
        // Stored before the init check, so the same callback receives either the error below or
        // the first tag later.
        mCallbackSingleDatas = callback;
        JSONObject data = new JSONObject();
        int iRet = -1;
        if (init) {
            isSingleInventory = true;
            isSingleReturn = true;
            // Tags from this scan arrive in onInventoryTag, where isSingleInventory routes them to
            // mCallbackSingleDatas.
            mRfidManager.scanRfid();
            iRet = 0;
            Log.v(TAG, "startRead() iRet:" + iRet);
        } else {
            iRet = -10;
        }

        // Only errors are reported here; on success the callback is invoked once from
        // onInventoryTag with the tag data.
        if (callback != null && iRet != 0) {
            data.put("code", iRet + "");
            data.put("retMsg", " call method error");
            callback.invoke(data);
        }

    }

    @UniJSMethod(uiThread = false)
    public void stopInventory() {
        Log.v(TAG, "stopInventory()   ");
        stopRead4or6TID();
        // Pauses the calling thread for 100 ms after MSG_STOP is posted, giving the Handler a
        // chance to stop the reader before the end event goes out.
        SystemClock.sleep(100);
        if (mCBInventoryEnd != null) {
            JSONObject data = new JSONObject();
            data.put("code", "0");
            data.put("msg", "Inventory end");
            mCBInventoryEnd.invokeAndKeepAlive(data);
        } else {
            Log.v(TAG, " mCBInventoryEnd == null ");
        }
    }

    @UniJSMethod(uiThread = false)
    public void disconnect() {
        Log.v(TAG, "disconnect()   ");
        // Clearing init makes every init-checked call return -10 until initRFID succeeds again;
        // the manager reference stays set.
        init = false;
        if (mRfidManager != null) {
            mRfidManager.disConnect();//断连
        }
    }

    @UniJSMethod(uiThread = false)
    public void release() {
        Log.v(TAG, "release()   ");
        init = false;
        if (mRfidManager != null) {
            mRfidManager.release();//释放rfid
        }
    }

    private HashMap<String, String> hashMap6wei = new HashMap<>();

    /**
     * Shares isSingleInventory, isSingleReturn and typeInventory with the JS methods and the
     * Handler.
     */
    class RegisterCall implements IRfidCallback {
        @Override
        public void onInventoryTag(String epc, String tid, String rssi) {
            if (isSingleInventory) {
                if (isSingleReturn) {
                    // Cleared before the reply is built, so any further tag in this scan falls
                    // through without a reply.
                    isSingleReturn = false;
                    Log.v(TAG, "onInventoryTag, EPC:" + epc + " , Data:" + tid);
                    JSONObject data = new JSONObject();
                    data.put("code", "0");
                    data.put("retMsg", "");
                    data.put("epc", epc);
                    data.put("data", tid);
                    data.put("rssi", rssi);
                    if (mCallbackSingleDatas != null) {
                        mCallbackSingleDatas.invoke(data);
                    } else {
                        Log.v(TAG, " mCallbackSingleDatas == null ");
                    }
                }
            } else {

                dealDatas(epc, tid, rssi);

            }
        }

        @Override
        public void onInventoryTagEnd() {
            // Drives the alternation: after a 6-word round (typeInventory 0) it schedules a 4-word
            // round, and after a 4-word round (1) a 6-word round. Both do nothing once
            // inventoryIng is false, so a single inventory or a stopped loop ends here.
            if (typeInventory == 0) {
                read4Tid();
            } else if (typeInventory == 1) {
                read6Tid();
            }

        }
    }


    /**
     * Sends code 0, epc, the TID under data, and rssi to the kept-alive data callback.
     */
    private void callbackDatas(String epc, String tid, String rssi) {
        Log.v(TAG, "onInventoryTag, EPC:" + epc + " , Data:" + tid);
        JSONObject data = new JSONObject();
        data.put("code", "0");
        data.put("retMsg", "");
        data.put("epc", epc);
        data.put("data", tid);
        data.put("rssi", rssi);
        if (mCallbackDatas != null)
            mCallbackDatas.invokeAndKeepAlive(data);
        else
            Log.v(TAG, " mCallbackDatas == null ");
    }

    /**
     * Keyed by the first 8 hex characters of a TID; dealDatas checks only whether a key is
     * present.
     */
    private HashMap<String, Integer> fourWordTidPrefixes = new HashMap<>();

    private void fillFourWordTidPrefixes() {
        fourWordTidPrefixes.put("E2006003", 4);
        fourWordTidPrefixes.put("E2006004", 4);
        fourWordTidPrefixes.put("E282403B", 4);
        fourWordTidPrefixes.put("E282402D", 4);
        fourWordTidPrefixes.put("E200B080", 4);
    }

    /**
     * Only a 16-character TID whose first 8 characters are not a key in fourWordTidPrefixes is
     * dropped. For example, "E2006003" followed by 8 more characters is forwarded, and so are
     * 24-character, other-length and empty TIDs.
     */
    private void dealDatas(String epc, String tid, String rssi) {
        if (!TextUtils.isEmpty(tid)) {
            int length = tid.length();
            // 16 hex characters are 8 bytes, which is the 4 words of 2 bytes that a Length 4 round
            // requests.
            if (length == 16) {
                String sub = tid.substring(0, 8);
                if (fourWordTidPrefixes.containsKey(sub)) {//4位的
                    callbackDatas(epc, tid, rssi);
                }
            } else if (length == 24) {//6位的
                callbackDatas(epc, tid, rssi);
            } else {
                callbackDatas(epc, tid, rssi);

            }
        } else {
            callbackDatas(epc, tid, rssi);

        }
    }


    /**
     * True from startInventory until stopInventory; read4Tid, read6Tid and the Handler's start
     * messages all check it, so clearing it ends the loop at its next step.
     */
    private boolean inventoryIng = false;
    private int typeInventory = 0;//0是6位读取中   1是4位读取中

    /**
     * Changes the manager's current inventory parameters to read 4 words of bank 2 from word 0,
     * then schedules the start 70 ms later. typeInventory becomes 1, so the next round end
     * switches back to 6 words.
     */
    private void read4Tid() {
        if (inventoryIng) {
            typeInventory = 1;
            RfidParameter rfidParameter = mRfidManager.getInventoryParameter();
            rfidParameter.IvtType = 0x01;

            rfidParameter.Memory = 2;
            rfidParameter.WordPtr = 0;

            rfidParameter.Session = 1;
            rfidParameter.Length = 4;

            mRfidManager.setInventoryParameter(rfidParameter);
            Log.i(TAG, "tid    4");
            handler.sendEmptyMessageDelayed(MSG_4_TID, 70);
        }
    }

    /**
     * Mirror of read4Tid with Length 6; it sets typeInventory to 0 and posts MSG_6_TID.
     */
    private void read6Tid() {
        if (inventoryIng) {
            typeInventory = 0;
            RfidParameter rfidParameter = mRfidManager.getInventoryParameter();
            rfidParameter.IvtType = 0x01;

            rfidParameter.Memory = 2;
            rfidParameter.WordPtr = 0;

            rfidParameter.Session = 1;
            rfidParameter.Length = 6;

            mRfidManager.setInventoryParameter(rfidParameter);
            Log.i(TAG, "tid    6");
            handler.sendEmptyMessageDelayed(MSG_6_TID, 70);
        }
    }

    /**
     * The flag must be set before read6Tid, which does nothing while it is false.
     */
    private void startRead4or6TID() {
        inventoryIng = true;
        read6Tid();
    }

    private final int MSG_4_TID = 0;
    private final int MSG_6_TID = 1;
    private final int MSG_STOP = 2;
    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the module.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A 4-word round runs 800 ms and a 6-word round 600 ms before MSG_STOP. The
            // inventoryIng check drops a start that was still queued when the loop was stopped.
            if (msg.what == MSG_4_TID) {
                if (inventoryIng) {
                    mRfidManager.startRead();
                    handler.sendEmptyMessageDelayed(MSG_STOP, 800);
                }
            } else if (msg.what == MSG_6_TID) {
                if (inventoryIng) {
                    mRfidManager.startRead();
                    handler.sendEmptyMessageDelayed(MSG_STOP, 600);
                }
            } else if (msg.what == MSG_STOP) {
                Log.i(TAG, "OendO     stopInventory()");
                // Removes every pending message, including a queued start or a second stop, before
                // the reader is stopped. A later round-end report starts another round only while
                // inventoryIng is true.
                handler.removeCallbacksAndMessages(null);
                if (mRfidManager != null) {
                    mRfidManager.stopInventory();
                }
            }
        }
    };

    /**
     * Clearing the flag before MSG_STOP is posted keeps onInventoryTagEnd from scheduling another
     * round after this stop.
     */
    private void stopRead4or6TID() {
        inventoryIng = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    @UniJSMethod(uiThread = false)
    public void setPower(int power, UniJSCallback callback) {
        Log.v(TAG, "onSelect()  power == " + power);
        JSONObject data = new JSONObject();

        int iRet = -1;
        if (init) {

            // The byte cast keeps only the low 8 bits: 30 passes unchanged, while 200 becomes -56.
            iRet = mRfidManager.setOutputPower((byte) power);
        } else {
            iRet = -10;
        }
        Log.v(TAG, "setPower()   iRet == " + iRet);
        // Any non-zero result, including -10 when not initialized, is returned as the code with
        // "set fail.".
        if (iRet == 0) {
            data.put("code", "0");
            data.put("msg", "set success.");
        } else {
            data.put("code", "" + iRet);
            data.put("msg", "set fail.");
        }

        if (callback != null)
            callback.invoke(data);
    }

    @UniJSMethod(uiThread = false)
    public void getPower(UniJSCallback callback) {
        int iRet = -1;
        if (init) {

            iRet = mRfidManager.getOutputPower();
            Log.v(TAG, "getPower()   power == " + iRet);
        } else {
            iRet = -10;
        }
        JSONObject data = new JSONObject();

        // A non-negative result is the power, sent as a string in msg with code 0; -10 or any
        // other negative value becomes the code.
        if (iRet >= 0) {
            data.put("code", "0");
            data.put("msg", "" + iRet);

            Log.v(TAG, "Module OutPutPower get success：" + iRet);
        } else {
            data.put("code", String.valueOf(iRet));
            data.put("msg", "read power fail:" + iRet);
        }
        if (callback != null)
            callback.invoke(data);
    }

    /**
     * 单标签读取
     * 参数	描	述
     * EPC	EPC数据（16进制字符串）
     * btMemBank	读取数据的存储区域：1，EPC存储区；2，TID存储区；3，USER存储区
     * btWordAdd	标签数据的起始地址，以word（2byte）为单位
     * btWordCnt	读取标签数据的长度，以word（2byte）为单位
     * passwordStr	读取标签的访问密码（16进制字符串）
     */
    @UniJSMethod(uiThread = false)
    public void readTag(String EPC, int btMemBank, int btWordAdd, int btWordCnt, String passwordStr, UniJSCallback callback) {
        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd
                + "   btWordCnt == " + btWordCnt);
        int iRet = -1;
        JSONObject data = new JSONObject();
        if (init) {
            try {

                //btMemBank	读取数据的存储区域：1，EPC存储区；2，TID存储区；3，USER存储区

                Log.v(TAG, "checkRaio:" + btMemBank);
                // Banks 1, 2 and 3 pass through unchanged, and any other value, for example 5,
                // becomes 0.
                if (btMemBank == 1) {
                    btMemBank = 0x01;
                } else if (btMemBank == 2) {
                    btMemBank = 0x02;
                } else if (btMemBank == 3) {
                    btMemBank = 0x03;
                } else {
                    btMemBank = 0x00;
                }

                String result = mRfidManager.readTag(EPC, btMemBank, btWordAdd, btWordCnt, passwordStr);


                // A null or empty result is reported as a failed read with code -2.
                if (!TextUtils.isEmpty(result)) {
                    data.put("code", "0");
                    data.put("data", result);
                    data.put("msg", "set success.");
                } else {
                    data.put("code", "-2");
                    data.put("data", "");
                    data.put("msg", "set fail.");
                }
                if (callback != null) {
                    callback.invoke(data);
                }
                Log.v(TAG, "readTag:" + result);
                // Returning here leaves the fallback below only for the not-initialized (-10) and
                // exception (-999) cases, where data carries "read fail." instead of tag data.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                iRet = -999;
            }
        } else {
            iRet = -10;
        }
        if (callback != null) {
            data.put("code", iRet + "");
            data.put("data", "read fail.");
            callback.invoke(data);
        }
    }

    /**
     * @param epc
     * @param btMemBank     写入标签存储区域：1，EPC存储区；2，TID存储区；3，USER存储区；其他值按0处理
     * @param btWordAdd     标签数据的起始地址，以word（2byte）为单位
     * @param btWordCnt     写入标签数据的字长度，以word（2byte）为单位（未使用）
     * @param passwordStr   标签访问密码（16进制字符串）
     * @param writeDataStr  要写入的完整数据（16进制字符串）
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void writeTag(String epc, int btMemBank, int btWordAdd, int btWordCnt,
                         String passwordStr, String writeDataStr, UniJSCallback callback) {

        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd);
        int iRet = -1;
        JSONObject data = new JSONObject();
        if (init) {
            try {
                //btMemBank	存储区域：1，EPC存储区；2，TID存储区；3，USER存储区

                Log.v(TAG, "checkRaio:" + btMemBank);
                // Same bank mapping as readTag: 1, 2 and 3 are kept, and anything else becomes 0.
                if (btMemBank == 1) {
                    btMemBank = 0x01;
                } else if (btMemBank == 2) {
                    btMemBank = 0x02;
                } else if (btMemBank == 3) {
                    btMemBank = 0x03;
                } else {
                    btMemBank = 0x00;
                }

                // The manager takes the password before the bank here, unlike the argument order
                // of readTag.
                iRet = mRfidManager.writeTag(epc, passwordStr, btMemBank, btWordAdd, writeDataStr);

                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
                iRet = -999;
            }
        } else {
            iRet = -10;
        }
        // The code is -10 when not initialized, -999 on an exception, and otherwise whatever the
        // manager returned.
        if (callback != null) {
            data.put("code", iRet + "");
            data.put("msg", "");
            callback.invoke(data);
        }
    }

    /**
     * @param tid           目标标签的TID（16进制字符串）
     * @param btMemBank     写入标签存储区域：1，EPC存储区；2，TID存储区；3，USER存储区；其他值按0处理
     * @param btWordAdd     标签数据的起始地址，以word（2byte）为单位
     * @param btWordCnt     写入标签数据的字长度（未使用）
     * @param passwordStr   标签访问密码（16进制字符串）
     * @param writeDataStr  要写入的数据（16进制字符串）
     * @param callback
     */
    @UniJSMethod(uiThread = false)
    public void writeTagByTid(String tid, int btMemBank, int btWordAdd,
                              int btWordCnt, String passwordStr, String writeDataStr, UniJSCallback callback) {

        Log.v(TAG, "readTag()  btMemBank == " + btMemBank + "    btWordAdd == " + btWordAdd
                + "   btWordCnt == " + btWordCnt
                + "   writeDataStr == " + writeDataStr);
        int iRet = -1;
        JSONObject data = new JSONObject();
        if (init) {
            try {
                //btMemBank	存储区域：1，EPC存储区；2，TID存储区；3，USER存储区

                Log.v(TAG, "checkRaio:" + btMemBank);
                if (btMemBank == 1) {
                    btMemBank = 0x01;
                } else if (btMemBank == 2) {
                    btMemBank = 0x02;
                } else if (btMemBank == 3) {
                    btMemBank = 0x03;
                } else {
                    btMemBank = 0x00;
                }

                // Finds the tag by its TID instead of its EPC; the bank mapping, error codes and
                // reply shape match writeTag.
                iRet = mRfidManager.writeTagByTid(tid, btMemBank, btWordAdd, passwordStr, writeDataStr);

                Log.v(TAG, "writeTag:" + iRet);
            } catch (Exception e) {
                e.printStackTrace();
                iRet = -999;
            }
        } else {
            iRet = -10;
        }
        if (callback != null) {
            data.put("code", iRet + "");
            data.put("msg", "");
            callback.invoke(data);
        }
    }


}
