/*
 * Declares the view and presenter pair that loads SOS data as an AuriSoBean. The result goes to
 * aurishowSoSData, and failures go to showError with a message and code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.AuriSoBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface AuriSosCotract {

    interface AuriSoSView : IBaseView{
        //显示数据
        fun aurishowSoSData(resultinfo: AuriSoBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * suriSoSData takes only an imei and no token, unlike most requests in these contracts.
     */
    interface AuriSOSPresenter : IPresenter<AuriSoSView>{
        //获取数据
        fun suriSoSData(imei:String)
    }

}
