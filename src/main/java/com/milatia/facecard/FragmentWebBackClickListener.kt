/*
 * Click listener that forwards to ShopFragment.webGoBack; reading the Lazy value on the first
 * click creates the fragment if it does not yet exist.
 */
package com.milatia.facecard

import android.view.View
import com.milatia.facecard.activity.fragment.ShopFragment
import kotlin.Lazy
import kotlin.reflect.KProperty

class FragmentWebBackClickListener( private val fragment2: Lazy<*>,
                                    private val fragment2Metadata: KProperty<*>): View.OnClickListener{
    override fun onClick(v: View) {
        (fragment2.value as ShopFragment).webGoBack()
    }

}
