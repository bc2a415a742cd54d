/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One serial link to the simulated UHF module. The module (its settings and the field of tags) is
 * one per process and shared by every link; the connection, the callback and the inventory thread
 * belong to the link. The field is read on each successful Connect from the file named by the
 * system property {@code rfid.field}, else from the resource {@code field.txt} beside this class.
 *
 * <p>Return codes: 0x00 success, 0x05 access password error, 0x09 kill password error, 0x0A kill
 * password zero, 0x0C access password zero, 0x0D already protected, 0x0E not protected, 0x10 6B
 * bytes locked, 0x12 6B byte already locked, 0x30 link not connected, 0xF9 command execution
 * error, 0xFB no tag operable, 0xFC tag error (Gen2 code 0x03 overrun / 0x04 locked in the err
 * array), 0xFE illegal command, 0xFF parameter error.
 */
public class ReaderHelp {

    static final int OK = 0x00;
    static final int ACCESS_PWD = 0x05;
    static final int KILL_PWD = 0x09;
    static final int KILL_PWD_ZERO = 0x0A;
    static final int ACCESS_PWD_ZERO = 0x0C;
    static final int ALREADY_PROTECTED = 0x0D;
    static final int NOT_PROTECTED = 0x0E;
    static final int LOCKED_6B = 0x10;
    static final int ALREADY_LOCKED_6B = 0x12;
    static final int COMM = 0x30;
    static final int CMD_ERROR = 0xF9;
    static final int NO_TAG = 0xFB;
    static final int TAG_ERROR = 0xFC;
    static final int ILLEGAL = 0xFE;
    static final int PARAM = 0xFF;

    private static final int MAX_POWER = 33;
    private static final int ROUND_MS = 40;
    private static final int[] BAUDS = {9600, 19200, 38400, 57600, 115200};
    private static final byte[] ANY = new byte[0];

    // The module: one per process.
    private static final Object DEV = new Object();
    private static int baudRate = 115200;
    private static int rfPower = 30;
    private static int offsetPower = MAX_POWER;
    private static int powerOffset = 0;
    private static int region = 1;
    private static int maxChannel = 49;
    private static int minChannel = 0;
    private static int customBand = 0;
    private static int customSpace = 4;
    private static int customNum = 10;
    private static int customStart = 915000;
    private static int profile = 1;
    private static int checkAnt = 0;
    private static int logSwitch = 0;
    private static int sceneTarget = -1;
    private static int beeps = 0;
    private static int hop = 0;
    private static boolean rfOn = true;
    private static ReaderParameter param = new ReaderParameter();
    private static final Map<Integer, byte[]> cfg = new HashMap<Integer, byte[]>();
    private static final List<MaskClass> maskList = new ArrayList<MaskClass>();
    private static List<SimTag> field = new ArrayList<SimTag>();

    static {
        cfg.put(7, new byte[] {0, 4, 1});
        cfg.put(8, new byte[] {0});
        cfg.put(11, new byte[] {1, 0, 0x20, 0});
        cfg.put(16, new byte[] {0, 0, 0, 0});
    }

    /** Module type; 2 has a dwell time (configuration 7). */
    public int ModuleType = 2;

    // The link.
    private volatile boolean connected;
    private volatile TagCallback callback;
    private Run run;

    public ReaderHelp() {
    }

    // ---- link ----

    public int Connect(String port, int baud, int logSwitch) {
        synchronized (DEV) {
            if (port != null && !port.isEmpty() && baud == baudRate) {
                field = loadField();
                ReaderHelp.logSwitch = logSwitch;
                connected = true;
                return OK;
            }
        }
        DisConnect();
        return COMM;
    }

    public boolean isConnect() {
        return connected;
    }

    public int DisConnect() {
        stopRun();
        connected = false;
        return OK;
    }

    public void SetCallBack(TagCallback callback) {
        this.callback = callback;
    }

    // ---- inventory ----

    public ReaderParameter GetInventoryPatameter() {
        synchronized (DEV) {
            return param.copy();
        }
    }

    public int SetInventoryPatameter(ReaderParameter p) {
        if (!connected) {
            return COMM;
        }
        if (p == null) {
            return PARAM;
        }
        synchronized (DEV) {
            param = p.copy();
        }
        return OK;
    }

    public int StartRead() {
        return startRun(null);
    }

    public int StopRead() {
        if (!connected) {
            return COMM;
        }
        stopRun();
        return OK;
    }

    public int StartInventoryLed(int type, List<MaskClass> masks) {
        return startRun(masks == null ? new ArrayList<MaskClass>() : new ArrayList<MaskClass>(masks));
    }

    public int StopInventoryLed() {
        return StopRead();
    }

    public int ScanRfid() {
        return once(true, 0, 0, 0, null);
    }

    public int InventorySingle_G2() {
        return once(true, 0, 0, 0, null);
    }

