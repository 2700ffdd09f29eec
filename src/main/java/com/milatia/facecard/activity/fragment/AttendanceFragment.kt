/*
 * Shows one worker's attendance for a chosen day. The date field with its date dialog, the refresh
 * image and the calendar each call AppServiceApi.getAttendance with a workerId and a beginDate.
 * The views change only when an EventMsg tagged "attendRec" reaches Event. The fragment registers
 * on the default EventBus in onCreateView and unregisters in onDestroyView, so replies are handled
 * only while its view exists. onViewCreated fills the date field with today, loads the cached
 * "user" Worker, sends the first request and then wires the calendar header in initView.
 */
package com.milatia.facecard.activity.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.milatia.facecard.R
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.AttendRec
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.CacheUtils
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.dialogtime.DialogFragmentHelper
import com.milatia.facecard.utils.dialogtime.IDialogResultListener
import com.alibaba.fastjson.JSON
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click, year-change and date-select listener, so onClick tells its two click
 * sources apart by view id, and the calendar callbacks share the header fields below.
 */
class AttendanceFragment : Fragment(), View.OnClickListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener {


    private val TAG: String = "AttendanceFragment"
    /**
     * Holds the dialog returned by DialogFragmentHelper; it is assigned on each showDateDialog
     * call and, being lateinit, stays unset until the first one.
     */
    private lateinit var mDialogFragment: DialogFragment
    /**
     * Cache opened in onViewCreated; the date-dialog callback reads the "user" entry from it
     * again, so it must be set before that dialog can return a date.
     */
    var mCache: CacheUtils? = null
    /**
     * Year last shown or selected; the month-day tap passes it to showYearSelectLayout, so both
     * initView and every onCalendarSelect keep it current.
     */
    private var mYear: Int = 0
    lateinit var mTextMonthDay: TextView
    lateinit var mTextYear: TextView
    lateinit var mTextLunar: TextView
    lateinit var mRelativeTool: RelativeLayout
    lateinit var mCalendarView: CalendarView
    lateinit var mTextCurrentDay: TextView
    lateinit var mCalendarLayout: CalendarLayout
    private var month: Int = 0
    private var day: Int = 0
    /**
     * Worker whose csWorkerId goes into each request; onCreateView sets a blank Worker so the
     * lateinit field can be read at once, and onViewCreated replaces it with the cached "user"
     * when the cache exists.
     */
    lateinit var worker: Worker


    /**
     * Runs when a calendar day is picked: it brings back the lunar and year labels that the year
     * picker hid, shows the picked day in the header, then requests that day's attendance. The
     * result is not used here; the rows change in Event.
     */
    override fun onCalendarSelect(calendar: Calendar?,isClick:Boolean) {
        mTextLunar.visibility = View.VISIBLE
        mTextYear.visibility = View.VISIBLE
        mTextMonthDay.text = calendar!!.getMonth().toString() + "月" + calendar.getDay() + "日"
        mTextYear.text = calendar.getYear().toString()
        mTextLunar.text = calendar.getLunar()
        // mYear follows the selection, so a later header tap opens the year picker at the selected
        // year rather than the current one.
        mYear = calendar.getYear()
        // Month and day are zero-padded to two digits, so month 3 and day 7 become "-03-07" after
        // the unpadded year.
        val beginDate = String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay())
        LogUtils.i("beginDate = ", beginDate)
        AppServiceApi.getInstance().getAttendance(hashMapOf(
                "workerId" to worker.csWorkerId,
                "beginDate" to beginDate
        ))
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * While the year picker scrolls, the month-day label shows just the year, matching what the
     * header tap writes when it opens the picker.
     */
    override fun onYearChange(year: Int) {
        mTextMonthDay.text = year.toString()
    }


