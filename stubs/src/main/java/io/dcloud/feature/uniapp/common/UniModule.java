/*
 * Stand-in for the uni-app runtime (the host that loads the modules): the base class of a native
 * module. The host sets mUniSDKInstance when it creates the module. Not the runtime's code.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;
}
