/*
 * Holds one trend record as a mutable data class whose fields all have defaults, so an instance
 * can be built with no arguments and filled in afterwards.
 */
package com.example.administrator.mfxd.model

/**
 * Every Int defaults to -1 and every String to empty, so unset fields read that way; equals,
 * hashCode, toString and copy cover all 23 properties.
 */
data class Trend(var id: Int = -1,
                 var user_id: Int  = -1,
                 var nickname: String = "",
                 var avatar: String = "",
                 var title: String = "",
                 var content1: String = "",
                 var images1_urls: String = "",
                 var content2: String = "",
                 var images2_urls: String = "",
                 var content3: String = "",
                 var images3_urls: String = "",
                 var content4: String = "",
                 var images4_urls: String = "",
                 var content5: String = "",
                 var images5_urls: String = "",
                 var comments: Int = -1,
                 var likes: Int = -1,
                 var collection: Int = -1,
                 var longitude: String = "",
                 var latitude: String = "",
                 var address: String = "",
                 var type: Int = -1,
                 var createtime: String = "")
