/*
 * Lets the user create a product category from a name field, a status toggle button and, for
 * top-level categories only, an uploaded image. The parentId extra read in onCreate decides
 * whether the category is top-level. imgUrl is filled only after the image upload callback
 * succeeds, so the picture has to finish uploading before a top-level save is accepted.
 * HttpAddClassify posts the form and closes the screen when the server answers with code 200.
 */
package com.gartenia.playwellshop.activity.management

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.gartenia.yutaohttp.request.Http
import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.FileUploadModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.UpFileInterface
import com.gartenia.playwellshop.utils.UtilMy
import crossoverone.statuslib.StatusUtil

/**
 * 添加商品分类
 */
class AddClassify : BaseActivity() {
    /**
     * Flipped by the status button; it only chooses the on or off background and is not part of
     * the request.
     */
    var flagstatus = false
    /**
     * An empty value marks a top-level category; HttpAddClassify replaces it with "0", and that
     * value stays for any later save attempts.
     */
    var parentId = ""
    /**
     * Holds the server URL from the last successful upload; it stays empty until then.
     */
    var imgUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addclassify)

        StatusUtil.setUseStatusBarColor(this@AddClassify, Color.parseColor("#ffD4AA70"), Color.WHITE)
        StatusUtil.setSystemStatus(this@AddClassify, false, true)

        findViewById<TextView>(R.id.txt_head).text = "商品分类管理"

        //获取分类id
        parentId = intent.getStringExtra("parentId")
        // The image picker is made visible only for top-level categories, the only kind that needs
        // an image.
        if (parentId.isEmpty()) {
            //添加一级分类
            findViewById<ImageView>(R.id.tupian).visibility = View.VISIBLE
        }
        initClick()
    }

    fun initClick() {
        findViewById<Button>(R.id.status).setOnClickListener() {
            flagstatus = !flagstatus
            if (flagstatus) {
                findViewById<Button>(R.id.status).setBackgroundResource(R.mipmap.on)
            } else {
                findViewById<Button>(R.id.status).setBackgroundResource(R.mipmap.off)
            }

        }

        //返回
        findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            finish()
        }

        //保存
        findViewById<LinearLayout>(R.id.save).setOnClickListener() {
            val add_classify = findViewById<EditText>(R.id.add_classify)
            // An empty name makes the save tap do nothing, with no message shown.
            if (add_classify.text.length > 0) {
                HttpAddClassify()
            }
        }

        findViewById<ImageView>(R.id.tupian).setOnClickListener {
            FPublic.photoSelect(this, 1, object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}
                override fun onResult(result: MutableList<LocalMedia>) {
                    result.forEach {
                        var url = ""
                        // On Android Q and above the Android Q path of the picked media is
                        // uploaded; below that, its plain path is used.
                        if (UtilMy.isAndroidQ()) {
                            url = it.androidQToPath
                        } else {
                            url = it.path
                        }
                        FPublic.fileUpload(this@AddClassify, url, object : UpFileInterface {
                            override fun onSuccess(bytes: ByteArray) {
                                val data = String(bytes)
                                // The same response text is parsed twice: first as PublicModel to
                                // check the code, then as FileUploadModel.data to read
                                // payload.url. A code other than 200 leaves imgUrl and the preview
                                // unchanged.
                                val publicModel: PublicModel = StringNullAdapter.gson.fromJson<PublicModel>(data)
                                if (publicModel.code == 200) {
                                    val fileUploadModel = StringNullAdapter.gson.fromJson<FileUploadModel.data>(data)
                                    imgUrl = fileUploadModel.payload.url
                                    Glide.with(this@AddClassify).load(imgUrl).into(findViewById<ImageView>(R.id.tupian))
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    fun HttpAddClassify() {

        // For example, an empty parentId becomes "0" here, so the image check below applies to it.
        if (parentId.isEmpty()) {
            //一级分类
            parentId = "0"
        }


        // Top-level saves stop here with a prompt until an image URL exists.
        if (parentId == "0" && imgUrl.isEmpty()) {
            Toast.makeText(this, "请上传分类图片", Toast.LENGTH_SHORT).show()
            return
        }
        Http.post() {
            url = "https://shop.example/api/StoreProductCategory"
            params() {
                "token" - FConfig.getUserToken(this@AddClassify)
                //一级标题
                "name" - findViewById<EditText>(R.id.add_classify).text.toString()
                "imageUrl" - imgUrl
                "parentId" - parentId

            }

            // The screen closes only on code 200; any other code leaves the form open so the user
            // can try again.
            onSuccess {
                var data = String(it)
                val publicModel: PublicModel = JsonUtils.myjson(data, this@AddClassify)
                if (publicModel.code == 200) {
                    //success
                    Toast.makeText(this@AddClassify, publicModel.message, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
            // The loading indicator is shown when the request starts and dismissed in onFinish.
            onStart {
                FshowLoading()
            }
            onFinish {
                FdismissLoading()
            }
        }
    }

}
