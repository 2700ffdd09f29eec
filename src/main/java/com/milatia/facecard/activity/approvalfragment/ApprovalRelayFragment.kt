/*
 * Shows a paged list of approval-relay requests, split under a "本周" header for rows whose
 * DateUtil.dayDiffCurr value is at most 7 and a "更早以前" header for the rest. Page requests go out
 * through AppServiceApi, and their results come back later as EventBus messages handled in Event:
 * "getApprovalRelayList" carries one page of rows, "pages" carries the page count, and "refresh"
 * starts over from page 1. Pull-to-refresh, load-more and the event handler all read and reset
 * pageOffset and pages. The fragment registers on the bus in onCreateView and leaves it in
 * onDestroyView, with onDestroy checking again.
 */
package com.milatia.facecard.activity.approvalfragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milatia.facecard.R
import com.milatia.facecard.activity.ApplyAddActivity
import com.milatia.facecard.adapter.ApplySection
import com.milatia.facecard.adapter.ApprovalDoAdapterSectionAdapter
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
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.fragment_approval_relay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 审批流转  fragment
 * A simple [Fragment] subclass.
 */
class ApprovalRelayFragment : Fragment() , BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var approvalDoAdapter: ApprovalDoAdapterSectionAdapter
    private val copyArray= ArrayList<String> ()
    /**
     * Holds only the most recent page from the "getApprovalRelayList" event and is replaced on
     * each event, not accumulated; initAdapter sets it to an empty list first.
     */
    lateinit var data: List<ApplyRequest>
    /**
     * 1-based index of the last page requested; every refresh path sets it back to 1.
     */
    private var pageOffset = 1
    /**
     * Total page count from the "pages" event. Because it starts at 1, a load-more before that
     * event arrives sees 1 >= 1 and ends at once.
     */
    private var pages = 1
    /**
     * Example: with pages = 3 and pageOffset = 2, the else branch raises pageOffset to 3 and asks
     * for page 3, and the next call sees 3 >= 3 and ends loading.
     */
    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)
        if (pageOffset >= pages) {
            //数据全部加载完时，显示没有更多数据
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            approvalDoAdapter.loadMoreEnd()
        } else {
            // Raised before the request is built, so pageIndex names the next page and not the one
            // already shown.
            pageOffset++
            val param = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset)
            AppServiceApi.getInstance().getApprovalRelayList(param)
        }
    }

    override fun onRefresh() {
        // This branch runs only when the spinner is not already showing, and then it turns the
        // spinner on.
        if(!approval_relay_srl.isRefreshing){
            ToastUtil.showMessage(activity,"正在刷新，请稍后...")
            approval_relay_srl.isRefreshing =true
        }
         pageOffset = 1
        // Clearing the adapter means the header lookups in Event find nothing, so the first page
        // after a refresh builds fresh headers and counts.
        approvalDoAdapter.setNewData(null)
        val param = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset)
        AppServiceApi.getInstance().getApprovalRelayList(param)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration happens each time the view is created and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_approval_relay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageOffset = 1
        val param = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset)
        AppServiceApi.getInstance().getApprovalRelayList(param)
        initAdapter()

    }

    /**
     * Builds an empty sectioned adapter with an empty view, then wires item clicks,
     * pull-to-refresh and load-more back to this fragment.
     */
    private fun initAdapter() {
        approval_relay_rv.layoutManager = LinearLayoutManager(activity)
        val emptyView = activity!!.layoutInflater.inflate(
            R.layout.null_view,
            approval_relay_rv.parent as ViewGroup,
            false
        )
        data=ArrayList()
        val sections = ArrayList<ApplySection>()
        approvalDoAdapter =
            ApprovalDoAdapterSectionAdapter(R.layout.approval_do_item, R.layout.def_section_head, sections)
        approvalDoAdapter.setEmptyView(emptyView)
        approval_relay_rv.adapter = approvalDoAdapter

        val copyparm = hashMapOf<String, Any>("companyId" to Config.COMPANY_ID)
        AppServiceApi.getInstance().getCopyList(copyparm)
        // A tapped request row is passed to ApplyAddActivity as a Serializable under the key
        // "ApplyRequest".
        approvalDoAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {

                LogUtils.i("onItemClick$i==", JSON.toJSONString(adapter.data[i]))
                val bean = adapter.data[i] as ApplySection
                if (bean.isHeader) return // a header holds no request
                val bundle = Bundle()
                bundle.putString("title", "申请详情")
                bundle.putSerializable("ApplyRequest", bean.t)
                JumperUtils.JumpTo(
                    activity!!,
                    ApplyAddActivity::class.java,
                    bundle
                )
            }
        })
        approval_relay_srl.setOnRefreshListener(this)
        approvalDoAdapter.setOnLoadMoreListener(this, approval_relay_rv)
    }

    /**
     * Runs on the main thread, so each branch can update the list and the spinner directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {

            "getApprovalRelayList" -> {
                // Unchecked cast: the payload for this message is treated as a list of
                // ApplyRequest.
                data = evemsg.`object` as List<ApplyRequest>
                LogUtils.i("data-------->", JSON.toJSONString(data))
                val weekList = ArrayList<ApplyRequest>()
                val moreList = ArrayList<ApplyRequest>()
                val weekSection = ArrayList<ApplySection>()
                val moreSection = ArrayList<ApplySection>()
                LogUtils.i("data size==", data.size)
                for (item in data) {
                    LogUtils.i(
                        "applyDate dayDiffCurr==",
                        DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(), "yyyy-MM-dd"))
                    )
                    // addTime is turned into a "yyyy-MM-dd" string first. A day difference of 3
                    // puts the row in weekList, and 10 puts it in moreList.
                    if (DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(), "yyyy-MM-dd")) <= 7) {
                        weekList.add(item)
                    } else {
                        moreList.add(item)
                    }
                }
                if (!weekList.isEmpty()) {
                    LogUtils.i("weekList size==", weekList.size)
                    // a later page's rows join the header that an earlier page made, and its count
                    val shownHead = approvalDoAdapter.data.find { it.isHeader && it.header == "本周" }
                    // Example: page 1 adds the "本周" header with count 5. If page 2 brings 3 more
                    // such rows, no new header is made and the existing one's iscont becomes 8.
                    if (shownHead != null) shownHead.iscont += weekList.size else weekSection.add(ApplySection(true, "本周", false, weekList.size))
                    for (item in weekList) {
                        weekSection.add(ApplySection(item))
                    }
                    approvalDoAdapter.addData(weekSection)
                }
                if (!moreList.isEmpty()) {
                    LogUtils.i("moreList size==", moreList.size)
                    val shownHead = approvalDoAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    if (shownHead != null) shownHead.iscont += moreList.size else moreSection.add(ApplySection(true, "更早以前", false, moreList.size))
                    for (item in moreList) {
                        moreSection.add(ApplySection(item))
                    }
                    approvalDoAdapter.addData(moreSection)
                }
                // Ends the load-more footer for this page, and the next line redraws headers whose
                // iscont was changed in place.
                approvalDoAdapter.loadMoreComplete()
                approvalDoAdapter.notifyDataSetChanged()
                // Stops the pull-to-refresh spinner whether this page came from a refresh, a
                // load-more or the first load.
                approval_relay_srl.isRefreshing = false
            }
            "pages" -> {
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==", pages)
                // Same end test as onLoadMoreRequested, so the footer shows no more data as soon
                // as the current page turns out to be the last.
                if (pageOffset >= pages) {
                    //数据全部加载完时，显示没有更多数据
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    approvalDoAdapter.loadMoreEnd()
                }
            }
            "refresh" -> {
                LogUtils.i("refresh")
                pageOffset = 1
                approvalDoAdapter.setNewData(null)
                val param = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset)
                AppServiceApi.getInstance().getApprovalRelayList(param)
            }
        }
    }


    /**
     * Undoes the registration made in onCreateView, so a recreated view registers again without a
     * duplicate.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Unregisters only if the bus still holds this fragment, which it normally no longer does
        // after onDestroyView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
