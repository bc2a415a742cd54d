/*
 * Checks the English texts FormatUtils gives for module error codes, command codes and
 * command-plus-result pairs, with a Robolectric context supplying the resources.
 */
package com.obrovik.usdk.rfid.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void errorStringNamesTheModuleCode() {
        assertEquals("No tag to operate on", FormatUtils.getErrorString(context, 0xFB));
        assertEquals("Communication error", FormatUtils.getErrorString(context, 0x30));
        assertEquals("Access password error", FormatUtils.getErrorString(context, 5));
        // A signed byte code is not one of the listed ints.
        assertEquals("Unknown error code", FormatUtils.getErrorString(context, (byte) 0xFB));
    }

    @Test
    public void formatJoinsCommandAndResult() {
        // Result 0x10 reads as success and 0x11 as failure with no reason, while other result
        // codes add a reason text; unknown command and result codes get fallback names.
        assertEquals("Read tag succeeded", FormatUtils.format((byte) 0x81, (byte) 0x10, context));
        assertEquals("Set output power failed", FormatUtils.format((byte) 0x76, (byte) 0x11, context));
        assertEquals("Kill tag failed, reason: Access failed or wrong password",
                FormatUtils.format((byte) 0x84, (byte) 0x40, context));
        assertEquals("ISO 18000-6B inventory failed, reason: No TAG", FormatUtils.format((byte) 0xB0, (byte) 0x5A, context));
        assertEquals("Unknown operation failed, reason: Unknown error", FormatUtils.format((byte) 0x7C, (byte) 0x26, context));
    }

    @Test
    public void commandCodesAboveSevenFHaveNames() {
        // 0x80 and 0x7B have names, and 0x87 falls back to the unknown operation text.
        assertEquals("Inventory", FormatUtils.CMDCodeFormat((byte) 0x80, context));
        assertEquals("Get reader temperature", FormatUtils.CMDCodeFormat((byte) 0x7B, context));
        assertEquals("Unknown operation", FormatUtils.CMDCodeFormat((byte) 0x87, context));
    }
}
