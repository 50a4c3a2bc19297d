/*
 * Shows a paged list of clerks fetched from the shop server, and lets the user switch each clerk
 * between enabled and disabled or open AddClerk to edit or add one. getClerk loads pages of ten
 * into the shared arrayList, clearing it on page 1 and appending otherwise. The adapter draws that
 * same list, so every change to it is followed by notifyDataSetChanged. A status click changes a
 * row's isEnabled in place and sends it with updateClerk, which reverts the row if the server
 * refuses; disabling asks for confirmation in a popup first.
 */
package com.gartenia.playwellshop.activity.management

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.adapter.ClerkManagementAdapter
import com.gartenia.playwellshop.json.JsonUtils
import com.gartenia.playwellshop.json.StringNullAdapter
import com.gartenia.playwellshop.model.HttpModel
import com.gartenia.playwellshop.utils.FPublic

import crossoverone.statuslib.StatusUtil

import kotlinx.android.synthetic.main.activity_clerk_management.*

class ClerkManagement : AppCompatActivity() {
    // Last parsed page response; only its payload list is used, and it is copied into arrayList.
    lateinit var clerkmodel : HttpModel.clerkList
    lateinit var adapter : ClerkManagementAdapter
    var token:String =""
    lateinit var popWindow : PopupWindow
    // Rows held by the adapter: the clerks from every page loaded since the last page-1 fetch.
    var arrayList = arrayListOf<HttpModel.listmessage>()
    // Page that getClerk requests next; a refresh sets it to 1 and each load-more raises it, so
    // after a refresh and two loads it is 3.
    var pageNum = 1

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clerk_management)
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#FFD4AA70"), Color.WHITE);
        StatusUtil.setSystemStatus(this, false, true);
        txt_head.text = "店员管理"
        // The stored token goes with every list request.
        token = FPublic.getData("LOCALTOKEN",this)

        // The list is not fetched here; onResume follows onCreate and does the first load once the
        // adapter exists.
        initClick()
    }

    fun initClick(){
        // The adapter wraps arrayList itself, so edits to that list show after
        // notifyDataSetChanged.
        adapter = ClerkManagementAdapter(arrayList,this)
        adapter.setonItemClerkClickListener(object : ClerkManagementAdapter.onItemClerkClickListener{
            override fun onStatusClick(position: Int) {

                // Disabling an enabled clerk asks for confirmation first
                if (arrayList[position].isEnabled ==1){
                    initPopWindow(position)
                }
                else{
                    // Here isEnabled is not 1, so the row becomes enabled before updateClerk sends
                    // 1, and that call reverts the row if the server refuses.
                    if (arrayList[position].isEnabled ==1){
                        arrayList[position].isEnabled = 0
                    }
                    else{
                        arrayList[position].isEnabled = 1
                    }

                    updateClerk(arrayList[position].id,1)
                }
                // In the enable case this redraws the new state at once; in the disable case the
                // row changes only after the popup is confirmed.
                adapter.notifyDataSetChanged()
            }

            override fun onModifyClick(position: Int) {
                val intent = Intent(this@ClerkManagement, AddClerk::class.java)
                intent.putExtra("id",arrayList[position].id)
                intent.putExtra("name",arrayList[position].name)
                intent.putExtra("mobile",arrayList[position].mobile)
                intent.putExtra("username",arrayList[position].username)
                // The password is passed empty rather than taken from the row.
                intent.putExtra("encodedPassword","")

                intent.putExtra("email",arrayList[position].email)
                intent.putExtra("isEnable",arrayList[position].isEnabled)
                // The list reloads through onResume when the user comes back from AddClerk.
                startActivityForResult(intent, 1)
            }

        })
        list_clerk.setOnItemClickListener { parent, view, position, id ->

        }

        icon_back.setOnClickListener {
            finish()
        }
        btn_submit.setOnClickListener {
            startActivity(Intent(this, AddClerk::class.java))
        }

        smart.setOnLoadListener {
            // Load-more asks for the next page, which getClerk appends to the rows already shown.
            pageNum++
            getClerk()
        }
        smart.setOnRefreshListener {
            // Refresh restarts at page 1, which makes getClerk clear the list before adding the
            // result.
            pageNum = 1
            getClerk()
        }
    }

    // Sends one clerk's new isEnabled value. Callers set the row locally around this call. The
    // value must be 0 or 1 for the undo below to restore the other state; for example, a refused 0
    // sets the row back to 1.
    fun updateClerk(id:Int,isEnabled:Int){
        val json = jsonObject("id" to id,"isEnabled" to isEnabled)
        Http.post{
            url = "https://shop-api.example/api/clerk/updateClert"
            raw = json.toString()
            Log.e("json:",json.toString())
            // The row already shows the new state; a refused or failed request puts the old one
            // back, so the list shows what the server keeps.
            val undo = {
                arrayList.filter { it.id == id }.forEach { it.isEnabled = 1 - isEnabled }
                adapter.notifyDataSetChanged()
            }
            onSuccess {
                val data = it.toString(Charsets.UTF_8)

                var model = JsonUtils.myjson(data,this@ClerkManagement)
                // Code 200 shows the server's message; myjson shows it for any other code.
                if (model.code == 200){
                    Toast.makeText(this@ClerkManagement,model.message,Toast.LENGTH_SHORT).show()
                }else{
                    undo()
                }
            }
            onFail {
                undo()
            }
        }
    }

    fun getClerk(){


        // Each request asks for ten clerks per page, with pages numbered from 1.
        val json = jsonObject("pageNum" to pageNum,"pageSize" to 10,"token" to token)
        Http.post {
            url = "https://shop-api.example/api/clerk/findClertList"
            raw = json.toString()
            onSuccess {
                val data = it.toString(Charsets.UTF_8)

                var model = JsonUtils.myjson(data,this@ClerkManagement)
                if (model.code == 200){
                    // Only the first page replaces the rows; any later page is appended.
                    if (pageNum == 1){
                        arrayList.clear()
                    }

                    // The same response text is parsed a second time into the full list model to
                    // reach payload.list.
                    clerkmodel = StringNullAdapter.gson.fromJson(data)
                    arrayList.addAll(clerkmodel.payload.list)
                    adapter.notifyDataSetChanged()
                    // The empty view shows only when no clerk is held after this page, such as a
                    // page-1 result with an empty list.
                    if(arrayList.isEmpty()){
                        noperson.visibility = View.VISIBLE
                        yesperson.visibility = View.GONE
                    }
                    else{
                        noperson.visibility = View.GONE
                        yesperson.visibility = View.VISIBLE
                    }

                    // The adapter is attached after the first successful load and is set again on
                    // each later one.
                    list_clerk.adapter = adapter
                }
            }
            // Stops both the load-more and the refresh indicator when the request ends, whichever
            // gesture started it.
            onFinish {
                try{
                    smart.setLoading(false)
                }
                catch (e:Exception){

                }
                smart.setRefreshing(false)
            }
        }
    }

    // Asks for confirmation before disabling the clerk at position; each call builds a new
    // PopupWindow and stores it in popWindow.
    fun initPopWindow(position:Int) {
        val viewPopWindow: View = layoutInflater.inflate(R.layout.clerk_management_popwindow, null)
        popWindow = PopupWindow(viewPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popWindow.setBackgroundDrawable(getDrawable(R.drawable.back_popwindow));
        }
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.layout.activity_clerk_management);

        popWindow.showAtLocation(
            layoutInflater.inflate(R.layout.activity_clerk_management,null)
            , Gravity.CENTER,0,0)
        viewPopWindow.findViewById<TextView>(R.id.cancle).setOnClickListener {
            // Cancel closes the popup and leaves the clerk enabled.
            popWindow.dismiss()
        }
        viewPopWindow.findViewById<TextView>(R.id.enter).setOnClickListener {
            // The request goes out before the row is set to 0; if the server refuses it,
            // updateClerk sets the row back to 1.
            updateClerk(arrayList[position].id,0)

            if (arrayList[position].isEnabled ==1){
                arrayList[position].isEnabled = 0
            }

            adapter.notifyDataSetChanged()
            popWindow.dismiss()
        }
    }

    // Refetches on every return to this screen from page 1, as a refresh does, so changes made in
    // AddClerk appear when the user comes back.
    override fun onResume() {
        super.onResume()
        pageNum = 1
        getClerk()
    }
}
