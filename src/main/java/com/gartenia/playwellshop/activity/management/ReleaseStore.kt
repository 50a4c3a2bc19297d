/*
 * Lets a seller create a new product or edit an existing one, then send it to the shop API. On
 * start it reads an optional "id" extra, wires the click handlers and requests that product, so
 * that name, category, listing switch, images and SKU rows are filled in. The rows live in the
 * companion arrayList and the uploaded image URLs in images, which the banner shows. The category,
 * details and express screens hand their values back through onActivityResult under request codes
 * 4, 3 and Freight. Save checks the form, builds one JSON body from rows and images, and sends
 * POST for a new product or PUT for an existing one.
 */
package com.gartenia.playwellshop.activity.management

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.gartenia.yutaohttp.request.Http
import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.orhanobut.logger.Logger
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ReleaseStoreAdapter
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.FileUploadModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.model.ReleaseConfigModel
import com.gartenia.playwellshop.model.StoreMessageModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.GlideImageLoader
import com.gartenia.playwellshop.utils.MyListView
import com.gartenia.playwellshop.utils.UpFileInterface
import com.gartenia.playwellshop.utils.UtilMy
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerClickListener
import crossoverone.statuslib.StatusUtil
import java.math.BigDecimal

class ReleaseStore : BaseActivity() {
    companion object {
        /**
         * Rows of type, configuration, price and stock, each later sent as one SKU. Being in the
         * companion object, the list outlives any single screen instance, so initClick empties it
         * every time a screen is built.
         */
        var arrayList: ArrayList<ReleaseConfigModel.data> = ArrayList<ReleaseConfigModel.data>()
    }

    /**
     * Created in initClick, which onCreate runs before getStoreMessage, so the load callback can
     * always notify it.
     */
    lateinit var adapter: ReleaseStoreAdapter
    /**
     * Listing switch state, sent as product isMarketable. The lower icon toggles it, and a loaded
     * product sets it.
     */
    var flag = false
    /**
     * Set only when a load returns a non-null payload.
     */
    lateinit var storeMessageModel: StoreMessageModel.payload
    /**
     * Stays empty for a new product and holds the server id when editing. It picks PUT over POST
     * and is the path segment of the load request.
     */
    var productId = ""
    var n = 1
    /**
     * Used only as the request code for the Express screen, matched again in onActivityResult.
     */
    var Freight = 2
    /**
     * Handed to the Express screen as its starting value and replaced by what that screen returns.
     */
    var express_price = ""
    var express_money = ""
    /**
     * Product description text from StoreDetails, given back to it when reopened and sent as
     * product introduction.
     */
    var introduction = ""
    /**
     * Kept as text and turned into an Int only when the body is built. While it is empty, saving
     * is refused.
     */
    var storeProductCategoryId = ""
    /**
     * Uploaded image URLs. Their position in the list becomes each image's order value in the
     * request.
     */
    var images = java.util.ArrayList<String>()

