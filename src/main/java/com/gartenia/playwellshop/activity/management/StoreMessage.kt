/*
 * Lets a shop owner view and edit the store profile. On create it reads the saved token, wires the
 * click handlers and fetches the current store, which fills the name, contact fields, category, QR
 * code image and banner from the reply. Picked photos are uploaded one request each, and the
 * returned URLs go into qrcodeUrl or the images list that the banner shows. On submit, isBusiness
 * asks the server whether the user already has a store and checks the required fields. It then
 * either updates that store with a JSON PUT or, once the name is confirmed free, creates one with
 * a form POST. The map and category screens hand back the address and category through
 * onActivityResult.
 */
package com.gartenia.playwellshop.activity.management

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import cn.gartenia.yutaohttp.request.Http

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.TabActivity
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.BusinessMessageModel
import com.gartenia.playwellshop.model.FileUploadModel
import com.gartenia.playwellshop.model.HttpModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.GlideImageLoader
import com.gartenia.playwellshop.utils.UpFileInterface
import com.gartenia.playwellshop.utils.UtilMy
import com.youth.banner.Banner
import com.youth.banner.Transformer

import crossoverone.statuslib.StatusUtil

import java.net.URLEncoder

class StoreMessage : BaseActivity() {

    /**
     * Set from the "point" intent extra in initView, defaulting to 1.
     */
    var point = 0
    /**
     * Becomes true once GetBusinessMessage has loaded a store payload.
     */
    var isAdd: Boolean = false
    /**
     * QR code image URL, taken from the loaded store or the last successful sendcode upload, and
     * sent as qrCodeURL on both create and update.
     */
    var qrcodeUrl: String = ""

    /**
     * initView copies this into txt_address while it is still empty; the map result writes the
     * TextView directly instead.
     */
    var address: String = ""

    /**
     * 地图接受的requestcode
     */
    var MAP = 2

    /**
     * 店铺id
     */
    var businessId = ""

    /**
     * Read from LOCALTOKEN in onCreate; the store fetch and the create request both use it.
     */
    var token = ""

    /**
     * Set to 1 before picking banner photos and to 2 before picking the QR code.
     */
    var index = 1

    /**
     * Banner image URLs in list order, filled from the loaded store and from uploads, and joined
     * with commas as storeImage on submit.
     */
    var images = ArrayList<String>()

    /**
     * Store category id from the loaded store or the category screen; addBusiness stops with a
     * toast while it is empty.
     */
    var classId = ""

