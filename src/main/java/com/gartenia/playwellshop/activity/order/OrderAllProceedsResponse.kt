/*
 * Handles the total-proceeds reply: decodes the bytes, lets JsonUtils.myjson read the status code,
 * and on 200 parses the body into StoreDataModel.data. It stores that in the fragment's
 * orderproceeds field and shows its payload in the all_orderprice text view. The today-proceeds
 * handler writes the same field, so it holds whichever reply came last.
 */
package com.gartenia.playwellshop.activity.order

import android.widget.TextView
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.StoreDataModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class OrderAllProceedsResponse(
    private val request: OrderAllProceedsRequest
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        var data = String(it)
        // An answer that arrives after the fragment has left its activity is dropped.
        val activity = request.profit.activity ?: return
        var model=JsonUtils.myjson(data,activity)
        if (model.code==200){
            val gson=StringNullAdapter.gson
            val type: Type=OrderAllProceedsResponseType().type
            // Wildcard parameterized types are read as their raw type
            val rawType=if (type is ParameterizedType && type.isWildcard()) type.rawType else removeTypeWildcards(type)
            request.profit.orderproceeds=gson.fromJson<StoreDataModel.data>(data,rawType)
            var str=request.profit.orderproceeds.payload.split(*charArrayOf())
            // A two-part split shows the first part, a dot and the second part's first two
            // characters, so "12" and "345" give "12.34"; a second part shorter than two
            // characters throws.
            if (str.size==2) {
                request.profit.mview.findViewById<TextView>(R.id.all_orderprice).setText(str[0] + "." + str[1][0] + str[1][1])
            }else{
                request.profit.mview.findViewById<TextView>(R.id.all_orderprice).setText(request.profit.orderproceeds.payload)
            }
        }
    }
}
