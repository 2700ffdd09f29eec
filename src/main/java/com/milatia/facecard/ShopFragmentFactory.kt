/*
 * Singleton function object; each invoke builds a new ShopFragment.
 */
package com.milatia.facecard

import com.milatia.facecard.activity.fragment.ShopFragment

object ShopFragmentFactory: () -> ShopFragment {
    override fun invoke(): ShopFragment {
        return ShopFragment()
    }

}
