package com.gartenia.playwellshop.activity.order

import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.model.OrderManagementModel

/**
 * 订单管理json解析
 */

class CloseOrdersTypeToken : TypeToken<OrderManagementModel.data>()
