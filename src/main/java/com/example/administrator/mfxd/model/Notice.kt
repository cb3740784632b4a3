/*
 * Holds one notice record; unset ids default to -1 and unset strings to empty.
 */
package com.example.administrator.mfxd.model

data class Notice (var id:Int=-1,
                   var title:String="",
                   var content:String="",
                   var user_id:Int = -1,
                   var addtime:String = "")
