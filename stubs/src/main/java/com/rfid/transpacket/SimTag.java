/*
 * Stand-in for the UHF reader module's serial library (com.rfid.transpacket): a simulated module
 * with a field of tags. Not the vendor's code.
 */
package com.rfid.transpacket;

import java.util.Arrays;

/**
 * One simulated tag in front of the antenna: a Gen2 tag (four banks, lock states, kill and
 * protected flags) or an ISO 18000-6B tag (byte memory with per-byte locks).
 */
final class SimTag {
    /** Results meaning "0xFC, the tag answered Gen2 error 0x03 (overrun) / 0x04 (locked)". */
    static final int OVERRUN = 0x103;
    static final int LOCKED = 0x104;
    /** EPC capacity in words, after the CRC and PC words of bank 1. */
    static final int EPC_WORDS = 16;
    /** Size of a 6B tag's memory: 8 UID bytes, then data. */
    static final int SIZE_6B = 224;

    final int place;
    final boolean iso6b;

    /** Bank 0: kill password (words 0-1), access password (words 2-3). */
    final byte[] passwords = new byte[8];
    /** Bank 1: CRC, PC, EPC words. */
    final byte[] epcBank = new byte[4 + 2 * EPC_WORDS];
    byte[] tid;
    byte[] user;
    /** Lock state per bank (0 password, 1 EPC, 2 TID, 3 USER): 0 writable, 1 permanently writable, 2 secured, 3 permanently locked. */
    final int[] lock = new int[4];
    boolean killed;
    boolean protectedMode;

    byte[] mem6b;
    boolean[] locked6b;

    private SimTag(int place, boolean iso6b) {
        this.place = place;
        this.iso6b = iso6b;
    }

    static SimTag gen2(int place, byte[] epc, byte[] tid, byte[] user, byte[] access, byte[] kill) {
        SimTag t = new SimTag(place, false);
        System.arraycopy(kill, 0, t.passwords, 0, 4);
        System.arraycopy(access, 0, t.passwords, 4, 4);
        int pc = (epc.length / 2) << 11;
        t.epcBank[2] = (byte) (pc >> 8);
        t.epcBank[3] = (byte) pc;
        System.arraycopy(epc, 0, t.epcBank, 4, epc.length);
        t.updateCrc();
        t.tid = tid;
        t.user = user;
        t.lock[2] = 3;
        return t;
    }

    static SimTag iso6b(int place, byte[] uid, byte[] data) {
        SimTag t = new SimTag(place, true);
        t.mem6b = new byte[SIZE_6B];
        t.locked6b = new boolean[SIZE_6B];
        System.arraycopy(uid, 0, t.mem6b, 0, 8);
        System.arraycopy(data, 0, t.mem6b, 8, data.length);
        Arrays.fill(t.locked6b, 0, 8, true);
        return t;
    }

    byte[] uid() {
        return Arrays.copyOf(mem6b, 8);
    }

    byte[] bank(int bank) {
        switch (bank) {
            case 0: return passwords;
            case 1: return epcBank;
            case 2: return tid;
            case 3: return user;
            default: return null;
        }
    }

    int pc() {
        return ((epcBank[2] & 0xFF) << 8) | (epcBank[3] & 0xFF);
    }

    byte[] epc() {
        int words = Math.min(pc() >>> 11, EPC_WORDS);
        return Arrays.copyOfRange(epcBank, 4, 4 + 2 * words);
    }

    int killPwd() {
        return toInt(passwords, 0);
    }

    int accessPwd() {
        return toInt(passwords, 4);
    }

    /** Access check: 0, 0x05 for a wrong non-zero password, or LOCKED by the bank's lock state. */
    int check(int bank, byte[] pwd, boolean write) {
        int supplied = toInt(pwd, 0);
        if (supplied != 0 && supplied != accessPwd()) {
            return ReaderHelp.ACCESS_PWD;
        }
        if (!write && bank != 0) {
            return 0;
        }
        int state = lock[bank];
        if (state == 3 || (state == 2 && supplied != accessPwd())) {
            return LOCKED;
        }
        return 0;
    }

