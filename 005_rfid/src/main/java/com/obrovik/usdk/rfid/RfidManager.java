/*
 * Exposes an RFID reader service to callers as plain Java methods. The constructor names the
 * service by package and action and registers this object as its own status listener. When
 * onStatus reports SUCCESS, the binder becomes an IRfidManager proxy, and a background thread
 * polls rfidInit for about 13 seconds before publishing SUCCESS or NO_SERVICE through
 * callOnStatus. Every other public method forwards one call to that proxy. When the proxy is null
 * or the call throws, it logs the stack trace and returns a fallback: -1, false, null or
 * "unknown".
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.usdk.USDKBaseManager;
import com.obrovik.usdk.USDKManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.IRfidManager;

/**
 * Acts as both the manager and its own status listener, so connection results from the base class
 * arrive back in onStatus on this same object.
 */
public class RfidManager extends USDKBaseManager implements USDKManager.StatusListener {
    /**
     * Remote proxy shared by every wrapper below. It is null until a SUCCESS status arrives and is
     * set back to null on any other status. Each wrapper reads it without locking, so a call made
     * before or during the init poll may still reach a service that is not ready.
     */
    private IRfidManager mRfidManager;

    /**
     * Passes FEATURE_TYPE.RFID to the base and builds an explicit intent. Nothing here touches the
     * service; the proxy only appears later through onStatus.
     */
    public RfidManager(Context context) {
        super(context, USDKManager.FEATURE_TYPE.RFID);
        Intent intent = new Intent();
        // Setting the package makes the intent explicit, so only the service in that package can
        // answer the action set on the next line.
        intent.setPackage("com.obrovik.usdk.rfid");
        intent.setAction("com.obrovik.usdk.rfid.RfidService");
        setIntent(intent);
        // Assigned after setIntent so the listener and the intent are both in place before the
        // constructor returns.
        mStatusListener = this;
    }

