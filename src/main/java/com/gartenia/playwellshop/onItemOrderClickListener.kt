/*
 * Callbacks for order actions, each given the list position of the order acted on.
 */
package com.gartenia.playwellshop

interface onItemOrderClickListener {
    //订单管理
    fun onWaitPayClick(position: Int)
    fun onCloseClick(position: Int)
    fun onSendClick(position: Int)
    fun onOkClick(position: Int)
    fun onDeliverGoodsClick(position: Int)
    fun onWaitGoodsClick(position: Int)
}
