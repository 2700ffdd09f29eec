/*
 * Shows the current worker's approval requests in a swipe-to-refresh, load-more list split into a
 * 本周 section (DateUtil.dayDiffCurr of 7 or less) and a 更早以前 section. Requests go out through
 * AppServiceApi with a page index and page size, while rows, the page count and the copy list come
 * in through the EventBus handler Event, keyed by the message string. pageOffset holds the last
 * requested page and pages the total; a refresh or the "refresh" event resets to page 1 and clears
 * the adapter, while load-more advances one page until the two meet. The fragment is an EventBus
 * subscriber from onCreateView until onDestroyView.
 */
package com.milatia.facecard.activity.approvalfragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milatia.facecard.R
import com.milatia.facecard.activity.ApplyAddActivity
import com.milatia.facecard.adapter.ApplySection
import com.milatia.facecard.adapter.ApprovalAdapterSectionAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.CacheUtils
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_approvaling.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ApprovalIngFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * One-based index of the last page asked for; it is sent as pageIndex and compared with pages
     * to decide whether more can load.
     */
    private var pageOffset = 1
    /**
     * Total page count, starting at 1 so load-more ends at once until a "pages1" event sets the
     * real value.
     */
    private var pages = 1
    private lateinit var approvalAdapter: ApprovalAdapterSectionAdapter
    /**
     * Holds only the most recent page received; each "1" event replaces it rather than appending.
     */
    lateinit var data: List<ApplyRequest>
    var mCache: CacheUtils? = null
    lateinit var worker : Worker
    /**
     * Filled by the "CopyList" event answering the getCopyList request made in initAdapter.
     */
    internal var copyList : List<Worker> = ArrayList()
    var workerChoiceDialog: AlertDialog? = null
    var copyChoiceDialog: AlertDialog? = null
    var copyArray = ArrayList<String>()
    override fun onRefresh() {
        // The toast and spinner start only when the layout is not already showing its refresh
        // spinner.
        if (!approval_ing_srl.isRefreshing){
            ToastUtil.showMessage(activity, "正在刷新，请稍后...")
            approval_ing_srl.setRefreshing(true)
        }
        pageOffset = 1
        // Clearing the rows first means the header lookups in the "1" handler find nothing, so
        // page 1 builds fresh 本周 and 更早以前 headers.
        approvalAdapter.setNewData(null)
        val params = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "isTurnCheck" to 1
        )
        AppServiceApi.getInstance().getApprovalList(params)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 绑定eventbus观察者
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_approvaling, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCache = CacheUtils.getInstance(Config.getmFileHome())
        // Requires a Worker cached under "user"; a missing or different entry makes this cast
        // throw.
        worker = mCache!!.getSerializable("user") as Worker

        pageOffset = 1
        val params = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "isTurnCheck" to 1
        )
        AppServiceApi.getInstance().getApprovalList(params)
        initAdapter()

    }

    private fun initAdapter() {
        approval_ing_rv.layoutManager = LinearLayoutManager(activity)
        // Shown by the adapter whenever it holds no rows, including right after a refresh clears
        // it.
        val emptyView = activity!!.layoutInflater.inflate(R.layout.null_view, approval_ing_rv.parent as ViewGroup, false)
        data = ArrayList<ApplyRequest>()
        var sectionData = ArrayList<ApplySection>()
        approvalAdapter = ApprovalAdapterSectionAdapter(R.layout.approval_item, R.layout.def_section_head, sectionData)
        approvalAdapter.setEmptyView(emptyView)
        approval_ing_rv.adapter = approvalAdapter
        val params = hashMapOf(
                "companyId" to Config.COMPANY_ID
        )
        AppServiceApi.getInstance().getCopyList(params)
        approvalAdapter.setOnItemChildClickListener(ApprovalItemChildClickListener(this))
        approvalAdapter.setOnItemClickListener { adapter, view, i ->
            LogUtils.i("onItemClick"+i+"==", JSON.toJSONString(adapter.getData().get(i)))
            val section = adapter.getData().get(i) as ApplySection
            // Header rows carry only a title and a count, so only item rows open the detail
            // screen.
            if (section.isHeader) return@setOnItemClickListener // a header holds no request
            val bundle = Bundle()
            bundle.putString("title", "申请详情")
            // The ApplyRequest wrapped by the clicked section is passed whole to ApplyAddActivity.
            bundle.putSerializable("ApplyRequest", section.t)
            JumperUtils.JumpTo(activity!!, ApplyAddActivity::class.java, bundle)
        }

        approval_ing_srl.setOnRefreshListener(this)
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the list
        // scrolls to its end.
        approvalAdapter.setOnLoadMoreListener(this, approval_ing_rv)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        val msg = evemsg.msg
        if (null != msg) {
            when (msg) {
                "refresh" -> {
                    LogUtils.i("refresh")
                    pageOffset=1
                    approvalAdapter.setNewData( null)
                    val params = hashMapOf(
                            "csWorkerId" to Config.WORKER_ID,
                            "pageSize" to Config.PAGE_SIZE,
                            "pageIndex" to pageOffset,
                            "isTurnCheck" to 1
                    )
                    AppServiceApi.getInstance().getApprovalList(params)
                }
                "pages1" -> {
                    // Arrives separately from the rows; if the page just requested is already the
                    // last, the load-more footer is ended here.
                    pages = evemsg.`object` as Int
                    LogUtils.i("Event pages==", pages)
                    if (pageOffset>=pages){
                        LogUtils.i("数据全部加载完毕 ",pageOffset)
                        approvalAdapter.loadMoreEnd()
                    }
                }
                "1" -> {
                    data = evemsg.`object` as List<ApplyRequest>
                    LogUtils.i("data1-------->", JSON.toJSONString(data))
                    val weekList = ArrayList<ApplyRequest>()
                    val moreList = ArrayList<ApplyRequest>()
                    val weekSection = ArrayList<ApplySection>()
                    val moreSection = ArrayList<ApplySection>()
                    LogUtils.i("data size==", data.size)
                    for (item in data){
                        LogUtils.i("applyDate dayDiffCurr==", DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(),"yyyy-MM-dd")))
                        // The add time is cut to a yyyy-MM-dd date first, so a difference of 7
                        // still counts as 本周 and 8 goes to 更早以前.
                        if (DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(),"yyyy-MM-dd"))<= 7){
                            weekList.add(item)
                        }else{
                            moreList.add(item)
                        }
                    }
                    if (!weekList.isEmpty()){
                        LogUtils.i("weekList size==", weekList.size)
                        // a later page's rows join the header that an earlier page made, and its count
                        val shownHead = approvalAdapter.data.find { it.isHeader && it.header == "本周" }
                        if (shownHead != null) shownHead.iscont += weekList.size else weekSection.add(ApplySection(true, "本周", false, weekList.size))
                        weekList.forEach {
                            weekSection.add(ApplySection(it))
                        }
                        approvalAdapter.addData(weekSection)
                    }
                    if (!moreList.isEmpty()){
                        LogUtils.i("moreList size==", moreList.size)
                        // Same merge as for 本周, applied to the 更早以前 header and its count.
                        val shownHead = approvalAdapter.data.find { it.isHeader && it.header == "更早以前" }
                        if (shownHead != null) shownHead.iscont += moreList.size else moreSection.add(ApplySection(true, "更早以前", false, moreList.size))
                        moreList.forEach {
                            moreSection.add(ApplySection(it))
                        }
                        approvalAdapter.addData(moreSection)
                    }
                    approvalAdapter.loadMoreComplete()
                    // The header counts changed in place above are not reported by addData, so a
                    // full redraw is needed for the new counts to show.
                    approvalAdapter.notifyDataSetChanged()
                    // Stops the spinner started by onRefresh once the page's rows are in.
                    approval_ing_srl.setRefreshing(false)
                }
                "CopyList" -> {
                    copyList = evemsg.`object` as List<Worker>

                }
                "count" -> {
                    LogUtils.i("count - 1")
                    // Lowers the shared Config.COUNT_NOTIFY counter by one for each "count" event
                    // received.
                    Config.COUNT_NOTIFY --
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==",pageOffset)
        LogUtils.i("pages==", pages)
        // Example: with pageOffset 3 and pages 3 the footer ends; with pageOffset 1 and pages 3,
        // page 2 is requested.
        if (pageOffset>=pages){
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            // Hides the load-more footer when the loaded rows do not fill the screen.
            approvalAdapter.disableLoadMoreIfNotFullPage()
            approvalAdapter.loadMoreEnd()
        }else{

                // Advanced before the request so the "pages1" check and the next call compare
                // against the page now in flight.
                pageOffset = pageOffset + 1
                val params = hashMapOf(
                        "csWorkerId" to Config.WORKER_ID,
                        "pageSize" to Config.PAGE_SIZE,
                        "pageIndex" to pageOffset,
                        "isTurnCheck" to 1
                )
                AppServiceApi.getInstance().getApprovalList(params)
        }
    }

    override fun onDestroyView() {
        // Paired with the register call in onCreateView, so events stop reaching a fragment whose
        // views are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // onDestroyView normally has already unregistered, so the check skips a second unregister
        // call.
        if (EventBus.getDefault().isRegistered(this)) {
            //反注册EventBus
            EventBus.getDefault().unregister(this)
        }
    }
}