    @Override
    public void onStatus(USDKManager.FEATURE_TYPE type, USDKManager.STATUS status) {
        Log.v("usdk", "status:" + status.name());
        if (status == USDKManager.STATUS.SUCCESS) {
            // Standard AIDL conversion. It returns null if getIBinder() gives null, and that case
            // ends in the catch block below as NO_SERVICE.
            mRfidManager = IRfidManager.Stub.asInterface(getIBinder());
            Log.d("usdk", "onStatus mRfidManager:" + mRfidManager);
            // Polling sleeps for up to about 13 seconds, so it runs on a new thread rather than on
            // the thread that delivered onStatus. Callers therefore get the final status
            // asynchronously through callOnStatus.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Wall-clock start for the timeout; a change to the system clock during
                        // the wait shortens or lengthens it.
                        long startTime = System.currentTimeMillis();
                        // Poll the service for up to 13 seconds until the reader is initialised
                        while (!mRfidManager.rfidInit()) {
                            // Each failed attempt made less than 13000 ms after start sleeps 1000
                            // ms and retries. Example: attempts at about 0 s, 1 s and so on up to
                            // 12 s all sleep, and the attempt at about 13 s breaks out. That gives
                            // roughly fourteen rfidInit calls at most inside the loop.
                            if ((System.currentTimeMillis() - startTime) < (13 * 1000)) {
                                Log.v("usdk", "wait rfid service init");
                                SystemClock.sleep(1000);
                            } else {
                                break;
                            }
                        }
                        // Asks the service a second time rather than remembering the loop's
                        // result. It covers both exits, a true result and the timeout break. A
                        // reader that finishes initialising just after the timeout can still count
                        // as SUCCESS here.
                        if (mRfidManager.rfidInit()) {
                            mStatus = USDKManager.STATUS.SUCCESS;
                        } else {
                            // The binding is released before the status changes, so listeners told
                            // NO_SERVICE see a manager that has already let go of the service.
                            release();
                            mStatus = USDKManager.STATUS.NO_SERVICE;
                        }
                        // mStatus is set on every branch before this call, so listeners read the
                        // final value and never the SUCCESS that only triggered the poll.
                        callOnStatus();
                    } catch (Exception e) {
                        // Catches any Exception, including RemoteException from a dead service and
                        // NullPointerException from a null proxy. Both end the same way as a
                        // timeout.
                        e.printStackTrace();
                        // A failed remote call ends polling as a failed init.
                        release();
                        mStatus = USDKManager.STATUS.NO_SERVICE;
                        callOnStatus();
                    }
                }
            }.start();
        } else {
            // For any non-SUCCESS status the proxy is dropped, so every wrapper falls back to its
            // default result. The status is forwarded at once on the calling thread, with no
            // polling.
            mRfidManager = null;
            Log.d("usdk", "onStatus mRfidManager:" + mRfidManager);
            // No mStatus assignment is made on this path; whatever the base already holds is what
            // callOnStatus passes on.
            callOnStatus();
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Unlike the other wrappers, this catches any Exception, so a null cb throws a
     * NullPointerException at cb.hashCode() that is logged and swallowed. Nothing tells the caller
     * whether registration succeeded.
     */
    public void registerCallback(IRfidCallback cb) {
        if (mRfidManager != null) {
            try {
                // The callback's hashCode is sent as its key. unregisterCallback sends the same
                // key, so the same object must be passed to both, or another object with an equal
                // hashCode.
                mRfidManager.registerCallback(cb, cb.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's module string. It returns "unknown" when the proxy is null or the
     * remote call fails.
     */
    public String getModule() {
        try {
            // No null check here, unlike the other wrappers; a null proxy raises a
            // NullPointerException that the catch turns into the "unknown" fallback.
            return mRfidManager.getModule();
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Quietly does nothing when unbound. A null cb throws a NullPointerException at hashCode()
     * that is caught and logged.
     */
    public void unregisterCallback(IRfidCallback cb) {
        if (mRfidManager != null) {
            try {
                mRfidManager.unregisterCallback(cb, cb.hashCode());
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a raw command package to the service and returns its int result. The array goes over
     * Binder as is, with no length or content check in this layer.
     */
    public int sendCommand(byte[] btCMDPackage) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.sendCommand(btCMDPackage);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        // The -1 fallback cannot be told apart from a -1 returned by the service itself; callers
        // that need the difference must check the status or isConnected first.
        return -1;
    }

    /**
     * Returns false both when unbound and when the service refuses the port or baud rate.
     */
    public boolean connectCom(String port, int baud) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.connectCom(port,baud);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like connectCom but also passes a module string. The values are handed to the service as
     * given, with no check on port, baud or module here.
     */
    public boolean connect(String port, int baud,String module) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.connect(port,baud,module);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Has no return value, so a failed or skipped disconnect shows only in the log.
     */
    public void disConnect() {
        if (mRfidManager != null) {
            try {
                mRfidManager.disConnect();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * false covers three cases: not connected, proxy not bound, and a failed remote call.
     */
    public boolean isConnected() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.isConnected();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Arrays and byte fields go to the service unchanged; any check on password length or word
     * count happens on the remote side, if at all.
     */
    public int blockWriteTag(byte btReadId, byte[] btAryPassWord, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryData) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.blockWriteTag(btReadId, btAryPassWord, btMemBank, btWordAdd, btWordCnt, btAryData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Follows the common wrapper pattern: it forwards btReadId and returns the service's int, or
     * -1 when unbound or on a RemoteException or NullPointerException.
     */
    public int cancelAccessEpcMatch(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.cancelAccessEpcMatch(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int clearTagMask(byte btReadId, byte btMaskNo) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.clearTagMask(btReadId, btMaskNo);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * All four bytes go straight through; any range limits on session, target or repeat are left
     * to the service.
     */
    public int customizedSessionTargetInventory(byte btReadId, byte btSession, byte btTarget, byte btRepeat) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.customizedSessionTargetInventory(btReadId, btSession, btTarget, btRepeat);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Takes no reader id, unlike most wrappers. It returns -1 when unbound, so callers cannot be
     * sure inventory stopped.
     */
    public int stopInventory() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.stopInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getAccessEpcMatch(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getAccessEpcMatch(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The returned int comes from the service's reply; this layer does not interpret it.
     */
    public int getAndResetInventoryBuffer(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getAndResetInventoryBuffer(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getAntConnectionDetector(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getAntConnectionDetector(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getFirmwareVersion(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFirmwareVersion(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getFrequencyRegion(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getFrequencyRegion(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getImpinjFastTid(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getImpinjFastTid(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns a byte, so the fallback is (byte) -1, the all-ones bit pattern. It cannot be told
     * apart from a reader id of that value.
     */
    public byte getReadId() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReadId();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The only array-returning wrapper; it gives null when unbound or on failure, so callers must
     * null-check before use.
     */
    public byte[] getIdentifier() {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getIdentifier();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same -1 fallback as its sibling getInventoryBufferTagCount below; neither wrapper touches
     * the buffer itself.
     */
    public int getInventoryBuffer(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getInventoryBuffer(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getInventoryBufferTagCount(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getInventoryBufferTagCount(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getOutputPower(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getOutputPower(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getReaderIdentifier(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReaderIdentifier(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getReaderTemperature(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getReaderTemperature(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getRfLinkProfile(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getRfLinkProfile(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Both bytes are forwarded as given; btFrequency is not validated in this layer.
     */
    public int getRfPortReturnLoss(byte btReadId, byte btFrequency) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getRfPortReturnLoss(btReadId, btFrequency);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getTagMask(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getTagMask(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int getWorkAntenna(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.getWorkAntenna(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's result for the request; btRepeat passes through without a range check.
     */
    public int inventory(byte btReadId, byte btRepeat) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.inventory(btReadId, btRepeat);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int iso180006BInventory(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.iso180006BInventory(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The UID array is passed by reference over Binder; a null array reaches the service rather
     * than being rejected here.
     */
    public int iso180006BLockTag(byte btReadId, byte[] btAryUID, byte btWordAdd) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.iso180006BLockTag(btReadId, btAryUID, btWordAdd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int iso180006BQueryLockTag(byte btReadId, byte[] btAryUID, byte btWordAdd) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.iso180006BQueryLockTag(btReadId, btAryUID, btWordAdd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int iso180006BReadTag(byte btReadId, byte[] btAryUID, byte btWordAdd, byte btWordCnt) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.iso180006BReadTag(btReadId, btAryUID, btWordAdd, btWordCnt);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int iso180006BWriteTag(byte btReadId, byte[] btAryUID, byte btWordAdd, byte btWordCnt, byte[] btAryBuffer) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.iso180006BWriteTag(btReadId, btAryUID, btWordAdd, btWordCnt, btAryBuffer);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Forwards the password array unchanged; length checks, if any, happen in the service.
     */
    public int killTag(byte btReadId, byte[] btAryPassWord) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.killTag(btReadId, btAryPassWord);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int lockTag(byte btReadId, byte[] btAryPassWord, byte btMemBank, byte btLockType) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.lockTag(btReadId, btAryPassWord, btMemBank, btLockType);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Argument order differs from writeTag, with the password last here, so callers must match
     * this signature exactly.
     */
    public int readTag(byte btReadId, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryPassWord) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.readTag(btReadId, btMemBank, btWordAdd, btWordCnt, btAryPassWord);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int realTimeInventory(byte btReadId, byte btRepeat) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.realTimeInventory(btReadId, btRepeat);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns the service's int for the reset request, or -1 when unbound; the proxy itself stays
     * in place.
     */
    public int reset(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.reset(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int resetInventoryBuffer(byte btReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.resetInventoryBuffer(btReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * btEpcLen and btAryEpc are sent separately; nothing here checks that the length matches the
     * array size.
     */
    public int setAccessEpcMatch(byte btReadId, byte btEpcLen, byte[] btAryEpc) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setAccessEpcMatch(btReadId, btEpcLen, btAryEpc);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setAntConnectionDetector(byte btReadId, byte btDetectorStatus) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setAntConnectionDetector(btReadId, btDetectorStatus);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setFrequencyRegion(byte btReadId, byte btRegion, byte btStartRegion, byte btEndRegion) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setFrequencyRegion(btReadId, btRegion, btStartRegion, btEndRegion);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * The only wrapper besides setTrigger that takes boolean flags; both are forwarded unchanged.
     */
    public int setImpinjFastTid(byte btReadId, boolean blnOpen, boolean blnSave) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setImpinjFastTid(btReadId, blnOpen, blnSave);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setOutputPower(byte btReadId, byte btOutputPower) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setOutputPower(btReadId, btOutputPower);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Only forwards the request. Any later calls need the new id passed in by the caller, because
     * this class keeps no reader id of its own.
     */
    public int setReaderAddress(byte btReadId, byte btNewReadId) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setReaderAddress(btReadId, btNewReadId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setReaderIdentifier(byte btReadId, byte[] btAryIdentifier) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setReaderIdentifier(btReadId, btAryIdentifier);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int setRfLinkProfile(byte btReadId, byte btProfile) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setRfLinkProfile(btReadId, btProfile);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Eight values go through in one call; btMaskLen is not checked against maskValue's length.
     */
    public int setTagMask(byte btReadId, byte btMaskNo, byte btTarget, byte btAction, byte btMembank, byte btStartAdd, byte btMaskLen, byte[] maskValue) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setTagMask(btReadId, btMaskNo, btTarget, btAction, btMembank, btStartAdd, btMaskLen, maskValue);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same fallback as setOutputPower; the two differ only in which remote method they call.
     */
    public int setTemporaryOutputPower(byte btReadId, byte btRfPower) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setTemporaryOutputPower(btReadId, btRfPower);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Takes no reader id, unlike most wrappers; -1 means not bound or a failed call.
     */
    public int setTrigger(boolean enable) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setTrigger(enable);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * nStartFreq is a full int while the other fields are bytes; all four are forwarded without
     * conversion.
     */
    public int setUserDefineFrequency(byte btReadId, byte btFreqInterval, byte btChannelQuantity, int nStartFreq) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.setUserDefineFrequency(btReadId, btFreqInterval, btChannelQuantity, nStartFreq);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same argument list as blockWriteTag but calls the service's writeTag; the -1 fallback again
     * covers both unbound and failed calls.
     */
    public int writeTag(byte btReadId, byte[] btAryPassWord, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryData) {
        if (mRfidManager != null) {
            try {
                return mRfidManager.writeTag(btReadId, btAryPassWord, btMemBank, btWordAdd, btWordCnt, btAryData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

}
