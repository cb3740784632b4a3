/*
 * Holds one product record in a mutable data class, with five numbered pairs of content text and
 * image-URL strings.
 */
package com.example.administrator.mfxd.model

/**
 * Every property has a default, so the class can be built with no arguments; numeric fields start
 * at -1, except star at 0 and sex at 1.
 */
data class Product(
    var id:Int = -1,
    var product_name:String = "",
    var nickname:String="",
    var country:String = "",
    var star:Float = 0f,
    var city:String = "",
    var ptype:Int = -1,
    var price:Int = -1,
    var status:Int = -1,
    var sales:Int = -1,
    var addtime:String = "",
    var user_id:Int = -1,
    var content1:String="",
    var images1_urls:String="",
    var content2:String="",
    var images2_urls:String="",
    var sex:Int = 1,
    var language:String = "",
    var content3:String="",
    var images3_urls:String="",
    var content4:String="",
    var images4_urls:String="",
    var content5:String="",
    var images5_urls:String="",
    var avatar:String = ""
)