    /**
     * The token is read before GetBusinessMessage because the fetch URL is built from it, and
     * initView runs first so the banner is configured before any fetched images arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_message)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this, false, true)
        val head: TextView = findViewById(R.id.txt_head)
        head.text = "店铺资料"

        token = FPublic.getData("LOCALTOKEN", this)

        initView()
        initClick()
        GetBusinessMessage()

    }

    fun initClick() {
        val icon_back: ImageView = findViewById(R.id.icon_back)
        icon_back.setOnClickListener { finish() }

        val classify = findViewById<LinearLayout>(R.id.classify)
        classify.setOnClickListener {
            val intent = Intent(this, StoreClassify::class.java)
            // The category screen's answer comes back with result code 3 and is handled in
            // onActivityResult.
            startActivityForResult(intent, 2)
        }

        val sendcode = findViewById<ImageView>(R.id.sendcode)
        sendcode.setOnClickListener {
            index = 2
            // Only one picture may be picked here; a 200 upload reply replaces qrcodeUrl and shows
            // it in the same ImageView, and any other reply keeps the old value.
            FPublic.photoSelect(this, 1, object : OnResultCallbackListener<LocalMedia> { override fun onCancel() {}; override fun onResult(result: MutableList<LocalMedia>) {
                result.forEach {
                    val path = if (UtilMy.isAndroidQ()) {
                        it.androidQToPath
                    } else {
                        it.path
                    }
                    FPublic.fileUpload(this@StoreMessage, path, object : UpFileInterface {
                        override fun onSuccess(it: ByteArray) {
                            val data = String(it)
                            // The reply is parsed twice, first as PublicModel for its code and
                            // then as the upload model to reach payload.url.
                            val code = StringNullAdapter.gson.fromJson<PublicModel>(data).code
                            if (code == 200) {
                                val model = StringNullAdapter.gson.fromJson<FileUploadModel.data>(data)
                                qrcodeUrl = model.payload.url
                                Glide.with(this@StoreMessage).load(qrcodeUrl).into(sendcode)
                            }
                        }
                    })
                }
            }})
        }

        val banner = findViewById<Banner>(R.id.banner)
        // Both a tap on a banner item and a plain click on the view open the multi-photo picker.
        banner.setOnBannerClickListener {
            bannerSelect()
        }
        banner.setOnClickListener {
            bannerSelect()
        }

        findViewById<LinearLayout>(R.id.select_map).setOnClickListener {
            val intent = Intent(this, ActivityMap::class.java)
            // The map screen returns the chosen address under "address" with RESULT_OK.
            startActivityForResult(intent, MAP)
        }
        findViewById<TextView>(R.id.txt_address).setOnClickListener {
            val intent = Intent(this, ActivityMap::class.java)
            startActivityForResult(intent, MAP)
        }

        findViewById<LinearLayout>(R.id.btn_submit).setOnClickListener {
            // Submit goes through isBusiness, which validates the form and then chooses between
            // update and create.
            isBusiness()
        }

    }

    fun initView() {
        try {
            // A missing extra gives the default of 1.
            point = intent.getIntExtra("point", 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val textView: TextView = findViewById(R.id.txt_address)
        textView.text = address

        val banner = findViewById<Banner>(R.id.banner)
        // The banner autoplays every 1500 ms; images starts empty, and each later change is
        // followed by setImages and start so the banner shows it.
        banner.setBannerStyle(1)
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(images)
        banner.setBannerAnimation(Transformer.Default)
        banner.isAutoPlay(true)
        banner.setDelayTime(1500)
        banner.setIndicatorGravity(6)
        banner.start()
    }

    fun bannerSelect() {
        // Existing images are dropped when the first picture of a new selection is uploaded, so a
        // new selection replaces the whole set of up to 5 images; a cancelled pick or failed
        // uploads keep the current ones.
        var replaced = false
        index = 1
        // Up to 5 pictures may be picked, and each one is uploaded with its own request.
        FPublic.photoSelect(this, 5, object : OnResultCallbackListener<LocalMedia> { override fun onCancel() {}; override fun onResult(result: MutableList<LocalMedia>) {
            result.forEach {
                val path = if (UtilMy.isAndroidQ()) {
                    it.androidQToPath
                } else {
                    it.path
                }
                FPublic.fileUpload(this@StoreMessage, path, object : UpFileInterface {
                    override fun onSuccess(it: ByteArray) {
                        val data = String(it)
                        // Here the code is read through JsonUtils.myjson, unlike the QR upload,
                        // which parses PublicModel directly.
                        val code = JsonUtils.myjson(data, this@StoreMessage).code
                        if (code == 200) {
                            val model = StringNullAdapter.gson.fromJson<FileUploadModel.data>(data)
                            // Example: with 3 current images and 2 new picks, the first 200 upload
                            // clears the list and adds one URL, and the second adds another,
                            // leaving 2.
                            if (!replaced) images.clear()
                            replaced = true
                            images.add(model.payload.url)
                            val banner = findViewById<Banner>(R.id.banner)
                            // The banner is restarted after every upload, so it shows the list as
                            // it stands so far.
                            banner.setImages(images)
                            banner.start()
                        }
                    }
                })
            }
        }})
    }

    /**
     * 获取店铺信息
     */
    private fun GetBusinessMessage() {
        Http.get {
            url = FConfig.getBusinessStore(token)

            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data, this@StoreMessage)
                if (model.code == 200) {
                    val business = StringNullAdapter.gson.fromJson<BusinessMessageModel.data>(data)
                    // A null payload ends the handler with nothing filled in, so businessId stays
                    // empty and a later update stops with the reload toast.
                    val message = business.payload ?: return@onSuccess
                    // Kept as text here; modifyBusinessMessage turns it back into a number for the
                    // request body.
                    businessId = message.id.toString()
                    isAdd = true

                    val name = findViewById<EditText>(R.id.name)
                    name.setText(message.name)
                    val address = findViewById<TextView>(R.id.txt_address)
                    address.text = message.address
                    val phone = findViewById<EditText>(R.id.phone)
                    phone.setText(message.mobile)
                    val wechat = findViewById<EditText>(R.id.fsvx)
                    wechat.setText(message.fsvx)
                    val email = findViewById<EditText>(R.id.email)
                    email.setText(message.email)
                    classId = message.storeCategoryId.toString()
                    val classname = findViewById<TextView>(R.id.classname)
                    classname.text = message.storeCategoryName

                    qrcodeUrl = message.qrCodeURL
                    Glide.with(this@StoreMessage).load(qrcodeUrl).into(findViewById<ImageView>(R.id.sendcode))

                    // Empty entries are left out, so store_back is hidden only when the store has
                    // images, and an empty storeImage adds none.
                    val arr = message.storeImage.split(",").filter { it.isNotEmpty() }
                    if (arr.isNotEmpty()) {
                        findViewById<ImageView>(R.id.store_back).visibility = View.GONE
                    }
                    // Loaded URLs are appended to whatever images already holds. For example,
                    // "a.jpg,,b.jpg" adds a.jpg and b.jpg.
                    arr.forEach {
                        images.add(it)
                    }
                    findViewById<Banner>(R.id.banner).setImages(images)
                    findViewById<Banner>(R.id.banner).start()
                }
            }

