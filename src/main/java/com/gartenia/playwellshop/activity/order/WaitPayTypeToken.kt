/*
 * Captures OrderManagementModel.data as a Gson TypeToken, for parsing JSON into that type.
 */
package com.gartenia.playwellshop.activity.order

import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.model.OrderManagementModel

class WaitPayTypeToken : TypeToken<OrderManagementModel.data>()
