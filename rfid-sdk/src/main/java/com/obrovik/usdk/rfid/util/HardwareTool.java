/*
 * Holds three process-wide settings as static fields that any caller can read or overwrite: two
 * flags, both true by default, and a power limit that starts at 33. Nothing here acts on them.
 */
package com.obrovik.usdk.rfid.util;

public class HardwareTool {

	private static boolean mIsWritePowerHardware = true;

	public static void setWritePowerHardware(boolean isWritePowerHardware) {
		mIsWritePowerHardware = isWritePowerHardware;
	}

	public static boolean getWritePowerHardware() {
		return mIsWritePowerHardware;
	}

	private static boolean mIsPowerOffset = true;

	public static void setPowerOffset(boolean isPowerOffset) {
		mIsPowerOffset = isPowerOffset;
	}

	public static boolean getPowerOffset() {
		return mIsPowerOffset;
	}

	private static int mPowerLimit = 33;

	/**
	 * The value is stored as given, with no range check.
	 */
	public static void setPowerLimit(int powerLimit) {
		mPowerLimit = powerLimit;
	}

	public static int getPowerLimit() {
		return mPowerLimit;
	}

}