    public int InventoryOnce(byte session, byte qValue, byte tidAddr, byte tidLen, byte ant, byte target, byte scanTime) {
        return once(false, 2, tidAddr & 0xFF, tidLen & 0xFF, new byte[4]);
    }

    public int InventoryMix_G2(byte session, byte qValue, byte target, byte scanTime, byte readMem, byte[] readAdr,
                               byte readLen, byte[] pwd) {
        if (connected && (readAdr == null || readAdr.length < 2 || pwd == null || pwd.length != 4)) {
            return PARAM;
        }
        return once(false, readMem & 0xFF, word(readAdr), readLen & 0xFF, pwd);
    }

    public ReadTag FindEPC(String epc) {
        byte[] e = fromHex(epc);
        if (!connected || e == null || e.length == 0) {
            return null;
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            return t == null ? null : readTag(t, "", channelKhz(hop));
        }
    }

    // ---- Gen2 tag access ----

    /** The words read as hex, "" when the read fails. */
    public String ReadData_G2(String epc, byte mem, int wordPtr, byte num, String pwd) {
        byte[] e = epcArg(epc);
        byte[] p = fromHex(pwd);
        int n = num & 0xFF;
        if (!connected || e == null || p == null || p.length != 4 || n == 0) {
            return "";
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            byte[] out = new byte[n * 2];
            return t != null && t.read(mem, wordPtr, n, p, out) == OK ? toHex(out) : "";
        }
    }