    /**
     * Order matters: initView sets productId before getStoreMessage builds its URL, and initClick
     * creates the adapter that the load callback notifies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_store)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#ffD4AA70"), Color.WHITE);
        StatusUtil.setSystemStatus(this, false, true);
        findViewById<TextView>(R.id.txt_head).setText("发布商品")

        initView()
        initClick()
        getStoreMessage()
    }

    fun initView() {
        try {
            // If the "id" extra is absent, the !! throws and is caught here. productId then stays ""
            // and saving creates a new product.
            productId = intent.getStringExtra("id")!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The banner gets the images list itself. Later code adds to it and calls setImages and
        // start again to refresh the display.
        findViewById<Banner>(R.id.banner).setBannerStyle(1)
        findViewById<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        findViewById<Banner>(R.id.banner).setImages(images)
        findViewById<Banner>(R.id.banner).setBannerAnimation(Transformer.Default)
        findViewById<Banner>(R.id.banner).isAutoPlay(true)
        findViewById<Banner>(R.id.banner).setDelayTime(1500)
        findViewById<Banner>(R.id.banner).setIndicatorGravity(6)
        findViewById<Banner>(R.id.banner).start()
    }

    fun initClick() {
        // The blank row gives a new product one empty SKU row to fill in. A successful load clears
        // it again before adding the stored SKUs.
        arrayList.clear()
        arrayList.add(ReleaseConfigModel.data("", "", "", ""))
        adapter = ReleaseStoreAdapter(this)
        findViewById<MyListView>(R.id.list_release_store).adapter = adapter
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }
        // Checks run in a fixed order and stop at the first failure with a toast: at least one
        // image, then every row complete, then a category, then a non-empty name.
        findViewById<LinearLayout>(R.id.save).setOnClickListener {
            if (images.size == 0) {
                Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // One row with any empty field blocks saving, including the blank starting row if left
            // untouched.
            for (itr in arrayList) {
                if (itr.kucun.length == 0 || itr.price.length == 0 || itr.pz.length == 0 || itr.type.length == 0) {
                    Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            if (storeProductCategoryId.length == 0) {
                Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.txt_name).text.length == 0) {
                Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A non-empty productId means an existing product is edited with PUT. Otherwise a new
            // one is created with POST.
            if (productId.length > 0) {
                Log.e("productId", productId)
                modifyProduct()
            } else {
                addProduct()
            }
        }
        // Request code 4; the result brings back both category id and name.
        findViewById<LinearLayout>(R.id.store_classify).setOnClickListener {
            startActivityForResult(
                Intent(
                    this,
                    SelectClassify::class.java
                ), 4
            )
        }
        // Request code 3; the current introduction is passed in so it can be edited rather than
        // typed again.
        findViewById<LinearLayout>(R.id.details).setOnClickListener {
            val intent = Intent(this, StoreDetails::class.java)
            intent.putExtra("introduction", introduction)
            startActivityForResult(intent, 3)
        }
        findViewById<LinearLayout>(R.id.express).setOnClickListener {
            val intent = Intent(this, Express::class.java)
            intent.putExtra("express_price", express_price)
            startActivityForResult(intent, Freight)
        }
        // Both the banner's own click listener and the view click lead to bannerSelect. When
        // images already exist, the store_back placeholder is hidden first.
        findViewById<Banner>(R.id.banner).setOnBannerClickListener(object :
            OnBannerClickListener {
            override fun OnBannerClick(it: Int) {
                if (images.size > 0) {
                    findViewById<ImageView>(R.id.store_back).visibility = View.GONE
                }
                bannerSelect()
            }
        })
        findViewById<Banner>(R.id.banner).setOnClickListener {
            if (images.size > 0) {
                findViewById<ImageView>(R.id.store_back).visibility = View.GONE
            }
            bannerSelect()
        }
        // Rows are capped at five. Once the fifth is added, the add button disappears until a
        // delete brings it back.
        findViewById<TextView>(R.id.add_model).setOnClickListener {
            if (arrayList.size < 5) {
                n++
                arrayList.add(ReleaseConfigModel.data("", "", "", ""))
                adapter.notifyDataSetChanged()
            }
            if (arrayList.size == 5) {
                findViewById<TextView>(R.id.add_model).visibility = View.GONE
            }
        }
        // The last remaining row can never be removed. After any delete below five rows, the add
        // button is shown again.
        adapter.setOnItemDeleteClickListener(object : ReleaseStoreAdapter.onItemDeleteListener {
            override fun onDeleteClick(i: Int) {
                if (arrayList.size > 1) {
                    arrayList.removeAt(i)
                    adapter.notifyDataSetChanged()
                }
                if (arrayList.size < 5) {
                    findViewById<TextView>(R.id.add_model).visibility = View.VISIBLE
                }
            }
        })

        // Each tap flips flag and swaps the icon to match. The new state is sent only when the
        // product is saved.
        findViewById<ImageView>(R.id.lower).setOnClickListener {
            flag = !flag
            if (flag) {
                Glide.with(this).load(R.mipmap.on).into(findViewById<ImageView>(R.id.lower))
            } else {
                Glide.with(this).load(R.mipmap.off).into(findViewById<ImageView>(R.id.lower))
            }
        }
    }

    //发布商品
    fun addProduct() {
        // The body has one specification item whose entries list every row. Each row also becomes
        // one SKU pointing back to its entry by a shared id. Example: rows (A, 8G, 99.5, 3) and
        // (B, 16G, 120, 1) give entries 1 "A-8G" and 2 "B-16G" and two SKUs with prices 99.5 and
        // 120, stocks 3 and 1, the first marked default.
        val specificationItems = ArrayList<HashMap<String, Any>>()
        val specificationItemsMap = hashMapOf<String, Any>()
        specificationItemsMap["name"] = "型号-配置"
        val entries = ArrayList<HashMap<String, Any>>()
        val skuList = ArrayList<HashMap<String, Any>>()
        // Ids start at 1 and rise with row position. They are the only link between an entry and
        // its SKU's specificationValues.
        var i = 1
        for (itr in arrayList) {
            val entriesMap = hashMapOf<String, Any>()
            entriesMap["isSelected"] = true
            entriesMap["value"] = itr.type + "-" + itr.pz
            entriesMap["id"] = i
            entries.add(entriesMap)
            val specificationValues = ArrayList<HashMap<String, Any>>()
            val specificationValuesMap = hashMapOf<String, Any>()
            specificationValuesMap["id"] = i
            specificationValuesMap["value"] = itr.type + "-" + itr.pz
            specificationValues.add(specificationValuesMap)
            val skuListMap = hashMapOf<String, Any>()
            skuListMap["specificationValues"] = specificationValues
            // A price that BigDecimal cannot parse, or a stock that toInt cannot parse, throws
            // here, before any request is made.
            skuListMap["price"] = BigDecimal(itr.price)
            skuListMap["stock"] = itr.kucun.toInt()
            // Only the SKU of the first row carries isDefault; the other SKUs have no such key at
            // all.
            if (i == 1) {
                skuListMap["isDefault"] = true
            }
            skuList.add(skuListMap)
            i++
        }
        specificationItemsMap["entries"] = entries
        specificationItems.add(specificationItemsMap)

        // Image order starts at 0 and follows the images list, so the first picture shown in the
        // banner is sent as order 0.
        var imgi = 0
        val productImages = ArrayList<HashMap<String, Any>>()
        for (itr in images) {
            val productImagesMap = hashMapOf<String, Any>()
            productImagesMap["source"] = itr
            productImagesMap["order"] = imgi++
            productImages.add(productImagesMap)
        }

        val productMap = hashMapOf<String, Any>()
        productMap["name"] = (findViewById<EditText>(R.id.txt_name).text.toString())
        productMap["isMarketable"] = flag
        productMap["introduction"] = introduction
        productMap["productImages"] = productImages
        productMap["specificationItems"] = specificationItems

        val dataMap = hashMapOf<String, Any>()
        dataMap["token"] = FConfig.getUserToken(this)
        // Validation has already made sure this is non-empty, but a non-numeric id would still
        // throw in toInt.
        dataMap["storeProductCategoryId"] = storeProductCategoryId.toInt()
        dataMap["product"] = productMap
        dataMap["skuList"] = skuList
        Logger.d(Gson().toJson(dataMap))
        // Only a reply code of 200 shows the server's message and closes the screen. Any other
        // code leaves the form open for another try.
        Http.post {
            url = "https://api.shop.example/api/product/business"
            raw = (Gson().toJson(dataMap))
            onSuccess {
                val myjson = JsonUtils.myjson(String(it), this@ReleaseStore)
                if (myjson.code == 200) {
                    Toast.makeText(this@ReleaseStore, myjson.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            onStart { this@ReleaseStore.FshowLoading() }
            onFinish { this@ReleaseStore.FdismissLoading() }
        }
    }

    //修改商品
    fun modifyProduct() {
        // Builds the same body as addProduct, and also puts productId into the product map. A
        // change to the body layout has to be made in both methods.
        val specificationItems = ArrayList<HashMap<String, Any>>()
        val specificationItemsMap = hashMapOf<String, Any>()
        specificationItemsMap["name"] = "型号-配置"
        val entries = ArrayList<HashMap<String, Any>>()
        val skuList = ArrayList<HashMap<String, Any>>()
        var i = 1
        for (itr in arrayList) {
            val entriesMap = hashMapOf<String, Any>()
            entriesMap["isSelected"] = true
            entriesMap["value"] = itr.type + "-" + itr.pz
            entriesMap["id"] = i
            entries.add(entriesMap)
            val specificationValues = ArrayList<HashMap<String, Any>>()
            val specificationValuesMap = hashMapOf<String, Any>()
            specificationValuesMap["id"] = i
            specificationValuesMap["value"] = itr.type + "-" + itr.pz
            specificationValues.add(specificationValuesMap)
            val skuListMap = hashMapOf<String, Any>()
            skuListMap["specificationValues"] = specificationValues
            skuListMap["price"] = BigDecimal(itr.price)
            skuListMap["stock"] = itr.kucun.toInt()
            if (i == 1) {
                skuListMap["isDefault"] = true
            }
            skuList.add(skuListMap)
            i++
        }
        specificationItemsMap["entries"] = entries
        specificationItems.add(specificationItemsMap)

        var imgi = 0
        val productImages = ArrayList<HashMap<String, Any>>()
        for (itr in images) {
            val productImagesMap = hashMapOf<String, Any>()
            productImagesMap["source"] = itr
            productImagesMap["order"] = imgi++
            productImages.add(productImagesMap)
        }
        val productMap = hashMapOf<String, Any>()
        productMap["name"] = (findViewById<EditText>(R.id.txt_name).text.toString())
        productMap["isMarketable"] = flag
        productMap["introduction"] = introduction
        productMap["productImages"] = productImages
        // The id goes in as the string from the intent extra, not as a number.
        productMap["id"] = productId
        productMap["specificationItems"] = specificationItems

        val dataMap = hashMapOf<String, Any>()
        dataMap["token"] = FConfig.getUserToken(this)
        dataMap["storeProductCategoryId"] = storeProductCategoryId.toInt()
        dataMap["product"] = productMap
        dataMap["skuList"] = skuList
        Logger.d(Gson().toJson(dataMap))
        // Unlike addProduct, success shows a fixed toast instead of the server's message, then
        // closes the screen.
        Http.put {
            url = "https://api.shop.example/api/product/business"
            raw = (Gson().toJson(dataMap))
            onSuccess {
                val myjson = JsonUtils.myjson(String(it), this@ReleaseStore)
                if (myjson.code == 200) {
                    Toast.makeText(this@ReleaseStore, "操作成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            onFail {
            }
            onStart { this@ReleaseStore.FshowLoading() }
            onFinish { this@ReleaseStore.FdismissLoading() }
        }
    }

    /**
     * 获取商品资料
     */
    fun getStoreMessage() {
        // Runs on every start, including for a new product, where the empty productId leaves the
        // path ending at the slash.
        Http.get {
            url = "https://api.shop.example/api/product/shop/$productId"
            onSuccess {
                val data = String(it)
                val myjson = JsonUtils.myjson(data, this@ReleaseStore)
                if (myjson.code == 200) {
                    val reply =
                        StringNullAdapter.gson.fromJson<StoreMessageModel.data>(data)
                    // With no payload the form keeps the blank row and defaults that initClick
                    // set.
                    if (reply.payload == null) return@onSuccess
                    // Drops the blank starting row so that only the stored SKUs remain.
                    arrayList.clear()
                    storeMessageModel = reply.payload//商品
                    findViewById<EditText>(R.id.txt_name).setText(storeMessageModel.name)
                    introduction = storeMessageModel.introduction
                    findViewById<TextView>(R.id.storeProductCategoryName).setText(storeMessageModel.storeProductCategoryName)
                    // The category id is stored as text to match what SelectClassify returns.
                    storeProductCategoryId = storeMessageModel.storeProductCategoryId.toString()
                    flag = storeMessageModel.isMarketable
                    if (flag) {
                        Glide.with(this@ReleaseStore).load(R.mipmap.on)
                            .into(findViewById<ImageView>(R.id.lower))
                    } else {
                        Glide.with(this@ReleaseStore).load(R.mipmap.off)
                            .into(findViewById<ImageView>(R.id.lower))
                    }
                    // Loaded image URLs are appended to images. The same list later decides
                    // whether the placeholder is hidden and is sent back on save.
                    val arr = storeMessageModel.productImages
                    if (arr != null) {
                        for (itr in arr) {
                            images.add(itr.source)
                        }
                        findViewById<Banner>(R.id.banner).setImages(images)
                        findViewById<Banner>(R.id.banner).start()
                    }
                    if (images.size > 0) {
                        findViewById<ImageView>(R.id.store_back).visibility = View.GONE
                    }
                    // Each stored SKU becomes one editable row, with price and stock turned back
                    // into text for the row fields.
                    val config = storeMessageModel.skus//配置
                    for (itemp in config) {
                        // specificationValues arrives as a JSON string and is parsed again into a
                        // list here.
                        val specificationValuesjson =
                            StringNullAdapter.gson.fromJson<ArrayList<StoreMessageModel.specificationValues>>(
                                itemp.specificationValues
                            )
                        val modelconfig = ReleaseConfigModel.data()
                        modelconfig.price = itemp.price.toString()
                        modelconfig.kucun = itemp.stock.toString()
                        // This reverses the type + "-" + pz join used when saving: split at the first
                        // hyphen only, so the join gives the same value back; a value without one
                        // leaves pz empty. Only the first specification value of each SKU is read.
                        val arraysp = specificationValuesjson[0].value.split('-', limit = 2)
                        modelconfig.type = arraysp[0]
                        modelconfig.pz = arraysp.getOrElse(1) { "" }
                        arrayList.add(modelconfig)
                    }
                    // Redraws the rows once, after all SKUs have been added.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Every branch needs RESULT_OK, so a cancelled sub-screen leaves the current values as they
     * were. The !! means a result without the expected extras throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == Freight) {
            this.express_price = data!!.getStringExtra("express_price")!!
            this.express_money = data.getStringExtra("setprice")!!
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            this.introduction = data!!.getStringExtra("introduction")!!
        }
        // Sets both the id used when saving and the visible category name.
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            storeProductCategoryId = data!!.getStringExtra("storeProductCategoryId")!!
            findViewById<TextView>(R.id.storeProductCategoryName).setText(data.getStringExtra("storeProductCategoryName"))
        }
    }

    fun bannerSelect() {
        // A new selection replaces all current images rather than adding to them, from its first
        // uploaded picture on; a cancelled pick or failed uploads keep the current ones.
        var replaced = false
        // Up to five pictures can be picked. Each one is uploaded on its own, and each successful
        // upload is handled in its own callback.
        FPublic.photoSelect(this, 5, object : OnResultCallbackListener<LocalMedia> {
            override fun onCancel() {}
            override fun onResult(result: MutableList<LocalMedia>) {
                for (media in result) {
                    val path: String
                    // The path source depends on the platform level that UtilMy.isAndroidQ checks.
                    path = if (UtilMy.isAndroidQ()) {
                        media.androidQToPath
                    } else {
                        media.path
                    }
                    FPublic.fileUpload(this@ReleaseStore, path, object : UpFileInterface {
                        override fun onSuccess(it: ByteArray) {
                            val data = String(it)
                            val model =
                                StringNullAdapter.gson.fromJson<PublicModel>(data)
                            // An upload whose reply code is not 200 is ignored, so it neither
                            // clears nor adds an image.
                            if (model.code == 200) {
                                val fileModel =
                                    StringNullAdapter.gson.fromJson<FileUploadModel.data>(data)
                                // replaced is shared by all uploads of this selection, so only the
                                // first successful one empties the list. URLs are added in the
                                // order the upload callbacks arrive.
                                if (!replaced) images.clear()
                                replaced = true
                                images.add(fileModel.payload.url)

                                // The banner is reloaded after each successful upload, so images
                                // appear one by one as uploads finish.
                                findViewById<Banner>(R.id.banner).setImages(images)
                                findViewById<Banner>(R.id.banner).start()
                            }
                        }
                    })
                }
            }
        })
    }

}
