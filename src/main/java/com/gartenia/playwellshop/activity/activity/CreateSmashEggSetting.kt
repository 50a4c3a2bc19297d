package com.gartenia.playwellshop.activity.activity

/**
 * Only wraps the data class; it holds no state itself.
 */
class CreateSmashEggSetting {
    /**
     * Each flag picks which fields matter: daijinquan true uses manPrice when isMan is set, false
     * uses zhekou; numbers stay unparsed strings.
     */
    data class data(
        var youhuiquan: Boolean=true, // true: 优惠券,false红包
        var level: Int=1,//等级 :红包1-3,优惠券1-4
        var prizeName: String="", //奖品名称 : 红包xx元
        var prizeImg: String="", //奖品图片

        var daijinquan: Boolean=true, //true:代金券; false:折扣券
        var price: String="", //代金券: 面值 //折扣券: 价格
        var isMan: Boolean=false, // (代金券有效) true:满,false:不满
        var manPrice: String="", // (代金券有效)满价格
        var zhekou: String="", //折扣率 (折价券有效)

        var zhidingriqi:Boolean=true, //true:指定日期 false:固定天数
        var startDate: String="", //开始时间
        var endDate: String="", //结束日期
        var day: String="", //过期/领取 多少天
        var count: String="", // 数量
        var dayShangxian: String=""// 天数上限
    )

}
