/*
 * Singleton function object; each invoke builds a new VisitorsFragment.
 */
package com.milatia.facecard

import com.milatia.facecard.activity.fragment.VisitorsFragment

object VisitorsFragmentFactory: () -> VisitorsFragment {
    override fun invoke(): VisitorsFragment {
        return VisitorsFragment()
    }

}
