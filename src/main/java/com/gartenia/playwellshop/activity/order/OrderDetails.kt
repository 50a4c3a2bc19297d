/*
 * Shows one order's details and lets the user phone the order's contact. onCreate reads the order
 * id from the launching intent, posts it with the user token, and fills the text views from the
 * parsed response. The confirm button opens a full-screen popup that copies the shown phone
 * number. Confirming in the popup dials that number once the CALL_PHONE permission is held.
 */
package com.gartenia.playwellshop.activity.order

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import cn.gartenia.yutaohttp.request.Http
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.OrderDetailsModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.TimeTool
import crossoverone.statuslib.StatusUtil
import kotlinx.android.synthetic.main.activity_order_details.*

class OrderDetails : BaseActivity() {
    // Read from the "id" intent extra in initView. It stays 0 when the extra is absent, and 0 is
    // then sent to the server.
    var orderId: Int = 0
    lateinit var popWindow: PopupWindow
    // Assigned only after a 200 response, so reading it before then throws
    // UninitializedPropertyAccessException.
    lateinit var orderDetailsModel: OrderDetailsModel.data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)

        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE);
        StatusUtil.setSystemStatus(this, false, true);
        findViewById<TextView>(R.id.txt_head).setText("订单详情")
        // initView runs before getHttpDetail so the request carries the intent's order id rather
        // than the default 0.
        initView()
        initClick()
        getHttpDetail()
    }


    fun initClick() {
        icon_back.setOnClickListener { finish() }

        btn_enter.setOnClickListener {
            initPopWindow()
        }
        copy.setOnClickListener {
            // Copies the displayed order number, so it reflects the server's sn only after
            // getHttpDetail has filled it.
            FPublic.copy(order_num.text.toString(), this);
            Toast.makeText(this, "链接已复制粘贴板", Toast.LENGTH_SHORT).show()
        }
    }

    fun initView() {
        orderId = intent.getIntExtra("id", 0)
        Log.e("订单Id：", orderId.toString())
    }

    fun getHttpDetail() {
        var json = jsonObject(
            "token" to FConfig.getUserToken(this),
            "orderId" to orderId
        )
        Http.post {
            setUrl("https://shop-api.example/api/order/business/detail")
            setRaw(json.toString())
            onSuccess {
                var data = String(it)
                var model = JsonUtils.myjson(data, this@OrderDetails)
                if (model.code == 200) {
                    orderDetailsModel =
                        StringNullAdapter.gson.fromJson(data)

                    // The business_* views show the order's consignee data and the customer_*
                    // views show the store's. Any non-200 code leaves every view untouched.
                    business_name.text = orderDetailsModel.payload.consignee
                    business_phone.text = orderDetailsModel.payload.phone
                    business_address.text = orderDetailsModel.payload.address

                    customer_name.setText(orderDetailsModel.payload.store.name)
                    customer_phone.setText(orderDetailsModel.payload.store.mobile)

                    // Only the first order item's name is shown, even when the order has several.
                    order_class.setText(orderDetailsModel.payload.orderItems[0].name)
                    order_time.setText(TimeTool.getStrTime(orderDetailsModel.payload.createdDate.toString()))
                    order_num.setText(orderDetailsModel.payload.sn)
                }
            }
        }
    }

    fun initPopWindow() {
        var popupWindowView =
            layoutInflater.inflate(R.layout.order_details_popwindow, null);
        popWindow = PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow));
        }
        popWindow.isFocusable = true
        popWindow.isTouchable = true
        popWindow.isOutsideTouchable = true

        popWindow.animationStyle = R.layout.activity_order_details
        popWindow.showAtLocation(
            layoutInflater.inflate(R.layout.activity_order_details, null),
            Gravity.CENTER, 0, 0
        )

        var custom_phone = popupWindowView.findViewById<TextView>(R.id.custom_phone)
        // Copies the phone text when the popup opens. If the detail request has not finished, this
        // is whatever business_phone showed before.
        custom_phone.text = business_phone.text
        var cancle = popupWindowView.findViewById<TextView>(R.id.cancle)
        cancle.setOnClickListener { popWindow.dismiss() }
        var enter = popupWindowView.findViewById<TextView>(R.id.enter)
        enter.setOnClickListener {
            callPhone(
                popupWindowView.findViewById<TextView>(R.id.custom_phone).text.toString()
            )
            popWindow.dismiss()
        }
    }

    fun callPhone(phoneNum: String) {
        // Runtime permission checks exist only from API 23. Older devices dial directly because
        // CALL_PHONE is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val REQUEST_CODE_CONTACT = 101;
            val perms = arrayOf<String>(
                "android.permission.CALL_PHONE"
            )
            //验证是否许可权限
            for (str in perms) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    requestPermissions(perms, REQUEST_CODE_CONTACT);
                    // Returns before building the dial intent, so this tap places no call even if
                    // the user then grants the permission.
                    return;
                }
            }
        }
        //调用系统方法拨打电话
        val intent = Intent(Intent.ACTION_CALL)
        // ACTION_CALL places the call without the dialer's confirmation step; for example, "123"
        // becomes tel:123.
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }
}
