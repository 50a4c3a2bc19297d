/*
 * Serves a fixed list of fragments to a pager, taking its order and count straight from the list
 * given at construction.
 */
package com.gartenia.playwellshop.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeAdapter(fm: FragmentManager, private val mFragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(i: Int): Fragment {
        return mFragmentList[i]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }
}
