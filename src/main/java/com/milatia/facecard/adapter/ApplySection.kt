/*
 * Wraps an ApplyRequest for a sectioned list, either as a header row carrying a count or as an
 * item row carrying the request.
 */
package com.milatia.facecard.adapter

import com.milatia.facecard.entity.ApplyRequest
import com.chad.library.adapter.base.entity.SectionEntity

class ApplySection : SectionEntity<ApplyRequest> {

     var isMore:Boolean = false
     var iscont:Int = 0

    /**
     * The header form stores the title plus isMore and the count that the section adapters print
     * after the title.
     */
    constructor(isHeader:Boolean,header:String,isMroe:Boolean,isCont:Int):super(isHeader, header){
        this.isMore=isMroe
        this.iscont=isCont
    }

    constructor(t: ApplyRequest) : super(t)

}
