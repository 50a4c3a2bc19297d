/*
 * Captures OrderStatusNumberModel.data as a Type so Gson can parse order-count replies.
 */
package com.gartenia.playwellshop.activity.order

import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.model.OrderStatusNumberModel

class OrderStatusNumberResponseType : TypeToken<OrderStatusNumberModel.data?>() {

}
