/*
 * Shows a blood-oxygen screen where a two-way segment switch swaps a day page and a week page
 * inside one container, and a button opens a popup of twelve month entries. `initView` first takes
 * back any pages the fragment manager restored under the tags "day" and "week", then shows the
 * page at `mIndex`. After that it builds the popup and wires the listeners. `switchFragment` hides
 * every existing page in one transaction before showing or creating the chosen one, so only one
 * page is ever visible. Picking a month only changes the button's label.
 */
package com.bradalia.audarwatch1.ui.activity

import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.ViewGroup

import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity
import com.bradalia.audarwatch1.mvp.model.bean.ActionItem
import com.bradalia.audarwatch1.ui.fragment.Oxygen_Day_Fragment
import com.bradalia.audarwatch1.ui.fragment.Oxygen_Week_Fragment
import com.bradalia.audarwatch1.ui.view.RxPopupSingleView
import com.bradalia.audarwatch1.ui.view.SegmentButton

import kotlinx.android.synthetic.main.activity_oxygen.*

/**
 *@describe 血氧
 */

class OxygenActivity : BaseActivity(), SegmentButton.OnSelectedChangeListener, RxPopupSingleView.OnItemOnClickListener ,View.OnClickListener{
    //血氧日 周
    private var moxygen_Day_Fragment: Oxygen_Day_Fragment? = null
    private var moxygen_Week_Fragment: Oxygen_Week_Fragment? = null

    // Starts at 0, so the first `initView` opens the day page; `switchFragment` records each later
    // choice here.
    private var mIndex = 0
    var titlePopup :RxPopupSingleView ?= null
    val padding=10
    override fun initView() {

        // A recreated screen gets back the pages the fragment manager restored under their tags.
        moxygen_Day_Fragment = supportFragmentManager.findFragmentByTag("day") as Oxygen_Day_Fragment?
        moxygen_Week_Fragment = supportFragmentManager.findFragmentByTag("week") as Oxygen_Week_Fragment?
        switchFragment(mIndex)
        //血氧日周月


        titlePopup =RxPopupSingleView(this,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.popupwindow_definition_layout)

        // Adds entries "1" through "12", each followed by the month string, so popup position 0 is
        // month 1.
        for (i in 1..12) {
            titlePopup!!.addAction(ActionItem(i.toString() + getString(R.string.month)))
        }
        titlePopup!!.setItemOnClickListener(this)
        but_month.setOnClickListener(this)

        iv_back.setOnClickListener(this)

        segment_but_switch.isSelected=true

        segment_but_switch.setOnSelectedChangeListener(this)
    }

    override fun onSelectedChange(isLeftSelected: Boolean) {
        if (isLeftSelected){
            switchFragment(0)
        }else{
            switchFragment(1)
        }

    }

    override fun onItemClick(item: ActionItem?, position: Int) {
        // A null item throws here; otherwise the button takes the tapped entry's title, for
        // example "3" plus the month string.
        but_month.text=item!!.mTitle.toString()
    }
    override fun initData() {

    }

    override fun start() {

    }
    override fun layoutId(): Int {
        return R.layout.activity_oxygen
    }
    override fun onClick(v: View?) {
        when(v){
            but_month->{
                titlePopup!!.show(but_month,padding)
            }
            iv_back->{
                finish()
            }

        }
    }


    /**
     * 切换fragment
     */
    private fun switchFragment(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)
        when (position) {
            0 -> {
                // An existing day page is shown within this transaction; a missing one is built
                // and added under the tag that `initView` searches for, so a recreated screen
                // reuses it instead of stacking a second copy.
                if (moxygen_Day_Fragment == null || transaction.show(moxygen_Day_Fragment) == null) {
                    moxygen_Day_Fragment = Oxygen_Day_Fragment.getInstance(getString(R.string.day))
                    transaction.add(R.id.f2_container, moxygen_Day_Fragment!!, "day")
                }
            }
            1 -> {
                if (moxygen_Week_Fragment == null || transaction.show(moxygen_Week_Fragment) == null) {
                    moxygen_Week_Fragment = Oxygen_Week_Fragment.getInstance(getString(R.string.week))
                    transaction.add(R.id.f2_container, moxygen_Week_Fragment!!, "week")
                }
            }

        }
        // Updated before commit, so the index matches the page this transaction makes visible.
        mIndex = position
        // Commits even after the activity's state has been saved, accepting that this switch may
        // be lost if the state is later restored.
        transaction.commitAllowingStateLoss()

    }

    // Both pages share one container, so each non-null page is hidden here first; null pages were
    // never added and are skipped.
    private fun hideFragments(transaction: FragmentTransaction) {
        if (moxygen_Day_Fragment != null) {
            transaction.hide(moxygen_Day_Fragment)
        }
        if (moxygen_Week_Fragment != null) {
            transaction.hide(moxygen_Week_Fragment)
        }

    }


}
