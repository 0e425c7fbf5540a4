/*
 * Switches a f2_container area between a day page and a week page with a two-sided segment button,
 * and retitles the month button from month-change events on the shared RxBus. initView picks up
 * fragments restored under the "day" and "week" tags before the first switchFragment call.
 * initData starts the event subscription, and onDestroy unregisters this activity from RxBus, so
 * the subscription ends with the screen.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.eventbus.ChangeMonthEvent
import com.bradalia.audarwatch1.eventbus.RxBus
import com.bradalia.audarwatch1.eventbus.registerInBus
import com.bradalia.audarwatch1.ui.fragment.Step_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.Step_Week_Fragment
import com.bradalia.audarwatch1.ui.view.SegmentButton
import kotlinx.android.synthetic.main.stepacticity.*

const val hah = "sss"

class StepActivity : BaseActivity(), View.OnClickListener,
    SegmentButton.OnSelectedChangeListener {



    /**
     * Kept so later switches show the existing page instead of adding another; null until the page
     * is first shown or restored.
     */
    var mstep_Day_Fragment: Step_Day_Fragment? = null
    var mstep_Week_Fragment: Step_Week_Fragment? = null
    private var mIndex = 0
    val padding = 10

    override fun onClick(v: View?) {
        if (v == iv_back) {
            finish()
        }
    }

    override fun layoutId(): Int {
        return R.layout.stepacticity
    }

    //UI 监听
    override fun onSelectedChange(isLeftSelected: Boolean) {
        // The left half maps to the day page (position 0) and the right half to the week page
        // (position 1).
        if (isLeftSelected) {
            switchFragment(0)
        } else {
            switchFragment(1)
        }
    }

    override fun initData() {
        initObserve()
    }



    override fun initView() {
        segment_but_switch.isSelected = true
        segment_but_switch.setOnSelectedChangeListener(this)
        // mIndex starts at 0, so the day fragment is shown first.
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        mstep_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as Step_Day_Fragment?
        mstep_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as Step_Week_Fragment?
        switchFragment(mIndex)

        iv_back.setOnClickListener(this)
    }

    //日历交互
    private fun initObserve() {

        // Month names are indexed from zero, while events carry a month counted from one.
        val months = resources.getStringArray(R.array.months)

        // A month of "3" becomes index 2, the third name, so the month must lie between 1 and the
        // array size, and neither the event nor its month may be null.
        val disposable =
            RxBus.rxBus.ofType(ChangeMonthEvent::class.java)
                .subscribe { time ->
                    but_month.setText(months[time!!.month!!.toInt() - 1])

                }
        // Stored under this activity, the same key onDestroy passes to RxBus.unRegister.
        registerInBus(disposable, this)
    }

    override fun start() {

    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.unRegister(this)
    }


    /**
     * Both pages are hidden first, so only the chosen one is visible after the commit. A page that
     * does not exist yet is added under the tag initView searches for. Any position other than 0
     * or 1 leaves both pages hidden but is still stored in mIndex. commitAllowingStateLoss lets a
     * switch run even after state was saved, though such a change may not be restored.
     */
    private fun switchFragment(position: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragments(beginTransaction)
        when (position) {
            0 -> {
                val dayFragment = mstep_Day_Fragment
                if (dayFragment == null || beginTransaction.show(dayFragment) == null) {
                    val newFragment = Step_Day_Fragment.getInstance(getString(R.string.day))
                    mstep_Day_Fragment = newFragment
                    beginTransaction.add(R.id.f2_container, newFragment, "day")
                }
            }
            1 -> {
                val weekFragment = mstep_Week_Fragment
                if (weekFragment == null || beginTransaction.show(weekFragment) == null) {
                    val newFragment = Step_Week_Fragment.getInstance(getString(R.string.week))
                    mstep_Week_Fragment = newFragment
                    beginTransaction.add(R.id.f2_container, newFragment, "week")
                }
            }
            else -> {
            }
        }
        mIndex = position
        beginTransaction.commitAllowingStateLoss()
    }


    private fun hideFragments(transaction: FragmentTransaction) {
        mstep_Day_Fragment?.let { transaction.hide(it) }
        mstep_Week_Fragment?.let { transaction.hide(it) }
    }
}
