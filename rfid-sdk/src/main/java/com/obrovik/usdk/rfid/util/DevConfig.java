/*
 * Holds the serial device path and baud rate as public static fields, which can be changed at run
 * time.
 */
package com.obrovik.usdk.rfid.util;

public class DevConfig {

	/** 串口 */
	public static String dev = "/dev/ttyHSL0";
	/** 波特率 */
	public static int BaudRate = 115200;
}
