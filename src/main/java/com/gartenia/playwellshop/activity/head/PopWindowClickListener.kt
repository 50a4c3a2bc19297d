/*
 * Handles a click in the popup. It posts the text of the weixin field, a status of 1 or 2, the
 * user token and the room id to the update endpoint. The popup is dismissed as soon as the request
 * is started, without waiting for the reply. Only a 200 reply shows the server message and stores
 * the number and status on the activity.
 */
package com.gartenia.playwellshop.activity.head

import android.view.View
import android.widget.EditText
import android.widget.Toast

import cn.gartenia.yutaohttp.request.Http

import com.github.salomonbrys.kotson.jsonObject
import com.gartenia.playwellshop.FConfig
import com.gartenia.playwellshop.R
import com.gartenia.playwellshop.json.JsonUtils

internal class PopWindowClickListener(private val broadCastHome: BroadCastHome,private val popupWindowView:View):View.OnClickListener{
    override fun onClick(v: View?) {
        // wxStatus is sent as 1 when wxSwitchOn is set and 2 otherwise.
        var status=1
        if(broadCastHome.wxSwitchOn){

        }else{
            broadCastHome.wxSwitchOn=false
            status=2
        }
        val json = jsonObject(
            "token" to FConfig.getUserToken(broadCastHome),
            "id" to broadCastHome.id,
            "wxNumber" to popupWindowView.findViewById<EditText>(R.id.weixin).text.toString(),
            "wxStatus" to status
        )
        Http.post{
            url = "https://api.shop.example/api/vile/update"
            raw = json.toString()
            onSuccess {
                JsonUtils.myjson(String(it),broadCastHome).run{
                    if(this.code==200){
                        Toast.makeText(broadCastHome,this.message,Toast.LENGTH_SHORT).show()
                        // The field is read again when the reply arrives, so the stored text is
                        // whatever the field holds then.
                        broadCastHome.wxNumber=popupWindowView.findViewById<EditText>(R.id.weixin).text.toString()
                        // The status is stored as text, so 2 becomes "2".
                        broadCastHome.wxStatus=status.toString()
                    }
                }


            }
        }
        // Runs before any reply, so the reply handler may read a view that is no longer shown.
        broadCastHome.popWindow.dismiss()
    }

}
