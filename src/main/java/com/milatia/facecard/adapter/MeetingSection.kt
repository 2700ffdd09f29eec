/*
 * A meeting-list section entity. Header rows carry a title and the isMore and iscont values, while
 * content rows wrap one Meeting and keep false and 0.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.entity.Meeting
import com.chad.library.adapter.base.entity.SectionEntity

class MeetingSection : SectionEntity<Meeting> {
    var isMore = false
    var iscont = 0

    constructor(isHeader: Boolean, header: String, isMroe: Boolean, isCont: Int) : super(isHeader, header) {
        isMore = isMroe
        iscont = isCont
    }

    constructor(t: Meeting) : super(t)
}
