/*
 * Carries one set of reader settings as a Serializable object: working antenna, frequency region
 * with its start and end values, version text and output power. It has plain getters and setters
 * and checks nothing.
 */
package com.obrovik.usdk.rfid.aidl;

import java.io.Serializable;

public class RfidDate implements Serializable {
	
	/** 工作的天线 */
	private byte btWorkAntenna;
	/** 工作频段 */
	private byte btRegion;
	/** 工作频段最小值 */
	private byte btFrequencyStart;
	/** 工作频段最大值值 */
	private byte btFrequencyEnd;
	/** 版本 */
	private String Version;

	/** 功率 */
	private int power;

	/**
	 * The byte fields are signed, so a stored value of 0x80 or more reads back negative; mask with
	 * 0xFF to get the value in the range 0 to 255.
	 */
	public byte getbtWorkAntenna() {
		return btWorkAntenna;
	}

	public void setbtWorkAntenna(byte btWorkAntenna) {
		this.btWorkAntenna = btWorkAntenna;
	}

	public byte getbtRegion() {
		return btRegion;
	}

	public void setbtRegion(byte btRegion) {
		this.btRegion = btRegion;
	}

	public byte getbtFrequencyStart() {
		return btFrequencyStart;
	}

	public void setbtFrequencyStart(byte btFrequencyStart) {
		this.btFrequencyStart = btFrequencyStart;
	}

	public byte getbtFrequencyEnd() {
		return btFrequencyEnd;
	}

	public void setbtFrequencyEnd(byte btFrequencyEnd) {
		this.btFrequencyEnd = btFrequencyEnd;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

}
