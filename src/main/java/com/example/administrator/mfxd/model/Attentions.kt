/*
 * Holds one follow relation between the current user and another user, with -1 and empty strings
 * as defaults for unset fields.
 */
package com.example.administrator.mfxd.model

data class Attentions(var id: Int = -1,// 主键
                      var user_id: Int = -1,// 当前用户ID
                      var friend_id: Int = -1,// 被关注的好友ID
                      var nickname: String = "",// 粉丝用户昵称
                      var avatar: String = "",// 粉丝用户头像
                      var identity_id: Int = -1,// 用户身份ID
                      var relation: Int = -1// 用户关系
)
