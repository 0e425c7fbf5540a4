// Stand-in for the Umeng OPPO push channel (org.android.agoo.oppo.OppoRegister): no push service here.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
