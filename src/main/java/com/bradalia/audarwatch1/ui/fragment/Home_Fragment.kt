/*
 * Home screen fragment for a watch app: it shows a horizontal list of seven health readings and a
 * three-column grid of six function tiles, and updates them from the host activity through
 * changeData, changbattery and changcenterpic. On every resume, changebinddevices reads
 * DeviceModel rows through LitePal, chooses and stores the current device IMEI, sets per-item
 * alpha flags on both adapters, and rebuilds the device-switch popup. Choosing a popup entry sends
 * a ChangeImeiEvent on RxBus, and the subscription made in initObserve writes that event's name
 * into tv_isconnect. titlePopup and devicelist are assigned only in changebinddevices, so the
 * device-switch click and popup selection rely on onResume having run first.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.api.UriConstant
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.dbmodel.DeviceModel
import com.bradalia.audarwatch1.eventbus.ChangeImeiBean
import com.bradalia.audarwatch1.eventbus.ChangeImeiEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.mvp.model.bean.ActionItem
import com.bradalia.audarwatch1.mvp.model.bean.Home_Recy_Adapter_Content
import com.bradalia.audarwatch1.mvp.model.bean.active_content
import com.bradalia.audarwatch1.other.SpacesItemDecoration
import com.bradalia.audarwatch1.ui.activity.AudarMainActivity
import com.bradalia.audarwatch1.ui.activity.BindDeviceActivity
import com.bradalia.audarwatch1.ui.activity.ElectronFenceGoogleActivity
import com.bradalia.audarwatch1.ui.activity.ElectronicFenceActivity
import com.bradalia.audarwatch1.ui.activity.MyApplication
import com.bradalia.audarwatch1.ui.adapter.LinearAdapter
import com.bradalia.audarwatch1.ui.adapter.SetRecyclerAdapter
import com.bradalia.audarwatch1.ui.view.RxPopupSingleView
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.functions.Consumer

import java.util.ArrayList

import org.litepal.crud.DataSupport

class Home_Fragment:BaseFragment(), View.OnClickListener, RxPopupSingleView.OnItemOnClickListener, View.OnLongClickListener {


    /**
     * Column count for the function grid; spacing is handed to SpacesItemDecoration as the gap
     * between tiles.
     */
    val spanCount:Int = 3
    val spacing = 20
    /**
     * Request code that onActivityResult matches before it reads a scan result bundle.
     */
    val SCAN_REQUEST:Int = 1

    var gridAdapter: SetRecyclerAdapter? = null
    var linAdapter: LinearAdapter? = null
    var titlePopup: RxPopupSingleView? = null
    /**
     * Filled in initView with seven readings in a fixed order; the seven-flag arrays in
     * changebinddevices line up with this order by index.
     */
    var activeList: ArrayList<Home_Recy_Adapter_Content>? = ArrayList()
    /**
     * Six tiles in a fixed order: location, track, call, voice, family numbers, settings; the
     * six-value arrays passed to gridAdapter.UpdateAlpha follow this order.
     */
    var setList:ArrayList<active_content>? = ArrayList()
    /**
     * Starts at 4 to match the initial scroll in initView. The arrow clicks move it by one per
     * click, within the list's positions.
     */
    var recycle_pos:Int = 4

    companion object {
        /**
         * The title argument is not used; each call returns a new, unconfigured fragment.
         */
        fun getInstance(title: String): Home_Fragment {
            return Home_Fragment()
        }
    }

    /**
     * Assigned in changebinddevices; onItemClick indexes it by popup position, which matches
     * because popup actions are added in the same order as this list.
     */
    lateinit var devicelist:List<DeviceModel>

    @SuppressLint("SetTextI18n")
    override fun initView() {
        view!!.findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        view!!.findViewById<ImageView>(R.id.iv_rail).setOnClickListener(this)

        // Only a long press is wired on the centre picture; onLongClick opens a dialog.
        view!!.findViewById<ImageView>(R.id.iv_type).setOnLongClickListener(this)

        /***recycle_view**/
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_tired,"0",getString(R.string.tird),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_ecg,"0",getString(R.string.ecg),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_blood_oxygen,"0%", getString(R.string.bloodoxygen),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_bloodpressure,"0/0",getString(R.string.bloodpress),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_heart,"0",getString(R.string.heartrate),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_sleep,"0.0",getString(R.string.sleep),false))
        activeList!!.add(Home_Recy_Adapter_Content(R.drawable.icon_steps,"0",getString(R.string.stepnumber),false))


        linAdapter = LinearAdapter(context, activeList)
        view!!.findViewById<RecyclerView>(R.id.activerecyclerview).setHasFixedSize(true)
        // The final true reverses the layout, so position 0 sits at the right end; this is why
        // iv_right lowers recycle_pos and iv_left raises it.
        view!!.findViewById<RecyclerView>(R.id.activerecyclerview).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        view!!.findViewById<RecyclerView>(R.id.activerecyclerview).adapter = linAdapter
        // Position 4 is the fifth entry added above, the heart-rate reading.
        view!!.findViewById<RecyclerView>(R.id.activerecyclerview).scrollToPosition(recycle_pos)

        /***grid_recycle**/
        setList!!.add(active_content(1,R.drawable.icon_location,"",getString(R.string.mappostion)))
        setList!!.add(active_content(1,R.drawable.icon_track,"",getString(R.string.trackevent)))
        setList!!.add(active_content(1,R.drawable.icon_call,"",getString(R.string.call)))
        setList!!.add(active_content(1,R.drawable.icon_alarm,"",getString(R.string.voice)))
        setList!!.add(active_content(1,R.drawable.icon_familiy,"",getString(R.string.familynum)))
        setList!!.add(active_content(1,R.drawable.icon_setting,"",getString(R.string.deviceset)))
        // Reads the stored "service" preference with an empty default; only the exact value
        // "china" sets the adapter's flag.
        val service:String = WatchHistoryUtils.get(MyApplication.context, "service", "")

        val ischina = service == "china"
        gridAdapter = SetRecyclerAdapter(context, setList,ischina)
        view!!.findViewById<RecyclerView>(R.id.setrecyclerview).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.setrecyclerview).itemAnimator = DefaultItemAnimator()
        // Three columns with six tiles give two full rows.
        view!!.findViewById<RecyclerView>(R.id.setrecyclerview).layoutManager = GridLayoutManager(context, spanCount)
        view!!.findViewById<RecyclerView>(R.id.setrecyclerview).adapter = gridAdapter
        view!!.findViewById<RecyclerView>(R.id.setrecyclerview).addItemDecoration(SpacesItemDecoration(spacing))


        view!!.findViewById<TextView>(R.id.tv_adddevices).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_changedevice).setOnClickListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.mainrefreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The spinner is closed after a 2000 ms delay whatever the refresh does; the cast
                // below requires the host activity to be AudarMainActivity.
                refreshlayout.finishRefresh(2000)
                (activity as AudarMainActivity).refresh()
                Log.i("fuwuqi",UriConstant.BASE_URL)

            }

        })



        // Subscribes to device-change events once the views exist, because the handler writes into
        // tv_isconnect.
        initObserve()

    }

    private fun initObserve() {
        // Only ChangeImeiEvent instances pass the ofType filter; other bus messages are ignored.
        val disposable = RxBus.rxBus
                .ofType(ChangeImeiEvent::class.java)
                .subscribe(Consumer<ChangeImeiEvent> { changeImeiEvent ->
                    val username = changeImeiEvent?.imeibean?.usernme
                    // With no name in the event, the safe-call chain gives null, and toString() on
                    // null shows the text "null".
                    view!!.findViewById<TextView>(R.id.tv_isconnect).text = username.toString()

                })
        // Ties the subscription to this fragment so that RxBus.unRegister(this) in onDestroy
        // disposes it.
        disposable.registerInBus(this)
    }

    /**
     * array is passed straight to the list adapter; how its entries map to the seven readings is
     * up to LinearAdapter.UpdateAdapter.
     */
    fun changeData(array:Array<String>,strtime:String) {

        linAdapter!!.UpdateAdapter(array)
        view!!.findViewById<TextView>(R.id.tv_time)!!.text = strtime

    }

    /**
     * true shows the n1 picture and false shows the auri picture in the centre image.
     */
    fun changcenterpic(isn1: Boolean) {

        if (isn1)
            view!!.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.n1)
        else
            view!!.findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.auri)

    }

    /**
     * Rounds the level down to a ten-percent step: 57 falls in 50..59, so it shows battery_50 and
     * the label text followed by "50%". Values below 0 or above 100 match no branch and leave the
     * previous image and text in place.
     */
    fun changbattery(batterynum:Int) {
        val battery = getString(R.string.battery)

        when (batterynum) {
            in 0..9 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_0)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery + "0%"

            }
            in 10..19 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_10)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery + "10%"

            }
            in 20..29 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_20)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text =battery+ "20%"

            }
            in 30..39 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_30)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "30%"

            }
            in 40..49 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_40)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "40%"

            }
            in 50..59 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_50)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "50%"

            }
            in 60..69 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_60)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "60%"

            }
            in 70..79 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_70)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery + "70%"

            }
            in 80..89 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_80)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "80%"

            }
            in 90..99 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_90)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "90%"

            }
            // Only exactly 100 reaches the full icon; 90..99 still show 90%.
            100 -> {
                view!!.findViewById<ImageView>(R.id.iv_batterynum).setImageResource(R.drawable.battery_100)
                view!!.findViewById<TextView>(R.id.tv_batterynum).text = battery+ "100%"

            }
        }



    }

    override fun onItemClick(item: ActionItem?, position: Int) {
        // position is the index of the tapped popup action, and it selects the device at the same
        // index in devicelist.
        val imeibean = ChangeImeiBean(devicelist[position].deviceimei,devicelist[position].nickname)
        // The fragment's own subscriber in initObserve receives this event and shows the nickname.
        RxBus.send(ChangeImeiEvent(imeibean))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /**
         * 处理二维码扫描结果
         */
        if (requestCode == SCAN_REQUEST) if (data != null) {
            //处理扫描结果（在界面上显示）

            val bundle = data.getExtras()!!

            // Type 1 carries a string that is shown in a toast; type 2 is matched but nothing is
            // done with it.
            if (bundle.getInt("result_type") == 1) {

                val result = bundle.getString("result_string")
                Toast.makeText(context, "result" + result!!, Toast.LENGTH_SHORT).show()
            } else if (bundle.getInt("result_type") == 2) {
            }

        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {

        // Each branch looks up its view again and compares it with v; findViewById returns the
        // same instance, so the tapped view's branch is the one that runs.
        when(v){
            view!!.findViewById<ImageView>(R.id.iv_right) ->{
                // Stops at 0, the right-hand end of the reversed list.
                if (recycle_pos > 0) recycle_pos = recycle_pos-1
                view!!.findViewById<RecyclerView>(R.id.activerecyclerview).let { it.scrollToPosition(recycle_pos) }
            }
            view!!.findViewById<ImageView>(R.id.iv_left) ->{
                // Stops at the last index, 6 for the seven readings.
                if (recycle_pos < activeList!!.size - 1) recycle_pos = recycle_pos+1
                view!!.findViewById<RecyclerView>(R.id.activerecyclerview).let { it.scrollToPosition(recycle_pos) }
            }
            view!!.findViewById<TextView>(R.id.tv_adddevices) ->{
               var intent = Intent()
                activity?.let { intent.setClass(it, BindDeviceActivity::class.java) }

                startActivity(intent)

            }
            view!!.findViewById<TextView>(R.id.tv_changedevice) ->{
                // titlePopup is built in changebinddevices; the 10 is an offset passed to the
                // popup's show method.
                titlePopup!!.show(view!!.findViewById<TextView>(R.id.tv_changedevice), 10)
            }
            view!!.findViewById<ImageView>(R.id.iv_rail) ->{
                var intent = Intent()

                val service: String = WatchHistoryUtils.get(MyApplication.context, "service", "")
                // The same "service" check as the grid: "china" opens ElectronicFenceActivity, and
                // any other value, including empty, opens ElectronFenceGoogleActivity.
                if ( service == "china") {
                    activity?.let { intent.setClass(it, ElectronicFenceActivity::class.java) }
                }else{
                    activity?.let { intent.setClass(it, ElectronFenceGoogleActivity::class.java) }
                }


                startActivity(intent)
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume lets devices bound in BindDeviceActivity appear when the user
        // returns.
        changebinddevices()

    }

    fun changebinddevices() {
        // A device list reply can arrive after the view is gone.
        if (view == null) return
        // Loads every stored device; the empty and non-empty branches below depend on this list.
        devicelist = DataSupport.findAll(DeviceModel::class.java)
        Log.i("huang", "devicelist：$devicelist")
        if(devicelist.isEmpty()){
            // With no devices the popup gets no actions and no item listener, so it has nothing to
            // select.
            titlePopup = RxPopupSingleView(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.popupwindow_main)
            view!!.findViewById<TextView>(R.id.tv_isconnect).text = getString(R.string.deviceunbine)
            view!!.findViewById<ImageView>(R.id.iv_rail).alpha = 1f
            view!!.findViewById<TextView>(R.id.tv_rail).alpha = 1f

            // Seven flags for the seven readings and six for the six tiles; how the adapters apply
            // them is their own.
            linAdapter?.UpdateAlpha(arrayOf(false,false,false,false,false,false,false))
            gridAdapter?.UpdateAlpha(intArrayOf(1,1,1,1,1,1))


        }else{
            // The "currentdevice" preference holds an IMEI; when it is empty, the first device's
            // IMEI is stored and then used on later resumes.
            var defaultdevice = WatchHistoryUtils.get(context!!, "currentdevice", "")
            if (defaultdevice == "") {
                defaultdevice = devicelist[0].deviceimei
                WatchHistoryUtils.put(context!!, "currentdevice", defaultdevice)
            }
            // If the stored IMEI is no longer in the table, this query returns nothing and the
            // connection label keeps its old text.
            var devices: List<DeviceModel> = DataSupport.where("deviceimei = ?", defaultdevice).find(DeviceModel::class.java)

            Log.i("huang", "所有设备信息：" + devices+defaultdevice)

            if(devices.size>0){
                //默认选择显示设备
                view!!.findViewById<TextView>(R.id.tv_isconnect).text = devices[0].nickname
            }
            //恢复一次数据
            view!!.findViewById<ImageView>(R.id.iv_rail).alpha = 1f
            view!!.findViewById<TextView>(R.id.tv_rail).alpha = 1f

            // Enables flags only for the first three readings: tired, ECG and blood oxygen.
            linAdapter?.UpdateAlpha(arrayOf(true,true,true,false,false,false,false))
            gridAdapter?.let {
                val service: String = WatchHistoryUtils.get(MyApplication.context, "service", "")

                if(service == "china"){
                    // Index 2 (call) gets 0 for either service; only the non-china array also
                    // gives 0 at index 4 (family numbers).
                    it.UpdateAlpha(intArrayOf(1,1,0,1,1,1))
                }else{
                    it.UpdateAlpha(intArrayOf(1,1,0,1,0,1))

                }

            }
            // A new popup is built on each resume, so the device list is never added twice to one
            // popup.
            titlePopup = RxPopupSingleView(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.popupwindow_main)
            for (item_model in devicelist) {
                titlePopup!!.addAction(ActionItem(item_model.nickname))
            }
            titlePopup!!.setItemOnClickListener(this)

        }

    }

    override fun onLongClick(v: View?): Boolean {

        val dialog = context?.let { Dialog(it) }
        dialog!!.setContentView(R.layout.dialog)
        dialog.show()
        // Returning true consumes the long press.
        return true
    }

    /**
     * Kept empty; all setup happens in initView and onResume.
     */
    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscription that initObserve registered under this fragment.
        RxBus.unRegister(this)
    }
}
