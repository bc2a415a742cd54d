/*
 * Turns numeric reader codes into readable text, mostly by looking up localized strings in the
 * app's resources through a Context. getErrorString maps a single int status code. format builds a
 * full message for a command reply by joining the command's name from CMDCodeFormat with a
 * success, failure or failure-with-reason suffix, where the reason comes from errorFormat. Every
 * method is static, keeps no state and needs a non-null Context, since every resource lookup goes
 * through it. An unlisted code never throws: each switch ends in a default that returns a generic
 * unknown text.
 */
package com.obrovik.usdk.rfid.util;

import android.content.Context;

import com.uni.rfidSDK.R;

public class FormatUtils {

	/**
	 * Looks up the text for a status code compared as an int. Resource names follow the decimal
	 * value of each case, so 0x0A maps to error_code_10 and 0xF8 to error_code_248. Callers
	 * holding the code in a byte must widen it as unsigned (b & 0xFF), because a raw byte 0xF8
	 * widens to -8, matches no case and yields the unknown-code text.
	 */
	public static String getErrorString(Context context, int i_ErrorCode) {
		String str_Error;
		// Codes between the listed ones fall to the default: 0x02 to 0x04, 0x06 to 0x08, 0x0F,
		// 0x15 to 0x2F and 0x31 to 0xF7.
		switch (i_ErrorCode) {
		case 0: {
			str_Error = context.getResources().getString(R.string.error_code_0);
			break;
		}
		case 0x01: {
			str_Error = context.getResources().getString(R.string.error_code_1);
			break;
		}
		case 0x05: {
			str_Error = context.getResources().getString(R.string.error_code_5);
			break;
		}
		case 0x09: {
			str_Error = context.getResources().getString(R.string.error_code_9);
			break;
		}
		case 0x0A: {
			str_Error = context.getResources().getString(R.string.error_code_10);
			break;
		}
		case 0x0B: {
			str_Error = context.getResources().getString(R.string.error_code_11);
			break;
		}
		case 0x0C: {
			str_Error = context.getResources().getString(R.string.error_code_12);
			break;
		}
		case 0x0D: {
			str_Error = context.getResources().getString(R.string.error_code_13);
			break;
		}
		case 0x0E: {
			str_Error = context.getResources().getString(R.string.error_code_14);
			break;
		}
		// This case sits out of numeric order among the low codes, which makes no difference to a
		// switch; its resource name ends in 48, the decimal value of 0x30.
		case 0x30: {
			str_Error = context.getResources().getString(R.string.error_code_48);
			break;
		}
		case 0x10: {
			str_Error = context.getResources().getString(R.string.error_code_16);
			break;
		}
		case 0x11: {
			str_Error = context.getResources().getString(R.string.error_code_17);
			break;
		}
		case 0x12: {
			str_Error = context.getResources().getString(R.string.error_code_18);
			break;
		}
		case 0x13: {
			str_Error = context.getResources().getString(R.string.error_code_19);
			break;
		}
		case 0x14: {
			str_Error = context.getResources().getString(R.string.error_code_20);
			break;
		}
		// The 0xF8 to 0xFF cases match only the int values 248 to 255, so they are reached only
		// when the caller passes the code unsigned.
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
		// Any other value, including negative numbers and anything above 0xFF, ends up here rather
		// than raising an error.
		default: {
			str_Error = context.getResources()
					.getString(R.string.error_code_unknown);
			break;
		}
		}
		// str_Error is always assigned at this point, because every branch, the default included,
		// sets it before its break.
		return str_Error;
	}

    // 0x10 means success, 0x11 a plain failure; any other code carries a failure reason
    public static String format (byte CMDCode,byte errCode, Context mContext ){
        // The command name always comes first, and the outcome text is appended with no separator,
        // so any spacing has to come from the resource strings themselves.
        if(errCode == 0x10) {
            return CMDCodeFormat(CMDCode,mContext)  + mContext.getString(R.string.command_succeeded);
          } else if(errCode == 0x11){
            return CMDCodeFormat(CMDCode,mContext)  + mContext.getString(R.string.command_failed);
          }else {
            // For any other code the reason text comes from errorFormat. For example, errCode 0x22
            // for command 0x76 gives the set_output_power name, then command_failed_reason, then
            // antenna_miss_error, joined in that order. A code errorFormat does not list, such as
            // 0x12, still gets its unknown_error text.
            return CMDCodeFormat(CMDCode,mContext)  + mContext.getString(R.string.command_failed_reason) + errorFormat(errCode,mContext);
          }

    }
	
