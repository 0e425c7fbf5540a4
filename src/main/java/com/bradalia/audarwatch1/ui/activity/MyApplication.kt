/*
 * Runs once per process before any activity, and sets up crash reporting, logging, QR scanning,
 * vendor push channels, the push agent, a screen helper, activity lifecycle logging, the LitePal
 * database and the WeChat API, in a fixed order inside onCreate. Shared state is published through
 * the companion object: the application context, the WeChat API handle and the push device token,
 * which screens read directly. The device token is filled in only later, when the push agent's
 * registration callback reports success, so readers may see its initial value until then.
 */
package com.bradalia.audarwatch1.ui.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.bradalia.audarwatch1.utils.DisplayManager
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.Bugly
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import kotlin.properties.Delegates
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import org.litepal.LitePal

class MyApplication : Application() {
    private var refWatcher: RefWatcher? = null
    companion object {

        /**
         * lateinit, so reading it before registToWX has run throws
         * UninitializedPropertyAccessException; onCreate calls registToWX at its end, before any
         * activity starts.
         */
        lateinit var mWxApi: IWXAPI
        var TAG="MyApplication"
        /**
         * The notNull delegate throws IllegalStateException if this is read before onCreate
         * assigns it; the private setter keeps all writes inside this class.
         */
        var context: Context by Delegates.notNull()
            private set
        /**
         * 获取 RefWatcher
         *
         * @return RefWatcher
         */
        fun getRefWatcher(context: Context): RefWatcher? {
            // The cast throws ClassCastException unless the process's application object is a
            // MyApplication.
            val myApplication = context.applicationContext as MyApplication
            return myApplication.refWatcher
        }
        /**
         * Starts empty and is overwritten by the push registration onSuccess callback;
         * NoAdminSetNameActivity sends it as phone_token.
         */
        var devicetoken = ""

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that the setup steps below, and any later reader of
        // MyApplication.context, find it set.
        context = applicationContext

        Bugly.init(this, "YOUR_BUGLY_APP_ID", true)
        // Installs the Logger adapter before the remaining setup, so Logger output from later
        // steps is printed.
        initConfig()
        //初始化二维码
        ZXingLibrary.initDisplayOpinion(this)

        // Vendor push channels are registered before the push agent itself registers below.
        HuaWeiRegister.register(this)
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET")
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET")
        MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")

        val mPushAgent = PushAgent.getInstance(this)

        mPushAgent.onAppStart()


        // Registration is asynchronous: onCreate continues at once, and one of the two callbacks
        // runs later.
        mPushAgent.register(object : IUmengRegisterCallback {

            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                Log.i(TAG, "注册成功：deviceToken：-------->  $deviceToken")
                // Publishes the token for other screens; nothing is stored when onFailure runs
                // instead.
                devicetoken = deviceToken

            }

            override fun onFailure(errCode: String, errDesc: String) {
                Log.e(TAG, "注册失败：-------->  " + "s:" + errCode + ",s1:" + errDesc)
            }
        })
        ZXingLibrary.initDisplayOpinion(this)
        DisplayManager.init(this)

        // From here on every activity's lifecycle events are logged by
        // mActivityLifecycleCallbacks.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        LitePal.initialize(this)

        registToWX()

    }

    fun registToWX() {


        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false)

        // Registers the app on the same handle that createWXAPI just returned, so the two calls
        // must stay in this order.
        mWxApi.registerApp("YOUR_WEIXIN_APP_ID")


    }

    private fun initConfig() {
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false) // 隐藏线程信息
                .methodCount(0) // 决定打印多少行（每一行代表一个方法）
                .methodOffset(7) // Hides internal method calls up to offset
                .tag("hao_zz") // Global tag for every log
                .build()

        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            // Returns true for every priority and tag, so Logger output is printed in all build
            // types.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return true
            }
        })
    }

    /**
     * Each callback only logs the event name and the activity's class name under TAG; no state is
     * kept.
     */
    private val mActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            Log.d(TAG, "onCreated: " + activity.componentName.className)

        }

        override fun onActivityStarted(activity: Activity) {
            Log.d(TAG, "onStart: " + activity.componentName.className)

        }

        override fun onActivityResumed(activity: Activity) {
            Log.d(TAG, "onResumed: " + activity.componentName.className)
        }

        override fun onActivityPaused(activity: Activity) {
            Log.d(TAG, "onPaused: " + activity.componentName.className)

        }

        override fun onActivityStopped(activity: Activity) {
            Log.d(TAG, "onStop: " + activity.componentName.className)
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
            Log.d(TAG, "onSaveInstanceState: " + activity.componentName.className)
        }

        override fun onActivityDestroyed(activity: Activity) {
            Log.d(TAG, "onDestroy: " + activity.componentName.className)

        }

    }
}
