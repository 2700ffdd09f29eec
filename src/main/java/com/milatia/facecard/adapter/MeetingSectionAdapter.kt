/*
 * Fills a sectioned meeting list: header rows show a title with a count, and item rows show a
 * meeting's subject, add time, room, date with sign-in window and a status badge. The badge
 * depends on where the current moment sits against the meeting's date and its HH:mm begin and end
 * times. Each of the three outcomes sets the badge's text, text colour and background together, so
 * a recycled row keeps nothing from its last meeting.
 */
package com.milatia.facecard.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import com.milatia.facecard.R
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Date

class MeetingSectionAdapter(context:Context,layoutResId: Int, sectionHeadResId: Int,data: List<MeetingSection>) :
        BaseSectionQuickAdapter<MeetingSection, BaseViewHolder>(layoutResId,sectionHeadResId, data){
    /**
     * Kept for ContextCompat.getColor when colouring the status badge.
     */
    var thisContext = context
    override fun convertHead(helper: BaseViewHolder?, item: MeetingSection?) {
        // Joins the section title and iscont, so header Today with iscont 3 reads Today (3); the
        // !! throws on a null holder or item.
        helper!!.setText(R.id.header,item!!.header+" "+"("+item.iscont+")")
    }
    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: MeetingSection?) {
        helper!!.setText(R.id.meetName, item!!.t.meetingSubject)
        helper.setText(R.id.add_time, TimeUtil.TimeToDateStringFormat(item.t.addTime.toPlainString(),"yyyy.MM.dd HH:mm:ss"))
        helper.setText(R.id.room_name, item.t.roomName)
        helper.setText(R.id.start_end_date, TimeUtil.TimeToDateStringFormat(item.t.meetingDate.toPlainString(),"yyyy.MM.dd")+" "+item.t.signBeginTime+"-"+item.t.signEndTime)
        val now = Date()
        // Both bounds use the same HH:mm pattern as the current time below, so only hours and
        // minutes are compared.
        val beginTime = TimeUtil.strToDate(item.t.beginTime,"HH:mm")
        val endTime = TimeUtil.strToDate(item.t.endTime,"HH:mm")

        if(DateUtil.isToday(item.t.meetingDate.toLong())){
            // Compare only the time of day against the meeting's begin and end times
            var nowTimeOfDay =TimeUtil.strToDate(DateUtil.dateToString(now,"HH:mm"),"HH:mm")
            // Example: begin 09:00 and end 10:00 give the in-progress badge at 09:30, not started
            // at 08:45 and ended at 10:15.
            if(nowTimeOfDay.after(beginTime) && nowTimeOfDay.before(endTime)){
                LogUtils.i("nowTimeVar 进行中 ->",nowTimeOfDay)
                helper.setText(R.id.text_checkState, "进行中")
                helper.setTextColor(R.id.text_checkState, ContextCompat.getColor(thisContext, R.color.blue_text))
                helper.setBackgroundRes(R.id.text_checkState, R.drawable.approval_ing_leftbtn_bg)
            }else if(nowTimeOfDay.before(beginTime)){
                notStarted(helper)
            }else{
                helper.setText(R.id.text_checkState,"已结束")
                helper.setTextColor(R.id.text_checkState, ContextCompat.getColor(thisContext, R.color.gray_c2))

                helper.setBackgroundRes(R.id.text_checkState, R.drawable.approval_ing_btn_bg)
            }
        }else if(item.t.meetingDate.toLong() > System.currentTimeMillis()){
            notStarted(helper)
        }else{
            helper.setText(R.id.text_checkState,"已结束")
            helper.setTextColor(R.id.text_checkState, ContextCompat.getColor(thisContext, R.color.gray_c2))
            helper.setBackgroundRes(R.id.text_checkState, R.drawable.approval_ing_btn_bg)
        }
    }

    /** A meeting still to come: not ended, in the colours of one in progress. */
    private fun notStarted(helper: BaseViewHolder) {
        helper.setText(R.id.text_checkState, "未开始")
        helper.setTextColor(R.id.text_checkState, ContextCompat.getColor(thisContext, R.color.blue_text))
        helper.setBackgroundRes(R.id.text_checkState, R.drawable.approval_ing_leftbtn_bg)
    }
}
