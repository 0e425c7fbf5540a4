/*
 * Edits which weekdays a reminder repeats on, using the shared string AddRemindActivity.weeks,
 * which holds seven "|"-separated fields from Monday to Sunday. initView reads that string to set
 * the seven switches and the day fields, and only then attaches the change listener. Each switch
 * toggle rewrites one day field. Pressing back or tapping the back icon joins the fields into the
 * shared string again before the screen closes.
 */
package com.bradalia.audarwatch1.ui.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity

class AddRemindRepeatActivity : BaseActivity(),View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    // Each day holds its number (1..7) when enabled, "0" when disabled
    var mon:String="1"
    var tues:String="2"
    var wed:String="3"
    var thus:String="4"
    var fri:String="5"
    var sat:String="6"
    var sun:String="7"
    /**
     * The switches run from Monday to Sunday, so index i matches the i-th field of weeks and day
     * number i+1.
     */
    lateinit var listswitch:Array<Switch>

    override fun start() {

    }

    override fun initView() {
        findViewById<ImageView>(R.id.repeat_back).setOnClickListener(this)
        listswitch= arrayOf(findViewById<Switch>(R.id.sw_mon), findViewById<Switch>(R.id.sw_tues), findViewById<Switch>(R.id.sw_wed), findViewById<Switch>(R.id.sw_thus), findViewById<Switch>(R.id.sw_fri), findViewById<Switch>(R.id.sw_sat), findViewById<Switch>(R.id.sw_sun))

        // The switches are set before the loop below attaches listeners, so these first changes
        // never reach onCheckedChanged.
        initsw_state(AddRemindActivity.weeks)
        initweek(AddRemindActivity.weeks)
        for (i in 0 .. 6){
            listswitch[i].setOnCheckedChangeListener(this)
        }
    }
    /**
     * Copies the first seven fields as they are, and throws IndexOutOfBoundsException if weeks has
     * fewer than seven fields.
     */
    fun initweek(weeks: String){
        mon = weeks.split("|")[0]
        tues = weeks.split("|")[1]
        wed = weeks.split("|")[2]
        thus = weeks.split("|")[3]
        fri = weeks.split("|")[4]
        sat = weeks.split("|")[5]
        sun = weeks.split("|")[6]
    }

    override fun initData() {

    }
    fun initsw_state(weeks: String){

        val list = weeks.split("|")
        for (i in 0 .. 6){
            // A switch is on only when its field equals its day number, so "1|0|3|0|0|0|7" turns
            // on Monday, Wednesday and Sunday.
            if (list[i]==(i+1).toString()){
                listswitch[i].isChecked = true
            }else {
                listswitch[i].isChecked = false
            }
        }


    }

    override fun onBackPressed() {
        // Rebuilds the string, so with every day on it becomes "1|2|3|4|5|6|7".
        AddRemindActivity.weeks="$mon|$tues|$wed|$thus|$fri|$sat|$sun"
        super.onBackPressed()
    }

    override fun layoutId(): Int {
        return   R.layout.activity_add_remind_repeat
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // The when compares buttonView with each array entry to find which day field to
            // update.
            when (buttonView) {
                listswitch[0] -> mon="1"
                listswitch[1] -> tues="2"
                listswitch[2] -> wed="3"
                listswitch[3] -> thus="4"
                listswitch[4] -> fri="5"
                listswitch[5] -> sat="6"
                listswitch[6] -> sun="7"
            }
        }else
        {
            when (buttonView) {
                listswitch[0] -> mon="0"
                listswitch[1] -> tues="0"
                listswitch[2] -> wed="0"
                listswitch[3] -> thus="0"
                listswitch[4] -> fri="0"
                listswitch[5] -> sat="0"
                listswitch[6] -> sun="0"
            }
        }
    }

    override fun onClick(v: View?) {
    when(v){
        // Writes the same seven-field string as onBackPressed before finishing.
        findViewById<ImageView>(R.id.repeat_back)->{AddRemindActivity.weeks="$mon|$tues|$wed|$thus|$fri|$sat|$sun"
        finish()}
    }
    }
}
