/*
 * Section entry for notifications: headers carry isMore and iscont, and items wrap one
 * MobileNotify with the defaults.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.entity.MobileNotify
import com.chad.library.adapter.base.entity.SectionEntity

class MyNotifySection: SectionEntity<MobileNotify> {
    constructor(isHeader: Boolean,  header: String,isMroe:Boolean, isCont:Int) : super(isHeader, header){
        isMore =isMroe
        iscont = isCont
    }
    var isMore=false
    var iscont=0
    constructor(t: MobileNotify) : super(t)
}
