/*
 * Shows a month calendar with marked schedule dates and a grouped list of the schedules for the
 * selected day, for the worker in Config.WORKER_ID. Startup, date selection and refresh messages
 * each send getScheduleList requests: one with year and month for the whole month, and one that
 * also carries a day. Their return values are not used here. Instead the activity reacts to
 * EventBus messages on the main thread. A ScheduleList message adds date markers to the calendar,
 * a ScheduleDay message rebuilds the list adapter, and tapping a row opens ScheduleAddActivity.
 */
package com.milatia.facecard.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.ArticleAdapter
import com.milatia.facecard.adapter.ScheduleAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Schedule
import com.milatia.facecard.entity.ScheduleAll
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.view.ContextTitle
import com.milatia.facecard.view.group.GroupItemDecoration
import com.milatia.facecard.view.group.GroupRecyclerView
import com.alibaba.fastjson.JSON
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

class ScheduleKtActivity : AppCompatActivity(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, View.OnClickListener, ArticleAdapter.OnItemClickListener {
    /**
     * Finds the tapped row's group with getmGroupIndex and getGroupTitles. Rows under the group
     * titled 分享日程 open ScheduleAddActivity as a shared-schedule detail, and all other rows open it
     * as an ordinary detail. Both paths pass the row's Schedule under the key Schedule. mAdapter is
     * non-null here, because this listener is only set on an adapter already stored in mAdapter.
     */
    override fun onClick(position: Int) {
        LogUtils.i("点击了" + position + "条目！")
        LogUtils.i("Adater!!.getItem(position)==", JSON.toJSONString(mAdapter!!.getItem(position)))
        var groupIndex = mAdapter!!.getmGroupIndex(position)
        LogUtils.i("跳转到分享日程查看页面-->", groupIndex)
        var groupTitle: String = mAdapter!!.getGroupTitles(groupIndex)
        LogUtils.i("Adater!!.groupTitle==", groupTitle)
        if ("分享日程" == groupTitle) {
            LogUtils.i("跳转到分享日程查看页面")
            var bundle = Bundle()
            bundle.putString("title", "分享日程详情")
            bundle.putSerializable("Schedule", mAdapter!!.getItem(position))
            JumperUtils.JumpTo(this, ScheduleAddActivity::class.java, bundle)
        } else {
            var bundle = Bundle()
            bundle.putString("title", "日程详情")
            bundle.putSerializable("Schedule", mAdapter!!.getItem(position))
            JumperUtils.JumpTo(this, ScheduleAddActivity::class.java, bundle)
        }


    }

    override fun onLongClick(position: Int) {

    }

    /**
     * v!! throws if the view is null. Only the to_share_group text wired in initView is handled,
     * and it opens ShareGroupActivity.
     */
    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.to_share_group -> {
                JumperUtils.JumpTo(this, ShareGroupActivity::class.java)
            }
        }
    }

    /**
     * Set only by a ScheduleList message, so reading it before one arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scheduleList: ScheduleAll
    /**
     * Starts as an empty ScheduleAll in initView and is replaced whole by each ScheduleDay
     * message.
     */
    lateinit var scheduleDayList: ScheduleAll

    private var adapter: ScheduleAdapter? = null

    var data = ArrayList<Schedule>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_kt)
        // Registering before initView sends its first requests means any message posted from then
        // on reaches Event. onDestroy undoes the registration.
        EventBus.getDefault().register(this)
        initTitle()
        initView()
    }

    private fun initTitle() {
        (findViewById<ContextTitle>(R.id.scheduleTitle)).setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }

        });
        (findViewById<ContextTitle>(R.id.scheduleTitle)).setRightImageVisible(View.VISIBLE);
        (findViewById<ContextTitle>(R.id.scheduleTitle)).setRightImage(R.drawable.ic_add_black_24dp);
        (findViewById<ContextTitle>(R.id.scheduleTitle)).setOnRightImageClick(object : View.OnClickListener {
            override fun onClick(view: View) {
                var bundle = Bundle()
                bundle.putString("title", "新增日程")
                // Opened for a result with request code 200. The title 新增日程 is the only extra,
                // with no Schedule, unlike the detail paths in onClick(position).
                JumperUtils.JumpToForBundleResult(this@ScheduleKtActivity, ScheduleAddActivity::class.java, 200, bundle)
            }
        });
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.actions, menu)
    }

    /**
     * mYear, month and day start as today's date in initView and then follow the selected date.
     * month and day are compared in onCalendarSelect to skip repeat requests, and the refresh
     * messages reuse them.
     */
    private var mYear = 0
    var month = 0
    var day = 0
    @SuppressLint("SetTextI18n")
    private fun initView() {
        mTextMonthDay = findViewById(R.id.tv_month_day)
        mTextYear = findViewById(R.id.tv_year)
        mTextLunar = findViewById(R.id.tv_lunar)
        mRelativeTool = findViewById(R.id.rl_tool)
        mCalendarView = findViewById(R.id.calendarView)
        mTextCurrentDay = findViewById(R.id.tv_current_day)
        // 折叠时先展开日历，已展开时切换到年份选择
        mTextMonthDay.setOnClickListener(View.OnClickListener {
            if (!mCalendarLayout.isExpand()) {
                mCalendarLayout.expand()
                return@OnClickListener
            }
            // Switching to the year picker hides the lunar and year labels and puts the year into
            // the month/day label. onCalendarSelect makes the labels visible again.
            mCalendarView.showYearSelectLayout(mYear)
            mTextLunar.visibility = View.GONE
            mTextYear.visibility = View.GONE
            mTextMonthDay.text = mYear.toString()
        })
        findViewById<FrameLayout>(R.id.fl_current).setOnClickListener { mCalendarView.scrollToCurrent() }
        // Assigned after the click listener above is created, which works because the listener
        // reads it only when tapped.
        mCalendarLayout = findViewById(R.id.calendarLayout)
        mCalendarView.setSelectedColor(ContextCompat.getColor(this, R.color.theme), Color.WHITE, Color.WHITE)
        mCalendarView.setOnYearChangeListener(this)
        mCalendarView.setOnCalendarSelectListener(this)
        mTextYear.text = mCalendarView.getCurYear().toString()
        mYear = mCalendarView.getCurYear()
        month = mCalendarView.getCurMonth()
        day = mCalendarView.getCurDay()
        // For example, on 15 March this shows 3月15日, with 今日 in the lunar label and 15 in
        // tv_current_day.
        mTextMonthDay.text = "${mCalendarView.getCurMonth()}月${mCalendarView.getCurDay()}日"
        mTextLunar.text = "今日"
        mTextCurrentDay.text = mCalendarView.curDay.toString()

        mRecyclerView = findViewById<GroupRecyclerView>(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(GroupItemDecoration())
        scheduleDayList = ScheduleAll()

        // This first adapter wraps the empty day list but is not attached to the RecyclerView and
        // has no item listener. Both of those happen only when a ScheduleDay message arrives.
        mAdapter = ArticleAdapter(this, scheduleDayList)

        findViewById<TextView>(R.id.to_share_group).setOnClickListener(this)


        // The month-wide request has no day key. The next request differs only by adding day.
        AppServiceApi.getInstance().getScheduleList(
            hashMapOf(
                "year" to mCalendarView.getCurYear(),
                "month" to mCalendarView.getCurMonth(),
                "workerId" to Config.WORKER_ID
            )
        )


        AppServiceApi.getInstance().getScheduleList(
            hashMapOf(
                "year" to mCalendarView.getCurYear(),
                "month" to mCalendarView.getCurMonth(),
                "day" to mCalendarView.getCurDay(),
                "workerId" to Config.WORKER_ID
            )
        )
    }


    lateinit var mCalendarLayout: CalendarLayout
    lateinit var mRecyclerView: GroupRecyclerView

    /**
     * Builds a bare Calendar that carries a marker colour and text for one date. Event calls it
     * twice per schedule: once for the map key and once for the stored marker.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    lateinit var mRelativeTool: RelativeLayout
    lateinit var mCalendarView: CalendarView
    lateinit var mTextMonthDay: TextView
    lateinit var mTextYear: TextView
    lateinit var mTextLunar: TextView
    lateinit var mTextCurrentDay: TextView



    override fun onCalendarOutOfRange(calendar: Calendar) {

    }

    /**
     * Example: with month 3 and day 15 stored, selecting 20 March sends only the day request.
     * Selecting 15 April (or 15 March of another year) sends the month request and, because
     * monthChanged is true, the day request too, even though the day number is unchanged.
     * Selecting 15 March again sends nothing.
     */
    @SuppressLint("SetTextI18n")
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        mTextLunar.visibility = View.VISIBLE
        mTextYear.visibility = View.VISIBLE
        mTextMonthDay.text = "${calendar.month}月${calendar.day}日"
        mTextYear.text = calendar.year.toString()
        mTextLunar.text = calendar.lunar
        LogUtils.i("year= ", calendar.year)
        LogUtils.i("mTextMonthDay.text = ", mTextMonthDay.text)
        //月份变化时，更新整月的视图
        val monthChanged = calendar.month != month || calendar.year != mYear
        // mYear follows the selection, so tapping the month/day label opens the year picker at the
        // selected year, and the refresh messages reload the selected year.
        mYear = calendar.year
        if (monthChanged) {
            month = calendar.month
            LogUtils.i("更新整月的视图.text = ")
            AppServiceApi.getInstance().getScheduleList(
                hashMapOf(
                    "year" to calendar.year,
                    "month" to calendar.month,
                    "workerId" to Config.WORKER_ID
                )
            )
        }
        // monthChanged is included because the same day number in another month is a different
        // date.
        if (calendar.day != day || monthChanged) {
            day = calendar.day
            AppServiceApi.getInstance().getScheduleList(
                hashMapOf(
                    "year" to calendar.year,
                    "month" to calendar.month,
                    "day" to calendar.day,
                    "workerId" to Config.WORKER_ID
                )
            )
        }

    }

    //当前年
    /**
     * While the year picker is shown, the month/day label carries the year, matching what the
     * label click sets.
     */
    override fun onYearChange(year: Int) {
        mTextMonthDay.text = year.toString()
    }



    private var mAdapter: ArticleAdapter? = null

    /**
     * Runs on the main thread, so views and the adapter are touched directly. Messages not listed
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        val msg = evemsg.getMsg()
        when (msg) {
            "refreshSchedule" -> {
                LogUtils.i("refreshSchedule --> 刷新月视图，和日视图")
                // Only this branch removes markers. ScheduleList only adds them, so without this
                // call stale marks would stay until replaced.
                mCalendarView.clearSchemeDate()
                // Uses the selected year with the stored month and day.
                AppServiceApi.getInstance().getScheduleList(
                    hashMapOf(
                        "year" to mYear,
                        "month" to month,
                        "workerId" to Config.WORKER_ID
                    )
                )
                AppServiceApi.getInstance().getScheduleList(
                    hashMapOf(
                        "year" to mYear,
                        "month" to month,
                        "day" to day,
                        "workerId" to Config.WORKER_ID
                    )
                )
            }

            "refreshDaySchedule" -> {
                AppServiceApi.getInstance().getScheduleList(
                    hashMapOf(
                        "year" to mYear,
                        "month" to month,
                        "day" to day,
                        "workerId" to Config.WORKER_ID
                    )
                )
            }
            "ScheduleList" -> {
                // One map is built per message. It grows through the loop, and the whole map is
                // passed to addSchemeDate on every pass.
                val map = HashMap<String, Calendar>()
                // The payload is cast unchecked, so anything other than a ScheduleAll throws
                // ClassCastException.
                scheduleList = evemsg.getObject() as ScheduleAll
                scheduleList.getScheduleList().forEach {
                    TimeUtil.TimeToDateStringz(it.getDate().toPlainString())
                    LogUtils.i("ScheduleList yyyy date = ", TimeUtil.TimeToInt(it.getDate().toPlainString(), "yyyy"))
                    LogUtils.i("ScheduleList MM date = ", TimeUtil.TimeToInt(it.getDate().toPlainString(), "MM"))
                    LogUtils.i("ScheduleList dd = ", TimeUtil.TimeToInt(it.getDate().toPlainString(), "dd"))
                    // Each schedule's date is rendered with toPlainString and split by TimeUtil
                    // into year, month and day using the yyyy, MM and dd patterns.
                    val year_ = TimeUtil.TimeToInt(it.getDate().toPlainString(), "yyyy")
                    val month_ = TimeUtil.TimeToInt(it.getDate().toPlainString(), "MM")
                    val day_ = TimeUtil.TimeToInt(it.getDate().toPlainString(), "dd")
                    // The marker with text 假 serves only as the map key through toString. The
                    // stored value has empty text, and both use the same colour.
                    getSchemeCalendar(year_, month_, day_, 0xFF13ACF0.toInt(), "假").apply {
                        map[this.toString()] = getSchemeCalendar(
                            year_,
                            month_,
                            day_,
                            0xFF13ACF0.toInt(),
                            ""
                        )
                    };
                    mCalendarView.addSchemeDate(map)
                }
                // update redraws the calendar once, after all markers are added.
                mCalendarView.update()
            }
            "ScheduleDay" -> {
                // Each message replaces the list, builds a fresh adapter, attaches it and sets
                // this activity as its item listener. This is what makes onClick(position)
                // reachable.
                scheduleDayList = evemsg.getObject() as ScheduleAll
                LogUtils.i("ScheduleDay -->", JSON.toJSONString(data))
                LogUtils.i("ScheduleDay -->", JSON.toJSONString(scheduleDayList))
                mAdapter = ArticleAdapter(this, scheduleDayList)
                mRecyclerView.setAdapter(mAdapter)
                mAdapter!!.setOnItemClickListener_(this)
                mRecyclerView.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Unregisters only if still registered, pairing the register call in onCreate.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

}