	/**
	 * Names the command byte a reply refers to. Java bytes are signed, so codes from 0x80 up are
	 * written as (byte)0x80 and so on to work as byte case labels; (byte)0x80 is -128, which is
	 * what a received byte with that bit pattern compares equal to. Codes below 0x80 fit in a byte
	 * as written and need no cast.
	 */
	public static String CMDCodeFormat(byte CMDCode,Context mContext){
    	String strCMDCode;
    	switch (CMDCode)
    	{
    		case (byte)0x80:{
				strCMDCode = mContext.getResources().getString(R.string.inventory);
    		}break;
    		case (byte)0x81:{
				strCMDCode = mContext.getResources().getString(R.string.read_tag_c);
    		}break;
    		case (byte)0x82:{
				strCMDCode = mContext.getResources().getString(R.string.write_tag_c);
    		}break;
    		case (byte)0x83:{
				strCMDCode = mContext.getResources().getString(R.string.lock_tag_c);
    		}break;
    		case (byte)0x84:{
				strCMDCode = mContext.getResources().getString(R.string.kill_tag_c);
    		}break;
    		case (byte)0x85:{
				strCMDCode = mContext.getResources().getString(R.string.set_access_epc_match);
    		}break;
    		case (byte)0x86:{
				strCMDCode = mContext.getResources().getString(R.string.get_access_epc_match);
    		}break;
    		// 0x87 and 0x88 have no case, so they fall to the default unknown_operate text, as
    		// does 0x8F.
    		case (byte)0x89:{
				strCMDCode = mContext.getResources().getString(R.string.real_time_inventory);
    		}break;    		
    		case (byte)0x8A:{
				strCMDCode = mContext.getResources().getString(R.string.fast_switch_ant_inv);
    		}break;  
    		case (byte)0x8B:{
				strCMDCode = mContext.getResources().getString(R.string.customized_session);
    		}break;
    		case (byte)0x8C:{
				strCMDCode = mContext.getResources().getString(R.string.set_impinj);
    		}break;
    		case (byte)0x8D:{
				strCMDCode = mContext.getResources().getString(R.string.set_and_save_impinj);
    		}break;
    		case (byte)0x8E:{
				strCMDCode = mContext.getResources().getString(R.string.get_imping);
    		}break;
    		// As signed bytes, 0x90 to 0x93 compare as -112 to -109.
    		case (byte)0x90:{
				strCMDCode = mContext.getResources().getString(R.string.get_inventory_buff);
    		}break;
    		case (byte)0x91:{
				strCMDCode = mContext.getResources().getString(R.string.get_ant_reset_inv);
    		}break;
    		case (byte)0x92:{
				strCMDCode = mContext.getResources().getString(R.string.get_inventory_buffer_tag_count);
    		}break;
    		case (byte)0x93:{
				strCMDCode = mContext.getResources().getString(R.string.reset_inventory_buff);
    		}break;
    		// 0xA0 and 0xA1 compare as -96 and -95; anything from 0x94 to 0x9F or 0xA2 to 0xAF is
    		// unlisted.
    		case (byte)0xA0:{
				strCMDCode = mContext.getResources().getString(R.string.set_reader_status);
    		}break;
    		case (byte)0xA1:{
				strCMDCode = mContext.getResources().getString(R.string.query_reader_status);
    		}break;
    		// 0xB0 to 0xB4 need the same cast and compare as -80 to -76.
    		case (byte)0xB0:{
				strCMDCode = mContext.getResources().getString(R.string.iso_B_inv);
    		}break;
    		case (byte)0xB1:{
				strCMDCode = mContext.getResources().getString(R.string.iso_B_read);
    		}break; 
    		case (byte)0xB2:{
				strCMDCode = mContext.getResources().getString(R.string.iso_b_write_tag);
    		}break;
    		case (byte)0xB3:{
				strCMDCode = mContext.getResources().getString(R.string.iso_b_lock_tag);
    		}break;
    		case (byte)0xB4:{
				strCMDCode = mContext.getResources().getString(R.string.iso_b_query_lock_tag);
    		}break; 	
    		// The 0x60 to 0x7E commands need no cast. 0x64, 0x65, 0x6B to 0x6F, 0x7C and 0x7D are
    		// absent and resolve to unknown_operate.
    		case 0x60:{
				strCMDCode = mContext.getResources().getString(R.string.read_gpio_value);
    		}break;
    		case 0x61:{
				strCMDCode = mContext.getResources().getString(R.string.write_gpio_value);
    		}break; 
    		case 0x62:{
				strCMDCode = mContext.getResources().getString(R.string.set_ant_conn);
    		}break;
    		case 0x63:{
				strCMDCode = mContext.getResources().getString(R.string.get_ant_conn);
    		}break;
    		case 0x66:{
				strCMDCode = mContext.getResources().getString(R.string.set_temp_output_power);
    		}break; 
    		case 0x67:{
				strCMDCode = mContext.getResources().getString(R.string.set_reader_identi);
    		}break;	
    		case 0x68:{
				strCMDCode = mContext.getResources().getString(R.string.get_reader_identi);
    		}break; 	
    		case 0x69:{
				strCMDCode = mContext.getResources().getString(R.string.set_rf_link_pro);
    		}break; 	
    		case 0x6A:{
				strCMDCode = mContext.getResources().getString(R.string.get_rf_link_pro);
    		}break;     		
    		case 0x70:{
				strCMDCode = mContext.getResources().getString(R.string.reset);
    		}break; 
    		case 0x71:{
				strCMDCode = mContext.getResources().getString(R.string.set_uart_baudrate);
    		}break; 	
    		case 0x72:{
				strCMDCode = mContext.getResources().getString(R.string.get_firmware_version);
    		}break;
    		case 0x73:{
				strCMDCode = mContext.getResources().getString(R.string.set_reader_add);
    		}break;
    		case 0x74:{
				strCMDCode = mContext.getResources().getString(R.string.set_work_ant);
    		}break;	
    		case 0x75:{
				strCMDCode = mContext.getResources().getString(R.string.get_work_ant);
    		}break; 
    		case 0x76:{
				strCMDCode = mContext.getResources().getString(R.string.set_output_power);
    		}break;
    		case 0x77:{
				strCMDCode = mContext.getResources().getString(R.string.get_output_power);
    		}break;
    		case 0x78:{
				strCMDCode = mContext.getResources().getString(R.string.set_freq_reg);
    		}break; 	
    		case 0x79:{
				strCMDCode = mContext.getResources().getString(R.string.get_freq_reg);
    		}break;
    		case 0x7A:{
				strCMDCode = mContext.getResources().getString(R.string.set_beeper_mode);
    		}break; 	
    		case 0x7B:{
				strCMDCode = mContext.getResources().getString(R.string.get_rader_temp);
    		}break;
    		case 0x7E:{
				strCMDCode = mContext.getResources().getString(R.string.get_rf_port);
    		}break;  		
    		// Any byte not listed, including every value below 0x60, returns the generic
    		// unknown_operate string instead of failing.
    		default:{
				strCMDCode = mContext.getResources().getString(R.string.unknown_operate);
    		}break;
    	}
		return strCMDCode;
    }

