// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure): push is a cloud service that is not
// here, so init only takes the settings.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
