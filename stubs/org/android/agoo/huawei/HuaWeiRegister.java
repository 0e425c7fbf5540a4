// Stand-in for the Umeng Huawei push channel (org.android.agoo.huawei.HuaWeiRegister): no push service here.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
