/*
 * Shows the apply requests fetched with checkState 0 as a paged list split into sections, with
 * pull-to-refresh and load-more. Each request goes out through AppServiceApi with the current
 * pageIndex, and results come back as EventBus messages handled in Event. Tag "0" carries one page
 * of ApplyRequest items, which are sorted by age under a "本周" or "更早以前" header. Tag "pages0"
 * carries the total page count. pageOffset and pages are shared by onLoadMoreRequested, onRefresh
 * and Event to decide whether another page exists, and initAdapter has to run before Event first
 * reads the adapter.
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Acts as its own refresh and load-more listener; initAdapter wires both to the views of this
 * fragment.
 */
class ApplyDoFragment : Fragment(),
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private lateinit var applySectionAdapter: ApplySectionAdapter
    /**
     * Holds only the latest page from Event and is replaced on every "0" message; reading it
     * before the first one throws, because it is lateinit.
     */
    lateinit var data: List<ApplyRequest>
    /**
     * A 1-based index of the last page requested. Load-more adds one before asking; the first load
     * and refresh reset it to 1.
     */
    private var pageOffset = 1
    /**
     * The total page count from the last "pages0" message. Until one arrives it stays 1, so with
     * pageOffset also 1 load-more ends at once.
     */
    private var pages = 1


    //  上拉加载更多 从网络获取数据
    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)
        // With pages = 3, calls ask for pages 2 and 3; the next call finds 3 >= 3 and shows the
        // end footer instead of sending a request.
        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            applySectionAdapter.loadMoreEnd()
            return
        }

        // Raised before the map is built, so pageIndex names the next page rather than the one
        // already shown.
        pageOffset += 1
        //  获得map对象
        val map = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "checkState" to 0
        )

        //  发起网络请求，获取数据
        AppServiceApi.getInstance().getApplyList(map)
    }


    //  下拉刷新
    override fun onRefresh() {
        //  判断是否正在刷新
        if (!view!!.findViewById<SwipeRefreshLayout>(R.id.apply_do_srl).isRefreshing) {
            // After this, refresh turns off load-more, resets pageOffset to 1 and empties the
            // adapter. The next "0" message then finds no old header and builds both sections
            // anew, and no load-more request can add a later page into the list while it reloads.
            ToastUtil.showMessage(
                    activity,
                    "正在刷新，请稍后..."
            )
        }

        //  关闭加载更多
        applySectionAdapter.setEnableLoadMore(false)

        //  重置分页信息
        pageOffset = 1
        //  清空原有数据
        applySectionAdapter.setNewData(null)

        //  获得map对象
        val map = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "checkState" to 0
        )


        //  发起网络请求，获取数据
        AppServiceApi.getInstance().getApplyList(map)
    }

    /**
     * Registers on the default EventBus each time a view is made. onDestroyView unregisters, which
     * keeps the two calls paired, since registering the same subscriber twice throws.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        //  1.注册EventBus
        EventBus.getDefault().register(this)

        return inflater.inflate(R.layout.fragment_applydo, container, false)
    }

    /**
     * The first load requests page 1 before the adapter exists. initAdapter then builds the
     * adapter that Event fills.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //  进行第一次数据获取
        pageOffset = 1

        //  获得map对象
        val map = hashMapOf(
                "csWorkerId" to Config.WORKER_ID,
                "pageSize" to Config.PAGE_SIZE,
                "pageIndex" to pageOffset,
                "checkState" to 0
        )

        //  发起网络请求，获取数据
        AppServiceApi.getInstance().getApplyList(map)


        // Event reads applySectionAdapter, which is only assigned here, and finds views through
        // view!!, which is non-null from this callback on.
        initAdapter()
    }


    //  初始化adapter
    private fun initAdapter() {
        //  1. 设置布局管理器
        view!!.findViewById<RecyclerView>(R.id.apply_do_rv).layoutManager =
                LinearLayoutManager(
                        activity
                )

        //  2. 构建nullview
        val nullView = activity!!.layoutInflater.inflate(
                R.layout.null_view,
                view!!.findViewById<RecyclerView>(R.id.apply_do_rv).parent as ViewGroup,
                false
        )


        //  3. 构造数据集合
        val listData = ArrayList<String>()
        // Starts empty; rows arrive only through addData in Event.
        val nSections = ArrayList<ApplySection>()

        //  5. 初始化adapter
        applySectionAdapter = ApplySectionAdapter(R.layout.applying_item, R.layout.def_section_head, nSections)
        // Shown while the adapter holds no rows, for example right after a refresh clears it.
        applySectionAdapter.emptyView = nullView
        view!!.findViewById<RecyclerView>(R.id.apply_do_rv).adapter = applySectionAdapter

//       6. 添加条目单机事件
        applySectionAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                    LogUtils.i("onItemClick" + i + "==", JSON.toJSONString(adapter.data[i]))
//                  抓换为 SectionEntity<Applysection> 对象， 再讲包装的对象转换为ApplyRequest对象
                    val nSectionEntity = adapter.data[i] as ApplySection
                    if (nSectionEntity.isHeader) return@OnItemClickListener // a header holds no request
                    val bundle = Bundle()
                    bundle.putString("title", "申请详情")
                    // putSerializable needs ApplyRequest to be Serializable; ApplyAddActivity
                    // receives it under the key "ApplyRequest".
                    bundle.putSerializable("ApplyRequest", nSectionEntity.t)
                    JumperUtils.JumpTo(this.activity!!, ApplyAddActivity::class.java, bundle)
                }

        view!!.findViewById<SwipeRefreshLayout>(R.id.apply_do_srl).setOnRefreshListener(this)
        // The RecyclerView is passed so the adapter can tie its load-more trigger to this list.
        applySectionAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.apply_do_rv))
    }


    //  EventBus 数据监听方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        // Only the tags "0" and "pages0" are acted on; any other tag falls through the when and
        // changes nothing.
        when (evemsg.msg) {
            "0" -> {
                //  获取数据并解析出来
                data = evemsg.`object` as List<ApplyRequest>
                LogUtils.i("data-------->", JSON.toJSONString(data))

                // 折叠数据集合
                val weekList: MutableList<ApplySection> = mutableListOf()
                val moreList: MutableList<ApplySection> = mutableListOf()
                // The Section lists are what gets appended: a header first if that section is new,
                // then one row per request.
                val weekSection: MutableList<ApplySection> = mutableListOf()
                val moreSection: MutableList<ApplySection> = mutableListOf()

                //  打印数据数量
                LogUtils.i("data size==", data.size)
                data.forEach {
                    //  判断当前属于那个时间段 两个时间段，七天之内的数据 、七天以外的数据
                    LogUtils.i(
                            "applyDate dayDiffCurr==",
                            DateUtil.dayDiffCurr(
                                    TimeUtil.TimeToDateStringFormat(
                                            it.addTime.toPlainString(),
                                            "yyyy-MM-dd"
                                    )
                            )
                    )
                    // A day difference of 7 or less puts the request under "本周", and anything
                    // above 7 puts it under "更早以前". addTime is rendered without an exponent and
                    // cut to yyyy-MM-dd first, so only the date reaches dayDiffCurr.
                    if (DateUtil.dayDiffCurr(
                                    TimeUtil.TimeToDateStringFormat(
                                            it.addTime.toPlainString(),
                                            "yyyy-MM-dd"
                                    )
                            ) <= 7
                    ) {
                        weekList.add(ApplySection(it))
                    } else {
                        moreList.add(ApplySection(it))
                    }
                }

                //  折叠数据 显示第一组 “本周”
                if (weekList.isNotEmpty()) {
                    LogUtils.i("weekList size==", weekList.size)
                    val weekListSize = weekList.size
                    // a later page's rows join the header that an earlier page made, and its count
                    val shownHead = applySectionAdapter.data.find { it.isHeader && it.header == "本周" }
                    // Page 1 with 5 recent requests adds a "本周" header built with 5, plus 5 rows.
                    // Page 2 with 3 recent requests finds that header, raises its iscont by 3 and
                    // appends only the 3 rows.
                    if (shownHead != null) shownHead.iscont += weekListSize else weekSection.add(
                            ApplySection(
                                    true,
                                    "本周",
                                    false,
                                    weekListSize
                            )
                    )
                    weekList.forEach {
                        weekSection.add(ApplySection(it.t))
                    }
                    applySectionAdapter.addData(weekSection)
                }
//                显示其他申请
                if (moreList.isNotEmpty()) {
                    LogUtils.i("moreList size==", moreList.size)
                    val moreListSize = moreList.size
                    val shownHead = applySectionAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    // The same merging applies to "更早以前": an existing header gets its iscont
                    // raised, and otherwise a new header leads moreSection.
                    if (shownHead != null) shownHead.iscont += moreListSize else moreSection.add(
                            ApplySection(
                                    true,
                                    "更早以前",
                                    false,
                                    moreListSize
                            )
                    )
                    moreList.forEach {
                        moreSection.add(ApplySection(it.t))
                    }

                    applySectionAdapter.addData(moreSection)
                }


                //  结束加载动画
                applySectionAdapter.loadMoreComplete()

                //  更新数据集合
                applySectionAdapter.notifyDataSetChanged()

                // Stops the spinner, whether this page came from the first load, a refresh or
                // load-more.
                view!!.findViewById<SwipeRefreshLayout>(R.id.apply_do_srl).isRefreshing = false
            }
            "pages0" -> {
                // The cast expects an Int page count; any other payload throws ClassCastException
                // here.
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==", pages)

                // Ends load-more at once when the page already shown is the last. For example,
                // pages = 1 after the first load means the footer never asks for page 2.
                if (pageOffset >= pages) {
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    applySectionAdapter.loadMoreEnd()
                }

            }
        }
    }

    override fun onDestroyView() {
        // Unregistering with the view means Event can no longer be reached once view!! would fail.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // onDestroyView has usually unregistered already; the check skips a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