    /**
     * Tapping the date field opens the date dialog. Tapping the image resends the request for
     * whatever date text the field holds, so it acts as a refresh for the shown day.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.attendance_search -> {
                showDateDialog()
            }
            R.id.imageView -> {
                var att_time: TextView = view!!.findViewById(R.id.attendance_search)
                // Uses the worker field set in onViewCreated, unlike the dialog path, which
                // rereads the cache.
                AppServiceApi.getInstance().getAttendance(hashMapOf(
                        "workerId" to worker.csWorkerId,
                        "beginDate" to att_time.text
                ))
            }

        }
    }

    /**
     * Opens a date dialog starting at the current time. When a date is chosen, it writes the
     * formatted date into the date field and then requests attendance using that field's text, so
     * the field and the request agree on this path.
     */
    private fun showDateDialog() {
        var calendar: java.util.Calendar = java.util.Calendar.getInstance()
        mDialogFragment = DialogFragmentHelper.showDateDialog(fragmentManager, "请选择日期", calendar, object : IDialogResultListener<java.util.Calendar> {
            override fun onDataResult(result: java.util.Calendar) {
                Log.d(TAG, "onDataResult:showTimeDialog " + result)
                Log.d(TAG, "onDataResult:showTimeDialog " + result.getTimeInMillis())
                Log.d(TAG, "onDataResult:showTimeDialog " + TimeUtil.TimeToDateString(result.getTimeInMillis().toString()))
                val att_time: TextView = view!!.findViewById(R.id.attendance_search)
                att_time.setText(TimeUtil.TimeToDateString(result.getTimeInMillis().toString()))

                // Reads the worker from the cache again instead of using the field, so this
                // request depends on mCache having been set in onViewCreated.
                var worker = mCache!!.getSerializable("user") as Worker
                var att_time_: TextView = view!!.findViewById(R.id.attendance_search)
                AppServiceApi.getInstance().getAttendance(hashMapOf(
                        "workerId" to worker.csWorkerId,
                        "beginDate" to att_time_.text
                ))
            }

        }, true)
    }

