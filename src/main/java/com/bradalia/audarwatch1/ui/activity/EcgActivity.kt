/*
 * Shows an ECG screen that swaps a day page and a week page inside one container, driven by a
 * two-sided segment button, and offers a popup of twelve month entries whose chosen label is
 * written onto the month button. initView first picks up any pages restored under their tags,
 * shows the current page, then builds the popup and wires the listeners. Every page change goes
 * through switchFragment, which hides both pages and then shows or adds the chosen one in a single
 * transaction.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.ActionItem
import com.bradalia.audarwatch1.ui.fragment.Ecg_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.Ecg_Week_Fragment
import com.bradalia.audarwatch1.ui.view.RxPopupSingleView
import com.bradalia.audarwatch1.ui.view.SegmentButton
import kotlinx.android.synthetic.main.activity_ecg.*

class EcgActivity : BaseActivity(), SegmentButton.OnSelectedChangeListener, RxPopupSingleView.OnItemOnClickListener, View.OnClickListener {
    override fun layoutId(): Int = R.layout.activity_ecg
    override fun initData() {
    }

    override fun start() {
    }

    private var mecg_Day_Fragment: Ecg_Day_Fragment? = null
    private var mecg_Week_Fragment: Ecg_Week_Fragment? = null
    // Index of the page in view: 0 for the day page, 1 for the week page.
    private var mIndex = 0

    override fun initView() {
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        mecg_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as Ecg_Day_Fragment?
        mecg_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as Ecg_Week_Fragment?
        switchFragment(mIndex)
        titlePopup = RxPopupSingleView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.popupwindow_definition_layout)
        // One popup entry per month
        for (i in 1..12) {
            titlePopup!!.addAction(ActionItem(i.toString() + getString(R.string.month)))
        }
        titlePopup!!.setItemOnClickListener(this)
        but_month.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        segment_but_switch.isSelected = true
        segment_but_switch.setOnSelectedChangeListener(this)

    }

    // The left side maps to the day page and the right side to the week page.
    override fun onSelectedChange(isLeftSelected: Boolean) {
        if (isLeftSelected)
            switchFragment(0)
        else
            switchFragment(1)
    }

    override fun onItemClick(item: ActionItem?, position: Int) {
        // The title is the label built in initView, such as "3" followed by the month string.
        but_month.text = item!!.mTitle.toString()
    }

    var titlePopup: RxPopupSingleView? = null
    val padding = 10
    override fun onClick(v: View?) {
        when (v) {
            but_month -> {
                titlePopup!!.show(but_month, padding)
            }
            iv_back -> {
                finish()
            }

        }
    }

    // Any position other than 0 or 1 leaves both pages hidden but is still stored in mIndex.
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            // An existing page is shown again, and a page is created and added only while it is
            // null, so each tag is attached once.
            0 -> if (mecg_Day_Fragment == null || transaction.show(mecg_Day_Fragment!!) == null) {
                mecg_Day_Fragment = Ecg_Day_Fragment.getInstance(getString(R.string.day))
                transaction.add(R.id.f2_container, mecg_Day_Fragment!!, "day")
            }
            1 -> if (mecg_Week_Fragment == null || transaction.show(mecg_Week_Fragment!!) == null) {
                mecg_Week_Fragment = Ecg_Week_Fragment.getInstance(getString(R.string.week))
                transaction.add(R.id.f2_container, mecg_Week_Fragment!!, "week")


            }
        }
        mIndex = position
        // Commits even after state is saved, and the switch is lost if the activity is then
        // restored.
        transaction.commitAllowingStateLoss()
    }



    // Hides whichever pages exist, so only the page that switchFragment shows afterwards stays
    // visible.
    private fun hideFragments(transaction: FragmentTransaction) {

        if (mecg_Day_Fragment != null)
            transaction.hide(mecg_Day_Fragment!!)
        if (mecg_Week_Fragment != null)
            transaction.hide(mecg_Week_Fragment!!)
    }



}
