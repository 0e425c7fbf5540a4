/*
 * Plain holder for user and device fields with an Int bindstate. It is not Serializable and does
 * not override toString.
 */
package com.bradalia.audarwatch1.mvp.model.bean

class ApplyItem (
      var username:String,//	注册用户名
      var image_head:String,
      var phone:String,	//	手机号
      var uid:String,		//注册用户id
      var imei:String,
      var bindstate:Int	//	绑定状态
)
