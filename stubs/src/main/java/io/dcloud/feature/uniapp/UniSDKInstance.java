/*
 * Stand-in for the uni-app runtime (the host that loads the modules): the page instance a module
 * belongs to. Not the runtime's code.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {

    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
