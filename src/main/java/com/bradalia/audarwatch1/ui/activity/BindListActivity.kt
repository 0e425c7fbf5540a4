/*
 * Lists the users bound to one watch, given by the imei intent extra, and shows the texttitle view
 * only when that watch is an admin watch of the signed-in user. Every onResume fetches the user's
 * watches. On success it starts the member-list request and rebuilds admindevies from the watches
 * whose type is "1". The member-list response turns each user_info entry into a BindListItem,
 * takes currentisadmin from admindevies and hands the new list to the adapter.
 */
package com.bradalia.audarwatch1.ui.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.BindListItem
import com.bradalia.audarwatch1.ui.adapter.BindListAdapter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.jetbrains.anko.toast

class BindListActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int {

        return R.layout.activity_bind_list
    }

    override fun start() {
    }

    override fun initData() {
        // imei must be set here before onResume, since both requests and the admin check read it.
        imei=intent.getStringExtra("imei")
        adapter = BindListAdapter(MyApplication.context, data)
        findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        // The third argument reverses the layout, so the first item is drawn at the bottom of the
        // list.
        findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerview).layoutManager = android.support.v7.widget.LinearLayoutManager(MyApplication.context, android.support.v7.widget.LinearLayoutManager.VERTICAL, true)
        findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerview).adapter = adapter

    }

    override fun initView() {
        findViewById<ImageView>(R.id.deviceiv_back).setOnClickListener(this)
    }


    override fun onClick(v: View?) {

        if (v == findViewById<ImageView>(R.id.deviceiv_back)) {
            finish()

        }

    }

    /**
     * Reloading on each resume refreshes the list after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        initgetdevices()
    }

    //调用服务器获取手表
    private fun initgetdevices() {
        var token = WatchHistoryUtils.get(MyApplication.context, "token", "")
        OkHttpUtils.post().url(UriConstant.BASE_URL + "Nbiot/user/getUserImeiinfo")
                .addParams("token", token)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        toast(ExceptionHandle.handleException(e!!))
                    }

                    override fun onResponse(response: String?, id: Int) {
                        Log.i("bangding", response)
                        val jsonobj = JSONObject.parseObject(response)
                        // Only status "1" is handled. Any other status leaves the title and the
                        // list as they were.
                        if (jsonobj.getString("status") == "1") {
                            getbindlistforservice()
                            // admindevies is replaced rather than cleared, then refilled below.
                            // The member-list callback reads it to set currentisadmin.
                            admindevies = ArrayList()
                            //判断当前手表是否为管理员手表
                            val imeiArray = jsonobj.getJSONArray("imei")
                            // For an empty imei array the range 0..-1 is empty and the loop is
                            // skipped, so admindevies stays empty and the title is hidden.
                            for (i in 0..(imeiArray.size - 1)) {
                                val jsonobjImei = imeiArray.getJSONObject(i)
                                val imei = jsonobjImei.getString("imei")
                                val type = jsonobjImei.getString("type")
                                if (type == "1") {
                                    admindevies.add(imei)
                                }
                            }
                            // Checks this screen's watch against the admin list. For example, with
                            // imei "A" and admin watches ["A","B"] the title becomes visible.
                            if (admindevies.contains(imei)) {
                                findViewById<TextView>(R.id.texttitle).visibility = View.VISIBLE
                            } else {
                                findViewById<TextView>(R.id.texttitle).visibility = View.GONE
                            }
                        }

                    }
                })
    }

    //调用服务器获取绑定关系
    fun getbindlistforservice(){
        var token= WatchHistoryUtils.get(this, "token","")
        // A fresh list is created for each request, and the adapter keeps showing the old list
        // until setActiveData below.
        data=ArrayList()
        OkHttpUtils.post().url(UriConstant.BASE_URL+"Nbiot/user/watchImei")
                .addParams("token", token)
                .addParams("imei",imei)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.i("applydev",e.toString())
                    }
                    override fun onResponse(response: String?, id: Int) {
                        Log.i("bindlistdev",response)
                        val jsonobj= JSONObject.parseObject(response)
                        if (jsonobj.getString("status")=="1") {
                            val arrayobj = jsonobj.getJSONArray("user_info")
                            for (i in 0..(arrayobj.size - 1)) {
                                val singlejsonobj = arrayobj.getJSONObject(i)
                                val uid = singlejsonobj.getString("uid")
                                val ismaster = singlejsonobj.getString("type") == "1" //判断是否为管理员
                                val profiles = singlejsonobj.getJSONObject("profiles")
                                // The login name prefers the phone, then the email, and uses the
                                // thirdlogin string when both are empty. For example, phone "" and
                                // email "x@y" gives "x@y".
                                val loginname = if (profiles.getString("phone") == "" && profiles.getString("email") == "") getString(R.string.thirdlogin) else if (profiles.getString("phone") != "") profiles.getString("phone") else profiles.getString("email")
                                val userinfo = singlejsonobj.getJSONObject("userinfo")
                                val name = userinfo.getString("username")
                                // A headimg that contains "http" is used as is. Otherwise it is
                                // treated as a path under BASE_URL, e.g. "img/a.png" becomes
                                // BASE_URL + "img/a.png".
                                val head = if (userinfo.getString("headimg").contains("http")) userinfo.getString("headimg") else UriConstant.BASE_URL + userinfo.getString("headimg")
                                // The value is the same for every row, since it depends only on
                                // this screen's imei.
                                var currentisadmin=admindevies.contains(imei)//当前用户是否为此手表的管理员
                                Log.i("devtag","jieguoL:"+currentisadmin)
                                data.add(BindListItem(name, head, loginname, ismaster,currentisadmin,uid,imei))
                                Log.i("xingming",name)
                            }
                            // The adapter receives the list only after the loop has filled it.
                            adapter.setActiveData(data)
                        }else if (jsonobj.getString("status")=="-1"){}

                    }
                })
    }

    /**
     * Created in initData and reused by every member-list response.
     */
    lateinit var adapter: BindListAdapter
    lateinit var imei:String
    var data = ArrayList<BindListItem>()
    /**
     * IMEIs of the watches where the user is admin (type "1"), refilled on each resume.
     */
    var admindevies=ArrayList<String>()




}
