/*
 * Lists watch binding applications in two sections: requests other users sent for the current
 * device, and requests the signed-in user sent. Each time the screen resumes, both queries are
 * posted again with the stored token. Each callback rebuilds its own list of ApplyItem, hands it
 * to its RecyclerView adapter and shows or hides that section's header. nodatashow looks at both
 * lists together, so the empty-state image appears only when neither section has rows. The
 * adapters are lateinit and are created in initData, so that setup has to run before any response
 * arrives.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONObject
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.ApplyItem
import com.bradalia.audarwatch1.ui.adapter.FriendApplyAdapter
import com.bradalia.audarwatch1.ui.adapter.MyApplyAdapter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.king.kotlinmvp.net.exception.ExceptionHandle
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_friend_apply.*

import okhttp3.Call
import org.jetbrains.anko.toast

class FriendApplyActivity : BaseActivity(), View.OnClickListener {

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_friend_apply
    }
    /**
     * data holds requests sent to the current device and mydata holds the user's own requests.
     * Both fetch methods swap in a new list before requesting, and nodatashow reads these fields,
     * not the adapters.
     */
    var data = ArrayList<ApplyItem>()
    var mydata = ArrayList<ApplyItem>()
    override fun onClick(v: View?) {
        // The clicked view is matched by equality against the back button looked up by id, so only
        // that button reacts.
        when (v) {
            //返回
            findViewById<ImageView>(R.id.deviceiv_back) -> {
                finish()
            }
        }
    }

    override fun initView() {
        deviceiv_back.setOnClickListener(this)
    }

    /**
     * The network callbacks call setActiveData on these adapters, which would throw if a response
     * came before initData had assigned them.
     */
    lateinit var adapter: FriendApplyAdapter
    lateinit var myapplyadapter: MyApplyAdapter
    override fun initData() {
        adapter = FriendApplyAdapter(MyApplication.context, data)
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = adapter
        //我的申请
        myapplyadapter = MyApplyAdapter(MyApplication.context, mydata)

        myapplyrecyclervuew.setHasFixedSize(true)
        myapplyrecyclervuew.layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, false)
        myapplyrecyclervuew.adapter = myapplyadapter
    }

    /**
     * Both queries run again each time the screen returns to the front, so changes made elsewhere
     * show up; the two requests are independent and may answer in either order.
     */
    override fun onResume() {
        super.onResume()
        getapplyserver()
        getmyapply()
    }

    fun getmyapply() {
        var token = WatchHistoryUtils.get(this, "token", "")
        var imei = WatchHistoryUtils.get(this, "currentdevice", "")
        // A fresh empty list is installed before the request, so an error or a non-success answer
        // leaves mydata empty when nodatashow checks it.
        mydata = ArrayList()
        OkHttpUtils.post()
                .url(UriConstant.BASE_URL + "Nbiot/user/user_application")
                .addParams("token", token)
                .build()
                .execute(object : StringCallback() {
                    override fun onResponse(response: String, id: Int) {
                        Log.i("myapplyuser", response)
                        val message = JSONObject.parseObject(response)
                        if (message.getString("status") == "1") {
                            val userinfoarray = message.getJSONArray("user_info")
                            val size = userinfoarray.size
                            for (i in 0 until size) {
                                val userjsonobj = userinfoarray.getJSONObject(i)
                                val Username = userjsonobj.getString("username")
                                val AccountNumber = if (userjsonobj.getString("phone") == "" && userjsonobj.getString("email") == "") {

                                    getString(R.string.thirdlogin)
                                } else {
                                    if (userjsonobj.getString("phone") != "") {
                                        userjsonobj.getString("phone")
                                    } else {
                                        userjsonobj.getString("email")
                                    }
                                }

                                val state = userjsonobj.getString("state")
                                // state must be an integer string; it becomes the item's bind
                                // state.
                                val bindstate = state.toInt()

                                var imgstr = userjsonobj.getString("img")
                                val deviceimei = userjsonobj.getString("imei")

                                // A relative image path is joined to BASE_URL, so "upload/a.png"
                                // becomes BASE_URL + "upload/a.png", while any value containing
                                // "http" is kept whole.
                                val img = if (imgstr.contains("http")) {
                                    imgstr
                                } else {
                                    UriConstant.BASE_URL + imgstr
                                }
                                // Own applications carry an empty fourth field, where the other
                                // list stores the applicant's uid.
                                mydata.add(ApplyItem(Username, img, AccountNumber, "", deviceimei, bindstate))
                            }
                            // On status "1" the header is shown even when user_info is empty,
                            // while nodatashow still judges emptiness from both lists.
                            myapplyadapter.setActiveData(mydata)
                            tv_myapply.visibility = View.VISIBLE
                            nodatashow()
                        } else {
                            // Any status other than "1" empties this section and hides its header.
                            myapplyadapter.setActiveData(mydata)
                            tv_myapply.visibility = View.GONE
                            nodatashow()
                        }
                    }

                    override fun onError(call: Call, e: Exception, id: Int) {
                        // A failed request empties this section as a refused one does, and says why.
                        myapplyadapter.setActiveData(mydata)
                        tv_myapply.visibility = View.GONE
                        nodatashow()
                        toast(ExceptionHandle.handleException(e))
                    }
                })
    }

    fun nodatashow() {
        // The placeholder needs both lists empty; one section with rows hides it whatever the
        // other holds.
        if (data.size == 0 && mydata.size == 0) {
            img_nodata.visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the image but keeps its space in the layout.
            img_nodata.visibility = View.INVISIBLE
        }
    }


    private fun getapplyserver() {
        var token = WatchHistoryUtils.get(this, "token", "")
        var imei = WatchHistoryUtils.get(this, "currentdevice", "")
        // As in getmyapply, the list is replaced before the request; this query also sends the
        // current device's imei, read from the same preferences as the token.
        data = ArrayList()
        OkHttpUtils.post()
                .url(UriConstant.BASE_URL + "Nbiot/user/watchBindget")
                .addParams("token", token)
                .addParams("imei", imei)
                .build()
                .execute(object : StringCallback() {
                    // A failed request is only logged; the adapter, header and placeholder keep
                    // their previous state.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        Log.i("applyhuang", e.toString())
                    }

                    override fun onResponse(response: String, id: Int) {
                        Log.i("applyhuang", response)
                        val message = JSONObject.parseObject(response)
                        // Only status "1" and "-1" change the screen; any other status leaves this
                        // section as it was.
                        if (message.getString("status") == "1") {
                            val userinfoarray = message.getJSONArray("user_info")
                            val size = userinfoarray.size
                            for (i in 0 until size) {
                                val userjsonobj = userinfoarray.getJSONObject(i)

                                // A missing img gives an empty image string here, whereas
                                // getmyapply reads img without this check.
                                val img = if (userjsonobj.getString("img") != null) {
                                    var imgstr = userjsonobj.getString("img")
                                    if (imgstr.contains("http")) {
                                        userjsonobj.getString("img")
                                    } else {
                                        UriConstant.BASE_URL + userjsonobj.getString("img")
                                    }
                                } else {
                                    ""
                                }

                                val AccountNumber = if (userjsonobj.getString("phone") == "" && userjsonobj.getString("email") == "") {

                                    getString(R.string.thirdlogin)
                                } else {
                                    if (userjsonobj.getString("phone") != "") {
                                        userjsonobj.getString("phone")
                                    } else {
                                        userjsonobj.getString("email")
                                    }
                                }

                                // A missing username becomes an empty name.
                                val username = if (userjsonobj.getString("username") != null) {
                                    userjsonobj.getString("username")
                                } else {
                                    ""
                                }
                                Log.i("姓名是：", username)
                                // uid, imei and state are read without null checks, and state must
                                // parse as an integer.
                                data.add(ApplyItem(username, img, AccountNumber, userjsonobj.getString("uid"), userjsonobj.getString("imei"), userjsonobj.getString("state").toInt()))
                            }
                            adapter.setActiveData(data)
                            tv_bindmeapply.visibility = View.VISIBLE
                            nodatashow()
                        } else if (message.getString("status") == "-1") {
                            adapter.setActiveData(data)
                            tv_bindmeapply.visibility = View.GONE
                            nodatashow()
                        }
                    }

                })
    }
}
