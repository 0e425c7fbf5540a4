/*
 * Shows a dashboard screen with a circular step progress view and a two-column grid of four cards
 * (heart rate, blood pressure, distance and time), which GridAdapter draws from activeList.
 * initView fills the list with placeholder values and wires up the grid, the bind-device button
 * and pull-to-refresh. The host MainActivity later pushes readings in through setprogress, which
 * must run after initView because it overwrites list slots 0 to 3 by position. Pulling to refresh
 * asks MainActivity to reload, and onResume relabels the button depending on whether a bracelet
 * identifier is stored.
 */
package com.bradalia.audarwatch1.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseFragment
import com.bradalia.audarwatch1.mvp.model.bean.active_content
import com.bradalia.audarwatch1.ui.activity.MainActivity
import com.bradalia.audarwatch1.ui.activity.SetCodeActivity
import com.bradalia.audarwatch1.ui.adapter.GridAdapter
import com.bradalia.audarwatch1.ui.customview.StepProgressView
import com.hazz.kotlinmvp.utils.WatchHistoryUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class Moment_Fragment : BaseFragment(), View.OnClickListener , View.OnLongClickListener{


    var gridAdapter: GridAdapter? = null
    /**
     * Card order is fixed by initView and relied on by setprogress: 0 is heart rate, 1 blood
     * pressure, 2 distance and 3 time.
     */
    var activeList: ArrayList<active_content>? = ArrayList<active_content>()
    /**
     * The cast happens on first use, so this fragment only works while hosted by MainActivity.
     */
    val mainactivity:MainActivity by lazy {
        activity as MainActivity
    }

    override fun lazyLoad() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }


    override fun initView() {
        activeList!!.add(active_content(1, R.mipmap.active_heart,"--","bpm"))
        activeList!!.add(active_content(1, R.mipmap.bloodpressure,"--","mmHg"))
        activeList!!.add(active_content(1, R.mipmap.active_km,"--","km"))
        // This card takes a four-part content array of value, unit, value and unit instead of a
        // single content string.
        val active_content4 = active_content(4, R.mipmap.active_time)
        active_content4.setContentArray(arrayOf("0","h","0","min"))
        activeList!!.add(active_content4)
        gridAdapter = GridAdapter(context, activeList)
        val grid = requireView().findViewById<RecyclerView>(R.id.active_grid_view)
        grid.setHasFixedSize(true)
        grid.itemAnimator = DefaultItemAnimator()
        grid.layoutManager = GridLayoutManager(context, 2)
        grid.adapter = gridAdapter


        requireView().findViewById<Button>(R.id.bind_device).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bind_device).setOnLongClickListener(this)
        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {

                // Ends the refresh animation after a 2000 ms delay rather than waiting for
                // MainActivity's reload to finish.
                refreshlayout.finishRefresh(2000)
                Log.i("moment","123124124")
                mainactivity.refresh()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        val emi: String? = WatchHistoryUtils.get(context!!, "bracelet_emi", "")

        // An empty stored value, which is also the default when nothing was saved, means no device
        // has been bound.
        if(emi.equals("")){
            requireView().findViewById<Button>(R.id.bind_device).setText(R.string.nodevice)
        }else{
            requireView().findViewById<Button>(R.id.bind_device).setText(R.string.device)
        }

    }

    override fun onLongClick(v: View?): Boolean {
        Log.i("changan","changan")
        val tutorialDialog = Dialog(context)
        tutorialDialog.setContentView(R.layout.dialog)


        tutorialDialog.show()
        // Returning true consumes the long press, so onClick does not also fire for the same
        // touch.
        return true
    }
    override fun onClick(v: View?) {
        if(v == requireView().findViewById<Button>(R.id.bind_device))
        {
            val intent = Intent()
            intent.setClass(activity, SetCodeActivity::class.java)
            startActivity(intent)
        }

    }

    fun setprogress(stepnum: Int,heartrate:String,bloodpress:String,sleephour:String,sleepmin:String){
        requireView().findViewById<StepProgressView>(R.id.active_progress).updateTextValue(stepnum, "")
        // Converts steps into degrees of a full circle against a 10000-step goal, e.g. 5000 steps
        // gives 180; counts above 10000 go past 360.
        requireView().findViewById<StepProgressView>(R.id.active_progress).progress = (stepnum/10000f*360).toInt()
        activeList!!.get(0).content=heartrate
        activeList!!.get(1).content=bloodpress
        // Estimates distance at 0.0007 km per step, e.g. 5000 steps becomes "3.50".
        activeList!!.get(2).content=String.format("%.2f", stepnum*0.0007)
        activeList!!.get(3).setContentArray(arrayOf(sleephour,"h",sleepmin,"min"))
        // The cards were changed in place, so the adapter must be told to rebind for the grid to
        // show the new values.
        gridAdapter!!.notifyDataSetChanged()
    }

    companion object {
        fun getInstance(title: String): Moment_Fragment {
            return Moment_Fragment()
        }
    }
}
