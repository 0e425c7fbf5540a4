/*
 * Retrofit builds an implementation of this interface, and each method posts its arguments to one
 * server path and returns an Observable of the parsed reply. The Nbiot/Login calls identify the
 * user by phone, email or uid and answer with ResultInfo. Most other calls carry a session token
 * and the watch IMEI, and the Data history calls add a time range. Argument order differs between
 * methods: getAllData takes imei then token, while getbattery takes token then imei. Each value
 * goes out under its @Field name, so callers must match by position, not by name.
 */
package com.bradalia.audarwatch1.api

import com.bradalia.audarwatch1.mvp.model.bean.AddClockBean
import com.bradalia.audarwatch1.mvp.model.bean.BatteryBean
import com.bradalia.audarwatch1.mvp.model.bean.BloodPressBean
import com.bradalia.audarwatch1.mvp.model.bean.CalBean
import com.bradalia.audarwatch1.mvp.model.bean.ClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ConfigInfo
import com.bradalia.audarwatch1.mvp.model.bean.DIstanceBean
import com.bradalia.audarwatch1.mvp.model.bean.DataResultBean
import com.bradalia.audarwatch1.mvp.model.bean.DelClockBean
import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean
import com.bradalia.audarwatch1.mvp.model.bean.HeartRateBean
import com.bradalia.audarwatch1.mvp.model.bean.SleepBean
import com.bradalia.audarwatch1.mvp.model.bean.StepBean
import com.bradalia.audarwatch1.mvp.model.bean.TractBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.AuriSoBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ChangeSosStatue
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultBean
import com.bradalia.audarwatch1.mvp.model.bean.parser.ResultInfo
import com.bradalia.audarwatch1.mvp.model.bean.parser.SOSResultBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The watch server's API: form posts under Nbiot/, answered with the beans' JSON.
 */
interface ApiService {

