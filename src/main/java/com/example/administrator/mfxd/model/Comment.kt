/*
 * Mutable record of one comment on a blog, holding the blog and user ids, the poster's nickname
 * and avatar, two text fields, and separate date and time strings.
 */
package com.example.administrator.mfxd.model

data class Comment(
        var id:Int = -1,
        var blog_id:Int = -1,
        var blog_user_id:Int = -1,
        var from_user_id:Int = -1,
        var nickname:String = "",
        var avatar:String = "",
        var comment:String = "",
        var content:String = "",
        var createdate:String = "",
        var createtime:String = "",
        var identity_id:Int = -1
)
