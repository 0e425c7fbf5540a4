package com.bradalia.audarwatch1.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.DeviceModel
import com.bradalia.audarwatch1.mvp.contract.BindDeviceCotract
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.presenter.BindPresenter
import com.bradalia.audarwatch1.ui.adapter.DeviceAdapter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_device_manager.*
import org.jetbrains.anko.toast
import org.litepal.crud.DataSupport

class DeviceManagerActivity:BaseActivity(),BindDeviceCotract.BindView,View.OnClickListener{


    lateinit var deviceAdapter: DeviceAdapter
    override fun showLoading() {
        TODO("not implemented")
    }


    override fun showbinddata(bindinfo: ResultInfo) {
        TODO("not implemented")
    }


    override fun showunbinddata(bubindinfo: ResultInfo) {
        if (bubindinfo.status=="1"){
            // Rerunning initView re-queries the database and builds a new adapter, so the removed
            // device disappears from the list.
            initView()
            toast(getString(R.string.deldevicesuccess))
        }
    }

    companion object {
        val bindPresenter: BindPresenter by lazy { BindPresenter() }
        /**
         * Read on every use, so each deldevice call sends the stored token of the moment.
         */
        val storedToken: String get() = WatchHistoryUtils.get(MyApplication.context, "token", "")
        /**
         * Sends the unbind request for this imei; the result comes back through showunbinddata.
         * A closed screen has detached the presenter and has no list to refresh: nothing is sent.
         */
        fun deldevice(imei:String){
            if (bindPresenter.mRootView != null) bindPresenter.unbinddevice(imei,storedToken,"N1")
        }
    }

    override fun dismissLoading() {
        TODO("not implemented")
    }



    init {
        // The presenter lives in the companion and is shared, so each new instance attaches itself
        // to it on construction, and lets go of it when destroyed if it is still the one attached.
        bindPresenter.attachView(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (bindPresenter.mRootView === this) bindPresenter.detachView()
    }


    override fun showError(errorMsg: String, errorCode: Int) {

    }

    override fun start() {
    }

    override fun onClick(v: View?) {
        when(v){
            iv_back -> finish()

        }
    }

    override fun initData() {

    }

    override fun initView() {
        iv_back.setOnClickListener(this)

        // Loads every stored DeviceModel row. When the table is empty, the no-data image is shown
        // above the list.
        val devices = DataSupport.findAll(DeviceModel::class.java)

        if (devices.size==0){
            iv_device_nodata.visibility = View.VISIBLE
        }else{
            iv_device_nodata.visibility = View.GONE
        }
        for (deviceModel in devices){
            Log.i("DeviceManger",deviceModel.toString())
        }
        deviceAdapter = DeviceAdapter(MyApplication.context,devices)
        recyclerview.setHasFixedSize(true)

        // With reverseLayout set to true, item 0 sits at the bottom and the last stored row
        // appears at the top.
        recyclerview.layoutManager = LinearLayoutManager(MyApplication.context,LinearLayoutManager.VERTICAL,true)
        recyclerview.adapter = deviceAdapter
    }

    override fun layoutId(): Int {
        return R.layout.activity_device_manager
    }
}
