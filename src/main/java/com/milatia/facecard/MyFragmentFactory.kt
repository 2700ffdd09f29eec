/*
 * Singleton function object; each invoke builds a new MyFragment.
 */
package com.milatia.facecard

import com.milatia.facecard.activity.fragment.MyFragment

object MyFragmentFactory : ()->MyFragment {
    override fun invoke(): MyFragment {
        return MyFragment()
    }

}