    /**
     * Registers only when not yet registered, since EventBus rejects a second register of the same
     * subscriber; the paired unregister is in onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_attendance, container, false)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Blank placeholder so the lateinit worker is set before any callback can read it;
        // onViewCreated overwrites it from the cache.
        worker = Worker()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val att_time: TextView = getView()!!.findViewById(R.id.attendance_search)
        att_time.setOnClickListener(this)
        val imageView: ImageView = getView()!!.findViewById(R.id.imageView)
        imageView.setOnClickListener(this)
        val att_time_: TextView = getView()!!.findViewById(R.id.attendance_search)
        // The field starts at today's date from DateUtil.currDay, and the first request below
        // reuses this text as beginDate, so it has to be written before that request.
        att_time_.setText(DateUtil.currDay())
        mCache =CacheUtils.getInstance(Config.getmFileHome())
        // Without a cache the blank Worker stays in place and no first request is sent.
        if(mCache!=null){
            worker = mCache!!.getSerializable("user") as Worker
            val att_time_: TextView = getView()!!.findViewById(R.id.attendance_search)
            AppServiceApi.getInstance().getAttendance(hashMapOf(
                    "workerId" to worker.csWorkerId,
                    "beginDate" to att_time_.text
            ))
        }

        // initView runs last, after the first request has been sent.
        initView()
    }


    /**
     * Binds the calendar header: most views are found through the activity, and fl_current through
     * the fragment's view. It registers this fragment as year and date listener and seeds the
     * header with today's year, month-day text and day number.
     */
    private fun initView() {

        mTextMonthDay = activity!!.findViewById(R.id.tv_month_day)
        mTextYear = activity!!.findViewById(R.id.tv_year)
        mTextLunar = activity!!.findViewById(R.id.tv_lunar)
        mRelativeTool = activity!!.findViewById(R.id.rl_tool)
        mCalendarView = activity!!.findViewById(R.id.calendarView)
        mTextCurrentDay = activity!!.findViewById(R.id.tv_current_day)
        // A first tap expands a collapsed calendar and stops. A tap while expanded opens the year
        // picker at mYear, hides the lunar and year labels and shows the year in their place.
        mTextMonthDay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mCalendarLayout is assigned further down in initView; the listener reads it only
                // on a later tap, after initView has finished.
                if (!mCalendarLayout.isExpand) {
                    mCalendarLayout.expand()
                    return
                }
                mCalendarView.showYearSelectLayout(mYear)
                mTextLunar.setVisibility(View.GONE)
                mTextYear.setVisibility(View.GONE)
                mTextMonthDay.setText(mYear.toString())
            }
        })
        var fl_current: FrameLayout = view!!.findViewById(R.id.fl_current)
        fl_current.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Jumps the calendar back to today's date.
                mCalendarView.scrollToCurrent()
            }
        })
        mCalendarLayout = activity!!.findViewById(R.id.calendarLayout)
        mCalendarView.setSelectedColor(ContextCompat.getColor(activity!!, R.color.theme), -1, -1)
        mCalendarView.setOnYearChangeListener(this)
        mCalendarView.setOnCalendarSelectListener(this)
        mTextYear.text = mCalendarView.curYear.toString()
        // mYear starts at the calendar's current year, so the year picker has a starting year
        // before any day is selected.
        mYear = mCalendarView.curYear
        month = mCalendarView.getCurMonth()
        day = mCalendarView.getCurDay()
        mTextMonthDay.text = mCalendarView.getCurMonth().toString() + "月" + mCalendarView.getCurDay() + "日"
        mTextLunar.setText("今日")
        mTextCurrentDay.setText(mCalendarView.getCurDay().toString())
    }
    /**
     * Receives EventMsg posts on the main thread, so it can change views whatever thread posted
     * them; only msg "attendRec" is handled. A non-null AttendRec fills the schedule times, the
     * punch times and a state icon and label for both on-duty and off-duty; a null record clears
     * the punch rows.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "attendRec" -> {
                    // The cast allows null, so a message that carries no object reaches the
                    // clearing branch at the end.
                    var attendanceData :AttendRec? = evemsg.getObject() as AttendRec?
                    if(attendanceData!=null){
                        LogUtils.i("attendRec", JSON.toJSONString(attendanceData))
                        val beginTime: TextView =view!!.findViewById(R.id.beginTime)
                        // Drops the last three characters of the schedule time, so a value like
                        // "09:00:00" shows as "09:00"; a null time leaves only the label.
                        beginTime.text = "上班时间："+ (attendanceData.beginTime?.substring(0, attendanceData.beginTime.length-3)?:"")
                        val endTime: TextView =view!!.findViewById(R.id.endTime)
                        endTime.text = "下班时间："+ (attendanceData.endTime?.substring(0, attendanceData.endTime.length-3)?:"")
                        val onDutyTime: TextView =view!!.findViewById(R.id.onDutyTime)
                        // Punch times are turned into strings with toPlainString and then
                        // formatted by TimeUtil.TimeToDateStringMM; a null punch shows an empty
                        // time after the label.
                        onDutyTime.text = "打卡时间："+ ( if(attendanceData.onDutyTime != null)
                            TimeUtil.TimeToDateStringMM(attendanceData.onDutyTime.toPlainString())
                        else
                            "")
                        val offDutyTime: TextView =view!!.findViewById(R.id.offDutyTime)
                        offDutyTime.text = "打卡时间："+ (if(attendanceData.offDutyTime != null)
                            TimeUtil.TimeToDateStringMM(attendanceData.offDutyTime.toPlainString())
                        else
                            "")
                        // The on-duty state picks icon, label and colour: codes 0, 6, 7 and 8 get
                        // the success icon with colorAccent, 1 the late icon with warningText, and
                        // 2 and 9 the late icon with errorText. Colours are set only while the
                        // fragment still has an activity.
                        if(attendanceData.onDutyState == 0){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource(R.drawable.clockin_success)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("正常")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.onDutyState == 1){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_late)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("迟到")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.warningText))
                            }
                        }else if(attendanceData.onDutyState == 2){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_late)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("旷工")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.errorText))
                            }
                        }else if(attendanceData.onDutyState == 6){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_success)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("外出")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.onDutyState == 7){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_success)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("出差")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.onDutyState == 8){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_success)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("请假")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.onDutyState == 9){
                            val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                            onDutyState.setImageResource( R.drawable.clockin_late)
                            val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                            onDutyState_Name.setText("缺勤")
                            activity?.let {
                                onDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.errorText))
                            }
                        }else{
                            // Any other code shows the late icon and an empty label; the text
                            // colour stays as an earlier result set it.
                            view!!.findViewById<ImageView>(R.id.onDutyState).setImageResource(R.drawable.clockin_late)
                            view!!.findViewById<TextView>(R.id.onDutyState_Name).setText("")
                        }
                        // Off-duty uses the same code set, except that code 1 is coloured
                        // errorText, not warningText as on the on-duty side.
                        if(attendanceData.offDutyState == 0){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource( R.drawable.clockin_success)
                            val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("正常")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.offDutyState == 1){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource( R.drawable.clockin_late)
                            val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("早退")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.errorText))
                            }
                        }else if(attendanceData.offDutyState == 2){
                            view!!.findViewById<ImageView>(R.id.offDutyState).setImageResource(R.drawable.clockin_late)
                            // Same pattern as the other code-2 branch, written compactly: setText
                            // and setTextColor run on the found label inside apply.
                            view!!.findViewById<TextView>(R.id.offDutyState_Name).apply { setText("旷工"); activity?.let { setTextColor(ContextCompat.getColor(it, R.color.errorText)) } }
                        }else if(attendanceData.offDutyState == 6){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource( R.drawable.clockin_success)
                            val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("外出")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.offDutyState == 7){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource(R.drawable.clockin_success)
                            val offDutyState_Name:TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("出差")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.offDutyState == 8){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource(R.drawable.clockin_success)
                            val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("请假")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.colorAccent))
                            }
                        }else if(attendanceData.offDutyState == 9){
                            val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                            offDutyState.setImageResource(R.drawable.clockin_late)
                            val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                            offDutyState_Name.setText("缺勤")
                            activity?.let {
                                offDutyState_Name.setTextColor(ContextCompat.getColor(it, R.color.errorText))
                            }
                        }else{
                            // Unknown off-duty codes blank the label the same way as on the
                            // on-duty side, again leaving its colour unchanged.
                            view!!.findViewById<ImageView>(R.id.offDutyState).setImageResource(R.drawable.clockin_late)
                            view!!.findViewById<TextView>(R.id.offDutyState_Name).setText("")
                        }
                    }else{
                        // With no record, both punch times and both labels are cleared and both
                        // icons show late. beginTime and endTime keep the text from the last
                        // record shown.
                        val onDutyTime: TextView =view!!.findViewById(R.id.onDutyTime)
                        onDutyTime.setText("打卡时间："  )
                        val offDutyTime: TextView =view!!.findViewById(R.id.offDutyTime)
                        offDutyTime.setText("打卡时间："  )
                        val onDutyState: ImageView =view!!.findViewById(R.id.onDutyState)
                        onDutyState.setImageResource(R.drawable.clockin_late)
                        val offDutyState: ImageView =view!!.findViewById(R.id.offDutyState)
                        offDutyState.setImageResource(R.drawable.clockin_late)
                        val onDutyState_Name: TextView =view!!.findViewById(R.id.onDutyState_Name)
                        onDutyState_Name.setText("")
                        val offDutyState_Name: TextView =view!!.findViewById(R.id.offDutyState_Name)
                        offDutyState_Name.setText("")

                    }

            }


        }
    }



    /**
     * Unregisters before the view is torn down, because Event dereferences view with !! and would
     * fail if it ran once the view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Unregisters only if still registered; once onDestroyView has run this check is false, so
     * this path acts only when onDestroyView did not unregister.
     */
    override fun onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);//反注册EventBus
        }
    }
}
