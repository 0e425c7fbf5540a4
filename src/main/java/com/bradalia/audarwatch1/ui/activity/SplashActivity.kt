/*
 * Fades in the version name over two seconds and, when the fade ends, opens the main screen if the
 * stored "loginstate" flag is true, or the login screen otherwise. The animation listener set in
 * initView is the only path off this screen, so the animation must be started for navigation to
 * happen.
 */
package com.bradalia.audarwatch1.ui.activity

import android.graphics.Typeface
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.utils.AppUtils
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {
    private var textTypeface: Typeface? = null
    private var descTypeface: Typeface? = null

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {


    }

    override fun initView() {
        tv_splash_desc.typeface = descTypeface
        tv_version_name.text = AppUtils.getVerName(MyApplication.context)
        // The opacity rises from 0.3 to fully opaque over 2000 ms.
        alphaAnimation = AlphaAnimation(0.3f, 1.0f)
        alphaAnimation?.duration = 2000
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The default of false means that a device with no stored flag goes to the login
                // screen.
                var loginstate = WatchHistoryUtils.get(MyApplication.context, "loginstate", false)

                if (loginstate) {
                    startActivity<AudarMainActivity>()
                    Log.i("sdasfgasfas", "111111111111")
                } else  {
                    startActivity<LoginActivity>()

                    Log.i("sdasfgasfas", "222222222")

                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish()


            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        tv_version_name.startAnimation(alphaAnimation)
    }

    override fun start() {

    }

    private var alphaAnimation: AlphaAnimation? = null


}
