/*
 * Shows a paged list of approval requests in a swipe-refreshable RecyclerView, grouped under a
 * "本周" header for the last seven days and a "更早以前" header for older ones. Each load, whether
 * initial, refresh, "refresh" event or load-more, sends getApprovalList with a 1-based pageIndex.
 * Results come back as EventBus events: "2" carries a page of requests and "pages2" carries the
 * total page count. The subscription is registered in onCreateView and removed in onDestroyView,
 * with onDestroy unregistering again only if it is still registered.
 */
package com.milatia.facecard.activity.approvalfragment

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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class ApprovalDoFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Page index last requested, starting at 1; every reload resets it to 1 before asking for that
     * page.
     */
    private var pageOffset = 1
     /**
      * Holds the most recent page delivered by a "2" event, not the whole list shown.
      */
     lateinit var data: List<ApplyRequest>

    private lateinit var approvalDoAdapter: ApprovalDoAdapterSectionAdapter


    /**
     * Total page count from the last "pages2" event; starting at 1 means load-more ends at once
     * until a real count arrives.
     */
    private var pages = 1

    private var copyArray = ArrayList<String>()
    // The support library's Fragment (28.0.0) has no requireView(); this gives the same view.
    private fun requireView(): View = view!!


    /**
     * With pages = 3, successive calls request pages 2 and 3, and the next call ends load-more
     * because pageOffset has reached pages.
     */
    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)


        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            approvalDoAdapter.loadMoreEnd()
        } else {
            pageOffset++
            val map = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset, "isTurnCheck" to 2)
            AppServiceApi.getInstance().getApprovalList(map)
        }
    }

    override fun onRefresh() {
        // Turns the spinner on if it is not already showing, so it stays visible until the "2"
        // handler switches it off.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.approval_do_srl).isRefreshing) {
            ToastUtil.showMessage(activity, "正在刷新，请稍后...")
            requireView().findViewById<SwipeRefreshLayout>(R.id.approval_do_srl).isRefreshing = true
        }

        pageOffset = 1
        // Clearing the rows also clears the headers, so the next "2" event builds fresh headers
        // instead of adding to old counts.
        approvalDoAdapter.setNewData(null)
        val map = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset, "isTurnCheck" to 2)
        AppServiceApi.getInstance().getApprovalList(map)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        EventBus.getDefault().register(this)
        // Registered here and unregistered in onDestroyView, so a re-created view gets exactly one
        // subscription.
        return inflater.inflate(R.layout.fragment_approval_do, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageOffset = 1

        // The list request is sent before initAdapter, but the "2" and "pages2" handlers use
        // approvalDoAdapter, so the adapter must exist before either event is handled.
        val map = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset, "isTurnCheck" to 2)
        AppServiceApi.getInstance().getApprovalList(map)


        initAdapter()


    }


    private fun initAdapter() {


        requireView().findViewById<RecyclerView>(R.id.approval_do_rv).layoutManager = LinearLayoutManager(activity)

        // The RecyclerView's parent supplies layout params for the empty view without attaching
        // it; the adapter shows it when it has no rows.
        val emptyView = activity!!.layoutInflater.inflate(R.layout.null_view, requireView().findViewById<RecyclerView>(R.id.approval_do_rv).parent as ViewGroup, false)

        data = arrayListOf()
        val seList = mutableListOf<ApplySection>()
        approvalDoAdapter = ApprovalDoAdapterSectionAdapter(R.layout.approval_do_item, R.layout.def_section_head, seList)
        approvalDoAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.approval_do_rv).adapter = approvalDoAdapter;//设置适配器


        val params = hashMapOf<String, Any>()
        params["companyId"] = Config.COMPANY_ID
        // Sends a copy-list request for the configured company.
        AppServiceApi.getInstance().getCopyList(params)


        approvalDoAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                LogUtils.i("onItemClick" + position + "==", JSON.toJSONString(adapter.data.get(position)))
                val approvalSection = adapter.data.get(position) as ApplySection
                // Header rows carry no request, so tapping one does nothing.
                if (approvalSection.isHeader) return // a header holds no request
                val approvalItem = approvalSection.t
                val bundle = Bundle()
                bundle.putString("title", "申请详情")
                // The tapped request goes to ApplyAddActivity as a Serializable under
                // "ApplyRequest", together with its title.
                bundle.putSerializable("ApplyRequest", approvalItem)

                JumperUtils.JumpTo(activity!!, ApplyAddActivity::class.java, bundle);
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.approval_do_srl).setOnRefreshListener(this)

        // Load-more is attached to the RecyclerView, so scrolling to the end calls
        // onLoadMoreRequested.
        approvalDoAdapter.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.approval_do_rv))
    }


    /**
     * Runs on the main thread, so the adapter and SwipeRefreshLayout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "refresh" ->{
                LogUtils.i("refresh2")
                pageOffset = 1
                approvalDoAdapter.setNewData(null)
                val map = hashMapOf<String, Any>("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset, "isTurnCheck" to 2)
                AppServiceApi.getInstance().getApprovalList(map)

            }
            "2" ->{
                data = evemsg.`object` as List<ApplyRequest>
                LogUtils.i("data2-------->", JSON.toJSONString(data))
                val weekList = mutableListOf<ApplyRequest>()
                val moreList = mutableListOf<ApplyRequest>()
                val weekApplySection = mutableListOf<ApplySection>()//本周
                val moreApplySection = mutableListOf<ApplySection>()//更早
                LogUtils.i("data size==", data.size)
                for (item in data) {
                    LogUtils.i("applyDate dayDiffCurr==", DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(), "yyyy-MM-dd")))
                    // Each addTime is formatted to a yyyy-MM-dd date and compared with today; a
                    // 3-day difference goes under 本周, a 10-day one under 更早以前.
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
                    // If page 1 shows 本周 with 5 rows and page 2 adds 2 more, no new header is made
                    // and the existing count becomes 7.
                    if (shownHead != null) shownHead.iscont += weekList.size else weekApplySection.add(ApplySection(true, "本周", false, weekList.size))
                    for (item in weekList) {
                        weekApplySection.add(ApplySection(item))
                    }
                    approvalDoAdapter.addData(weekApplySection)
                }


                if (!moreList.isEmpty()) {
                    LogUtils.i("moreList size==", moreList.size)
                    val shownHead = approvalDoAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    if (shownHead != null) shownHead.iscont += moreList.size else moreApplySection.add(ApplySection(true, "更早以前", false, moreList.size))
                    for (item in moreList) {
                        moreApplySection.add(ApplySection(item))
                    }
                    // New rows are appended to the end of the adapter's list.
                    approvalDoAdapter.addData(moreApplySection)
                }


                approvalDoAdapter.loadMoreComplete()
                // Needed because a header's iscont is changed in place, which addData alone does
                // not report, so the header would keep showing its old count.
                approvalDoAdapter.notifyDataSetChanged()
                // Stops the spinner that onRefresh turned on; this is the only place it is turned
                // off.
                requireView().findViewById<SwipeRefreshLayout>(R.id.approval_do_srl).isRefreshing =false
            }

            "pages2"->{
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==", pages)
                // For a single-page result, pages = 1 and pageOffset = 1, so load-more ends
                // without another request.
                if (pageOffset >= pages) {
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    approvalDoAdapter.loadMoreEnd()
                }

            }

        }
    }


    override fun onDestroyView() {
        // Pairs with the registration in onCreateView, so a view that is no longer shown stops
        // receiving list events.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Checks first, so the unregister done in onDestroyView is not repeated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


}
