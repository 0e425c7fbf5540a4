/*
 * Declares the view and presenter pair for three activity figures over a time window: steps,
 * calories and distance. Each figure has its own getter, callback and bean, so the three requests
 * run and report separately. Any of them may fail into the shared showError.
 */
package com.bradalia.audarwatch1.mvp.contract

import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.king.kotlinmvp.base.IBaseView
import com.king.kotlinmvp.base.IPresenter

interface StepCalDisCotract{

    /**
     * A view receives StepBean, CalBean and DIstanceBean through separate methods, and may get any
     * subset of them depending on which getters ran.
     */
    interface StepCalDisDataView : IBaseView{
        //显示步数数据
        fun showStep(stepinfo: StepBean)
        //显示卡路里
        fun showCal(calinfo:CalBean)
        //显示路程
        fun showDis(disinfo:DIstanceBean)
        //显示错误
        fun showError(errorMsg: String,errorCode:Int)
    }

    /**
     * All three getters share one signature, so the data requested depends only on which method is
     * called, not on an argument.
     */
    interface StepCalDisPresenter : IPresenter<StepCalDisDataView>{
        //获取数据
        fun getStep(imei:String,token: String,starttime:String,endtime:String)
        //获取数据
        fun getCal(imei:String,token: String,starttime:String,endtime:String)
        //获取数据
        fun getDis(imei:String,token: String,starttime:String,endtime:String)
    }

}
