/*
 * Mutable record of one user's entry on a booking, holding the price, times and status.
 */
package com.example.administrator.mfxd.model

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class Bookinggrab(
        var user_id:Int = -1,
        var username:String = "",
        var nickname:String = "",
        var avatar:String = "",
        var id:Int = -1,
        var booking_id:Int = 0,
        var price:String = "",
        var addtime:String = "",
        var quotetime:String = "",
        var status :Int = -1
)
