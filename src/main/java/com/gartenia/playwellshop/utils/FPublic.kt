/*
 * Stateless helpers reached through FPublic's companion object: decimal formatting, hashing,
 * Base64-encoded app-private file storage, image download and gallery saving, clipboard and
 * package lookups, WeChat sharing, an image-picker sheet, file upload and date parsing. Every
 * share method builds a WXMiniProgramObject or WXWebpageObject and wraps it in a WXMediaMessage.
 * Its thumbnail comes from bitmaptoByte or bitmaptoByteActivity, and the message is sent to a chat
 * session. saveData and getData work as a pair: text that one encodes into the app's files
 * directory is read back and decoded by the other under the same name. photoSelect chains an
 * action sheet, a runtime permission request and PictureSelector before it hands the picked media
 * to the caller's listener.
 */
package com.gartenia.playwellshop.utils

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.aes.Base64Decoder
import com.gartenia.playwellshop.aes.Base64Encoder
import com.gartenia.playwellshop.base.BaseActivity
import com.tbruyelle.rxpermissions.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat

import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

import rx.functions.Action1

class FPublic {

    companion object {

        /**
         * 生成签名
         */
        private fun hmac_sha1(key: String, datas: String): String {
            // Stays empty when key setup or hashing throws, so callers get "" instead of an
            // exception.
            var reString = ""

            try {
                val data = key.toByteArray(Charset.forName("UTF-8"))
                val secretKey: SecretKey = SecretKeySpec(data, "HmacSHA1")
                val mac: Mac = Mac.getInstance("HmacSHA1")
                mac.init(secretKey)
                val text = datas.toByteArray(Charset.forName("UTF-8"))
                val digest = mac.doFinal(text)
                // Base64.DEFAULT adds a trailing line break, so the signature ends with a newline.
                val sig = Base64.encodeToString(digest, Base64.DEFAULT)
                reString = sig
            } catch (e: Exception) {

            }
            return reString
        }


        /**
         *保留两位小数
         */
        fun format2(value: String): String {
            // Throws NumberFormatException for text that is not a number, e.g. "" or "abc".
            val f1: Double = value.toDouble()
            var df = DecimalFormat("0.00")
            df.roundingMode = RoundingMode.HALF_UP
            // "3.14159" gives "3.14" and "5" gives "5.00"; the separator follows the default
            // locale, so some locales print a comma.
            return df.format(f1)
        }

        /**
         * 保留一位小数
         */
        fun format1(value: String): String {
            // Same parsing as format2, but with one decimal place: "2.71" gives "2.7".
            val f1: Double = value.toDouble()
            var df = DecimalFormat("0.0")
            df.roundingMode = RoundingMode.HALF_UP
            return df.format(f1)
        }

        fun saveData(name: String, jsonString: String, context: Context) {
            try {
                // MODE_PRIVATE replaces any existing file of this name instead of appending.
                val outputStream: FileOutputStream = context.openFileOutput(name, Context.MODE_PRIVATE)
                // The text is Base64-encoded before writing, which getData undoes after reading.
                outputStream.write(Base64Encoder.encode(jsonString.toByteArray()).toByteArray(Charset.forName("utf-8")))
                outputStream.flush()
                outputStream.close()
            } catch (e: Exception) {
                // Failures are only logged, so a caller cannot tell whether the data was stored.
                Log.e("saveData", "saveData: $e")
            }
        }

        /**
         *获取本地文件内容
         */
        fun getData(name: String, context: Context): String {
            // The directory openFileOutput writes to in saveData.
            val file = File(context.filesDir, name)
            if (file.exists()) {
                try {
                    val fis = FileInputStream(file)
                    val bis = BufferedReader(InputStreamReader(fis))
                    // Trimming drops surrounding whitespace and line breaks before the Base64
                    // decode.
                    val Content: String = bis.use { it.readText() }.trim()
                    return Base64Decoder.decode(Content)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                return ""
            }
            // Reached only after a read or decode failure, so a broken file looks the same as a
            // missing one.
            return ""
        }

        /**
         * md5加密
         */
        fun md5(text: String): String {
            try {
                val md = MessageDigest.getInstance("MD5")
                // Kotlin's toByteArray() encodes as UTF-8, so the same text always hashes the same
                // on every device.
                val digest = md.digest(text.toByteArray())
                //转16进制
                val sb = StringBuffer()
                for (b in digest) {
                    //获取低八位有效值
                    val tempInt = b.toInt() and 0xff
                    //转成16进制后是一个字符串
                    var tempStr = Integer.toHexString(tempInt)
                    // Single-digit values are zero-padded (10 gives "a", which is written as
                    // "0a"), so the result is always 32 hex characters.
                    if (tempStr.length < 2) {
                        sb.append("0").append(tempStr)
                    } else {
                        sb.append(tempStr)
                    }
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            // Reached only when no MD5 provider exists.
            return ""
        }

        /**
         * 固定长度随机数
         */
        fun Random(i: Int = 9): String {
            var result = ""
            val random = java.util.Random()
            // 0..i is inclusive, so the default i = 9 runs ten times and yields ten digits.
            for (n in 0..i) {
                // nextInt(9) returns 0 through 8, so each appended digit lies in that range.
                result += (0 + random.nextInt(9)).toString()
            }
            return result
        }

        /**
         * 获取网络图片
         */
        private fun returnBitMap(url: String): Bitmap? {
            val myFileUrl: URL
            var bitmap: Bitmap? = null
            try {
                // A malformed URL or any connection or read failure is caught below and gives a
                // null result.
                myFileUrl = URL(url)
                // Network I/O runs on the calling thread; on Android's main thread this throws
                // NetworkOnMainThreadException, which these catches do not handle.
                val conn = myFileUrl
                        .openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                val `is` = conn.inputStream
                // decodeStream returns null when the bytes are not a decodable image.
                bitmap = `is`.use { BitmapFactory.decodeStream(it) }
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * 保存到相册
         */
        fun saveImageToPhotos(context: Context, url: String) {
            // Blocks until the download finishes, for the same reason as returnBitMap.
            // Nothing is saved when the download fails or does not decode as an image.
            val bmp = returnBitMap(url) ?: return
            // 首先保存图片
            val appDir = File(Environment.getExternalStorageDirectory(), "Boohee")
            if (!appDir.exists()) {
                // mkdir creates only this one level under the external storage root.
                appDir.mkdir()
            }
            // Millisecond timestamps keep file names distinct across separate saves.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val file = File(appDir, fileName)
            try {
                val fos = FileOutputStream(file)
                // Quality 100 gives the least JPEG compression, at the cost of a larger file.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // 把文件插入到系统图库
            try {
                // Copies the saved file into the system image store; if the earlier write failed,
                // this throws FileNotFoundException and the method returns without notifying.
                MediaStore.Images.Media.insertImage(context.contentResolver,
                        file.absolutePath, fileName, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return
            }

            // 最后通知图库更新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(file)
            intent.data = uri
            context.sendBroadcast(intent)
        }

        /**
         * 复制
         */
        fun copy(data: String, context: Context) {
            // 将文本内容放到系统剪贴板里。
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The text serves as both the clip's label and its content.
            val clipData = ClipData.newPlainText(data, data)
            // Replaces whatever the clipboard held before.
            cm.primaryClip = clipData
        }


        @Synchronized
        fun getAppName(context: Context): String? {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager
                        .getPackageInfo(context.packageName, 0)
                // labelRes is 0 when the manifest label is a literal string; getString(0) then
                // throws, and the method returns null.
                val labelRes = packageInfo.applicationInfo.labelRes
                return context.resources.getString(labelRes)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }


        /**
         * 获取软件版本名称
         *
         * @param context 上下文
         * @return 软件版本名称
         */
        @Synchronized
        fun getVersionName(context: Context): String? {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager
                        .getPackageInfo(context.packageName, 0)

                // versionName may be null when the manifest does not set it.
                return packageInfo.versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * 分享小程序
         */
        fun share(context: Context, storeid: String, spId: String, title: String, description: String) {

            // A fresh API object is created on every call, keyed by FConfig.WXShareID.
            val api = WXAPIFactory.createWXAPI(context, FConfig.WXShareID)

            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = FConfig.miniprogramType // 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = FConfig.xcxSourceID     // 小程序原始id
            // storeid and spId are inserted unencoded, so they must not contain '&', '=' or '?'.
            miniProgramObj.path = "pages/spDetail/spDetail?share=1&storeid=$storeid&spId=$spId"
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title                    // 小程序消息title
            msg.description = description                    // 小程序消息desc
            // Always uses the app logo as the card thumbnail.
            msg.thumbData = bitmaptoByte(context)
            val req = SendMessageToWX.Req()
            // All four share methods set this same transaction tag, so it cannot tell their
            // responses apart.
            req.transaction = "miniProgram"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession  // 目前只支持会话
            api.sendReq(req)
        }

        /**
         * 分享直播
         */
        fun shareLive(context: Context, playurl: String, productids: String, title: String, description: String, imid: String, id: String, roomImage: String) {

            val api = WXAPIFactory.createWXAPI(context, FConfig.WXShareID)

            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = FConfig.miniprogramType // 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = FConfig.xcxSourceID     // 小程序原始id
            // The play and image URLs are encoded, as they may carry their own query; the other
            // values are inserted as they are, so none of them may contain '&', '=' or '?'.
            miniProgramObj.path = "pages/play/play?share=1&playurl=${URLEncoder.encode(playurl, "UTF-8")}&productids=$productids&imid=$imid&playid=$id&roomimage=${URLEncoder.encode(roomImage, "UTF-8")}&storeid=${FConfig.getBusinessInfo(context).payload.id}"
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title                    // 小程序消息title
            msg.description = description                    // 小程序消息desc
            // The thumbnail is a fixed mipmap image, not roomImage; roomImage only travels in the
            // path.
            msg.thumbData = bitmaptoByteActivity(context, R.mipmap.activity_image)
            val req = SendMessageToWX.Req()
            req.transaction = "miniProgram"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession  // 目前只支持会话
            api.sendReq(req)
        }

        /**
         * 分享小程序
         */
        fun shareWXXCX(context: Context, title: String, description: String, path: String, img: Int) {

            val api = WXAPIFactory.createWXAPI(context, FConfig.WXShareID)

            val miniProgramObj = WXMiniProgramObject()
            miniProgramObj.webpageUrl = "http://www.qq.com" // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = FConfig.miniprogramType// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = FConfig.xcxSourceID     // 小程序原始id
            // The caller supplies the full page path and query and must encode any values that
            // need it.
            miniProgramObj.path = path
            val msg = WXMediaMessage(miniProgramObj)
            msg.title = title                    // 小程序消息title
            msg.description = description                    // 小程序消息desc
            msg.thumbData = bitmaptoByteActivity(context, img) // 小程序消息封面图片，小于128k
            val req = SendMessageToWX.Req()
            req.transaction = "miniProgram"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession  // 目前只支持会话
            api.sendReq(req)
        }

        /**
         * 分享链接
         */

        fun shareLink(context: Context, url: String) {

            val api = WXAPIFactory.createWXAPI(context, FConfig.WXShareID)

            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            // Title and description are both the business name, fetched twice from
            // FConfig.getBusinessInfo.
            msg.title = FConfig.getBusinessInfo(context).payload.name
            msg.description = FConfig.getBusinessInfo(context).payload.name
            // Gets the app logo from bitmaptoByte, the same thumbnail that share uses.
            msg.thumbData = bitmaptoByte(context)
            val req = SendMessageToWX.Req()
            req.transaction = "miniProgram"
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession  // 目前只支持会话
            api.sendReq(req)

        }

        /**
         * 返回logo
         * @param context
         * @return 位图数组
         */
        fun bitmaptoByte(context: Context): ByteArray {

            // Decodes the logo drawable each time; nothing is cached between calls.
            val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.logo)
            val bStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream)
            return bStream.toByteArray()
        }

        /**
         * 返回自定义封面
         * @param context
         * @param img
         * @return 位图数组
         */
        fun bitmaptoByteActivity(context: Context, img: Int): ByteArray {

            // img must be a drawable or mipmap resource id that decodes to a bitmap.
            val bitmap = BitmapFactory.decodeResource(context.resources, img)
            val bStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream)
            return bStream.toByteArray()
        }

        /**
         *  图片选择器工具
         *  @param context 上下文
         */
        fun photoSelect(context: Activity, maxSelectNum: Int, callbackListener: OnResultCallbackListener<LocalMedia>) {
            // Shows a bottom action sheet; item 0 opens the gallery and item 1 the camera.
            com.bigkoo.alertview.AlertView(null, null, "取消", null,
                    arrayOf("相册", "拍照"),
                    context, com.bigkoo.alertview.AlertView.Style.ActionSheet, object : com.bigkoo.alertview.OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Both choices need mounted external storage; otherwise only a toast is shown.
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                        when (position) {
                            0 -> {
                                // The gallery path asks only for storage write permission.
                                RxPermissions.getInstance(context)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(object : Action1<Boolean> {
                                            override fun call(aBoolean: Boolean?) {
                                                // The !! throws if the permission result arrives as
                                                // null.
                                                if (aBoolean!!) {
                                                    PictureSelector.create(context)
                                                            .openGallery(PictureMimeType.ofImage())
                                                            .isCamera(false)
                                                            .compress(true)
                                                            .minimumCompressSize(100)
                                                            .synOrAsy(true)
                                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                                            .maxSelectNum(maxSelectNum)
                                                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                                override fun onResult(result: MutableList<LocalMedia>?) {
                                                                    callbackListener.onResult(result)
                                                                }

                                                                // Cancelling is swallowed, so callbackListener hears
                                                                // nothing when the user backs out.
                                                                override fun onCancel() {

                                                                }


                                                            })
                                                } else {
                                                    Toast.makeText(context, "请先开启应用访问权限", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        })
                            }
                            1 -> {

                                // The camera path needs both storage and camera permission;
                                // RxPermissions emits true only when every requested permission is
                                // granted.
                                RxPermissions.getInstance(context)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                        .subscribe(object : Action1<Boolean> {
                                            override fun call(aBoolean: Boolean?) {
                                                if (aBoolean!!) {
                                                    // The camera captures one image, so maxSelectNum is
                                                    // not applied here.
                                                    PictureSelector.create(context)
                                                            .openCamera(PictureMimeType.ofImage())
                                                            .compress(true)
                                                            .minimumCompressSize(100)
                                                            .synOrAsy(true)
                                                            .loadImageEngine(GlideEngine.createGlideEngine())
                                                            .forResult(object : OnResultCallbackListener<LocalMedia> {
                                                                override fun onResult(result: MutableList<LocalMedia>?) {
                                                                    callbackListener.onResult(result)
                                                                }

                                                                override fun onCancel() {

                                                                }

                                                            })
                                                } else {
                                                    Toast.makeText(context, "请先开启应用访问权限", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        })


                            }
                        }
                    } else {
                        Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show()
                    }
                }


            }).show()

        }

        /***
         *  图片上传
         */
        fun fileUpload(context: BaseActivity, file: String, callback: UpFileInterface) {
            // Sends the local file at path file as multipart field "file", along with
            // fileType=IMAGE.
            Http.upload {
                setUrl("https://shop.example/api/common/file/upload")
                params {
                    "fileType" - "IMAGE"
                }
                files {
                    "file" - file
                }
                onSuccess {
                    // The server response is passed on unchanged to the caller's callback.
                    callback.onSuccess(it)
                }
                onFail {
                    // Failures are shown only as a toast of the error; the callback is not called.
                    Toast.makeText(context, it.toString(), Toast.LENGTH_SHORT).show()
                }
                onStart {
                    // The loading indicator opens when the request starts and is closed in
                    // onFinish below.
                    context.FshowLoading()
                }
                onFinish {
                    context.FdismissLoading()
                }
            }
        }

        fun transToTimeStamp(date: String): Long {
            // A two-digit year is read within the window SimpleDateFormat sets around the current
            // date, and parsing uses the device's default time zone.
            val simpleDateFormat = SimpleDateFormat("yy-MM-dd")
            val parse = simpleDateFormat.parse(date)
            // Returns milliseconds since the epoch for local midnight of that day; input that does
            // not match throws ParseException.
            return parse.time
        }
    }
}
