/*
 * Shows and edits one worker's weekly report for the current week or the week before. onCreate
 * registers with EventBus, works out the year and week through DateUtil, shows that week's date
 * range and asks AppServiceApi for the report. The reply comes back as an EventMsg handled by
 * Event on the main thread, which fills or clears the form and sets the button label. The
 * last_week toggle switches between the two weeks and fetches again, and the submit button copies
 * the form into submitWeekly before saving.
 */
package com.milatia.facecard.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Weekly
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.view.ContextTitle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeeklyActivity : AppCompatActivity() {
    /**
     * The report being edited. Event replaces it with the fetched Weekly or a fresh one, so a save
     * sends whatever object the last reply left here.
     */
    lateinit var submitWeekly: Weekly
    /**
     * Week and year being viewed; every getWeekly and saveWeekly call takes them from these
     * fields.
     */
    var week: Int=0
    var year: Int = 0
    /**
     * True while the current week is shown and the toggle offers the previous one; false while the
     * previous week is shown.
     */
    var flag: Boolean= true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly)
        val contextTitle: ContextTitle = findViewById(R.id.week_title)
        contextTitle.setOnLeftImageClick { finish() }

        submitWeekly= Weekly()

        // Registers before the first getWeekly call, so the EventMsg posted for the reply can
        // reach Event.
        EventBus.getDefault().register(this)
        //获取当前的年份
        year = DateUtil.getToYear()
        week = DateUtil.getWeekAndYear()
        LogUtils.i("当前周的开始日期--->", DateUtil.getStartDayOfWeekStart(year, week))
        LogUtils.i("当前周的结束日期--->", DateUtil.getStartDayOfWeekEnd(year, week))
        val start_date: TextView = findViewById(R.id.start_date)
        start_date.text = DateUtil.getStartDayOfWeekStart(year, week)
        val end_date: TextView = findViewById(R.id.end_date)
        end_date.text = DateUtil.getStartDayOfWeekEnd(year, week)
        LogUtils.i("week->", DateUtil.getWeekAndYear())
        LogUtils.i("year->", DateUtil.getToYear())
        // No result is returned here; the outcome arrives later as an EventMsg with tag "Weekly"
        // or "WeeklyIsNull".
        AppServiceApi.getInstance().getWeekly(hashMapOf("workerId" to Config.WORKER_ID, "week" to week, "year" to year))
        val lastWeek: TextView = findViewById(R.id.last_week)
        lastWeek.setOnClickListener {
            if (flag) {
                flag = false
                findViewById<TextView>(R.id.last_week).text = "本周周报"
                // Steps back one week; week 12 becomes 11, and week 1 becomes the last week of the
                // previous year.
                if (week - 1 <= 0) {
                    year -= 1
                    week = DateUtil.getWeeksOfYear(year)
                } else {
                    week -= 1
                }
                findViewById<TextView>(R.id.start_date).text = DateUtil.getStartDayOfWeekStart(year, week)
                findViewById<TextView>(R.id.end_date).text = DateUtil.getStartDayOfWeekEnd(year, week)
                AppServiceApi.getInstance().getWeekly(hashMapOf("workerId" to Config.WORKER_ID, "week" to week, "year" to year))
            } else {
                findViewById<TextView>(R.id.last_week).text = "上周周报"
                flag = true
                // Going back recomputes both values from today's date instead of adding one to
                // week.
                year = DateUtil.getToYear()
                week = DateUtil.getWeekAndYear()
                findViewById<TextView>(R.id.start_date).text = DateUtil.getStartDayOfWeekStart(year, week)
                findViewById<TextView>(R.id.end_date).text = DateUtil.getStartDayOfWeekEnd(year, week)
                AppServiceApi.getInstance().getWeekly(hashMapOf("workerId" to Config.WORKER_ID, "week" to week, "year" to year))
            }
        }


        val submitBtn: Button = findViewById(R.id.submit_btn)
        submitBtn.setOnClickListener {
            // The label is set by Event: "提交" after an empty reply, "修改" after a report was found.
            // Both branches fill submitWeekly the same way and call saveWeekly.
            if (findViewById<Button>(R.id.submit_btn).text == "提交") {
                submitWeekly.workerId = Config.WORKER_ID
                submitWeekly.year = year
                submitWeekly.week = week
                // Only the work content is trimmed; the other three fields are sent exactly as
                // typed.
                submitWeekly.weekContent = findViewById<EditText>(R.id.week_content).text.trim().toString()
                submitWeekly.weekSummary = findViewById<EditText>(R.id.week_summary).text.toString()
                submitWeekly.nextPlan = findViewById<EditText>(R.id.next_plan).text.toString()
                submitWeekly.neededHelp = findViewById<EditText>(R.id.needed_help).text.toString()
                // Whitespace-only content blocks the save with a toast, though submitWeekly has
                // already been overwritten with the form values.
                if (findViewById<EditText>(R.id.week_content).text.trim().toString().isEmpty()){
                    ToastUtil.showMessage(this@WeeklyActivity,"请填写本周完成工作")
                }else {
                    AppServiceApi.getInstance().saveWeekly(submitWeekly)
                }
            } else {
                submitWeekly.workerId = Config.WORKER_ID
                submitWeekly.year = year
                submitWeekly.week = week
                submitWeekly.weekContent = findViewById<EditText>(R.id.week_content).text.trim().toString()
                submitWeekly.weekSummary = findViewById<EditText>(R.id.week_summary).text.toString()
                submitWeekly.nextPlan = findViewById<EditText>(R.id.next_plan).text.toString()
                submitWeekly.neededHelp = findViewById<EditText>(R.id.needed_help).text.toString()
                if (findViewById<EditText>(R.id.week_content).text.trim().toString().isEmpty()){
                    ToastUtil.showMessage(this@WeeklyActivity,"请填写本周完成工作")
                }else {
                    AppServiceApi.getInstance().saveWeekly(submitWeekly)
                }
            }
        }
    }

    /**
     * MAIN thread mode lets the handler change views directly, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg){
        val msg = evemsg.msg
        // A null msg, or a tag other than the two below, leaves the form untouched.
        if (null!= msg){
            when(msg){
                "Weekly"->{
                    findViewById<Button>(R.id.submit_btn).text = "修改"
                    // The payload is cast to Weekly, so a "Weekly" event must always carry one.
                    submitWeekly = evemsg.getObject() as Weekly
                    findViewById<EditText>(R.id.week_content).setText(submitWeekly.weekContent)
                    findViewById<EditText>(R.id.week_summary).setText(submitWeekly.weekSummary)
                    findViewById<EditText>(R.id.next_plan).setText(submitWeekly.nextPlan)
                    findViewById<EditText>(R.id.needed_help).setText(submitWeekly.neededHelp)
                }
                "WeeklyIsNull"->{
                    findViewById<Button>(R.id.submit_btn).text = "提交"
                    // A fresh Weekly keeps the data of a previously shown week out of the next
                    // save.
                    submitWeekly = Weekly()
                    findViewById<EditText>(R.id.week_content).setText("")
                    findViewById<EditText>(R.id.week_summary).setText("")
                    findViewById<EditText>(R.id.next_plan).setText("")
                    findViewById<EditText>(R.id.needed_help).setText("")
                }
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops later replies from reaching Event after the activity's views are
        // gone.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
