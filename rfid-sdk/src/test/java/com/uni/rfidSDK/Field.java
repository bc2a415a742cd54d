/*
 * Shares the default field's EPCs, TIDs, passwords and 6B UID across the tests, and gathers tag
 * events from a JsCallback into a map.
 */
package com.uni.rfidSDK;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The tags of the simulated reader's default field, and a helper that gathers inventory events.
 */
public final class Field {

    public static final String EPC1 = "3034257BF7194E4000000001";
    public static final String EPC2 = "3034257BF7194E4000000002";
    public static final String EPC3 = "3034257BF7194E4000000003";
    public static final String EPC4 = "3034257BF7194E4000000004";
    public static final String TID1 = "E28011052000702A1B3C0001";
    public static final String TID3 = "E2003412013A3100052F0003";
    public static final String TID4 = "E20060031A2B3C4D";
    /** USER words 0 and 1 of the first tag. */
    public static final String USER1 = "11001101";
    public static final String ACCESS3 = "5A5A1234";
    public static final String KILL2 = "2B3C4D5E";
    public static final String NO_PASSWORD = "00000000";
    public static final String UID_6B = "E004010012345678";

    private Field() {
    }

    /**
     * EPC to data of the tag events JS got: until count EPCs were seen, 40 events came or none
     * came for a second (10 s for the first).
     */
    public static Map<String, String> tags(JsCallback events, int count) {
        // A TreeMap keeps the EPCs sorted, so the result compares the same whatever the event
        // order, and a repeated EPC keeps its latest data.
        Map<String, String> seen = new TreeMap<>();
        for (int i = 0; i < 40 && seen.size() < count; i++) {
            // The first wait allows 10 s and later waits 1 s; each answer is cast to JSONObject,
            // so an answer of another type throws.
            JSONObject tag = (JSONObject) JsCallback.await(events.answers, i == 0 ? 10000 : 1000);
            if (tag == null) {
                break;
            }
            seen.put(tag.getString("epc"), tag.getString("data"));
        }
        return seen;
    }
}
