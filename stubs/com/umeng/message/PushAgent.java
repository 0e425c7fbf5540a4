// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent): push is a cloud service that is not here,
// so register reports through onFailure that no push service is available.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service here");
    }
}
