/*
 * A Gson TypeToken subclass that keeps the generic type OrderManagementModel.data for
 * deserializing.
 */
package com.gartenia.playwellshop.activity.order

import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.model.OrderManagementModel

class OrderCompleteTypeToken : TypeToken<OrderManagementModel.data>()
