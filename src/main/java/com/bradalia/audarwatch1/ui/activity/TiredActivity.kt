/*
 * Switches a f2_container area between a day page and a week page with a segment button, and lets
 * the user pick a month from a popup list that retitles the month button. initView first restores
 * or creates the visible page through switchFragment. It then builds the popup with twelve entries
 * and attaches the click and selection listeners. The back icon closes the activity.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.ActionItem
import com.bradalia.audarwatch1.ui.fragment.Tired_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.Tired_Week_Fragment
import com.bradalia.audarwatch1.ui.view.RxPopupSingleView
import com.bradalia.audarwatch1.ui.view.SegmentButton
import kotlinx.android.synthetic.main.activity_tired.*

class TiredActivity : BaseActivity(), SegmentButton.OnSelectedChangeListener,
    RxPopupSingleView.OnItemOnClickListener, View.OnClickListener {


    // Created in initView before any listener is attached, so the non-null assertions in onClick
    // hold once initView has run.
    var titlePopup: RxPopupSingleView? = null
    private var mIndex = 0
    private var mtired_Day_Fragment: Tired_Day_Fragment? = null
    private var mtired_Week_Fragment: Tired_Week_Fragment? = null
    // Offset handed to titlePopup.show when the month button is tapped.
    val padding = 10
    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_tired
    }

    override fun initView() {

        // mIndex starts at 0, so the day fragment is shown first.
        // A recreated screen gets back the pages the fragment manager restored under their tags.
        mtired_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as Tired_Day_Fragment?
        mtired_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as Tired_Week_Fragment?
        switchFragment(mIndex)

        titlePopup = RxPopupSingleView(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.popupwindow_definition_layout)
        // Each title is the number followed by the localized month word, so entry 3 reads "3" plus
        // that word. The list always has twelve entries.
        for (index in 1..12) {
            titlePopup!!.addAction(ActionItem(index.toString()+getString(R.string.month)))
        }
        titlePopup!!.setItemOnClickListener(this)

        but_month.setOnClickListener(this)
        iv_back.setOnClickListener(this)


        segment_but_switch.isSelected = true
        segment_but_switch.setOnSelectedChangeListener(this)

    }

    override fun start() {

    }





    //UI 监听、交互
    override fun onSelectedChange(isLeftSelected: Boolean) {
        // The left half shows the day page (position 0) and the right half the week page (position
        // 1).
        if (isLeftSelected) {
            switchFragment(0)
        } else {
            switchFragment(1)
        }
    }
    // Copies the chosen entry's title onto the month button; a null item throws.
    override fun onItemClick(item: ActionItem?, position: Int) {

        but_month.text =item!!.mTitle.toString()


    }

    override fun onClick(v: View?) {
        if(v==but_month){
            titlePopup!!.show(but_month,padding)
        }else if(v==iv_back){
            finish()
        }

    }

    // Only the chosen page stays visible once both are hidden, and a missing page is added under
    // the tag initView searches for. Positions other than 0 or 1 leave both pages hidden but are
    // still stored in mIndex. commitAllowingStateLoss commits even after state was saved.
    private fun switchFragment(position: Int) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        hideFragments(beginTransaction)
        when (position) {
            0 -> {
                val dayFragment = mtired_Day_Fragment
                if (dayFragment == null || beginTransaction.show(dayFragment) == null) {
                    val newFragment = Tired_Day_Fragment.getInstance(getString(R.string.day))
                    mtired_Day_Fragment = newFragment
                    beginTransaction.add(R.id.f2_container, newFragment, "day")
                }
            }
            1 -> {
                val weekFragment = mtired_Week_Fragment
                if (weekFragment == null || beginTransaction.show(weekFragment) == null) {
                    val newFragment = Tired_Week_Fragment.getInstance(getString(R.string.week))
                    mtired_Week_Fragment = newFragment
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
        mtired_Day_Fragment?.let { transaction.hide(it) }
        mtired_Week_Fragment?.let { transaction.hide(it) }
    }
}
