/*
 * Lists every SosModel record stored in the LitePal database, or shows a placeholder image when
 * there are none. The records are read once in initView and handed to SosMessageAdapter in a
 * vertical list laid out in reverse.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.dbmodel.SosModel
import com.bradalia.audarwatch1.ui.adapter.SosMessageAdapter
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import kotlinx.android.synthetic.main.activity_sos.*
import org.litepal.crud.DataSupport

class SosActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v) {
            sosiv_back -> finish()
        }
    }

    var imei: String = ""
    lateinit var listSos: List<SosModel>
    lateinit var sosAdapter: SosMessageAdapter
    override fun layoutId(): Int {
        return R.layout.activity_sos
    }

    override fun initData() {
        // The key of the currently selected device, or an empty string if none is stored.
        imei = WatchHistoryUtils.get(MyApplication.context, "currentdevice", "")

    }

    override fun initView() {
        listSos = DataSupport.findAll(SosModel::class.java)
        sosAdapter = SosMessageAdapter(MyApplication.context, listSos)
        sosrecyclerview.setHasFixedSize(true)
        // Because reverseLayout is true, position 0 sits at the bottom and the last record sits at
        // the top.
        sosrecyclerview.layoutManager = LinearLayoutManager(MyApplication.context, LinearLayoutManager.VERTICAL, true)
        sosrecyclerview.adapter = sosAdapter
        sosiv_back.setOnClickListener(this)

        if (listSos.isEmpty())
            img_nodata1.visibility = View.VISIBLE
        else img_nodata1.visibility = View.GONE
       if (!listSos.isEmpty())
           // Scrolling to the last position opens the reversed list at its top item.
           sosrecyclerview.scrollToPosition(sosAdapter.itemCount-1)
    }

    override fun start() {

    }
}
