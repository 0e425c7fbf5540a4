/*
 * Shows blood-pressure data on two pages, day and week, that share the container f3_container and
 * are toggled by a two-sided SegmentButton. Each switch hides both pages and shows the chosen one,
 * or creates and adds it if it does not exist yet. The pages are looked up by tag on start, so a
 * recreated screen reuses the ones the fragment manager restored. A ChangeMonthEvent from RxBus
 * updates the month button text, and onDestroy removes that subscription.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.ui.fragment.BloodPress_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.BloodPress_Week_Fragment
import com.bradalia.audarwatch1.ui.view.SegmentButton

class BloodPressureActivity: BaseActivity(), SegmentButton.OnSelectedChangeListener , View.OnClickListener {


    val padding = 10
    private var mbloodpress_Day_Fragment:BloodPress_Day_Fragment? = null
    private var mbloodpress_Week_Fragment:BloodPress_Week_Fragment? = null
    /**
     * Index of the page last shown, 0 for day and 1 for week. initView opens this page, so a fresh
     * screen starts on the day page.
     */
    private var mIndex:Int = 0
    override fun layoutId(): Int {
        return R.layout.bloodpressact
    }

    override fun initView() {
        findViewById<SegmentButton>(R.id.segment_but_switch).isSelected = true
        findViewById<SegmentButton>(R.id.segment_but_switch).setOnSelectedChangeListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        mbloodpress_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as BloodPress_Day_Fragment?
        mbloodpress_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as BloodPress_Week_Fragment?
        switchFragment(mIndex)
        initObserve()
    }

    override fun onClick(v: View?) {
        if(v == findViewById<ImageView>(R.id.iv_back))
        {
            finish()
        }
    }

    override fun initData() {

    }

    override fun start() {
    }
    fun initObserve() {
        // For example, an event with month "3" picks index 2, the third entry of the months array,
        // as the button text.
        val months = resources.getStringArray(R.array.months)
        // The event carries a 1-based month number as a string
        RxBus.observe<ChangeMonthEvent>().subscribe { t ->
            findViewById<Button>(R.id.bp_but_month).text = months[t?.month!!.toInt()-1]
        }.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the month subscription that initObserve registered under this activity, so later
        // events no longer reach a destroyed screen's views.
        RxBus.unRegister(this)
    }

    override fun onSelectedChange(isLeftSelected: Boolean) {
        if(isLeftSelected)
        {
            switchFragment(0)
        }else
        {
            switchFragment(1)
        }
    }
    /**
     * Hides both pages, then shows the chosen one. A page is created and added under its tag the
     * first time it is needed, so each page keeps its state across switches instead of being
     * rebuilt.
     */
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            0 -> if (mbloodpress_Day_Fragment == null
                    || transaction.show(mbloodpress_Day_Fragment!!) == null) {
                mbloodpress_Day_Fragment = BloodPress_Day_Fragment.getInstance(getString(R.string.day))
                transaction.add(R.id.f3_container, mbloodpress_Day_Fragment!!, "day")
            }
            1 -> if (mbloodpress_Week_Fragment==null || transaction.show(mbloodpress_Week_Fragment!!)==null) {
                mbloodpress_Week_Fragment =
                        BloodPress_Week_Fragment.getInstance(getString(R.string.week))
                transaction.add(R.id.f3_container, mbloodpress_Week_Fragment!!, "week")
            }
        }
        mIndex = position
        // Commits even if the activity state is already saved, where a plain commit would throw. A
        // switch made then may not survive recreation.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        mbloodpress_Day_Fragment?.let {
            transaction.hide(it)
        }
        mbloodpress_Week_Fragment?.let {
            transaction.hide(it)
        }
    }
}
