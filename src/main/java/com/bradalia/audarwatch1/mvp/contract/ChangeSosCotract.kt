/*
 * Declares the view and presenter pair that changes the state of an SOS record. The new state
 * comes back as a ChangeSosStatue, and failures come back as a message with a code.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.parser.ChangeSosStatue
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface ChangeSosCotract {
    interface ChangeSoSView : IBaseView{
        //显示数据
        fun showChangeSOsData(sosState:ChangeSosStatue)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * Names the record by an Int id rather than an imei; type is a free String.
     */
    interface ChangeSOSPresenter : IPresenter<ChangeSoSView>{
        //修改SOS状态
        fun ChangeSOsData(id:Int,token:String,type:String)
    }
}
