/*
 * Holds one service tag as a mutable data class: an id and user id defaulting to -1, and a name
 * defaulting to empty.
 */
package com.example.administrator.mfxd.model

data class Servicetag(
    var service_tag_id:Int = -1,
    var service_tag_name:String = "",
    var service_tag_user_id:Int = -1
)
