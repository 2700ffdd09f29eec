/*
 * Singleton function object; each invoke builds a new NewFragment.
 */
package com.milatia.facecard

import com.milatia.facecard.activity.fragment.NewFragment

object NewFragmentFactory: () -> NewFragment {
    override fun invoke(): NewFragment {
        return NewFragment()
    }

}
