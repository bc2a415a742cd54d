/*
 * Groups four out-parameters for a custom region query; the one-element arrays let a callee write
 * values that the caller then reads.
 */
package com.obrovik.usdk.bean;

/**
 * Custom frequency region. Each field is a one-element array that the reader fills in.
 */
public class CustomRegionBean {

    public int[] band;
    /** 频率间隔 */
    public int[] FreSpace;
    /** 频点数 */
    public int[] FreNum;
    /** 起始频率 KHZ */
    public int[] StartFre;

    public CustomRegionBean() {
        band = new int[1];
        FreSpace = new int[1];
        FreNum = new int[1];
        StartFre = new int[1];
    }
}