     /**
      * Gives the failure reason for an error byte. Only format calls it, and only with codes other
      * than 0x10 and 0x11. Every listed code lies between 0x20 and 0x65, so each one compares as a
      * positive byte and needs no cast.
      */
     private static String errorFormat(byte errCode, Context mContext){

        String strErrorCode;
        switch (errCode)
        {

        // Codes 0x20 to 0x57 resolve through localized resources. 0x26 to 0x30, 0x39 to 0x3F and
        // 0x58 are not listed and fall to the default.
        case 0x20:
        strErrorCode = mContext.getResources().getString(R.string.cup_seset_error);
        break;
        
        case 0x21:
          strErrorCode = mContext.getResources().getString(R.string.cw_on_error); 
          break;
          
        case 0x22: 
           strErrorCode = mContext.getResources().getString(R.string.antenna_miss_error); 
           break;
           
        case 0x23: 
          strErrorCode = mContext.getResources().getString(R.string.write_flash_error); 
          break;
          
        case 0x24: 
           strErrorCode = mContext.getResources().getString(R.string.Read_flash_error); 
           break;
           
        case 0x25:
           strErrorCode = mContext.getResources().getString(R.string.set_output_power_error);
           break;
           
        case 0x31: 
           strErrorCode = mContext.getResources().getString(R.string.tag_inventory_error);
           break;
           
        case 0x32:
           strErrorCode = mContext.getResources().getString(R.string.tag_read_error);
           break;
           
        case 0x33:
           strErrorCode = mContext.getResources().getString(R.string.tag_write_error);
           break;
           
        case 0x34:
           strErrorCode = mContext.getResources().getString(R.string.tag_lock_error);
           break;
           
        case 0x35:
           strErrorCode = mContext.getResources().getString(R.string.tag_kill_error);
           break; 
           
        case 0x36:
           strErrorCode = mContext.getResources().getString(R.string.no_tag_error);
           break;
           
        case 0x37:
           strErrorCode = mContext.getResources().getString(R.string.inventory_ok_but_access_fail);
           break;
           
        case 0x38:
           strErrorCode = mContext.getResources().getString(R.string.buffer_is_empty_error);
           break;
           
        case 0x40:
           strErrorCode = mContext.getResources().getString(R.string.access_ro_password_error);
           break;  
           
        case 0x41:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invalid);
           break;
           
        case 0x42:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invalid_wordcnt_too_long);
           break;  
           
