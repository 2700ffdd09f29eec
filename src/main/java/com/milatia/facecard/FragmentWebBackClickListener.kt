/*
 * Click listener that forwards to ShopFragment.webGoBack; reading the Lazy value on the first
 * click creates the fragment if it does not yet exist.
 */
package com.milatia.facecard

import android.view.View
import com.milatia.facecard.activity.fragment.ShopFragment
import kotlin.Lazy
import kotlin.reflect.KProperty

class FragmentWebBackClickListener( private val shopFragment: Lazy<*>,
                                    private val shopFragmentProperty: KProperty<*>): View.OnClickListener{
    override fun onClick(v: View) {
        (shopFragment.value as ShopFragment).webGoBack()
    }

}
