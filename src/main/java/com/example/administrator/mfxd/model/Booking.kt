/*
 * Holds one booking record as a mutable data class: user, route, date, contact and count fields,
 * with dates and price kept as plain strings.
 */
package com.example.administrator.mfxd.model

/**
 * Every parameter has a default, -1 for each Int and an empty string for each String, so Booking()
 * can be built with no arguments. Because every field is a constructor property, equals, hashCode
 * and copy cover all of them.
 */
data class Booking(
    var user_id:Int=-1,
    var username:String="",
    var identity_id:Int=-1,
    var nickname:String="",
    var avatar:String="",
    var booking_id:Int=-1,
    var booking_number:String="",
    var state:Int=-1,
    var price:String="",
    var type:String="",
    var client_id:Int=-1,
    var from_location:String="",
    var to_location:String="",
    var from_date:String="",
    var to_date:String="",
    var createtime:String="",
    var tag_info:String="",
    var remark:String="",
    var from_country:String="",
    var from_province:String="",
    var product_name:String="",
    var to_country:String="",
    var to_province:String="",
    var images1_urls:String="",
    var guide_info:String="",
    var contact_name:String="",
    var note:String="",
    var contact_phone:String="",
    var guide_id:Int=-1,
    var number_of_people:Int=-1,
    var other_price:Int=-1,
    var rob_count:Int=-1,
    var remain_nums:Int=-1


)
