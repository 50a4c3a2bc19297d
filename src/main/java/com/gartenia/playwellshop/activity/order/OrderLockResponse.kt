package com.gartenia.playwellshop.activity.order

import android.widget.Toast
import com.gartenia.playwellshop.json.JsonUtils

internal class OrderLockResponse(
    private val request: OrderLockRequest
) : Function1<ByteArray, Unit> {
    override fun invoke(it: ByteArray) {
        var data=String(it)
        var json=JsonUtils.myjson(data,request.profit.activity!!)

        if (json.code==200){
            request.profit.sendOrder(request.profit.arrayList_waitgoods[request.index].id,request.index)
        }else{
            Toast.makeText(request.profit.requireActivity(),json.message,Toast.LENGTH_SHORT).show()
        }
    }

}
