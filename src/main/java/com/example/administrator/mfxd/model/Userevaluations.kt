/*
 * Holds one user's evaluation record; defaults let it be built without any arguments.
 */
package com.example.administrator.mfxd.model

data class Userevaluations(
        var user_id: Int = 0,
        var nickname: String? = null,
        var avatar: String? = null,
        var content: String? = null,
        var addtime: String? = null,
        var star: Float = 0.toFloat()//评分
)
