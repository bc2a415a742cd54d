/*
 * Gives apps one object for driving an RFID reader module: it owns an RFIDStubImpl and forwards
 * each reader operation to it. Constructing with a listener, calling init(), or calling
 * powerAndConnect() powers the module from a background thread. The power-up enables OTG and the
 * pogo pin, waits a settle delay, opens the 53R handle and then a serial link, and reports the
 * boolean result to the listener. Most other public methods test for the stub, delegate, and map
 * failures to fixed values: -2 when no stub exists, -3 when an earlier-style wrapper catches a
 * throwable, or an empty string, null or false for non-integer results. release() closes the link
 * and drops the stub; only the constructors create one, so a released instance cannot reach the
 * reader again.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.RFIDStubImpl;
import com.obrovik.usdk.USDKManager;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DevConfig;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

import java.util.ArrayList;
import java.util.List;

public class RfidManager {
    /**
     * Log tag shared by log() and the Log.i call in lightUpLedTag.
     */
    private final String TAG = RfidManager.class.getSimpleName();
    /**
     * The only route to the reader. Only the constructors assign it and release() clears it, so
     * every guard that tests it sees null for the rest of this instance's life once release() has
     * run.
     */
    private RFIDStubImpl mRFIDStubImpl;
    /**
     * Receives the connect result from init() or powerAndConnect(). It is called on their worker
     * thread, not on the thread that started the power-up, so UI work inside it must be posted to
     * the main thread.
     */
    private InitListener mStatusListener;
    /**
     * Settle delay in milliseconds. It starts at 1500, but each power-up overwrites it with the
     * value Handle53R.HandleEnableOtg returns and then sleeps for that value.
     */
    private int initSleepMS = 1500;

    /**
     * Opens the fixed serial port through connectSerialPort(). It returns false before a stub
     * exists or when the attempt throws.
     */
    public boolean connect() {
        return connectSerialPort();
    }

    //支持有延时
    public void powerAndConnect(InitListener listener) {
        // The listener is stored before the thread starts, so this listener gets the result. A
        // later init() on the same instance also reports to it.
        this.mStatusListener = listener;
        // The power-up runs on its own thread because it sleeps for the settle delay. This method
        // returns at once, and the outcome arrives only through the listener.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Order matters: the OTG supply and the pogo pin are switched on and given
                    // initSleepMS to settle before the 53R handle and the serial port are opened.
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    SystemClock.sleep(initSleepMS);
                    Handle53R.connect53RHandle();
                    // Unlike init(), this connects through connect(), so it uses the fixed device
                    // path and baud rate inside connectSerialPort, not the DevConfig values.
                    boolean isConnect = connect();
                    if (mStatusListener != null)
                        mStatusListener.onStatus(isConnect);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
     * 检查当前init是否初始化
     * */
    public boolean isReaderInit() {
        // Tests only that a stub object exists, not that the port is open; isConnected() asks the
        // link itself. Each false check is logged, and the result turns false only after
        // release().
        if (mRFIDStubImpl == null) {
            log("isReaderInit()  RfidManager  mRFIDStubImpl == null" );
            return false;
        }
        return true;
    }

    /**
     * 打印日志
     *
     * @param message
     */
    private void log(String message) {
        LogUtils.v(TAG, message);
    }

    /**
     * Creates the stub but does not power or connect the module. The caller must then run init(),
     * powerAndConnect() or a connect method.
     */
    public RfidManager() {
        mRFIDStubImpl = new RFIDStubImpl();
    }

    /**
     * The listener is set before init() so that the worker thread started by init() sees it.
     * Power-up begins as soon as this constructor returns.
     */
    public RfidManager(InitListener initListener) {
        mRFIDStubImpl = new RFIDStubImpl();
        mStatusListener = initListener;
        init();
    }

    /**
     * Powers up and connects, like RfidManager(InitListener), without a listener.
     */
    public RfidManager(Context context) {
        // Casting null selects the InitListener constructor among the overloads. With no listener
        // the power-up still runs but its result goes nowhere, so check isConnected() afterwards.
        this((InitListener) null);
    }

    /**
     * Powers up and connects; the listener hears STATUS.SUCCESS or STATUS.FAIL.
     */
    public RfidManager(Context context, USDKManager.InitListener statusListener) {
        // Wraps the caller's listener in a lambda that maps the boolean result onto
        // USDKManager.STATUS: true gives SUCCESS and false gives FAIL.
        this(status -> statusListener.onStatus(status ? USDKManager.STATUS.SUCCESS : USDKManager.STATUS.FAIL));
    }

    /**
     * The module on the pogo pin, which init() always powers.
     */
    public RfidManager(Context context, USDKManager.InitListener statusListener, boolean pogo) {
        this(context, statusListener);
    }

    /**
     * Runs the same power sequence as powerAndConnect but connects with connectCom, using
     * DevConfig.dev and DevConfig.BaudRate, and keeps the current listener. On a released
     * instance, connectCom sees no stub and the listener is told false.
     */
    public void init() {
        new Thread() {
            @Override
            public void run() {
                try {
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    // The sleep blocks only the worker thread. Removing it would open the 53R
                    // handle and the port before the supply has had its delay.
                    SystemClock.sleep(initSleepMS);

                    Handle53R.connect53RHandle();
                    boolean isConnect = connectCom(DevConfig.dev, DevConfig.BaudRate);
                    // When a listener is set, it receives the connect result whether it is true or
                    // false.
                    if (isConnect) {
                        if (mStatusListener != null) mStatusListener.onStatus(isConnect);
                    } else if (mStatusListener != null) mStatusListener.onStatus(isConnect);
                } catch (Throwable e) {
                    // Failures in the power steps are printed only. The listener is not told about
                    // them, as in powerAndConnect.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Disconnects, drops the stub, then closes the 53R handle and turns off the pogo pin.
     * Afterwards the guarded methods return -2, an empty string, null or false, and a new
     * RfidManager is needed to use the reader again.
     */
    public void release() {
        if (mRFIDStubImpl != null) {
            try {
                // A disconnect failure is printed and ignored, so the handle and power-down steps
                // below still run.
                mRFIDStubImpl.disConnect();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when disConnect threw, so no later call goes through a
        // half-closed link.
        mRFIDStubImpl = null;
        Handle53R.disConnect53RHandle();
        OtgUtils.setPOGOPINEnable(false);
    }

    /**
     * Sends a raw command package and returns the stub's result, -2 before a stub exists, or -3
     * when the call throws. The int wrappers down to getRange follow this same guard, delegate and
     * catch pattern with the same codes.
     */
    public int sendCommand(byte[] btCMDPackage) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.sendCommand(btCMDPackage);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Opens the given device at the given baud rate; init() calls it with the DevConfig values. A
     * missing stub or any throwable gives false.
     */
    public boolean connectCom(String dev, int baudrate) {
        if (!isReaderInit()) {

            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.connectCom(dev, baudrate);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Always targets /dev/ttyHSL0 at 115200 baud, whatever DevConfig holds. connect() and
     * powerAndConnect() reach the reader this way.
     */
    public boolean connectSerialPort() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            String dev = "/dev/ttyHSL0";
            int baudrate = 115200;
            try {
                return mRFIDStubImpl.connectSerialPort(dev, baudrate);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same fixed device and rate as connectSerialPort but goes through the stub's
     * connectComJust call.
     */
    public boolean connectComJust() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            String dev = "/dev/ttyHSL0";
            int baudrate = 115200;
            try {
                return mRFIDStubImpl.connectComJust(dev, baudrate);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Closes the link but keeps the stub, unlike release(), so a connect method can reopen it
     * later. The OTG and pogo-pin power stay on.
     */
    public boolean disConnect() {
        if (!isReaderInit()) {

            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.disConnect();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * False covers three cases: no stub, a closed link, and any throwable. A false result
     * therefore does not prove the port is closed.
     */
    public boolean isConnected() {
        if (!isReaderInit()) {

            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isConnected();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts inventory with the given session value. Pair it with stopInventory(); both return the
     * stub's code, -2 before init, or -3 on a throwable.
     */
    public int startInventory(int btSession) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startInventory(btSession);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int stopInventory() {
        if (!isReaderInit()) {

            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.stopInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * An empty string is returned both before init and on failure, so an empty result does not
     * tell the two apart.
     */
    public String getFirmwareVersion() {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFirmwareVersion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns null when there is no stub or the call fails, so callers must null-check before
     * reading the region.
     */
    public RfidDate getFrequencyRegion() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFrequencyRegion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The sentinels share the int result with the power value, so -2 or -3 here is an error code,
     * not a power level.
     */
    public int getOutputPower() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getOutputPower();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Returns null on failure, unlike getFirmwareVersion, which returns an empty string.
     */
    public String getReaderTemperature() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getReaderTemperature();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Single ISO 18000-6B inventory. Null means no stub or a throwable in the call.
     */
    public Tag6B iso180006BInventorySingle() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventorySingle();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list on failure, so a null result and an empty list mean
     * different things.
     */
    public ArrayList<Tag6B> iso180006BInventory() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The 6B lock, query, read and write wrappers below pass the UID string and word address
     * through unchanged and follow the shared -2/-3 codes; the read returns "" instead.
     */
    public int iso180006BLockTag(String btAryUID, int btWordAdd) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BLockTag(btAryUID, btWordAdd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int iso180006BQueryLockTag( String btAryUID, int btWordAdd,int lockState) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BQueryLockTag(btAryUID,  btWordAdd,   lockState) ;
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * An empty string means no stub or a failed call; it is not an empty memory read.
     */
    public String iso180006BReadTag(String btAryUID, int btWordAdd, int btWordCnt) {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BReadTag(btAryUID, btWordAdd, btWordCnt);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public int iso180006BWriteTag(String btAryUID, int btWordAdd, int btWordCnt, String btAryBuffer) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BWriteTag(btAryUID, btWordAdd, btWordCnt, btAryBuffer);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Kill, lock, read and write for EPC tags pass every argument straight to the stub. Any check
     * on the password or memory bank happens there, not here.
     */
    public int killTag(String epc, String btAryPassWord) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.killTag(epc, btAryPassWord);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int lockTag(String epc, String btAryPassWord, int btMemBank, int btLockType) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.lockTag(epc, btAryPassWord, btMemBank, btLockType);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Reads btWordCnt words from btWordAdd in the chosen bank. An empty result also covers a
     * missing stub or a throwable.
     */
    public String readTag(String epc, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord) {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readTag(epc, btMemBank, btWordAdd, btWordCnt, btAryPassWord);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Region and power setters return the stub's code. Nothing here checks argument ranges before
     * the call.
     */
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFrequencyRegion(btRegion, btStartRegion, btEndRegion);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int setOutputPower(int btOutputPower) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setOutputPower(btOutputPower);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Writes btAryData into the chosen bank starting at btWordAdd, after selecting the tag by EPC
     * and password.
     */
    public int writeTag(String epc, String btAryPassWord, int btMemBank, int btWordAdd, String btAryData) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTag(epc, btAryPassWord, btMemBank, btWordAdd, btAryData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }


    /**
     * There is no isReaderInit check. After release() the call on the null field throws
     * NullPointerException, which the Throwable branch catches, so "unknown" is returned.
     */
    public String getModule() {
        try {
            return mRFIDStubImpl.getModule();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Same fallback as getModule: "unknown" for a missing stub or any throwable.
     */
    public String getModuleFirmware() {
        try {
            return mRFIDStubImpl.getModuleFirmware();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "unknown";
    }


    //注册返回数据结果的回调
    public void registerCallback(IRfidCallback rfidCallback) {
        if (!isReaderInit()) {

        }
        // The call is skipped when no stub exists, and nothing reports that to the caller.
        if (mRFIDStubImpl != null) {
            try {
                // The callback's hashCode serves as its key. unregisterCallback must get the same
                // object, or one with an equal hashCode, to remove it. A null callback throws
                // here, and the throwable is printed and ignored.
                mRFIDStubImpl.registerCallback(rfidCallback, rfidCallback.hashCode());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterCallback(IRfidCallback rfidCallback) {
        if (!isReaderInit()) {

        }
        if (mRFIDStubImpl != null) {
            try {
                // Removal uses the same hashCode key as registerCallback.
                mRFIDStubImpl.unregisterCallback(rfidCallback, rfidCallback.hashCode());
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are printed, not returned, so the caller gets no sign that the callback was not
     * added.
     */
    public void addDataCallback(DataCallback callback) {
        if (!isReaderInit()) {

        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.addDataCallback(callback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EPC writers, both by EPC string and with an explicit length, plus the TID-selected writer
     * below, all use the shared -2/-3 codes.
     */
    public int writeEpcString(String epcStr, String passwordStr) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpcString(epcStr, passwordStr);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int writeEpc(int epcLen, String epc, String btAryPassWord) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpc(epcLen, epc, btAryPassWord);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Selects the target tag by its TID instead of its EPC, then writes wdata into bank Mem
     * starting at word WordPtr.
     */
    public int writeTagByTid(String TIDStr, int Mem, int WordPtr, String Password, String wdata) {

        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTagByTid(TIDStr, Mem, WordPtr, Password, wdata);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * The scan-interval setter and getter share the int result with the sentinels, so a result of
     * -2 or -3 is an error code.
     */
    public int setScanInterval(int interval) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setScanInterval(interval);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int getScanInterval() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getScanInterval();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * There is no return value: a missing stub or a failure leaves the mode unchanged without
     * telling the caller.
     */
    public void setQueryMode(int mode) {
        if (!isReaderInit()) {

        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setQueryMode(mode);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public int getQueryMode() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getQueryMode();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Delegates to the stub's GetReaderType; only NullPointerException and other throwables are
     * caught, and both give -3.
     */
    public int getReaderType() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.GetReaderType();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }


    public int startRead() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Void trigger: failures are printed only.
     */
    public void scanRfid() {
        if (!isReaderInit()) {

        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.scanRfid();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the RfidParameter object to the stub. A missing stub or a failure is silent.
     */
    public void setInventoryParameter(RfidParameter rp) {
        if (!isReaderInit()) {

        }
        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setInventoryParameter(rp);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null means no stub or a failed read of the parameters.
     */
    public RfidParameter getInventoryParameter() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getInventoryParameter();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public String getDeviceId() {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * A fixed 0xFF is inserted as the stub's second argument, so callers pass four values and the
     * stub receives five.
     */
    public int setCustomRegion(int RegionGuid, int FreSpace, int FreNum, int StartFre) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setCustomRegion(RegionGuid, 0xFF, FreSpace, FreNum, StartFre);
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Null means no stub or a failed read.
     */
    public CustomRegionBean getCustomRegion() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getCustomRegion();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }


  /**
   * Returns the stub's byte array, or null when there is no stub or the call throws.
   */
  public byte[] getProfile() {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getProfile();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
  }

  public int setProfile(int profile) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setProfile(profile);
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
  }


    /**
     * The mask setter and clearMask use the shared codes. clearMask takes no arguments.
     */
    public int addMask(int MaskBank, int MaskAdr, int MaskLen, String MaskData) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.addMask(MaskBank, MaskAdr, MaskLen, MaskData);
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int clearMask() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.clearMask();
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    /**
     * Returns null on failure, unlike readTag, which returns an empty string.
     */
    public String readDataByTid(String TIDStr, int Mem, int WordPtr, int Num, String Password) {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readDataByTid(TIDStr, Mem, WordPtr, Num, Password);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The focus, liveness and range wrappers below keep the shared pattern: -2 before init, -3 on
     * a throwable, and false from isLive.
     */
    public int setFocus(int Status) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFocus(Status);
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int getFocus() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFocus();
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public boolean isLive() {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isLive();
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public int setRange(int range) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setRange(range);
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    public int getRange() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getRange();
            } catch (Throwable e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }


    /**
     * From here the wrappers have no try/catch. Anything the stub throws reaches the caller, and
     * -3 is returned only when the stub field is null.
     */
    public int killTagByTid(int tidlen, String tid, String Password) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.killTagByTid(tidlen, tid, Password);
        } else {
            return -3;
        }
    }

    public int lockbyTID(int tidlen, String tid, int select, int setprotect, String Password) {

        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.lockbyTID(tidlen, tid, select, setprotect, Password);
        } else {
            return -3;
        }
    }


    /**
     * A single inventory round whose int result comes straight from the stub.
     */
    public int inventorySingle() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventorySingle();
        } else {
            return -3;
        }
    }

    /**
     * The dwell-time setter and getter pass values through unchecked.
     */
    public int setDwellTime(int dwellTime) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setDwellTime(dwellTime);
        } else {
            return -3;
        }
    }

    public int getDwellTime() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getDwellTime();
        } else {
            return -3;
        }
    }
    /**
     * status must be 0 or 1; any other value returns -1 without calling the stub. Because the init
     * check runs first, a manager with no stub returns -2 even for a bad status. Example: status 2
     * gives -1, while status 1 passes the epcs list through.
     */
    public int startInventoryLed(int status, List<String> epcs) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            if (status<0||status>1){
                return -1;
            }
            return mRFIDStubImpl.startInventoryLed(status, epcs);
        } else {
            return -3;
        }
    }

    /**
     * Same 0-or-1 rule on status as startInventoryLed, but it calls the stub's
     * startInventoryLedMix.
     */
    public int startInventoryLedMix(int status, List<String> epcs) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            if (status<0||status>1){
                return -1;
            }
            return mRFIDStubImpl.startInventoryLedMix(status, epcs);
        } else {
            return -3;
        }
    }

    /**
     * Silent when no stub exists; there is nothing to check on return.
     */
    public void stopInventoryLed() {
        if (!isReaderInit()) {
            return ;
        }
        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.stopInventoryLed();
        }
    }
    /**
     * Switches the stub's logging; it does nothing before init.
     */
    public void enableLog(boolean status) {
        if (!isReaderInit()) {
            return ;
        }
        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.enableLog(status);
        }
    }

    /**
     * Passes every inventory argument through unchanged. Exceptions propagate to the caller.
     */
    public int inventoryOnce(int session, int qvalue, int tidAddr, int tidLen, int target, int scantime) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventoryOnce(session, qvalue, tidAddr, tidLen, target, scantime);
        } else {
            return -3;
        }
    }
    /**
     * Also forwards the readAdr array and the password for the read part of the inventory.
     */
    public int inventoryOnceMix( int session, int qvalue, int target, int scantime, int readMem, byte[] readAdr, int readLen, String pwd) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventoryOnceMix(session, qvalue, target, scantime, readMem, readAdr, readLen, pwd);
        } else {
            return -3;
        }
    }
    /**
     * Returns "" only when no stub exists. Failures inside the stub propagate as exceptions.
     */
    public String maskReadTag(int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord, int maskMem, int maskAdr, int maskLen, String maskData) {
        if (!isReaderInit()) {
            return "";
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.maskReadTag(btMemBank, btWordAdd, btWordCnt, btAryPassWord, maskMem, maskAdr, maskLen, maskData);
        } else {
            return "";
        }
    }

    /**
     * Forwards all ten arguments in the same order the stub takes them.
     */
    public int maskWriteTag(int WNum, String btAryData, int btMemBank, int btWordAdd, int btWordCnt, String btAryPassWord, int maskMem, int maskAdr, int maskLen, String maskData) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.maskWriteTag(WNum, btAryData, btMemBank, btWordAdd, btWordCnt, btAryPassWord, maskMem, maskAdr, maskLen, maskData);
        } else {
            return -3;
        }
    }

    /**
     * 根据epc 和 密码，点亮指定的标签
     *
     * @param targetEpc
     * @param accessPwd
     * @param time 亮灯时长（毫秒），按100毫秒为单位下发
     * @return 参数错误：-1  初始化失败：-2    服务异常：-3
     */
    public int lightUpLedTag(String targetEpc, String accessPwd, int time) {
        // The init check runs before argument validation, so a manager with no stub returns -2
        // even when the EPC is empty.
        if (!isReaderInit()) {
            return -2;
        }
        // Validation happens before any device call. An empty EPC or password, or a time of zero
        // or less, returns -1, and nothing is sent.
        if (TextUtils.isEmpty(targetEpc) || TextUtils.isEmpty(accessPwd) || time <= 0) {
            Log.i(TAG, "lightUpLedTag: parameters is invalid");
            return -1;
        }
        if (mRFIDStubImpl != null) {
            // Integer division keeps whole 100 ms units. For example, 250 becomes 2 (200 ms) and
            // 1000 becomes 10. A time from 1 to 99 is sent as one unit.
            int timeIn100Ms = Math.max(1, time / 100);
            return mRFIDStubImpl.lightUpLedTag(targetEpc, accessPwd, timeIn100Ms);
        } else {
            return -3;
        }
    }

    /**
     * enable Radio Frequency
     *
     * @param bln
     * @return 参数错误：-1  初始化失败：-2    服务异常：-3
     */
    public int enableRF(boolean bln) {
        // Passes the on/off flag to the stub and returns its code.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.enableRF(bln);
        } else {
            return -3;
        }
    }

    /**
     * write rfid epc of the tag selected by epc
     *
     * @param selectEpc
     * @param password
     * @param writeData
     * @return 参数错误：-1  初始化失败：-2    服务异常：-3
     */
    public int  writeTagEpc(String selectEpc, String password, String writeData) {
        // Selects the tag by its current EPC and writes writeData as its new EPC.
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.writeTagEpc(selectEpc, password, writeData);
        } else {
            return -3;
        }
    }
    /**
     * Same as writeTagEpc but selects the tag by TID.
     */
    public int  writeTagEpcByTid(String TIDStr, String password, String writeData) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.writeTagEpcByTid(TIDStr, password, writeData);
        } else {
            return -3;
        }
    }

    /**
     * Null covers both no stub and no result from the stub.
     */
    public Tag6C findEpc( String epc) {
        if (!isReaderInit()) {
            return null;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.findEpc(epc);
        }
        return null;
    }

    /**
     * There is no isReaderInit check: null is returned only when the stub field is null; otherwise
     * the stub's AuthRes is returned.
     */
    public AuthRes authenticate(String tagEpc, String pwd) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.authenticate(tagEpc, pwd);
        }
        return null;
    }

    /**
     * This method and the antenna, baud-rate and return-loss wrappers below skip isReaderInit.
     * After release() they return -3 rather than -2, and they do not log.
     */
    public int getModuleType() {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getModuleType();
        }
        return -3;
    }

    public int getCheckAnt(byte[] AntCheck) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getCheckAnt(AntCheck);
        }
        return -3;
    }

    public int setCheckAnt(int AntCheck) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCheckAnt(AntCheck);
        }
        return -3;
    }

    public int setBaudRate(int BaudRate) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setBaudRate(BaudRate);
        }
        return -3;
    }

    public int measureReturnLoss(byte[] Freq) {
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.measureReturnLoss(Freq);
        }
        return -3;
    }


    /**
     * Needs a Context for the sound setup, unlike the other wrappers. It returns false before
     * init.
     */
    public boolean soundInit(Context context) {
        if (!isReaderInit()) {
            return false;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.soundInit(context);
        } else {
            return false;
        }
    }

    /**
     * Returns the stub's play result, or -2 before init.
     */
    public int soundPlay() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.soundPlay();
        } else {
            return -3;
        }
    }

    /**
     * Passes Enable through unchecked along with the EPC and password.
     */
    public int protectedMode(String EPCStr, int Enable, String Password) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.protectedMode(EPCStr, Enable, Password);
        } else {
            return -3;
        }
    }

    /**
     * Configuration parameter and mask setters, with clearCfgMask as their reset, use the shared
     * -2/-3 codes.
     */
    public int setCfgParameter(int opt, int cfgInt, String cfgData, int len) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCfgParameter(opt, cfgInt, cfgData, len);
        } else {
            return -3;
        }
    }

    public int setCfgMask(int mem, int startAdd, int length, String dataMask) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.setCfgMask(mem, startAdd, length, dataMask);
        } else {
            return -3;
        }
    }

    public int clearCfgMask() {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.clearCfgMask();
        } else {
            return -3;
        }
    }

    /**
     * Returns -2 before init; otherwise it returns the stub's result for the given SetType.
     */
    public int startSceneMode(int SetType) {
        if (!isReaderInit()) {
            return -2;
        }
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.startSceneMode(SetType);
        } else {
            return -1;
        }
    }

    /**
     * There is no init check and no return value: once the stub is gone, this does nothing.
     */
    public void stopSceneMode() {
        if (mRFIDStubImpl != null) {
             mRFIDStubImpl.stopSceneMode();
        }
    }

}
