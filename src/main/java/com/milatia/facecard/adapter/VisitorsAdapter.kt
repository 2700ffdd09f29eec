/*
 * Binds visitor rows: name, optional begin and end times with hints when empty, photo through
 * Glide, and a check button whose look and clickability follow checkState. Click registrations for
 * the check button and both time fields run first on every bind. States 0 and 1 then clear those
 * listeners so the row cannot be tapped, while state 2 keeps them.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.entity.Visitor
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VisitorsAdapter(layoutResId: Int, data: List<Visitor>, context: Context): BaseQuickAdapter<Visitor, BaseViewHolder>(layoutResId, data) {
    /**
     * Used for ContextCompat.getColor; the photo load uses the base adapter's mContext instead.
     */
    var thisContext = context
    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder, item: Visitor) {
        helper.setText(R.id.visitors_name,item.visitorName)
        // A null time becomes empty text so the hint set below shows.
        helper.setText(R.id.beginTime, if(item.beginTime!=null) TimeUtil.TimeToDateStringyMdHms(item.beginTime.toPlainString())else "")
        helper.setText(R.id.endTime, if(item.endTime!=null) TimeUtil.TimeToDateStringyMdHms(item.endTime.toPlainString())else "")
        helper.getView<TextView>(R.id.beginTime).setHint("点击选择开始时间")
        helper.getView<TextView>(R.id.endTime).setHint("点击选择结束时间")
        // These run before the state switch on every bind, so a recycled row whose listeners were
        // cleared regains them when it shows a state-2 visitor.
        helper.addOnClickListener(R.id.check)
        helper.addOnClickListener(R.id.beginTime)
        helper.addOnClickListener(R.id.endTime)
        // Any other checkState leaves the button's text, colour and background as the recycled
        // view had them.
        when(item.checkState){
            0->{
                helper.setText(R.id.check, "已通过")
                helper.setTextColor(R.id.check, ContextCompat.getColor(thisContext, R.color.gray_99))

                helper.setBackgroundRes(R.id.check, R.drawable.visitors_audit_btn_un_bg)
                LogUtils.i("VisitorsAdapter checkState=0")
                // Clears the listeners registered above; it must come after those calls, or the
                // registration would put them back.
                helper.getView<Button>(R.id.check).setOnClickListener (null)
                helper.getView<TextView>(R.id.beginTime).setOnClickListener (null)
                helper.getView<TextView>(R.id.endTime).setOnClickListener (null)
            }
            1-> {
                helper.setText(R.id.check, "未通过")
                LogUtils.i("VisitorsAdapter checkState=1")
                helper.getView<Button>(R.id.check).setTextColor(ContextCompat.getColor(thisContext, R.color.errorText))

                helper.setBackgroundRes(R.id.check, R.drawable.visitors_audit_btn_un_bg)
                helper.getView<Button>(R.id.check).setOnClickListener (null)
                helper.getView<TextView>(R.id.beginTime).setOnClickListener (null)
                helper.getView<TextView>(R.id.endTime).setOnClickListener (null)
            }
            2->{
                helper.setTextColor(R.id.check, ContextCompat.getColor(thisContext, R.color.blue_text))
                helper.setBackgroundRes(R.id.check,R.drawable.visitors_audit_btn_bg)

                helper.setText(R.id.check, "审 核")
            }
        }
        Glide.with(mContext).load(item.visitorPhoto).into(helper.getView<ImageView>(R.id.visitorPhoto))
    }
}
