/*
 * Static instructions screen whose back arrow closes it and whose images follow the device
 * language. If the language code contains "zh", the first image shows opeart1 and the other two
 * are hidden; otherwise the first shows opeart2 and the other two are visible.
 */
package com.bradalia.audarwatch1.ui.activity

import android.view.View
import android.widget.ImageView
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity

class OpeartActivity :BaseActivity() {
    override fun start() {
    }

    override fun layoutId() :Int {
        return R.layout.activity_opeart
    }

    override fun initData() {
    }

    override fun initView() {
        var iv_back  =findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        // configuration.locale is the primary locale, and its language is the bare code, so zh_CN
        // and zh_TW both give "zh" and take the first branch.
        var locale = resources.configuration.locale
        var language = locale.language
        if (language.contains("zh")){
            findViewById<ImageView>(R.id.iv_contet1).setBackgroundResource(R.drawable.opeart1)
            findViewById<ImageView>(R.id.iv_contet2).visibility=View.GONE
            findViewById<ImageView>(R.id.iv_contet3).visibility=View.GONE
        }else{
            // Visibility is set explicitly in both branches, so neither case relies on what the
            // layout declares.
            findViewById<ImageView>(R.id.iv_contet1).setBackgroundResource(R.drawable.opeart2)
            findViewById<ImageView>(R.id.iv_contet2).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.iv_contet3).visibility=View.VISIBLE
        }
    }
}
