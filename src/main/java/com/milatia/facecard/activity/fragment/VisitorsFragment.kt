/*
 * Shows a paged list of visitors for the current worker and lets the user approve a visitor's time
 * window. Pages are requested through AppServiceApi. The results come back only as EventBus
 * messages on the main thread, which the Event method handles. pageOffset and pages are shared
 * between the load-more, refresh and event paths, so the next page is requested only while pages
 * remain. Row taps open an hour-level time picker that writes into the row's TextViews. The check
 * button reads those TextViews back, validates them and submits the visitor; a successful submit
 * reloads from page 1.
 */
package com.milatia.facecard.activity.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.milatia.facecard.R
import com.milatia.facecard.adapter.VisitorsAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Visitor
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.AlertDialog
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.utils.dialogtime.DialogFragmentHelper
import com.milatia.facecard.utils.dialogtime.IDialogResultListener
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_visitors.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VisitorsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private val TAG = "VisitorsFragment"

    /**
     * The 1-based index of the last page requested, sent as pageIndex; refresh, first display and
     * a successful submit reset it to 1.
     */
    private var pageOffset = 1
    /**
     * The total page count reported by the last "visitorPages" event; until that arrives it stays
     * 1, so load-more ends immediately.
     */
    private var pages = 1

    /**
     * Called by the adapter when the list is scrolled to its end. For example, with pages = 3 and
     * pageOffset = 1, the first call requests page 2 and the second requests page 3. Every later
     * call only marks loading as finished.
     */
    override fun onLoadMoreRequested() {

        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)
        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            adapter.loadMoreEnd()
        } else {
            // The index is raised before the request is built, so the map carries the page being
            // asked for, not the one already shown.
            pageOffset++
            val map = HashMap<String, Any>()
            map.put("workerId", Config.WORKER_ID)
            map.put("pageSize", Config.PAGE_SIZE)
            map.put("pageIndex", pageOffset)
            AppServiceApi.getInstance().getVisitorsList(map)
        }
    }

    /**
     * Created in initAdapter, so any event handled before onViewCreated finishes would touch an
     * uninitialised property.
     */
    private lateinit var adapter: VisitorsAdapter
    private var mDialogFragment: DialogFragment? = null
    /**
     * Reloads from page 1 when the user swipes or refresh is triggered. The response is appended
     * by the "visitor" event, so the old rows must be cleared first.
     */
    override fun onRefresh() {
        // A swipe has already set the indicator to refreshing, so the toast appears only when
        // onRefresh is called some other way.
        if (!visitor_srl.isRefreshing) {
            ToastUtil.showMessage(activity, "正在刷新，请稍后...")
        }

        pageOffset = 1
        // Clearing with null empties the adapter, so the page-1 rows appended later do not sit
        // after stale ones.
        adapter.setNewData(null)
        val map = HashMap<String, Any>()
        map.put("workerId", Config.WORKER_ID)
        map.put("pageSize", Config.PAGE_SIZE)
        map.put("pageIndex", pageOffset)
        AppServiceApi.getInstance().getVisitorsList(map)

    }

    private fun initView(view: View?) {
        if (view != null) {
            parentRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewParent)
        }
    }

    lateinit var parentRecyclerView: RecyclerView

    /**
     * Holds the most recent page delivered by the "visitor" event; it is read nowhere else in this
     * class.
     */
    lateinit var data: List<Visitor>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_visitors, container, false)
        initView(view)
        return view
    }

    /**
     * Sets the layout manager, registers for events, requests page 1 and then builds the adapter
     * and listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        visitors_rv.layoutManager = LinearLayoutManager(activity)
        pageOffset = 1
        // EventBus rejects a second register of the same subscriber. The check keeps a recreated
        // view from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val map = HashMap<String, Any>()
        map.put("workerId", Config.WORKER_ID)
        map.put("pageSize", Config.PAGE_SIZE)
        map.put("pageIndex", pageOffset)
        AppServiceApi.getInstance().getVisitorsList(map)
        // Builds the adapter that the "visitor" handler appends to, plus the refresh and load-more
        // listeners.
        initAdapter()
    }


    /**
     * Replaced by a new picker each time a time cell is tapped; show is called on it right after
     * showDateTimeDialog builds it.
     */
    lateinit internal var pvCustomTime: TimePickerView

    /**
     * Creates the adapter with an empty list and the null_view layout as its empty view, then
     * wires the child-click, refresh and load-more listeners. It requires an attached activity and
     * context, and the !! operators throw without them.
     */
    private fun initAdapter() {

        var layoutInflater = activity!!.getLayoutInflater()
        var parent = visitors_rv.getParent() as ViewGroup
        var inflate = layoutInflater.inflate(R.layout.null_view, parent, false)
        val list = ArrayList<Visitor>()

        adapter = context?.let { VisitorsAdapter(R.layout.visitors_row, list, it) }!!

        adapter.emptyView = inflate
        visitors_rv.adapter = adapter

        adapter.setOnItemChildClickListener { adapter, view, position ->

            Log.d("TAG", "onItemClick: ")

            // The visitor bound to the tapped row; only its csVisitorId is copied into the
            // submitted object.
            val single = (adapter.data.get(position) as Visitor)
            when (view.id) {

                // Tapping a time cell builds a picker bound to that cell's TextView, so the chosen
                // hour is written straight into the row.
                R.id.beginTime -> {
                    val txv = adapter.getViewByPosition(visitors_rv, position, R.id.beginTime) as TextView
                    showDateTimeDialog(txv)
                    pvCustomTime.show()


                }

                R.id.endTime -> {
                    val txv = adapter.getViewByPosition(visitors_rv, position, R.id.endTime) as TextView
                    showDateTimeDialog(txv)
                    pvCustomTime.show()

                }

                // Validates the row's two times and, if they are valid, asks for the approval
                // flags before submitting. An empty time shows visitors_formatting_tips and stops.
                R.id.check -> {
                    val visitors = Visitor()
                    visitors.csVisitorId = single.csVisitorId

                    val beginTimeView = adapter.getViewByPosition(visitors_rv, position, R.id.beginTime) as TextView
                    if (TextUtils.isEmpty(beginTimeView.text.toString())) {
                        ToastUtil.showMessage(activity, R.string.visitors_formatting_tips, Toast.LENGTH_SHORT)
                        return@setOnItemChildClickListener
                    }
                    val endTimeView = adapter.getViewByPosition(visitors_rv, position, R.id.endTime) as TextView
                    if (TextUtils.isEmpty(endTimeView.text.toString())) {
                        ToastUtil.showMessage(activity, R.string.visitors_formatting_tips, Toast.LENGTH_SHORT)
                        return@setOnItemChildClickListener
                    }
                    //打印上面txe的时间
                    LogUtils.i("beginTime==", beginTimeView.text.toString())

                    // The texts are parsed with pattern "yyyy.MM.dd HH:mm", which matches what
                    // getTime writes, for example "2024.05.01 14:00". The parsed values are
                    // wrapped in BigDecimal for comparison and for sending.
                    var beginTime = TimeUtil.date2TimeStamp(beginTimeView.text.toString(), "yyyy.MM.dd HH:mm")
                    var beginMillis = BigDecimal(beginTime)
                    var endTime = TimeUtil.date2TimeStamp(endTimeView.text.toString(), "yyyy.MM.dd HH:mm")
                    var endMillis = BigDecimal(endTime)

                    //进行时间比较 当开始时间晚于结束时间的时候toast提示  时间格式错误
                    if (beginMillis.compareTo(endMillis) > 0) {
                        ToastUtil.showMessage(activity, R.string.visitors_formatting_time_tips, Toast.LENGTH_SHORT)
                        return@setOnItemChildClickListener
                    } else {
                        // Only a start strictly after the end is rejected; equal times reach the
                        // dialog.
                        AlertDialog(activity).builder()
                                .setTitle("审核选择", 0)
                                .showDialog_close()
                                .showVisitors_dialog()
                                .setSingButton("审核", View.OnClickListener {
                                    LogUtils.i("AlertDialog.IData.isGuest()===", AlertDialog.IData.isGuest())
                                    LogUtils.i("AlertDialog.IData.isVisitor()===", AlertDialog.IData.isVisitor())

                                    // A checked box in the dialog maps to "0" and an unchecked one
                                    // to "1", for both flags.
                                    visitors.isVisitor = if (AlertDialog.IData.isVisitor()) "0" else "1"
                                    visitors.isGuest = if (AlertDialog.IData.isGuest()) "0" else "1"
                                    visitors.beginTime = beginMillis
                                    visitors.endTime = endMillis
                                    // A new submission is always sent with checkState 0.
                                    visitors.checkState = 0
                                    LogUtils.i("visitor1.beginTime===", visitors.beginTime)
                                    LogUtils.i("visitor1.beginTime===", visitors.endTime)
                                    // The row position travels with the request; success comes
                                    // back as the "visitor_state" event, which reloads the list.
                                    AppServiceApi.getInstance().checkVisitorsList(visitors, position)
                                }).show()
                    }

                }
            }
        }

        // Registers this fragment as both the swipe-refresh and the load-more listener, so
        // onRefresh and onLoadMoreRequested drive paging.
        visitor_srl.setOnRefreshListener(this)
        adapter.setOnLoadMoreListener(this, visitors_rv)
    }

    /**
     * Builds, but does not show, a picker whose initial selection is the current time within a
     * fixed range. Only the year, month, day and hour wheels are enabled, because minutes and
     * seconds are false in the type array.
     */
    private fun showDateTimeDialog(textView: TextView) {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.set(2018, 1, 23)
        val endDate = Calendar.getInstance()
        endDate.set(2050, 2, 28)
        pvCustomTime = TimePickerBuilder(activity,
                OnTimeSelectListener { date, v ->
                    textView.text = getTime(date)
                    LogUtils.i("showDateTimeDialog--->", getTime(date))
                })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, VisitorsTimePickerCustomListener(this)).setContentTextSize(18)
                .setType(booleanArrayOf(true, true, true, true, false, false)
                ).setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .build()
    }

    /**
     * Formats the picked date down to the hour and appends ":00", so picking 9 o'clock yields
     * "yyyy.MM.dd 09:00". The minute field therefore always reads zero, and the text parses with
     * the minute pattern used by the check button.
     */
    private fun getTime(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val format = SimpleDateFormat("yyyy.MM.dd HH")
        return format.format(date)+":00"
    }

    private fun showDateDialog(textView: TextView) {
        val calendar = Calendar.getInstance()
        mDialogFragment = DialogFragmentHelper.showDateDialog(fragmentManager, "请选择日期", calendar, object : IDialogResultListener<Calendar> {
            override fun onDataResult(result: Calendar) {
                Log.d(TAG, "onDataResult:showTimeDialog $result")
                Log.d(TAG, "onDataResult:showTimeDialog " + result.timeInMillis)
                Log.d(TAG, "onDataResult:showTimeDialog " + TimeUtil.TimeToDateString(result.timeInMillis.toString()))
                textView.text = TimeUtil.TimeToDateString(result.timeInMillis.toString())
            }
        }, true)
    }

    /**
     * Receives results on the main thread. "visitor" appends a page, finishes load-more and stops
     * the refresh indicator. "visitorPages" records the total. "visitor_state" clears the list and
     * requests page 1 again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "visitor" -> {
                // The payload is cast without checking, so it must be a list of Visitor.
                data = evemsg.getObject() as List<Visitor>
                adapter.addData(data)
                adapter.loadMoreComplete()

                adapter.notifyDataSetChanged()
                visitor_srl.isRefreshing = false

            }
            "visitorPages" -> {
                // If this shows the current page is the last, load-more is marked as ended.
                pages = evemsg.getObject() as Int
                LogUtils.i("Event pages==", pages)
                //判断是否还有下一页
                if (pageOffset >= pages) {
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    adapter.loadMoreEnd()
                }
            }

            "visitor_state" -> {

                LogUtils.i("提交成功刷新页面")
                // After a successful submit, the rows are dropped and paging restarts at 1,
                // matching onRefresh without the toast.
                adapter.setNewData(null)
                adapter.notifyDataSetChanged()
                pageOffset = 1
                val map = HashMap<String, Any>()
                map.put("workerId", Config.WORKER_ID)
                map.put("pageSize", Config.PAGE_SIZE)
                map.put("pageIndex", pageOffset)
                AppServiceApi.getInstance().getVisitorsList(map)

            }

        }

    }

    /**
     * Unregisters when the view goes away, so no event reaches views that are gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check skips the second unregister when onDestroyView has already done
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
