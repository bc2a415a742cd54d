package com.obrovik.usdk.rfid.util;

import android.content.Context;

import com.uni.rfidSDK.R;

public class FormatUtils {

	/**
	 * Maps a module error code to a localized string. Codes not listed here get
	 * error_code_unknown. The context must not be null.
	 */
	public static String getErrorString(Context context, int i_ErrorCode) {
		String str_Error = "";
		switch (i_ErrorCode) {
		// The (byte) casts on 0x00 to 0x30 do not change these values, since each one fits in a
		// positive byte. They match the plain int code.
		case (byte) 0: {
			str_Error = context.getResources().getString(R.string.error_code_0);
			break;
		}
		case (byte) 0x01: {
			str_Error = context.getResources().getString(R.string.error_code_1);
			break;
		}
		case (byte) 0x05: {
			str_Error = context.getResources().getString(R.string.error_code_5);
			break;
		}
		case (byte) 0x09: {
			str_Error = context.getResources().getString(R.string.error_code_9);
			break;
		}
		case (byte) 0x0A: {
			str_Error = context.getResources().getString(R.string.error_code_10);
			break;
		}
		case (byte) 0x0B: {
			str_Error = context.getResources().getString(R.string.error_code_11);
			break;
		}
		case (byte) 0x0C: {
			str_Error = context.getResources().getString(R.string.error_code_12);
			break;
		}
		case (byte) 0x0D: {
			str_Error = context.getResources().getString(R.string.error_code_13);
			break;
		}
		case (byte) 0x0E: {
			str_Error = context.getResources().getString(R.string.error_code_14);
			break;
		}
		// Case order does not matter, because the switch matches by value.
		case (byte) 0x30: {
			str_Error = context.getResources().getString(R.string.error_code_48);
			break;
		}
		case (byte) 0x10: {
			str_Error = context.getResources().getString(R.string.error_code_16);
			break;
		}
		case (byte) 0x11: {
			str_Error = context.getResources().getString(R.string.error_code_17);
			break;
		}
		case (byte) 0x12: {
			str_Error = context.getResources().getString(R.string.error_code_18);
			break;
		}
		case (byte) 0x13: {
			str_Error = context.getResources().getString(R.string.error_code_19);
			break;
		}
		case (byte) 0x14: {
			str_Error = context.getResources().getString(R.string.error_code_20);
			break;
		}
		// These cases are uncast ints from 248 to 255. A signed byte code such as (byte) 0xF8,
		// which is -8, falls through to unknown, so pass byte codes masked with 0xFF.
		case 0xF8: {
			str_Error = context.getResources().getString(R.string.error_code_248);
			break;
		}
		case 0xF9: {
			str_Error = context.getResources().getString(R.string.error_code_249);
			break;
		}
		case 0xFA: {
			str_Error = context.getResources().getString(R.string.error_code_250);
			break;
		}
		case 0xFB: {
			str_Error = context.getResources().getString(R.string.error_code_251);
			break;
		}
		case 0xFC: {
			str_Error = context.getResources().getString(R.string.error_code_252);
			break;
		}
		case 0xFD: {
			str_Error = context.getResources().getString(R.string.error_code_253);
			break;
		}
		case 0xFE: {
			str_Error = context.getResources().getString(R.string.error_code_254);
			break;
		}
		case 0xFF: {
			str_Error = context.getResources().getString(R.string.error_code_255);
			break;
		}
		default: {
			str_Error = context.getResources()
					.getString(R.string.error_code_unknown);
			break;
		}
		}
		return str_Error;
	}
}