    /**
     * regest and changepw each take a code field; code_type is passed through unchanged.
     */
    @FormUrlEncoded
    @POST("Nbiot/Login/sendCode")
    fun sendcode(@Field("phone") phone: String, @Field("code_type") code_type: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Login/register")
    fun regest(@Field("phone") phone: String, @Field("password") password: String, @Field("code") code: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Login/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String,
              @Field("phone_token") device_token: String, @Field("platform_type") platform_type: String): Observable<ResultInfo>

    /**
     * Sends the same fields as login, with email in place of phone.
     */
    @FormUrlEncoded
    @POST("Nbiot/Login/emailLogin")
    fun emaillogin(@Field("email") email: String, @Field("password") password: String,
                   @Field("phone_token") device_token: String, @Field("platform_type") platform_type: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Login/isRegistered")
    fun userisregisted(@Field("phone") phone: String): Observable<ResultInfo>

    /**
     * Identifies the account by uid, unlike the other Login calls, which use a phone or an email.
     */
    @FormUrlEncoded
    @POST("Nbiot/Login/changePassword")
    fun changepw(@Field("uid") uid: String, @Field("code") code: String, @Field("password") password: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Data/getAllData")
    fun getAllData(@Field("imei") imei: String, @Field("token") token: String): Observable<ResultBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getBattery")
    fun getbattery(@Field("token") token: String, @Field("imei") imei: String): Observable<BatteryBean>

    @FormUrlEncoded
    @POST("Nbiot/Sos/getSos")
    fun getSoSData(@Field("imei") imei: String, @Field("token") token: String): Observable<SOSResultBean>

    /**
     * id is the only numeric field in this interface; Retrofit sends it as its decimal text.
     */
    @FormUrlEncoded
    @POST("Nbiot/Sos/changeSosState")
    fun changesosstate(@Field("id") id: Int, @Field("token") token: String, @Field("type") type: String): Observable<ChangeSosStatue>

    /**
     * Sends only the IMEI, with no token.
     */
    @FormUrlEncoded
    @POST("Nbiot/Auri/fallDetection")
    fun aurifalldetection(@Field("imei") imei: String): Observable<AuriSoBean>

    @FormUrlEncoded
    @POST("Nbiot/Config/getUserConfig")
    fun getUserConfig(@Field("token") token: String, @Field("imei") imei: String): Observable<ConfigInfo>

    /**
     * Both setUserConfig overloads post to the same path and differ only in their fields. This one
     * sends the hike load time and number, and the next one sends hike_target. Kotlin picks the
     * request by the number of arguments.
     */
    @FormUrlEncoded
    @POST("Nbiot/Config/setUserConfig")
    fun setUserConfig(@Field("token") token: String, @Field("imei") imei: String,
                      @Field("hike_load_time") hike_load_time: String, @Field("hike_load_number") hike_load_number: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Config/setUserConfig")
    fun setUserConfig(@Field("token") token: String, @Field("imei") imei: String, @Field("hike_target") hike_target: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Config/setUserbpConfig")
    fun setUserbpConfig(@Field("token") token: String, @Field("imei") imei: String,
                        @Field("diastolic") diastolic: String, @Field("systolic") systolic: String): Observable<ResultInfo>

    /**
     * type goes out as device_type and phonetoken as phone_token.
     */
    @FormUrlEncoded
    @POST("Nbiot/user/bindDevice")
    fun binddevice(@Field("token") token: String, @Field("imei") imei: String, @Field("device_type") type: String,
                   @Field("phone_token") phonetoken: String, @Field("platform_type") platform_type: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/user/unbindDevice")
    fun unbinddevice(@Field("token") token: String, @Field("imei") imei: String, @Field("device_type") type: String): Observable<ResultInfo>

    @FormUrlEncoded
    @POST("Nbiot/Location/getLocation")
    fun getLocationData(@Field("imei") imei: String, @Field("token") token: String, @Field("type") type: String): Observable<LocationResultBean>

    /**
     * The time fields here are spelled start_time and end_time, unlike the starttime and endtime
     * of the Data calls below.
     */
    @FormUrlEncoded
    @POST("Nbiot/Location/getTrack")
    fun gettract(@Field("token") token: String, @Field("imei") imei: String,
                 @Field("start_time") start_time: String, @Field("end_time") end_time: String): Observable<TractBean>

    @FormUrlEncoded
    @POST("Nbiot/Fence/getFence")
    fun getelectronicfence(@Field("token") token: String, @Field("imei") imei: String): Observable<ElecFenceBean>

    /**
     * Coordinates, range and state are all strings, so the caller decides their formatting.
     */
    @FormUrlEncoded
    @POST("Nbiot/Fence/setFence")
    fun setelectronicfence(@Field("token") token: String, @Field("imei") imei: String, @Field("longitude") longitude: String,
                           @Field("latitude") latitude: String, @Field("range") range: String, @Field("state") state: String): Observable<ResultInfo>

    /**
     * getStep through getBloodPress share one shape (token, imei, starttime, endtime) and differ
     * only in path and reply bean.
     */
    @FormUrlEncoded
    @POST("Nbiot/Data/getStep")
    fun getStep(@Field("token") token: String, @Field("imei") imei: String,
                @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<StepBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getCalorie")
    fun getCalorie(@Field("token") token: String, @Field("imei") imei: String,
                   @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<CalBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getDistance")
    fun getDistance(@Field("token") token: String, @Field("imei") imei: String,
                    @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<DIstanceBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getSleep")
    fun getSleep(@Field("token") token: String, @Field("imei") imei: String,
                 @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<SleepBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getHeartRate")
    fun getHeartRate(@Field("token") token: String, @Field("imei") imei: String,
                     @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<HeartRateBean>

    @FormUrlEncoded
    @POST("Nbiot/Data/getBloodPress")
    fun getBloodPress(@Field("token") token: String, @Field("imei") imei: String,
                      @Field("starttime") starttime: String, @Field("endtime") endtime: String): Observable<BloodPressBean>

    @FormUrlEncoded
    @POST("Nbiot/Clock/getClockDetail")
    fun getClockDetial(@Field("token") token: String, @Field("imei") imei: String): Observable<ClockBean>

    /**
     * clock_id goes out as id and medicineClock as medicineclock.
     */
    @FormUrlEncoded
    @POST("Nbiot/Clock/addClock")
    fun addClock(@Field("token") token: String, @Field("imei") imei: String, @Field("id") clock_id: String,
                 @Field("medicineclock") medicineClock: String, @Field("status") status: String): Observable<AddClockBean>

    /**
     * Sends no IMEI; the clock is named by id alone.
     */
    @FormUrlEncoded
    @POST("Nbiot/Clock/delClock")
    fun delClock(@Field("token") token: String, @Field("id") id: String): Observable<DelClockBean>

    @POST("Nbiot/Data/getDataList")
    fun getDataList(): Observable<List<DataResultBean>>
}
