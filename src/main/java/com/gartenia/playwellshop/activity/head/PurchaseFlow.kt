/*
 * Lets the user pick a preset traffic package or type a custom amount, orders it from the shop
 * server and hands payment to the WeChat SDK. The list click handler and the text watcher both
 * write countLL and countprice, the selection state that the pay button reads. Paying is two
 * chained POSTs: orderFlow returns an order number, and pay() sends it to wxPay, whose returned
 * fields fill a PayReq for the WeChat app.
 */
package com.gartenia.playwellshop.activity.head

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.PurchaseFlowAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.LinkModel
import com.gartenia.playwellshop.model.PurchaseFlowModel
import com.gartenia.playwellshop.model.WxPayModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import crossoverone.statuslib.StatusUtil

import kotlinx.android.synthetic.main.activity_purchase_flow.*

class PurchaseFlow : AppCompatActivity() {
    companion object {
        /**
         * Set in onCreate, so it holds the most recently created PurchaseFlow and can be reached
         * without an instance.
         */
        lateinit var context: Activity
    }


    lateinit var adapter: PurchaseFlowAdapter

    // Filled once by initView with four packages; the select flag on each entry is what the
    // adapter's highlight follows.
    var arrayList = ArrayList<PurchaseFlowModel.data>()
    // These defaults match the entry preselected at index 1, which is 200GB for 60.00.
    var countprice = "60"
    var countLL = "200"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_flow)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        context = this
        findViewById<TextView>(R.id.txt_head).text = "购买流量"
        initView()
        initClick()
    }


    fun initView() {

        val price = listOf("售价30.00元", "售价60.00元", "售价150.00元", "售价300.00元")

        val priceString = listOf("30.00", "60.00", "150.00", "300.00")

        val flow = listOf("100GB", "200GB", "500GB", "1000GB")

        val flowString = listOf("100", "200", "500", "1000")


        // The four lists are parallel, so each index builds one package from the matching entries.
        for (index in price.indices) {

            var model = PurchaseFlowModel.data()
            model.flow = flow[index]
            model.price = price[index]
            model.priceString = priceString[index]
            model.flowString = flowString[index]

            arrayList.add(model)
        }

        // Index 1 is preselected so the list agrees with the starting values of countprice and
        // countLL.
        arrayList.get(1).select = true

        adapter = PurchaseFlowAdapter(arrayList, this)

        list_pay_flow.adapter = adapter

        list_pay_flow.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Clearing every flag first leaves exactly one row selected when the adapter
                // redraws.
                for (index in arrayList.indices) {
                    arrayList.get(index).select = false
                }
                arrayList.get(position).select = true
                adapter.notifyDataSetChanged()
                price_tv.setText("¥" + arrayList.get(position).priceString)
                countprice = arrayList.get(position).priceString
                countLL = arrayList.get(position).flowString

                //选一个流量就设置下方输入的流量为空值
                liuliang.setText("")
            }


        }


    }

    fun initClick() {
        icon_back.setOnClickListener {
            finish()
        }

        pay.setOnClickListener {


            // countLL only ever holds a preset value or text that already parsed as Int in the
            // watcher, so toInt here does not throw, and a typed 0 is stopped by this check.
            if (countLL.toInt() < 1) {
                Toast.makeText(this, "购买流量最少大于1GB", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            //请求订单

            var json = jsonObject("token" to FConfig.getUserToken(this),
                "flow" to countLL)


            Http.post {
                url = "https://shop-api.example/api/business/orderFlow"

                raw = json.toString()

                onSuccess {
                    val data = String(it)

                    // myjson reads the response envelope; only on code 200 is the body parsed
                    // again as LinkModel.data, whose payload is the order number passed to pay().
                    val model = JsonUtils.myjson(data, this@PurchaseFlow)

                    if (model.code == 200) {
                        val sn: LinkModel.data = StringNullAdapter.gson.fromJson(data)
                        pay(sn.payload)
                    }

                }

            }


        }

        liuliang.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                try {
                    var text = findViewById<EditText>(R.id.liuliang).text.toString()

                    if (text.length <= 0) {
                        return
                    }

                    // toInt throws on text that is not a whole number or is too large for an Int,
                    // and the outer catch then keeps the previous price and amount. An emptied
                    // field has already returned above, which also keeps the last values.
                    var a = text.toInt()

                    //换算次计算 结果 保留两位小数


                    var avg = a.toDouble() / 3.33333333


                    try {
                        // The typed amount is divided by 3.33333333 and formatted to two decimals,
                        // so 100 gives 30.00 and 200 gives 60.00, the same as the presets. countLL
                        // is set only after the price, so both change together.
                        countprice = String.format("%.2f", avg)
                        price_tv.setText("¥" + countprice)
                        countLL = text
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }


    // Receives the order number from the orderFlow response and posts it with the user token to
    // the WeChat payment endpoint.
    fun pay(orderid: String) {
        //请求支付

        //{"token":"","sn":""}

        var json = jsonObject("token" to FConfig.getUserToken(this),
            "sn" to orderid)


        Http.post {
            url = "https://shop-api.example/api/flow/payment/wxPay"

            raw = json.toString()

            onSuccess {
                val data = String(it)

                val model = JsonUtils.myjson(data, this@PurchaseFlow)

                if (model.code == 200) {
                    val payModel: WxPayModel.data = StringNullAdapter.gson.fromJson(data)
                    //微信支付
                    val api = WXAPIFactory.createWXAPI(this@PurchaseFlow, FConfig.WXShareID);// 微信支付AppID
                    // The API is registered with the app id before any request is sent; if WeChat
                    // is missing, the user gets a toast and no PayReq is built.
                    api.registerApp(FConfig.WXShareID);// 微信支付AppID

                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(this@PurchaseFlow, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show()
                        return@onSuccess
                    }

                    // Every PayReq field, including the signature, is copied from the payload
                    // returned by wxPay, so nothing is computed on the device.
                    val req = PayReq()
                    req.appId = payModel.payload.appid
                    req.nonceStr = payModel.payload.nonce_str
                    req.packageValue = payModel.payload.packageValue
                    req.partnerId = payModel.payload.mch_id
                    req.prepayId = payModel.payload.prepay_id
                    req.timeStamp = payModel.payload.timestamp
                    req.sign = payModel.payload.sign
                    api.sendReq(req)
                }

            }

        }


    }

}
