/*
 * Groups the account calls: sending a code, registering, checking registration, changing the
 * password, and logging in by phone or by email. Each returns a ResultInfo Observable through
 * SchedulerUtils.ioToMain and holds no state, so callers decide the order of calls.
 */
package com.bradalia.audarwatch1.mvp.model

import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.king.kotlinmvp.net.RetrofitManager
import com.king.kotlinmvp.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class ResultModel
{

    // The code_type value is passed straight to sendcode.
    fun sendCode(phone: String,code_type:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .sendcode(phone,code_type)
            .compose(SchedulerUtils.ioToMain())
    }
    fun regest(phone: String, password: String,code:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .regest(phone,password,code)
            .compose(SchedulerUtils.ioToMain())
    }
    // Like emaillogin, appends a fixed "1" after device_token.
    fun login(phone: String, password: String,device_token:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .login(phone,password,device_token,"1")
            .compose(SchedulerUtils.ioToMain())
    }
    fun isregister(phone: String): Observable<ResultInfo> {
        return RetrofitManager.service
            .userisregisted(phone)
            .compose(SchedulerUtils.ioToMain())
    }
    // Identifies the account by uid rather than phone, and sends it with the code and the new
    // password.
    fun changepw(uid: String,code: String, password:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .changepw(uid,code,password)
            .compose(SchedulerUtils.ioToMain())
    }

    fun emaillogin(emil: String, password: String,device_token:String): Observable<ResultInfo> {
        return RetrofitManager.service
            .emaillogin(emil,password,device_token,"1")
            .compose(SchedulerUtils.ioToMain())
    }
}
