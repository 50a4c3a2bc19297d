/*
 * Builds one prize row per entry of arrayList on every getView call, without reusing convertView.
 * Edits go straight into the row's data object: the two text fields through Watcher, and the image
 * by picking one photo, uploading it with FPublic.fileUpload and storing the returned url when the
 * reply's code is 200. By default the list is CreateSmashEgg.arrayList, so that screen sees every
 * edit.
 */
package com.gartenia.playwellshop.activity.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.salomonbrys.kotson.fromJson
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.base.BaseActivity
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.FileUploadModel
import com.gartenia.playwellshop.model.PublicModel
import com.gartenia.playwellshop.utils.FPublic
import com.gartenia.playwellshop.utils.UpFileInterface
import com.gartenia.playwellshop.utils.UtilMy
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * Prize rows of the lottery being created: name, count and an uploaded image are written straight
 * into the row's entry of arrayList, which save() reads.
 */
open class CreateSmashEggSettingAdapter(
    var mcontext: BaseActivity,
    var arrayList: ArrayList<CreateSmashEggSetting.data> = CreateSmashEgg.arrayList
) : BaseAdapter() {

    /**
     * Returns the position, not the row object.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_prize_setting, parent, false)
        val item = arrayList[position]
        view.findViewById<TextView>(R.id.level).text = "${item.level}等奖"
        val name = view.findViewById<EditText>(R.id.prizename)
        name.setText(item.prizeName)
        // setText runs before the watcher is attached, so the initial fill is not written back.
        // Because each call inflates a fresh view, watchers never pile up across rows.
        name.addTextChangedListener(Watcher { item.prizeName = it })
        val count = view.findViewById<EditText>(R.id.prizecount)
        count.setText(item.count)
        count.addTextChangedListener(Watcher { item.count = it })
        val img = view.findViewById<ImageView>(R.id.prizeimg)
        // An empty url leaves the layout's own image in place.
        if (item.prizeImg.isNotEmpty()) Glide.with(mcontext).load(item.prizeImg).into(img)
        img.setOnClickListener {
            FPublic.photoSelect(mcontext, 1, object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (media in result) {
                        // On Android Q the picker's androidQToPath is used as the file path
                        // instead of path.
                        val path = if (UtilMy.isAndroidQ()) media.androidQToPath else media.path
                        FPublic.fileUpload(mcontext, path, object : UpFileInterface {
                            override fun onSuccess(it: ByteArray) {
                                val data = it.toString(Charsets.UTF_8)
                                // The reply is parsed twice: once for the code, then as
                                // FileUploadModel for payload.url. Any other code leaves the image
                                // unchanged.
                                if (StringNullAdapter.gson.fromJson<PublicModel>(data).code == 200) {
                                    item.prizeImg = StringNullAdapter.gson.fromJson<FileUploadModel.data>(data).payload.url
                                    Glide.with(mcontext).load(item.prizeImg).into(img)
                                }
                            }
                        })
                    }
                }

                override fun onCancel() {
                }
            })
        }
        return view
    }

    /**
     * Forwards the field's full text to set after every change; the other two callbacks do
     * nothing.
     */
    class Watcher(private val set: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            set(s.toString())
        }
    }
}
