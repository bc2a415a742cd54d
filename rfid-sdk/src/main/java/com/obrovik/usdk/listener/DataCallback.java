/*
 * Receives each tag read during an inventory run, then one call when the run ends.
 */
package com.obrovik.usdk.listener;

import com.rfid.transpacket.ReadTag;

public interface DataCallback {

    // 盘点数据
    void onInventoryTag(ReadTag tagdata);

    // 盘点结束
    void onInventoryTagEnd();
}