    /** Reads num words from wordPtr of a bank into out. */
    int read(int bank, int wordPtr, int num, byte[] pwd, byte[] out) {
        if (bank < 0 || bank > 3 || num <= 0 || wordPtr < 0 || pwd == null || pwd.length != 4) {
            return ReaderHelp.PARAM;
        }
        int code = check(bank, pwd, false);
        if (code != 0) {
            return code;
        }
        byte[] mem = bank(bank);
        if ((wordPtr + num) * 2 > mem.length) {
            return OVERRUN;
        }
        System.arraycopy(mem, wordPtr * 2, out, 0, num * 2);
        return 0;
    }

    /** Writes num words of data from wordPtr of a bank; bank 1 keeps its CRC. */
    int write(int bank, int wordPtr, byte[] data, int num, byte[] pwd) {
        if (bank < 0 || bank > 3 || num <= 0 || wordPtr < 0 || data == null || data.length < num * 2
                || pwd == null || pwd.length != 4) {
            return ReaderHelp.PARAM;
        }
        int code = check(bank, pwd, true);
        if (code != 0) {
            return code;
        }
        byte[] mem = bank(bank);
        if ((wordPtr + num) * 2 > mem.length) {
            return OVERRUN;
        }
        System.arraycopy(data, 0, mem, wordPtr * 2, num * 2);
        if (bank == 1) {
            updateCrc();
        }
        return 0;
    }

    /** Writes a new EPC with its PC from word 1 of bank 1. */
    int writeEpc(byte[] epc, byte[] pwd) {
        int words = epc.length / 2;
        int pc = (words << 11) | (pc() & 0x07FF);
        byte[] data = new byte[2 + epc.length];
        data[0] = (byte) (pc >> 8);
        data[1] = (byte) pc;
        System.arraycopy(epc, 0, data, 2, epc.length);
        return write(1, 1, data, words + 1, pwd);
    }

    /** Sets the lock state of a bank (Gen2 lock: needs the access password, permanent states stay). */
    int lock(int bank, int type, byte[] pwd) {
        int supplied = toInt(pwd, 0);
        if (supplied != 0 && supplied != accessPwd()) {
            return ReaderHelp.ACCESS_PWD;
        }
        if (supplied != accessPwd()) {
            return LOCKED;
        }
        int state = lock[bank];
        if ((state == 1 || state == 3) && type != state) {
            return LOCKED;
        }
        lock[bank] = type;
        return 0;
    }

    /** Whether bitLen bits of a bank from bitAdr equal the first bitLen bits of data. */
    boolean matches(int bank, int bitAdr, int bitLen, byte[] data) {
        if (bitLen <= 0) {
            return true;
        }
        byte[] mem = bank(bank);
        if (mem == null || data == null || data.length * 8 < bitLen || bitAdr < 0 || bitAdr + bitLen > mem.length * 8) {
            return false;
        }
        for (int i = 0; i < bitLen; i++) {
            if (bit(mem, bitAdr + i) != bit(data, i)) {
                return false;
            }
        }
        return true;
    }

    private void updateCrc() {
        int words = Math.min(pc() >>> 11, EPC_WORDS);
        int crc = crc16(epcBank, 2, 2 + 2 * words);
        epcBank[0] = (byte) (crc >> 8);
        epcBank[1] = (byte) crc;
    }

    /** CRC-16/GENIBUS (poly 0x1021, init 0xFFFF, result inverted), as Gen2 stores over PC+EPC. */
    static int crc16(byte[] b, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    private static int bit(byte[] b, int i) {
        return (b[i >> 3] >> (7 - (i & 7))) & 1;
    }

    static int toInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }
}
