/*
 * Gives activities shared helpers for the status bar, one reusable loading dialog, a one-button
 * alert, logging and long toasts. The loading dialog is kept in pDialog, which FshowLoading, its
 * timer thread and FdismissLoading all use.
 */
package com.gartenia.playwellshop.base

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Build
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.orhanobut.logger.Logger

open class BaseActivity : AppCompatActivity() {

	/**
	 * Stays null until the first FshowLoading, then the same dialog is shown again on later calls.
	 */
	private var pDialog: ProgressDialog? = null

	fun setTranslucent(activity: Activity) {
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so older devices keep their normal
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			val window = activity.window
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		}
	}
	/**
	 * 加载框
	 */
	fun FshowLoading() {
		if (pDialog == null) {
			pDialog = ProgressDialog.show(this, null, "加载中...")
		}else {
			pDialog!!.show()
		}
		// dismiss the dialog automatically after 20 seconds
		val thread = Thread(Runnable {
			// Waits 20000 ms (20 s) off the main thread before dismissing.
			Thread.sleep(20000)
			pDialog!!.dismiss()
		})
		thread.start()
	}

	/**
	 * 取消加载框
	 */
	fun FdismissLoading() {
		// Calling this before any FshowLoading does nothing.
		if (pDialog != null) {
			pDialog!!.dismiss()
		}
	}

	fun FshowDialog(msg:String) {
		AlertDialog.Builder(this)
			.setTitle("温馨提示")
			.setMessage(msg)
			.setNegativeButton("确定") { dialog, which ->
			}
			.show()

	}


	fun log_d(msg: String) {
		Logger.d(msg)
	}

	fun log_json(msg: String) {
		Logger.json(msg)
	}

	/**
	 * 长时吐司
	 */
	fun FshowToast(msg:String) {
		// LENGTH_LONG keeps the toast up longer than LENGTH_SHORT.
		Toast.makeText(this,msg,Toast.LENGTH_LONG).show()
	}

}
