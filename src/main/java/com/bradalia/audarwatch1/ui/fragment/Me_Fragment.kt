package com.bradalia.audarwatch1.ui.fragment

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.ui.activity.CompanyActivity
import com.bradalia.audarwatch1.ui.activity.DeviceManagerActivity
import com.bradalia.audarwatch1.ui.activity.LoginActivity
import com.bradalia.audarwatch1.ui.activity.MyApplication
import com.bradalia.audarwatch1.ui.activity.OpeartActivity
import com.bradalia.audarwatch1.ui.activity.PersonActivity
import com.bradalia.audarwatch1.ui.view.GlideRoundTransform
import com.bradalia.audarwatch1.ui.view.RxDialogScaleView
import com.bradalia.audarwatch1.utils.AppUtils
import com.bumptech.glide.Glide
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File

import kotlinx.android.synthetic.main.me_fragment.*

import okhttp3.Call

/**
 * 我的碎片
 */
class Me_Fragment : BaseFragment(), View.OnClickListener, View.OnLongClickListener {
    override fun getLayoutId(): Int = R.layout.me_fragment

    override fun lazyLoad() {
    }
    override fun initView() {
        me_person.setOnClickListener(this)
        but_exit.setOnClickListener(this)
        tv_devicemanager.setOnClickListener(this)
        tv_company.setOnClickListener(this)
        tv_opeart.setOnClickListener(this)
        tv_version_name.text = AppUtils.getVerCode(context!!)
        iv_head.setOnLongClickListener(this)
        // The token is read once, when the view is built, and every later user info request posts
        // this value. A token saved after this point is not used until the view is built again.
        token = WatchHistoryUtils[MyApplication.context, "token", ""]
    }

    var token="";
    override fun onClick(v: View?) {
        when (v) {
            me_person -> {
                val intent = Intent()
                activity?.let { intent.setClass(it, PersonActivity().javaClass) }
                startActivity(intent)
            }
            but_exit -> {
                // Clear the current device and the login state before LoginActivity starts, so it
                // opens with no saved session.
                WatchHistoryUtils.put(context!!, "currentdevice", "")
                WatchHistoryUtils.put(context!!, "loginstate", false)
                val intent = Intent()
                LoginActivity.isinit=false
                activity?.let { intent.setClass(it, LoginActivity().javaClass) }
                startActivity(intent)
                // Finish the host activity so Back cannot return to this screen after logging out.
                activity!!.finish()
            }
            tv_devicemanager -> {
                val intent = Intent()
                activity?.let { intent.setClass(it, DeviceManagerActivity().javaClass) }
                startActivity(intent)
            }
            tv_company -> {
                val intent = Intent()
                activity?.let { intent.setClass(it, CompanyActivity().javaClass) }
                startActivity(intent)
            }
            tv_opeart -> {
                val intent = Intent()
                activity?.let { intent.setClass(it, OpeartActivity().javaClass) }
                startActivity(intent)
            }
        }
    }
    override fun onLongClick(v: View?): Boolean {
        // Shows the cached head image file AudarWatch.jpeg from the cache directory in a zoomable
        // dialog.
        val dialog: RxDialogScaleView = RxDialogScaleView(activity)
        val uri: Uri? =
            Uri.fromFile(File(activity!!.cacheDir, "AudarWatch.jpeg"))
        if (uri != null) {
            //from file
            dialog.setImage(uri)
            dialog.show()
        }
        // Returning false reports the long press as not consumed.
        return false
    }


    fun getuserdata() {
       // The request runs on every resume, so edits made in other screens show here on return.
       // Failures are ignored and the old values stay on screen.
       OkHttpUtils
            .post()
            .url(UriConstant.BASE_URL + "Nbiot/user/getUserInfo")
            .addParams("token", token)
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                }
                override fun onResponse(response: String, id: Int) {
                    Log.i("mefragment",response)
                    val jsonObject = JSONObject.parseObject(response);
                    var status = jsonObject.getString("status")
                    // Fields are only updated when status is "1". The name and head views are
                    // null-checked because the reply can arrive after the view is gone.
                    if (status == "1") {
                        val user_info = jsonObject.getJSONObject("user_info")
                        var meTvName = me_tv_name
                        if (meTvName != null) {
                            meTvName.setText(user_info.getString("username"))
                        };
                        if (iv_head == null) return
                        //判断url
                        var head = user_info.getString("head_image")
                        // A head_image containing "http" is loaded as is. Any other value is
                        // treated as a server path, so "upload/a.jpg" becomes BASE_URL +
                        // "upload/a.jpg".
                        if(head.contains("http")){
                            Glide.with(MyApplication.context).load(user_info.getString("head_image"))
                                .transform(GlideRoundTransform(MyApplication.context, 10)).error(R.drawable.user12).into(iv_head)
                        }else{
                            Glide.with(MyApplication.context).load(UriConstant.BASE_URL+user_info.getString("head_image"))
                                .transform(GlideRoundTransform(MyApplication.context, 10)).error(R.drawable.user12).into(iv_head)
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * The title is not used.
         */
        fun getInstance(title: String): Me_Fragment {
            return Me_Fragment()
        }
    }
    override fun onResume() {
        super.onResume()
        getuserdata()
    }
}
