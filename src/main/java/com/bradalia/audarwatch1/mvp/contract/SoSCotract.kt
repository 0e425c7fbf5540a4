/*
 * Declares the view and presenter pair that fetches SOS data as an SOSResultBean through
 * showSoSData. Failures are reported as a message with a code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface SoSCotract {

    interface SoSView : IBaseView{
        //显示数据
        fun showSoSData(resultinfo:SOSResultBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Unlike suriSoSData in AuriSosCotract, this request sends a token along with the imei.
     */
    interface SOSPresenter : IPresenter<SoSView>{
        //获取数据
        fun getSoSData(imei:String,token: String)
    }

}
