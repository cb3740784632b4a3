package com.example.administrator.mfxd.model

/**
 * 抢单信息
 */
data class Grab(var id:Int =0
                ,var booking_id:Int =0
                ,var user_id:Int =0
                , var price:Int =0
                , var other_price:Int =0
                , var status:Int =0
                , var addtime:String? =null
                , var quotetime:String? =null)
