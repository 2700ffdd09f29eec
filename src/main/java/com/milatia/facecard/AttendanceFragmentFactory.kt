/*
 * Singleton function object; each invoke builds a new AttendanceFragment.
 */
package com.milatia.facecard

import com.milatia.facecard.activity.fragment.AttendanceFragment

object AttendanceFragmentFactory:()->AttendanceFragment {
    override fun invoke(): AttendanceFragment {
        return AttendanceFragment()
    }

}
