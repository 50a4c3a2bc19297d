/*
 * Gives fragments one loading dialog, created on first show and reused afterwards.
 */
package com.gartenia.playwellshop.base

import android.app.ProgressDialog
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

	private var pDialog: ProgressDialog? = null

	/**
	 * 加载框
	 */
	fun FshowLoading() {
		if (pDialog == null) {
			pDialog = ProgressDialog.show(activity, null, "加载中...")
		} else {
			// Reshows the same dialog rather than creating another.
			pDialog!!.show()
		}
	}

	/**
	 * 取消加载框
	 */
	fun FdismissLoading() {
		pDialog?.dismiss()
	}
}
