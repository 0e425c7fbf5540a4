/*
 * Shows heart rate data on one screen that switches between a day page and a week page through a
 * two-sided segment button. switchFragment hides whichever pages exist, then shows the chosen one,
 * or creates it and adds it to f2_container under a tag. A subscription on RxBus for
 * ChangeMonthEvent writes the chosen month's name into the month label. That subscription is tied
 * to the activity and released in onDestroy.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.ui.fragment.HeartRate_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.HeartRate_Week_Fragment
import com.bradalia.audarwatch1.ui.view.SegmentButton
import kotlinx.android.synthetic.main.activity_heart_rate.*

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class HeartRateActivity : BaseActivity(), SegmentButton.OnSelectedChangeListener, View.OnClickListener {

    override fun initData() {
    }

    /**
     * Index of the page last passed to switchFragment; initView shows this one first.
     */
    private var mIndex = 0
    /**
     * Each page is created on its first selection and is afterwards only hidden or shown, so its
     * state lasts while the user switches back and forth.
     */
    private var mheart_Day_Fragment: HeartRate_Day_Fragment? = null
    private var mheart_Week_Fragment: HeartRate_Week_Fragment? = null
    val padding = 10

    override fun initView() {
        // mIndex starts at 0, so the day fragment is shown first.
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        mheart_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as HeartRate_Day_Fragment?
        mheart_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as HeartRate_Week_Fragment?
        switchFragment(mIndex)
        iv_back.setOnClickListener(this)
        // The button is marked selected before the listener is attached, so this call cannot reach
        // onSelectedChange.
        segment_but_switch.isSelected = true
        segment_but_switch.setOnSelectedChangeListener(this)
        initObserve()
    }

    fun initObserve() {
        var months= resources.getStringArray(R.array.months)
        var observer: Observable<ChangeMonthEvent> = RxBus.rxBus.ofType(ChangeMonthEvent::class.java)

       var disposable= observer.subscribe(object : Consumer<ChangeMonthEvent> {
            override fun accept(t: ChangeMonthEvent?) {
                // Months arrive 1-based: a month of "3" picks index 2, the third name in
                // R.array.months.
                hr_but_month.text = months[t?.month!!.toInt() - 1]
            }
        })
        // Registering under this activity lets RxBus.unRegister(this) in onDestroy dispose the
        // subscription, so later events no longer touch this screen's views.
        disposable.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.unRegister(this)
    }

    override fun onSelectedChange(isLeftSelected: Boolean) {
        // The left segment is the day page and the right segment is the week page.
        if (isLeftSelected) {
            switchFragment(0)
        } else {
            switchFragment(1)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                finish()
            }

        }
    }

    override fun start() {
    }

    /**
     * 切换Fragment
     * @param position Fragment的位置
     */
    private fun switchFragment(position: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Both pages are hidden first, so only the one shown or added below stays visible.
        hideFragments(fragmentTransaction)
        when (position) {
            0 -> {
                if (mheart_Day_Fragment == null || fragmentTransaction.show(mheart_Day_Fragment!!) == null) {
                    mheart_Day_Fragment = HeartRate_Day_Fragment.getInstance(getString(R.string.day))
                    // The tag lets initView find this page again with findFragmentByTag after
                    // recreation, instead of adding a duplicate.
                    fragmentTransaction.add(R.id.f2_container, mheart_Day_Fragment!!, "day")
                }
            }
            1 -> {
                if (mheart_Week_Fragment == null || fragmentTransaction.show(mheart_Week_Fragment!!) == null) {
                    mheart_Week_Fragment = HeartRate_Week_Fragment.getInstance(getString(R.string.week))
                    fragmentTransaction.add(R.id.f2_container, mheart_Week_Fragment!!, "week")
                }
            }

        }
        mIndex = position
        // commitAllowingStateLoss does not throw when called after the activity's state was saved,
        // but in that case the change can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        if (null != mheart_Day_Fragment) {
            fragmentTransaction.hide(mheart_Day_Fragment!!)
        }
        if (null != mheart_Week_Fragment) {
            fragmentTransaction.hide(mheart_Week_Fragment!!)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_heart_rate
    }

}
