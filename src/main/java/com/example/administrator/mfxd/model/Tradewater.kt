package com.example.administrator.mfxd.model

/**
 * Every property has a default, so it can be built without arguments.
 */
data class Tradewater(
        var id: Int =-1,//序号
        var user_id: String ="",//用户id
        var amount: Float =-1f,//金额
        var ptype: Int =-1,//类型
        var optime: String ="",//交易时间
        var note: String =""//备注
)
