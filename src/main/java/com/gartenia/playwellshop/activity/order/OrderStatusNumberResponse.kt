/*
 * Handles an order-count reply for one status. On code 200 it parses the body into
 * OrderStatusNumberModel.data and turns the payload into a count kept in the request's shared ref.
 * It writes that count into one label of the fragment's status list, then builds a new adapter and
 * attaches it to the list_order_status grid. Each reply updates a single slot, so the three labels
 * fill in as their separate replies arrive, in any order.
 */
package com.gartenia.playwellshop.activity.order

import android.widget.GridView
import com.github.salomonbrys.kotson.isWildcard
import com.github.salomonbrys.kotson.removeTypeWildcards
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ListOrderStatusAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderStatusNumberModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class OrderStatusNumberResponse(
    private val request: OrderStatusNumberRequest
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        var data = String(it)
        // An answer that arrives after the fragment has left its activity is dropped.
        val activity = request.profit.activity ?: return
        var model=JsonUtils.myjson(data,activity)
        if (model.code==200){
            val gson=StringNullAdapter.gson
            val type: Type=OrderStatusNumberResponseType().type
            // Wildcard parameterized types are read as their raw type
            val rawType=if (type is ParameterizedType && type.isWildcard()) type.rawType else removeTypeWildcards(type)
            var orderStatusNumberModel=gson.fromJson<OrderStatusNumberModel.data>(data,rawType)

            // The status picks the slot, so the list must hold at least three entries; for
            // example, PENDING_PAYMENT with payload "7" sets the count to 7 and appends 7 to slot
            // 1's fixed prefix.
            if (request.status=="PENDING_SHIPMENT"){
                // An empty payload counts as 0; a non-numeric one makes parseInt throw
                // NumberFormatException.
                if(orderStatusNumberModel.payload.length==0){
                    request.count.element=0
                }else{
                    request.count.element=Integer.parseInt(orderStatusNumberModel.payload)
                }
                request.profit.arraylist_status[0].name="待发货"+request.count.element
            }else if (request.status=="PENDING_PAYMENT"){
                if(orderStatusNumberModel.payload.length==0){
                    request.count.element=0
                }else{
                    request.count.element=Integer.parseInt(orderStatusNumberModel.payload)
                }
                request.profit.arraylist_status[1].name="待付款"+request.count.element
            }else{
                if(orderStatusNumberModel.payload.length==0){
                    request.count.element=0
                }else{

                    request.count.element=Integer.parseInt(orderStatusNumberModel.payload)
                }
                request.profit.arraylist_status[2].name="已发货"+request.count.element

            }
            // A new adapter over the same list is built on every reply and set on the grid, so the
            // grid redraws the renamed slot.
            request.profit.adapter_status= ListOrderStatusAdapter(
                request.profit.arraylist_status,
                activity
            )
            request.profit.mview.findViewById<GridView>(R.id.list_order_status).adapter=request.profit.adapter_status

        }



    }
}