    public int ReadData_G2(byte eNum, byte[] epc, byte mem, byte wordPtr, byte num, byte[] pwd, byte maskMem,
                           byte[] maskAdr, byte maskLen, byte[] maskData, byte[] data, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        int n = num & 0xFF;
        if (!validSelect(eNum, epc, maskAdr) || n == 0 || data == null || data.length < n * 2) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = select(eNum, epc, maskMem, maskAdr, maskLen, maskData);
            return t == null ? NO_TAG : done(t.read(mem, wordPtr & 0xFF, n, pwd, data), err);
        }
    }

    public int WriteData_G2(String data, String epc, byte mem, int wordPtr, String pwd) {
        if (!connected) {
            return COMM;
        }
        byte[] d = fromHex(data);
        byte[] e = epcArg(epc);
        if (d == null || d.length == 0 || d.length % 2 != 0 || e == null) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            return t == null ? NO_TAG : done(t.write(mem, wordPtr, d, d.length / 2, fromHex(pwd)), null);
        }
    }

    public int WriteData_G2(byte wNum, byte eNum, byte[] epc, byte mem, byte wordPtr, byte[] data, byte[] pwd,
                            byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        int n = wNum & 0xFF;
        if (!validSelect(eNum, epc, maskAdr) || n == 0 || data == null || data.length < n * 2) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = select(eNum, epc, maskMem, maskAdr, maskLen, maskData);
            return t == null ? NO_TAG : done(t.write(mem, wordPtr & 0xFF, data, n, pwd), err);
        }
    }

    public String ReadDataByTID(String tid, byte mem, byte wordPtr, byte num, byte[] pwd) {
        byte[] id = fromHex(tid);
        int n = num & 0xFF;
        if (!connected || id == null || id.length == 0 || n == 0) {
            return null;
        }
        synchronized (DEV) {
            SimTag t = byTid(id);
            byte[] out = new byte[n * 2];
            return t != null && t.read(mem, wordPtr & 0xFF, n, pwd, out) == OK ? toHex(out) : null;
        }
    }

    public int WriteDataByTID(String tid, byte mem, byte wordPtr, byte[] pwd, String data) {
        if (!connected) {
            return COMM;
        }
        byte[] id = fromHex(tid);
        byte[] d = fromHex(data);
        if (id == null || id.length == 0 || d == null || d.length == 0 || d.length % 2 != 0) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byTid(id);
            return t == null ? NO_TAG : done(t.write(mem, wordPtr & 0xFF, d, d.length / 2, pwd), null);
        }
    }

    public int WriteEPC_G2(String epc, String pwd) {
        if (!connected) {
            return COMM;
        }
        return writeEpc(fromHex(epc), fromHex(pwd), null);
    }

    public int WriteEPC_G2(byte words, byte[] epc, byte[] pwd, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        int w = words & 0xFF;
        if (epc == null || epc.length < w * 2) {
            return PARAM;
        }
        return writeEpc(Arrays.copyOf(epc, w * 2), pwd, err);
    }

    public int Lock_G2(byte epcWords, byte[] epc, byte bank, byte lockType, byte[] pwd, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        byte[] e = epcBytes(epcWords, epc);
        if (e == null || bank < 0 || bank > 3 || lockType < 0 || lockType > 3 || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            return t == null ? NO_TAG : done(t.lock(bank, lockType, pwd), err);
        }
    }

    public int LockbyTID(byte tidWords, byte[] tid, byte bank, byte setProtect, byte[] pwd, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        byte[] id = tidBytes(tidWords, tid);
        if (id == null || bank < 0 || bank > 3 || setProtect < 0 || setProtect > 1 || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byTid(id);
            return t == null ? NO_TAG : done(t.lock(bank, setProtect == 1 ? 2 : 0, pwd), err);
        }
    }

    public int Kill_G2(byte epcWords, byte[] epc, byte[] pwd, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        byte[] e = epcBytes(epcWords, epc);
        if (e == null || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            return kill(byEpc(e), pwd);
        }
    }

    public int KillbyTID(byte tidWords, byte[] tid, byte[] pwd, byte[] err) {
        if (!connected) {
            return COMM;
        }
        clear(err);
        byte[] id = tidBytes(tidWords, tid);
        if (id == null || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            return kill(byTid(id), pwd);
        }
    }

    public int Protected_mode_G2(String epc, byte enable, byte[] pwd, int[] err) {
        if (!connected) {
            return COMM;
        }
        if (err != null && err.length > 0) {
            err[0] = 0;
        }
        byte[] e = epcArg(epc);
        if (e == null || enable < 0 || enable > 1 || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = null;
            for (SimTag s : field) {
                if (!s.iso6b && !s.killed && rfOn && (e.length == 0 || Arrays.equals(s.epc(), e))) {
                    t = s;
                    break;
                }
            }
            if (t == null) {
                return NO_TAG;
            }
            int supplied = SimTag.toInt(pwd, 0);
            if (supplied == 0 || t.accessPwd() == 0) {
                return ACCESS_PWD_ZERO;
            }
            if (supplied != t.accessPwd()) {
                return ACCESS_PWD;
            }
            if (enable == 1 && t.protectedMode) {
                return ALREADY_PROTECTED;
            }
            if (enable == 0 && !t.protectedMode) {
                return NOT_PROTECTED;
            }
            t.protectedMode = enable == 1;
            return OK;
        }
    }

    public int Authenticate_G2(String epc, byte sendRep, byte incRepLen, byte csi, byte msgLenBits, byte[] msg,
                               byte[] pwd, byte[] authLen, byte[] authData, int[] err) {
        if (!connected) {
            return COMM;
        }
        if (err != null && err.length > 0) {
            err[0] = 0;
        }
        byte[] e = epcArg(epc);
        int n = ((msgLenBits & 0xFF) + 7) / 8;
        if (e == null || n == 0 || msg == null || msg.length < n || !validPwd(pwd) || authLen == null
                || authLen.length < 1 || authData == null || authData.length < 16) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            if (t == null) {
                return NO_TAG;
            }
            int code = t.check(2, pwd, false);
            if (code != OK) {
                return done(code, null);
            }
            byte[] key = Arrays.copyOf(t.tid, t.tid.length + 4);
            System.arraycopy(t.passwords, 4, key, t.tid.length, 4);
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key, "HmacSHA256"));
                System.arraycopy(mac.doFinal(Arrays.copyOf(msg, n)), 0, authData, 0, 16);
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            authLen[0] = 16;
            return OK;
        }
    }

    public int LedOn_kx2005x(String epc, String pwd, byte time100ms) {
        if (!connected) {
            return COMM;
        }
        byte[] e = epcArg(epc);
        byte[] p = fromHex(pwd);
        if (e == null || !validPwd(p) || time100ms == 0) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byEpc(e);
            return t == null ? NO_TAG : done(t.check(1, p, false), null);
        }
    }

    // ---- ISO 18000-6B ----

    public int InventorySingle_6B(byte[] id) {
        if (!connected) {
            return COMM;
        }
        if (id == null || id.length < 10) {
            return PARAM;
        }
        synchronized (DEV) {
            for (SimTag t : field) {
                if (t.iso6b && rfOn) {
                    put6B(t, id, 0);
                    return OK;
                }
            }
            return NO_TAG;
        }
    }

    public int InventoryMutiple_6B(byte condition, byte address, byte mask, byte[] wordData, byte[] id, int[] number) {
        if (!connected) {
            return COMM;
        }
        int adr = address & 0xFF;
        int cnt = mask & 0xFF;
        if (condition < 0 || condition > 3 || cnt > 8 || adr + cnt > SimTag.SIZE_6B || wordData == null
                || wordData.length < cnt || id == null || number == null || number.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            int n = 0;
            for (SimTag t : field) {
                if (!t.iso6b || !rfOn || (n + 1) * 10 > id.length) {
                    continue;
                }
                int c = compare(t.mem6b, adr, wordData, cnt);
                boolean hit = condition == 0 ? c == 0 : condition == 1 ? c != 0 : condition == 2 ? c > 0 : c < 0;
                if (hit) {
                    put6B(t, id, n * 10);
                    n++;
                }
            }
            number[0] = n;
            return n > 0 ? OK : NO_TAG;
        }
    }

    public int ReadData_6B(byte address, byte[] uid, byte count, byte[] data) {
        if (!connected) {
            return COMM;
        }
        int adr = address & 0xFF;
        int cnt = count & 0xFF;
        if (cnt == 0 || adr + cnt > SimTag.SIZE_6B || data == null || data.length < cnt) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = by6B(uid);
            if (t == null) {
                return uid == null || uid.length < 8 ? PARAM : NO_TAG;
            }
            System.arraycopy(t.mem6b, adr, data, 0, cnt);
            return OK;
        }
    }

    public int WriteData_6B(byte address, byte[] uid, byte count, byte[] data) {
        if (!connected) {
            return COMM;
        }
        int adr = address & 0xFF;
        int cnt = count & 0xFF;
        if (cnt == 0 || adr + cnt > SimTag.SIZE_6B || data == null || data.length < cnt) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = by6B(uid);
            if (t == null) {
                return uid == null || uid.length < 8 ? PARAM : NO_TAG;
            }
            for (int i = adr; i < adr + cnt; i++) {
                if (t.locked6b[i]) {
                    return LOCKED_6B;
                }
            }
            System.arraycopy(data, 0, t.mem6b, adr, cnt);
            return OK;
        }
    }

    public int Lock_6B(byte address, byte[] uid) {
        if (!connected) {
            return COMM;
        }
        int adr = address & 0xFF;
        if (adr >= SimTag.SIZE_6B) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = by6B(uid);
            if (t == null) {
                return uid == null || uid.length < 8 ? PARAM : NO_TAG;
            }
            if (t.locked6b[adr]) {
                return ALREADY_LOCKED_6B;
            }
            t.locked6b[adr] = true;
            return OK;
        }
    }

    public int CheckLock_6B(byte address, byte[] uid, byte[] status) {
        if (!connected) {
            return COMM;
        }
        int adr = address & 0xFF;
        if (adr >= SimTag.SIZE_6B || status == null || status.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = by6B(uid);
            if (t == null) {
                return uid == null || uid.length < 8 ? PARAM : NO_TAG;
            }
            status[0] = (byte) (t.locked6b[adr] ? 1 : 0);
            return OK;
        }
    }

    // ---- settings ----

    public int GetReaderInformation(byte[] version, byte[] power, byte[] band, byte[] maxFre, byte[] minFre) {
        if (!connected) {
            return COMM;
        }
        if (version == null || version.length < 2 || power == null || power.length < 1 || band == null
                || band.length < 1 || maxFre == null || maxFre.length < 1 || minFre == null || minFre.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            version[0] = 3;
            version[1] = 12;
            power[0] = (byte) rfPower;
            band[0] = (byte) region;
            maxFre[0] = (byte) maxChannel;
            minFre[0] = (byte) minChannel;
        }
        return OK;
    }

    /** Bit 7 set means "do not save"; the power is the low 7 bits, 0..33 dBm. */
    public int SetRfPower(byte power) {
        if (!connected) {
            return COMM;
        }
        int value = (power & 0x80) != 0 ? power & 0x7F : power & 0xFF;
        if (value > MAX_POWER) {
            return PARAM;
        }
        synchronized (DEV) {
            rfPower = value;
        }
        return OK;
    }

    public int GetPowerOffset(byte[] powers, byte[] offsets) {
        if (!connected) {
            return COMM;
        }
        if (powers == null || offsets == null) {
            return PARAM;
        }
        synchronized (DEV) {
            Arrays.fill(powers, (byte) offsetPower);
            Arrays.fill(offsets, (byte) powerOffset);
        }
        return OK;
    }

    public int SetPowerOffset(byte power, byte offset) {
        if (!connected) {
            return COMM;
        }
        if (power < 0 || power > MAX_POWER || offset < -MAX_POWER || offset > MAX_POWER) {
            return PARAM;
        }
        synchronized (DEV) {
            offsetPower = power;
            powerOffset = offset;
        }
        return OK;
    }

    /** Band 1 FCC (50 channels), 2 ETSI (15), 3 CHN (20), 0 the custom region. */
    public int SetRegion(byte band, byte maxCh, byte minCh) {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            int count = channels(band);
            if (count == 0 || minCh < 0 || minCh > maxCh || maxCh >= count) {
                return PARAM;
            }
            region = band;
            maxChannel = maxCh;
            minChannel = minCh;
        }
        return OK;
    }

    /** freSpace is in 125 kHz steps, startFre in kHz. */
    public int SetCustomRegion(byte flags, int band, int freSpace, int freNum, int startFre) {
        if (!connected) {
            return COMM;
        }
        if (freSpace <= 0 || freNum <= 0 || freNum > 60 || startFre < 840000
                || startFre + (freNum - 1) * freSpace * 125 > 960000) {
            return PARAM;
        }
        synchronized (DEV) {
            customBand = band;
            customSpace = freSpace;
            customNum = freNum;
            customStart = startFre;
            if (region == 0 && maxChannel >= freNum) {
                minChannel = 0;
                maxChannel = freNum - 1;
            }
        }
        return OK;
    }

    public int GetCustomRegion(int[] band, int[] freSpace, int[] freNum, int[] startFre) {
        if (!connected) {
            return COMM;
        }
        if (band == null || band.length < 1 || freSpace == null || freSpace.length < 1 || freNum == null
                || freNum.length < 1 || startFre == null || startFre.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            band[0] = customBand;
            freSpace[0] = customSpace;
            freNum[0] = customNum;
            startFre[0] = customStart;
        }
        return OK;
    }

    public int GetProfile(byte[] out) {
        if (!connected) {
            return COMM;
        }
        if (out == null || out.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            out[0] = (byte) profile;
        }
        return OK;
    }

    public int SetProfile(byte value) {
        if (!connected) {
            return COMM;
        }
        if (value < 0 || value > 3) {
            return PARAM;
        }
        synchronized (DEV) {
            profile = value;
        }
        return OK;
    }

    /**
     * Stores len bytes as configuration cfgNo. Checked layouts: 7 dwell {interval, dwell+2, 1},
     * 8 focus {0|1}, 16 range (4 bytes), 11 inventory mask [bank, bitAdrHi, bitAdrLo, bitLen, bytes...].
     */
    public int SetCfgParameter(byte opt, byte cfgNo, byte[] data, int len) {
        if (!connected) {
            return COMM;
        }
        int no = cfgNo & 0xFF;
        if (data == null || len < 0 || len > data.length
                || (no == 7 && len != 3)
                || (no == 8 && (len != 1 || data[0] < 0 || data[0] > 1))
                || (no == 16 && len != 4)
                || (no == 11 && (len < 4 || data[0] < 0 || data[0] > 3 || len < 4 + ((data[3] & 0xFF) + 7) / 8))) {
            return PARAM;
        }
        synchronized (DEV) {
            cfg.put(no, Arrays.copyOf(data, len));
        }
        return OK;
    }

    public int GetCfgParameter(byte cfgNo, byte[] data, int[] len) {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            byte[] value = cfg.get(cfgNo & 0xFF);
            if (value == null) {
                return ILLEGAL;
            }
            if (data == null || data.length < value.length || len == null || len.length < 1) {
                return PARAM;
            }
            System.arraycopy(value, 0, data, 0, value.length);
            len[0] = value.length;
        }
        return OK;
    }

    public int SetCheckAnt(byte value) {
        if (!connected) {
            return COMM;
        }
        if (value < 0 || value > 1) {
            return PARAM;
        }
        synchronized (DEV) {
            checkAnt = value;
        }
        return OK;
    }

    public int GetCheckAnt(byte[] out) {
        if (!connected) {
            return COMM;
        }
        if (out == null || out.length < 1) {
            return PARAM;
        }
        synchronized (DEV) {
            out[0] = (byte) checkAnt;
        }
        return OK;
    }

    /** Changes the module's rate; this link follows it, later links must connect at the new rate. */
    public int SetBaudRate(int baud) {
        if (!connected) {
            return COMM;
        }
        for (int b : BAUDS) {
            if (b == baud) {
                synchronized (DEV) {
                    baudRate = baud;
                }
                return OK;
            }
        }
        return PARAM;
    }

    public int SetLogSwitch(int value) {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            logSwitch = value;
        }
        return OK;
    }

    /** 1 RF on, 0 RF off (no tag answers). */
    public int RFControll(byte on) {
        if (!connected) {
            return COMM;
        }
        if (on < 0 || on > 1) {
            return PARAM;
        }
        synchronized (DEV) {
            rfOn = on == 1;
        }
        return OK;
    }

    public int StartSceneMode(byte target) {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            if (sceneTarget >= 0) {
                return CMD_ERROR;
            }
            sceneTarget = target & 0xFF;
        }
        return OK;
    }

    public int StopSceneMode() {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            sceneTarget = -1;
        }
        return OK;
    }

    public int AddMaskList(MaskClass mask) {
        if (!connected) {
            return COMM;
        }
        if (mask == null || mask.MaskAdr == null || mask.MaskAdr.length < 2 || mask.MaskMem < 0 || mask.MaskMem > 3) {
            return PARAM;
        }
        MaskClass m = new MaskClass();
        m.MaskAdr = mask.MaskAdr.clone();
        m.MaskMem = mask.MaskMem;
        m.MaskLen = mask.MaskLen;
        m.MaskData = mask.MaskData == null ? null : mask.MaskData.clone();
        synchronized (DEV) {
            maskList.add(m);
        }
        return OK;
    }

    public int ClearMaskList() {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            maskList.clear();
        }
        return OK;
    }

    public int playSound() {
        if (!connected) {
            return COMM;
        }
        synchronized (DEV) {
            beeps++;
        }
        return OK;
    }

    // ---- facts ----

    public int GetReaderType() {
        return connected ? 0x71 : COMM;
    }

    public String GetRFIDTempreture() {
        return connected ? "34" : null;
    }

    public String GetDeviceID() {
        return connected ? "5A17C0DE00010071" : null;
    }

    /** freq: the frequency in kHz, big-endian (3 or 4 bytes); loss[0]: return loss in dB. */
    public int MeasureReturnLoss(byte[] freq, byte ant, byte[] loss) {
        if (!connected) {
            return COMM;
        }
        if (freq == null || freq.length < 3 || freq.length > 4 || loss == null || loss.length < 1) {
            return PARAM;
        }
        int khz = 0;
        for (byte b : freq) {
            khz = (khz << 8) | (b & 0xFF);
        }
        if (khz < 840000 || khz > 960000) {
            return PARAM;
        }
        loss[0] = (byte) Math.max(2, 25 - Math.abs(khz - 915000) / 4000);
        return OK;
    }

    // ---- inside: inventory ----

    private int startRun(List<MaskClass> led) {
        if (!connected) {
            return COMM;
        }
        synchronized (this) {
            if (run != null) {
                return CMD_ERROR;
            }
            run = new Run(led);
            run.start();
        }
        return OK;
    }

    private void stopRun() {
        Run r;
        synchronized (this) {
            r = run;
        }
        if (r == null) {
            return;
        }
        r.stop = true;
        if (Thread.currentThread() != r) {
            try {
                r.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** One synchronous round on the calling thread, then the end callback. */
    private int once(boolean useParam, int bank, int wordPtr, int words, byte[] pwd) {
        if (!connected) {
            return COMM;
        }
        synchronized (this) {
            if (run != null) {
                return CMD_ERROR;
            }
        }
        List<ReadTag> tags;
        synchronized (DEV) {
            tags = useParam ? paramRound(maskList) : round(maskList, bank, wordPtr, words, pwd);
        }
        TagCallback cb = callback;
        if (cb != null) {
            for (ReadTag t : tags) {
                cb.tagCallback(t);
            }
            cb.StopReadCallBack();
        }
        return tags.isEmpty() ? NO_TAG : OK;
    }

    /** Continuous inventory of one link, until stopped. */
    private final class Run extends Thread {
        volatile boolean stop;
        private final List<MaskClass> led;

        Run(List<MaskClass> led) {
            this.led = led;
            setDaemon(true);
            setName("transpacket-inventory");
        }

        @Override
        public void run() {
            try {
                while (!stop) {
                    List<ReadTag> tags;
                    int pause;
                    synchronized (DEV) {
                        tags = paramRound(led != null ? led : maskList);
                        pause = ROUND_MS + Math.max(0, param.Interval);
                    }
                    for (ReadTag t : tags) {
                        TagCallback cb = callback;
                        if (stop) {
                            break;
                        }
                        if (cb != null) {
                            cb.tagCallback(t);
                        }
                    }
                    for (int slept = 0; slept < pause && !stop; slept += 5) {
                        Thread.sleep(5);
                    }
                }
            } catch (InterruptedException e) {
                // ends the inventory
            } finally {
                synchronized (ReaderHelp.this) {
                    if (run == this) {
                        run = null;
                    }
                }
                TagCallback cb = callback;
                if (cb != null) {
                    cb.StopReadCallBack();
                }
            }
        }
    }

    /** A round with the inventory parameters (IvtType 1 reads memory along). Holds DEV. */
    private static List<ReadTag> paramRound(List<MaskClass> masks) {
        ReaderParameter p = param;
        if (p.IvtType == 1) {
            return round(masks, p.Memory, p.WordPtr, p.Length, fromHex(p.Password));
        }
        return round(masks, 0, 0, 0, null);
    }

    /**
     * Every live, unprotected Gen2 tag that matches any of masks (or masks is empty), the
     * parameter mask and configuration 11; words &gt; 0 reads memory and skips tags whose read fails.
     * Focus (configuration 8 = 1) keeps only the strongest tag. Holds DEV.
     */
    private static List<ReadTag> round(List<MaskClass> masks, int bank, int wordPtr, int words, byte[] pwd) {
        List<ReadTag> out = new ArrayList<ReadTag>();
        if (!rfOn) {
            return out;
        }
        int khz = channelKhz(hop++);
        ReaderParameter p = param;
        byte[] c11 = cfg.get(11);
        for (SimTag t : field) {
            if (t.iso6b || t.killed || t.protectedMode || !matchesAny(t, masks)) {
                continue;
            }
            if (p.MaskLen > 0 && !t.matches(p.MaskMem, word(p.MaskAdr), p.MaskLen, p.MaskData)) {
                continue;
            }
            if (c11.length >= 4 && (c11[3] & 0xFF) > 0 && !t.matches(c11[0], word(new byte[] {c11[1], c11[2]}),
                    c11[3] & 0xFF, Arrays.copyOfRange(c11, 4, c11.length))) {
                continue;
            }
            String mem = "";
            if (words > 0) {
                byte[] data = new byte[words * 2];
                if (t.read(bank, wordPtr, words, pwd, data) != OK) {
                    continue;
                }
                mem = toHex(data);
            }
            out.add(readTag(t, mem, khz));
        }
        if (cfg.get(8)[0] == 1 && out.size() > 1) {
            ReadTag best = out.get(0);
            for (ReadTag r : out) {
                if (r.rssi > best.rssi) {
                    best = r;
                }
            }
            out.clear();
            out.add(best);
        }
        return out;
    }

    private static boolean matchesAny(SimTag t, List<MaskClass> masks) {
        if (masks.isEmpty()) {
            return true;
        }
        for (MaskClass m : masks) {
            if (t.matches(m.MaskMem, word(m.MaskAdr), m.MaskLen & 0xFF, m.MaskData)) {
                return true;
            }
        }
        return false;
    }

    private static ReadTag readTag(SimTag t, String mem, int khz) {
        ReadTag r = new ReadTag();
        r.epcId = toHex(t.epc());
        r.memId = mem;
        r.rssi = rssi(t);
        r.antId = param.Antenna;
        double metres = 0.5 + 0.5 * t.place;
        double wavelength = 299792458.0 / (khz * 1000.0);
        r.phase = (int) Math.round(720.0 * metres / wavelength) % 360;
        r.FreqKhz = khz;
        return r;
    }

    /** dBm: the output power less the path loss, 4 dB more for each place further in the field. */
    private static int rssi(SimTag t) {
        return rfPower - 65 - 4 * t.place;
    }

    private static int channels(int band) {
        switch (band) {
            case 0: return customNum;
            case 1: return 50;
            case 2: return 15;
            case 3: return 20;
            default: return 0;
        }
    }

    /** The frequency of the n-th hop over the current region's channels. */
    private static int channelKhz(int n) {
        int ch = minChannel + n % (maxChannel - minChannel + 1);
        switch (region) {
            case 1: return 902750 + ch * 500;
            case 2: return 865100 + ch * 200;
            case 3: return 920125 + ch * 250;
            default: return customStart + ch * customSpace * 125;
        }
    }

    // ---- inside: tag selection ----

    private static boolean live(SimTag t) {
        return rfOn && !t.iso6b && !t.killed && !t.protectedMode;
    }

    /** The tag with exactly this EPC, or the first that answers for an empty one. Holds DEV. */
    private static SimTag byEpc(byte[] epc) {
        for (SimTag t : field) {
            if (live(t) && (epc.length == 0 || Arrays.equals(t.epc(), epc))) {
                return t;
            }
        }
        return null;
    }

    /** The first tag whose TID starts with these bytes. Holds DEV. */
    private static SimTag byTid(byte[] tid) {
        for (SimTag t : field) {
            if (live(t) && t.tid.length >= tid.length && Arrays.equals(Arrays.copyOf(t.tid, tid.length), tid)) {
                return t;
            }
        }
        return null;
    }

    /** ENum 0xFF selects by the mask, else by ENum EPC words (0: any tag). Holds DEV. */
    private static SimTag select(byte eNum, byte[] epc, byte maskMem, byte[] maskAdr, byte maskLen, byte[] maskData) {
        if ((eNum & 0xFF) != 0xFF) {
            return byEpc(Arrays.copyOf(epc == null ? ANY : epc, eNum * 2));
        }
        for (SimTag t : field) {
            if (live(t) && t.matches(maskMem, word(maskAdr), maskLen & 0xFF, maskData)) {
                return t;
            }
        }
        return null;
    }

    private static boolean validSelect(byte eNum, byte[] epc, byte[] maskAdr) {
        int n = eNum & 0xFF;
        if (n == 0xFF) {
            return maskAdr != null && maskAdr.length >= 2;
        }
        return n <= SimTag.EPC_WORDS && (n == 0 || (epc != null && epc.length >= n * 2));
    }

    private static SimTag by6B(byte[] uid) {
        if (uid == null || uid.length < 8) {
            return null;
        }
        for (SimTag t : field) {
            if (t.iso6b && rfOn && Arrays.equals(t.uid(), Arrays.copyOf(uid, 8))) {
                return t;
            }
        }
        return null;
    }

    private int writeEpc(byte[] epc, byte[] pwd, byte[] err) {
        if (epc == null || epc.length == 0 || epc.length % 2 != 0 || epc.length > 2 * SimTag.EPC_WORDS || !validPwd(pwd)) {
            return PARAM;
        }
        synchronized (DEV) {
            SimTag t = byEpc(ANY);
            return t == null ? NO_TAG : done(t.writeEpc(epc, pwd), err);
        }
    }

    private static int kill(SimTag t, byte[] pwd) {
        if (t == null) {
            return NO_TAG;
        }
        int supplied = SimTag.toInt(pwd, 0);
        if (supplied == 0 || t.killPwd() == 0) {
            return KILL_PWD_ZERO;
        }
        if (supplied != t.killPwd()) {
            return KILL_PWD;
        }
        t.killed = true;
        return OK;
    }

    /** Turns a tag result into a return code: tag errors become 0xFC with the code in err[0]. */
    private static int done(int code, byte[] err) {
        if (code > 0xFF) {
            if (err != null && err.length > 0) {
                err[0] = (byte) code;
            }
            return TAG_ERROR;
        }
        return code;
    }

    private static void clear(byte[] err) {
        if (err != null && err.length > 0) {
            err[0] = 0;
        }
    }

    private static void put6B(SimTag t, byte[] id, int off) {
        id[off] = (byte) param.Antenna;
        System.arraycopy(t.mem6b, 0, id, off + 1, 8);
        id[off + 9] = (byte) -rssi(t);
    }

    private static int compare(byte[] mem, int adr, byte[] data, int cnt) {
        for (int i = 0; i < cnt; i++) {
            int d = (mem[adr + i] & 0xFF) - (data[i] & 0xFF);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---- inside: values ----

    private static boolean validPwd(byte[] pwd) {
        return pwd != null && pwd.length == 4;
    }

    /** EPC string argument: empty means any tag, bad hex gives null. */
    private static byte[] epcArg(String epc) {
        return epc == null || epc.isEmpty() ? ANY : fromHex(epc);
    }

    private static byte[] epcBytes(byte words, byte[] epc) {
        int n = words & 0xFF;
        if (n == 0) {
            return ANY;
        }
        return n > SimTag.EPC_WORDS || epc == null || epc.length < n * 2 ? null : Arrays.copyOf(epc, n * 2);
    }

    private static byte[] tidBytes(byte words, byte[] tid) {
        int n = words & 0xFF;
        return n == 0 || tid == null || tid.length < n * 2 ? null : Arrays.copyOf(tid, n * 2);
    }

    private static int word(byte[] b) {
        return b == null || b.length < 2 ? 0 : ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xF, 16)));
            s.append(Character.toUpperCase(Character.forDigit(x & 0xF, 16)));
        }
        return s.toString();
    }

    /** Hex in either case to bytes; null for null, odd length or a non-hex character. */
    static byte[] fromHex(String s) {
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(s.charAt(2 * i), 16);
            int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }

    // ---- inside: the field file ----

    /**
     * One tag a line: {@code 6C <EPC> <TID> <USER|-> <ACCESS> <KILL>} or {@code 6B <UID> <DATA|->};
     * '#' starts a comment.
     */
    private static List<SimTag> loadField() {
        String path = System.getProperty("rfid.field");
        List<SimTag> tags = new ArrayList<SimTag>();
        try (InputStream in = path != null && !path.isEmpty() ? new FileInputStream(path)
                : ReaderHelp.class.getResourceAsStream("/com/rfid/transpacket/field.txt")) {
            if (in == null) {
                throw new IllegalStateException("field.txt resource missing");
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            int no = 0;
            while ((line = r.readLine()) != null) {
                no++;
                int hash = line.indexOf('#');
                String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
                if (f[0].isEmpty()) {
                    continue;
                }
                SimTag t = parseTag(tags.size(), f);
                if (t == null) {
                    throw new IllegalStateException("rfid field line " + no + " is not a tag: " + line);
                }
                tags.add(t);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the rfid field " + path, e);
        }
        return tags;
    }

    private static SimTag parseTag(int place, String[] f) {
        if (f[0].equalsIgnoreCase("6C") && f.length == 6) {
            byte[] epc = fromHex(f[1]);
            byte[] tid = fromHex(f[2]);
            byte[] user = f[3].equals("-") ? new byte[0] : fromHex(f[3]);
            byte[] access = fromHex(f[4]);
            byte[] kill = fromHex(f[5]);
            if (epc == null || epc.length == 0 || epc.length % 2 != 0 || epc.length > 2 * SimTag.EPC_WORDS
                    || tid == null || tid.length == 0 || tid.length % 2 != 0 || user == null || user.length % 2 != 0
                    || access == null || access.length != 4 || kill == null || kill.length != 4) {
                return null;
            }
            return SimTag.gen2(place, epc, tid, user, access, kill);
        }
        if (f[0].equalsIgnoreCase("6B") && f.length == 3) {
            byte[] uid = fromHex(f[1]);
            byte[] data = f[2].equals("-") ? new byte[0] : fromHex(f[2]);
            if (uid == null || uid.length != 8 || data == null || data.length > SimTag.SIZE_6B - 8) {
                return null;
            }
            return SimTag.iso6b(place, uid, data);
        }
        return null;
    }
}
