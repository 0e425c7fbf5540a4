/*
 * Shows a sleep day page and a sleep week page in one container, switching between them with a
 * two-sided segment button (left is day, right is week). switchFragment does each switch in one
 * transaction: it hides whichever pages exist, then shows the chosen one or creates and adds it
 * under the tag "day" or "week", and records the choice in mIndex. initView wires the button,
 * recovers tagged pages, shows the page for mIndex and subscribes to month changes on RxBus.
 * onDestroy drops that subscription.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.ui.fragment.Sleep_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.Sleep_Week_Fragment
import com.bradalia.audarwatch1.ui.view.RxPopupSingleView
import com.bradalia.audarwatch1.ui.view.SegmentButton
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.sleepactivity.*

class SleepActivity : BaseActivity(), View.OnClickListener, SegmentButton.OnSelectedChangeListener {

    override fun onClick(v: View?) {
        when (v) {
            iv_back -> finish()
        }
    }

    private var msleep_Day_Fragment: Sleep_Day_Fragment? = null
    private var msleep_Week_Fragment: Sleep_Week_Fragment? = null
    // Index of the page last switched to: 0 for day, 1 for week.
    private var mIndex: Int = 0
    var titlePopup: RxPopupSingleView? = null       // 	右上弹出框
    val padding = 10

    override fun layoutId(): Int {
        return R.layout.sleepactivity
    }

    override fun onSelectedChange(isLeftSelected: Boolean) {
        if (isLeftSelected) {
            switchFragment(0)
        } else switchFragment(1)
    }

    override fun initData() {

    }

    override fun initView() {
        // The left side is selected before the listener is attached, so this cannot reach
        // onSelectedChange; the one initial switch is the explicit call below.
        segment_but_switch.setSelected(true)
        segment_but_switch.setOnSelectedChangeListener(this)
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        msleep_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as Sleep_Day_Fragment?
        msleep_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as Sleep_Week_Fragment?
        switchFragment(mIndex)
        iv_back.setOnClickListener(this)

        initObserve()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the subscriptions registered under this activity, so month events stop writing
        // to this screen's views.
        RxBus.unRegister(this)

    }

    fun initObserve() {
        var monthArray: Array<String> = resources.getStringArray(R.array.months)
        // The subscription is registered under this activity so that onDestroy can remove it. For
        // example, a month of "3" selects index 2, the third entry of R.array.months.
        RxBus.rxBus.ofType(ChangeMonthEvent::class.java).subscribe(object : Consumer<ChangeMonthEvent> {
            override fun accept(t: ChangeMonthEvent?) {

                // month is a 1-based month number as text
                sleep_but_month.text = monthArray[t?.month!!.toInt() - 1]
            }

        }).registerInBus(this@SleepActivity)
    }

    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Hiding both pages first leaves only the page chosen below visible once the transaction
        // commits.
        hideFragments(transaction)
        when (position) {
            0 -> {
                // show() returns the transaction, so a page is created and added only when its
                // field is null; otherwise the existing page is queued to be shown.
                if (msleep_Day_Fragment == null || transaction.show(msleep_Day_Fragment) == null) {
                    msleep_Day_Fragment = Sleep_Day_Fragment.getInstance(getString(R.string.day))
                    transaction.add(R.id.f2_container, msleep_Day_Fragment!!, "day")
                }
            }
            1 -> {
                if (msleep_Week_Fragment == null || transaction.show(msleep_Week_Fragment) == null) {
                    msleep_Week_Fragment = Sleep_Week_Fragment.getInstance(getString(R.string.week))
                    transaction.add(R.id.f2_container, msleep_Week_Fragment!!, "week")
                }
            }
        }
        mIndex = position
        // This commits even after the state has been saved, at the cost that such a switch may be
        // lost if the screen is recreated.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        if (msleep_Day_Fragment != null) {
            transaction.hide(msleep_Day_Fragment)
        }
        if (msleep_Week_Fragment != null) {
            transaction.hide(msleep_Week_Fragment)
        }

    }

    override fun start() {

    }

}