        case 0x43:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_membank_out_of_range);
           break;  
           
        case 0x44:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_lock_region_out_of_range);
           break; 
           
        case 0x45:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_lock_action_out_of_range);
           break;
           
        case 0x46:
           strErrorCode = mContext.getResources().getString(R.string.parameter_reader_address_invaild);
           break;
           
        case 0x47:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_antenna_id_out_of_range);
           break;
           
        case 0x48:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_output_power_out_of_range);
           break;  
           
        case 0x49:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_frequency_region_out_of_range);
           break;  
           
        case 0x4A:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_baudrate_out_of_range);
           break; 
           
        case 0x4B:
           strErrorCode = mContext.getResources().getString(R.string.parameter_beeper_mode_out_of_range);
           break;
           
        case 0x4C:
           strErrorCode = mContext.getResources().getString(R.string.parameter_epc_match_len_too_long);
           break;
           
        case 0x4D:
           strErrorCode = mContext.getResources().getString(R.string.parameter_epc_match_len_error);
           break;
           
        case 0x4E:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_epc_match_mode);
           break;
           
        case 0x4F:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_frequency_range);
           break;    
           
        case 0x50:
           strErrorCode = mContext.getResources().getString(R.string.fail_to_get_rn16_from_tag);
           break;    
           
        case 0x51:
           strErrorCode = mContext.getResources().getString(R.string.parameter_invaild_drm_mode);
           break;   
           
        case 0x52:
           strErrorCode = mContext.getResources().getString(R.string.pll_lock_fail);
           break;   
           
        case 0x53:
           strErrorCode = mContext.getResources().getString(R.string.rf_chip_fail_to_response);
           break;   
           
        case 0x54:
           strErrorCode = mContext.getResources().getString(R.string.fail_to_chieve_desired_output_power);
           break;
           
        case 0x55:
           strErrorCode = mContext.getResources().getString(R.string.copyright_authentication_fail);
           break;
           
        case 0x56:
           strErrorCode = mContext.getResources().getString(R.string.spectrum_regulation_error);
           break;   
           
        case 0x57:
           strErrorCode = mContext.getResources().getString(R.string.output_power_too_low);
           break;    
           
        // From 0x59 to 0x65 the reason is a fixed English literal rather than a resource, so these
        // texts are the same whatever the device language is.
        case 0x59:
           strErrorCode = "Not support Command";
           break;   
           
        case 0x5A:
           strErrorCode = "No TAG";
           break;   
           
        case 0x5B:
           strErrorCode = "Access password error";
           break;   
           
        case 0x5C:
           strErrorCode = "Kill password error";
           break;   
           
        case 0x5D:
           strErrorCode = "Kill password can not be zero";
           break;   
           
        case 0x5E:
           strErrorCode = "Tag has been locked";
           break; 
           
        case 0x5F:
           strErrorCode = "Tag has not locked";
           break;
           
        case 0x60:
           strErrorCode = "Command operate error";
           break;
           
        case 0x61:
           strErrorCode = "Inventory tag but communicate error";
           break;
           
        case 0x62:
           strErrorCode = "Tag return error";
           break; 

        case 0x63:
           strErrorCode = "Command length error";
           break;

        case 0x64:
           strErrorCode = "Command invalid";
           break;

        case 0x65:
           strErrorCode = "communicate error";
           break;
           
        // Any byte outside the listed set returns the unknown_error resource, including the
        // negative values that bytes from 0x80 up become.
        default:
           strErrorCode = mContext.getResources().getString(R.string.unknown_error);
           break;
        }
        
        return strErrorCode;
        
       }
}
