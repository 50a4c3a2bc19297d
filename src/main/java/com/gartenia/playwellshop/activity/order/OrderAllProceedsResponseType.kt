/*
 * Captures StoreDataModel.data as a Type so Gson can parse the total-proceeds reply.
 */
package com.gartenia.playwellshop.activity.order

import com.google.gson.reflect.TypeToken
import com.gartenia.playwellshop.model.StoreDataModel

class OrderAllProceedsResponseType : TypeToken<StoreDataModel.data?>() {

}
