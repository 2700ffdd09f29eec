/*
 * Feeds a fixed list of fragments to a ViewPager and takes each tab title from a parallel list at
 * the same position, so the title list must be at least as long as fragmentList.
 */
package com.milatia.facecard.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

/**
 * 列表适配器
 *
 */
class AttendanceFragmentAdapter(fm:FragmentManager,private val fragmentList:List<Fragment>,private var title:List<String>): FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * Page count comes only from fragmentList, so getPageTitle is asked for every index below this
     * size.
     */
    override fun getCount(): Int {
       return fragmentList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return title[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }


}