            onFail {
                // Failures are only logged, and the form stays as it was.
                Logger.d("请求失败：", it)
            }
        }
    }

    /**
     * 新增店铺申请
     */
    fun addBusiness(){
        // Only the category is checked here; the other required fields were already checked in
        // isBusiness.
        if (classId.isEmpty()){
            Toast.makeText(this,"请选择店铺分类",Toast.LENGTH_SHORT).show()
            return
        }
        var imgs  = ""
        // Example: ["a","b"] becomes "a,b," and the trailing comma is then cut to give "a,b"; an
        // empty list stays "".
        images.forEach {
            imgs += "$it,"
        }
        if (imgs.isNotEmpty())imgs = imgs.substring(0,imgs.length - 1)
        // Form POST carrying the token. On a 200 reply the server message is shown, the tab screen
        // opens and this screen closes, while other replies show nothing here.
        Http.post {
            this.url = "https://api.store.example/api/store"
            params {
                "name" - findViewById<EditText>(R.id.name).text.toString()
                "email" - findViewById<EditText>(R.id.email).text.toString()
                "mobile" - findViewById<EditText>(R.id.phone).text.toString()
                "token" - token
                "storeCategoryId" - classId
                "storeImage" - imgs
                "qrCodeURL" - qrcodeUrl
                "fsvx" - findViewById<EditText>(R.id.fsvx).text.toString()
                "address" - findViewById<TextView>(R.id.txt_address).text.toString()
            }
            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data,this@StoreMessage)
                if (model.code == 200){
                    Toast.makeText(this@StoreMessage, model.message, Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this@StoreMessage, TabActivity::class.java))
                    finish()
                }
            }
            onFail {
                Logger.e("请求失败",it.toString())
            }
            onStart {
                // A loading indicator covers the request from start to finish.
                FshowLoading()
            }
            onFinish {
                FdismissLoading()
            }
        }
    }

    /**
     * 修改店铺信息
     */
    fun modifyBusinessMessage(){
        var imgs = ""
        // Same comma joining as in addBusiness.
        images.forEach {
            imgs += "$it,"
        }
        if (imgs.isNotEmpty())imgs = imgs.substring(0,imgs.length - 1)
        // businessId is empty if no store was loaded; the store to update is then unknown.
        if (businessId.isEmpty()){
            Toast.makeText(this,"店铺信息加载失败，请重新进入",Toast.LENGTH_SHORT).show()
            return
        }
        // Sent as a raw JSON body with PUT, where id is the loaded store id as a number and the
        // token is not part of the body.
        val json = jsonObject(
            "id" to businessId.toInt(),
            "name" to findViewById<EditText>(R.id.name).text.toString(),
            "mobile" to findViewById<EditText>(R.id.phone).text.toString(),
            "address" to findViewById<TextView>(R.id.txt_address).text.toString(),
            "storeCategoryId" to classId,
            "fsvx" to findViewById<EditText>(R.id.fsvx).text.toString(),
            "email" to findViewById<EditText>(R.id.email).text.toString(),
            "storeImage" to imgs,
            "qrCodeURL" to qrcodeUrl
        )

        Logger.d(json.toString())

        Http.put {
            url = "https://api.store.example/api/store"
            raw = json.toString()

            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data,this@StoreMessage)
                // On 200 the server message is shown and this screen closes.
                if (model.code == 200){
                    Toast.makeText(this@StoreMessage, model.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            onFail {  }
        }
    }

    /**
     * 检查：店铺名称是否已被使用
     *       true：已被占用
     *       false：未被占用
     * The answer arrives later and is handed to onChecked, only on a 200 reply.
     */
    fun isBusinessName(storename:String, onChecked:(Boolean) -> Unit){
        Http.get {
            // The name is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive in
            // the query, and storeId is filled from FConfig.getUserId.
            this.url = "https://api.store.example/api/store/check_name?name=" + URLEncoder.encode(storename, "UTF-8") + "&storeId=" + FConfig.getUserId(this@StoreMessage)
            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data,this@StoreMessage)
                if (model.code == 200){
                    val isbusiness = StringNullAdapter.gson.fromJson<HttpModel.isBusiness>(data)
                    // Payload true means the name is taken; on a failed or non-200 reply onChecked
                    // is never called, so nothing is submitted.
                    onChecked(isbusiness.payload)
                }
            }
        }
    }

    /**
     * 检查：当前用户是否已有店铺
     *       true:已有 false:没有
     */
    fun isBusiness(){
        Http.get {
            this.url = FConfig.isBusiness(FConfig.getUserId(this@StoreMessage), FConfig.getUserToken(this@StoreMessage))
            onSuccess {
                val data = String(it)
                val model = JsonUtils.myjson(data,this@StoreMessage)
                if (model.code == 200){
                    val storeCheck = StringNullAdapter.gson.fromJson<HttpModel.isBusiness>(data)
                    // Name, phone, email, fsvx and at least one image are required, while address,
                    // QR code and category are not checked here. The check runs only after a 200
                    // answer, so a failed store check shows no toast at all.
                    if (findViewById<EditText>(R.id.name).text.isEmpty() || images.size == 0 || findViewById<EditText>(R.id.phone).text.isEmpty() || findViewById<EditText>(R.id.email).text.isEmpty() || findViewById<EditText>(R.id.fsvx).text.isEmpty()){
                        Toast.makeText(this@StoreMessage,"请检查图片上传等信息是否填写完整", Toast.LENGTH_SHORT).show()
                        return@onSuccess
                    }
                    // If the user already has a store it is updated. Otherwise the name is checked
                    // for uniqueness, and the store is created from the check's answer.
                    if (storeCheck.payload){
                        modifyBusinessMessage()
                    }else{
                        isBusinessName(findViewById<EditText>(R.id.name).text.toString()){ taken ->
                            if (taken){
                                Toast.makeText(this@StoreMessage,"店铺名已被占用", Toast.LENGTH_SHORT).show()
                            }else{
                                addBusiness()
                            }
                        }
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The map screen's address replaces the text only with RESULT_OK, and a missing extra
        // leaves the field empty.
        if (resultCode == Activity.RESULT_OK && requestCode == MAP) {
            findViewById<TextView>(R.id.txt_address).text = data?.getStringExtra("address")
        }
        // The category screen answers with result code 3 and the extras ClassifyName and classId.
        if (requestCode == 2 && resultCode == 3){
            findViewById<TextView>(R.id.classname).text = data?.getStringExtra("ClassifyName")
            classId = data?.getStringExtra("classId").toString()
        }
    }
}
