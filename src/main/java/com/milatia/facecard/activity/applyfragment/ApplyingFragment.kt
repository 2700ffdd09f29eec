/*
 * Shows the apply requests fetched with checkState 2 as a list with sections, refreshed by pulling
 * down and extended by load-more. Requests go out through AppServiceApi, and each reply page
 * arrives through EventBus as tag "2", while the page count arrives as "pages2". Event feeds every
 * page both to a flat ApplyAdapter and to the ApplySectionAdapter that the RecyclerView displays.
 * In the section adapter, rows are grouped under "本周" or "更早以前", and a header a previous page
 * created is reused. pageOffset and pages are read and written by onLoadMoreRequested, onRefresh,
 * onViewCreated and Event.
 */
package com.milatia.facecard.activity.applyfragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milatia.facecard.R
import com.milatia.facecard.activity.ApplyAddActivity
import com.milatia.facecard.adapter.ApplyAdapter
import com.milatia.facecard.adapter.ApplySection
import com.milatia.facecard.adapter.ApplySectionAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * This fragment is the refresh listener and the load-more listener; initAdapter hooks it up to
 * both.
 */
class ApplyingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Receives every page in its raw form through addData; the RecyclerView is bound to
     * applySectionAdapter instead.
     */
    private lateinit var applyAdapter: ApplyAdapter
    private lateinit var applySectionAdapter: ApplySectionAdapter
    /**
     * Set anew for each "2" message and read right after to build that page's sections.
     */
    lateinit var data: List<ApplyRequest>
    private var pageOffset = 1
    private var pages = 1

    override fun onLoadMoreRequested() {
        //判断是否到最后一页
        LogUtils.i("pageOffset==",pageOffset)
        LogUtils.i("pages==",pages)
        // pages = 4 leads to requests for pages 2, 3 and 4; once pageOffset reaches 4, the footer
        // ends.
        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ",pageOffset)
            applySectionAdapter.loadMoreEnd()
        } else {
            // The increment comes first, so the map's pageIndex is the next page.
            pageOffset++
            val map = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "checkState" to 2
            )
            AppServiceApi.getInstance().getApplyList(map)
        }
    }

    override fun onRefresh() {
        val fragment_applying_srl: SwipeRefreshLayout = view!!.findViewById(R.id.applying_srl)
        if (!fragment_applying_srl.isRefreshing) {
            ToastUtil.showMessage(activity, "正在刷新，请稍后...")
        }
        // Refresh disables load-more, goes back to page 1 and empties the section adapter, so the
        // reply rebuilds both headers from nothing.
        applySectionAdapter.setEnableLoadMore(false)
        pageOffset = 1
        applySectionAdapter.setNewData(null)
        val map = hashMapOf(
            "csWorkerId" to Config.WORKER_ID,
            "pageSize" to Config.PAGE_SIZE,
            "pageIndex" to pageOffset,
            "checkState" to 2
        )
        AppServiceApi.getInstance().getApplyList(map)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registering here pairs with unregistering in onDestroyView, so each view holds one
        // registration.
        EventBus.getDefault().register(this)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_applying, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first page is requested before initAdapter; Event needs the adapters that
        // initAdapter assigns.
        pageOffset = 1
        val map = hashMapOf(
            "csWorkerId" to Config.WORKER_ID,
            "pageSize" to Config.PAGE_SIZE,
            "pageIndex" to pageOffset,
            "checkState" to 2
        )
        AppServiceApi.getInstance().getApplyList(map)


        initAdapter()
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.applying_rv).layoutManager = LinearLayoutManager(activity)
        val nullView: View = activity!!.layoutInflater.inflate(
            R.layout.null_view,
            view!!.findViewById<RecyclerView>(R.id.applying_rv).parent as ViewGroup, false
        )

        // Backing list for applyAdapter; it grows as Event calls addData.
        var data = mutableListOf<ApplyRequest>()
        val section = mutableListOf<ApplySection>()

        applyAdapter = ApplyAdapter(R.layout.applying_item, data)
        applySectionAdapter =
            ApplySectionAdapter(R.layout.applying_item, R.layout.def_section_head, section)
        // Displayed when the section adapter has no rows, for example after refresh clears it.
        applySectionAdapter.emptyView = nullView
        applySectionAdapter.setOnItemClickListener { adapter, view, position ->

            LogUtils.i("onItemClick"+ position+ "==", JSON.toJSONString(adapter.data[position]))
            val item: ApplySection = adapter.data[position] as ApplySection
            if (item.isHeader) return@setOnItemClickListener // a header holds no request
            val bundle = Bundle()
            bundle.putString("title", "申请详情")
            // ApplyRequest has to be Serializable to go into the bundle for ApplyAddActivity.
            bundle.putSerializable("ApplyRequest", item.t)
            JumperUtils.JumpTo(activity!!, ApplyAddActivity::class.java, bundle)
        }

        // The list shows only applySectionAdapter, so the headers and section rows are what the
        // user taps.
        view!!.findViewById<RecyclerView>(R.id.applying_rv).adapter = applySectionAdapter
        view!!.findViewById<SwipeRefreshLayout>(R.id.applying_srl).setOnRefreshListener(this)
        // The RecyclerView is handed over so the adapter's load-more trigger works on this list.
        applySectionAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.applying_rv))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        // The "refresh" branch does nothing, "2" carries a page and "pages2" carries the count;
        // any other tag is ignored.
        when (evemsg.msg) {
            "refresh" -> {
            }
            "2" -> {
               // The cast assumes the payload is a List of ApplyRequest; a mismatch throws.
               this.data = evemsg.getObject() as List<ApplyRequest>
                LogUtils.i("data2-------->",JSON.toJSONString(data))
                this.applyAdapter.addData(data)
                this.applyAdapter.loadMoreComplete()
                this.applyAdapter.notifyDataSetChanged()

                val weekList = mutableListOf<ApplyRequest>()
                val moreList = mutableListOf<ApplyRequest>()
                val sectionWeekList = mutableListOf<ApplySection>()
                val sectionMoreList = mutableListOf<ApplySection>()
                LogUtils.i("data size==",data.size)
                this.data.forEach {
                    LogUtils.i("applyDate dayDiffCurr==",DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(it.addTime.toPlainString(),"yyyy-MM-dd")))
                    // The threshold is 7 days inclusive, measured on the yyyy-MM-dd date: 7 goes
                    // to weekList, and anything above goes to moreList.
                    if (DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(it.addTime.toPlainString(),"yyyy-MM-dd")) <= 7) {
                        weekList.add(it)
                    } else {
                        moreList.add(it)
                    }

                }
                if (weekList.isNotEmpty()) {
                    LogUtils.i("weekList size==", weekList.size)
                    // a later page's rows join the header that an earlier page made, and its count
                    val shownHead = this.applySectionAdapter.data.find { it.isHeader && it.header == "本周" }
                    // For example, an existing "本周" header and 3 new recent requests: the header's
                    // iscont goes up by 3 and only the 3 rows are appended. With no header yet, a
                    // header built with 3 comes first.
                    if (shownHead != null) shownHead.iscont += weekList.size else sectionWeekList.add(ApplySection(true, "本周", false, weekList.size))
                    weekList.forEach {
                        sectionWeekList.add(ApplySection(it))
                    }
                    this.applySectionAdapter.addData(sectionWeekList)
                }
                if (moreList.isNotEmpty()) {
                    LogUtils.i("moreList size==", moreList.size)
                    val shownHead = this.applySectionAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    // "更早以前" follows the same rule: a header already shown is reused, and
                    // otherwise a new one is added before the rows.
                    if (shownHead != null) shownHead.iscont += moreList.size else sectionMoreList.add(ApplySection(true, "更早以前", false, moreList.size))
                    moreList.forEach {

                        sectionMoreList.add(ApplySection(it))
                    }
                    this.applySectionAdapter.addData(sectionMoreList)
                }
                // Ends the loading footer on the adapter the list shows, so further scrolling can
                // trigger the next page.
                this.applySectionAdapter.loadMoreComplete()
                this.applySectionAdapter.notifyDataSetChanged()
                val fragment_applying_srl: SwipeRefreshLayout = view!!.findViewById(R.id.applying_srl)
                // Turns off the swipe spinner for every page that arrives.
                fragment_applying_srl.isRefreshing = false
            }
            "pages2" -> {
                 // An Int is required here; any other type throws ClassCastException.
                 this.pages = evemsg.getObject() as Int
                LogUtils.i("Event pages==",pages)
                //判断是否到最后一页
               if (pageOffset >= pages) {
                   LogUtils.i("数据全部加载完毕 ",pageOffset)
                   // Ends load-more at once when the current page is already the last one, for
                   // example pages = 1 after the first load.
                   applySectionAdapter.loadMoreEnd()
               }

            }
        }
    }

    override fun onDestroyView() {
        // Stops messages before the view goes away, since Event looks up applying_srl through
        // view!!.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Unregisters only if onDestroyView has not already done so.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
