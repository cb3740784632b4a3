package com.example.administrator.mfxd.model

/**
 * 说明：
 * 私信展示信息实体
 */
data class Pmsgs(
        var user_id: Int =-1
        , var identity_id:Int =-1
        , var from_user_id:Int =-1
        , var to_user_id:Int =-1
        , var username:String =""
        , var nickname:String =""
        , var avatar:String =""
        , var content:String =""
        , var createdate:String ="")
