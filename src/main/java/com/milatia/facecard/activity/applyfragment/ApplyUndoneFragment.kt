/*
 * Lists the apply requests fetched with checkState 1, in "本周" and "更早以前" sections, with paging
 * driven by swipe refresh and load-more. The lifecycle callbacks send page requests through
 * AppServiceApi, and the replies come back on the main thread as EventBus messages tagged "1" (one
 * page of requests) and "pages1" (the total page count). Event turns each page into section rows
 * on applySectionAdapter and merges them into headers an earlier page made. pageOffset and pages
 * together decide whether load-more sends a request or shows the end footer.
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
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The fragment itself handles both swipe refresh and load-more; initAdapter registers it for each.
 */
class ApplyUndoneFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var pageOffset = 1 // 标记当前页
    private var pages = 1 // 总页数
    private lateinit var applySectionAdapter: ApplySectionAdapter
    /**
     * Replaced by each "1" message, so it reflects the latest page only, never the whole list.
     */
    lateinit var data: List<ApplyRequest>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so a rebuilt view registers again without
        // registering twice.
        EventBus.getDefault().register(this)
        val view = inflater.inflate(R.layout.fragment_applyundone, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Page 1 is requested before initAdapter runs; the reply is handled in Event, which relies
        // on the adapter that initAdapter assigns.
        pageOffset = 1
        val map = hashMapOf("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset,
                "checkState" to 1)
        AppServiceApi.getInstance()
                .getApplyList(map)
        initAdapter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        // The tags "1" and "pages1" are handled; other tags are ignored here.
        when (evemsg.msg) {
            "1" -> {
                data = evemsg.`object` as List<ApplyRequest>
                LogUtils.i("data-------->", JSON.toJSONString(data))

                var weekList: MutableList<ApplyRequest> = mutableListOf()
                var moreList: MutableList<ApplyRequest> = mutableListOf()

                var weekListSection: MutableList<ApplySection> = mutableListOf()
                var moreListSection: MutableList<ApplySection> = mutableListOf()

                LogUtils.i("data size==", data.size)
                for (item in data) {
                    LogUtils.i("applyDate dayDiffCurr==", DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(), "yyyy-MM-dd")))
                    // Requests 7 or fewer days from today, by dayDiffCurr on the yyyy-MM-dd date,
                    // go to weekList, and the rest go to moreList.
                    if (DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(), "yyyy-MM-dd")) <= 7) {
                        weekList.add(item)
                    } else {
                        moreList.add(item)
                    }
                }

                if (!weekList.isNullOrEmpty()) {
                    LogUtils.i("weekList size==", weekList.size)
                    // a later page's rows join the header that an earlier page made, and its count
                    val shownHead = applySectionAdapter.data.find { it.isHeader && it.header == "本周" }
                    // For example, if the first page made a "本周" header with 2, and this page has
                    // 4 recent requests, the header's iscont rises by 4 and weekListSection holds
                    // only the 4 rows.
                    if (shownHead != null) shownHead.iscont += weekList.size else weekListSection.add(ApplySection(true, "本周", false, weekList.size))
                    for (item in weekList) {
                        weekListSection.add(ApplySection(item));
                    }
                    applySectionAdapter.addData(weekListSection)
                }

                if (!moreList.isNullOrEmpty()) {
                    LogUtils.i("moreList size==", moreList.size)
                    val shownHead = applySectionAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    // When no "更早以前" header is shown yet, the new header is added ahead of its
                    // rows, so it sits directly above them.
                    if (shownHead != null) shownHead.iscont += moreList.size else moreListSection.add(ApplySection(true, "更早以前", false, moreList.size))
                    for (item in moreList) {
                        moreListSection.add(ApplySection(item));
                    }
                    applySectionAdapter.addData(moreListSection)
                }

                // Clears the loading footer so the adapter can ask for the next page again.
                applySectionAdapter.loadMoreComplete()
                applySectionAdapter.notifyDataSetChanged()

                // Stops the pull-to-refresh spinner for any page, not only page 1.
                val swipe_layout = view!!.findViewById<SwipeRefreshLayout>(R.id.apply_undone_srl)
                swipe_layout.isRefreshing = false;
            }
            "pages1" -> {
                // Expects an Int; a payload of another type throws ClassCastException.
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==", pages)
                // With pages = 1 and pageOffset = 1, load-more ends as soon as the count arrives.
                if (pageOffset >= pages) {
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    applySectionAdapter.loadMoreEnd()
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)
        // pages = 2 gives one extra request for page 2; the call after that lands here and ends
        // load-more.
        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            applySectionAdapter.loadMoreEnd()
        } else {
            // Raised before the request, so pageIndex carries the page being asked for.
            pageOffset++
            val map = hashMapOf("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset,
                    "checkState" to 1)
            AppServiceApi.getInstance()
                    .getApplyList(map)
        }
    }

    override fun onRefresh() {
        val swipe_layout = view!!.findViewById<SwipeRefreshLayout>(R.id.apply_undone_srl)
        if (!swipe_layout.isRefreshing) {
            ToastUtil.showMessage(activity, "正在刷新，请稍后...");
        }

        applySectionAdapter.setEnableLoadMore(false); //这里的作用是防止下拉刷新的时候还可以上拉加载
        pageOffset = 1
        // With the adapter emptied, Event finds no old header and starts new "本周" and "更早以前"
        // sections from page 1.
        applySectionAdapter.setNewData(null)
        val map = hashMapOf("csWorkerId" to Config.WORKER_ID, "pageSize" to Config.PAGE_SIZE, "pageIndex" to pageOffset,
                "checkState" to 1)
        AppServiceApi.getInstance()
                .getApplyList(map)
    }

    private fun initAdapter() {
        val rv = view!!.findViewById<RecyclerView>(R.id.apply_undone_rv)
        rv.layoutManager = LinearLayoutManager(activity)
        val inflater = activity!!.layoutInflater
        // Inflated against the list's parent but not attached, so the adapter can show it when it
        // has no rows.
        val view_empty = inflater.inflate(R.layout.null_view, view!!.findViewById<RecyclerView>(R.id.apply_undone_rv).parent as ViewGroup, false)

        val list: MutableList<ApplySection> = ArrayList()
        applySectionAdapter = ApplySectionAdapter(R.layout.applying_item, R.layout.def_section_head, list)

        // Shown whenever applySectionAdapter holds no rows, for example between a refresh and its
        // reply.
        applySectionAdapter.setEmptyView(view_empty)
        view!!.findViewById<RecyclerView>(R.id.apply_undone_rv).adapter = applySectionAdapter
        applySectionAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                LogUtils.i("onItemClick" + position + "==", JSON.toJSONString(adapter!!.data[position]))
                var applySection: ApplySection = adapter.data[position] as ApplySection
                if (applySection.isHeader) return // a "本周"/"更早以前" header holds no request
                val bundle = Bundle()
                bundle.putString("title", "申请详情")
                // The tapped request travels as Serializable under "ApplyRequest", with the title
                // "申请详情" under "title".
                bundle.putSerializable("ApplyRequest", applySection.t)
                JumperUtils.JumpTo(activity!!, ApplyAddActivity::class.java, bundle)
            }
        }

        val swipe_layout = view!!.findViewById<SwipeRefreshLayout>(R.id.apply_undone_srl)
        swipe_layout.setOnRefreshListener(this);
        // Given the RecyclerView so the load-more trigger follows this list.
        applySectionAdapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.apply_undone_rv));
    }

    override fun onDestroyView() {
        // After this, no message can reach Event, whose view!! lookups need a live view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Skips the unregister when onDestroyView already did it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
