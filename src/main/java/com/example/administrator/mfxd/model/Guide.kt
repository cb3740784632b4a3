package com.example.administrator.mfxd.model

/**
 * 导游
 */
data class Guide(
        var user_id:Int = 0,
        var avatar:String = "",
        var card_type:Int = 1,
        var job:String = "",
        var wechat:String = "",
        var nickname:String = "",
        var sex:Int = -1,
        var age:Int = -1,
        var living_city:String = "",//居住城市
        var attentions:Int = -1,
        var services:Int = -1,
        var likes:Int = -1,
        var identity_id:Int = -1,
        var country:String = "",
        var language:String = "",
        var service_ids:String = "",//服务项目ID
        var favoratwrate:String = "",
        var addtime:String = "",
        var token:String = "",
        var birthday:String = "",
        var mobile:String = "",
        var email:String = "",
        var internal_remark:String = "",//内部备注
        var user_desc:String = "",//描述
        var latitude:String = "",
        var longitude:String = "",
        var real_name:String = "",
        var alipay_ac:String = "",
        var idcard_type:Int = -1,
        var procard_type:Int = -1,
        var country_type:Int = -1,
        var country_ids:String = "",
        var isrecommend:Int = -1,
        var ischecked:Int = -1,
        var relation:Int = -1,
            var travel_agency:String = "",
            var idcard_no:String = "",
            var idcard_url:String = "",
            var procard_url:String = ""
        )
