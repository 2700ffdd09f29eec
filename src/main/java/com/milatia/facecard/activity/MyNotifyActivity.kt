/*
 * Shows the worker's notifications in a paged, pull-to-refresh list split into two sections by
 * send date. Each page is requested through AppServiceApi with the worker id, the page size and a
 * 1-based page index. The answers come back as EventBus messages: "pages" carries the total page
 * count and "NotifyList" carries one page of MobileNotify rows. The handler sorts each page into a
 * "本周" group and a "更早以前" group and appends them to NotifySectionAdapter, reusing a header that is
 * already in the list. pageOffset and pages are shared by load-more, refresh and the event
 * handler, and together they decide when load-more ends.
 */
package com.milatia.facecard.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.milatia.facecard.R
import com.milatia.facecard.adapter.MyNotifySection
import com.milatia.facecard.adapter.NotifySectionAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.MobileNotify
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_my_notify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own load-more and swipe-refresh listener; both are wired up in initAdapter.
 */
class MyNotifyActivity : AppCompatActivity(),BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private lateinit var notifySectionAdapter: NotifySectionAdapter
    /**
     * Index of the last page requested, starting at 1; only onLoadMoreRequested raises it, and
     * onRefresh and onCreate reset it to 1.
     */
    private var pageOffset = 1
    /**
     * Total page count from the latest "pages" event; the default of 1 makes load-more end at once
     * until that event arrives.
     */
    private var pages = 1

    override fun onLoadMoreRequested() {

        LogUtils.i("pageOffset==",pageOffset)
        LogUtils.i("pages==",pages)
        //加载更多，请求数据
        if(pageOffset >= pages){
            //说明数据全部加载完毕
            LogUtils.i("数据全部加载完毕 ",pageOffset)
            notifySectionAdapter.loadMoreEnd()
        }else{
            // With pages = 3 and pageOffset = 1, two load-more calls request pages 2 and 3; the
            // third call finds 3 >= 3 and ends load-more.
            pageOffset+= 1
            AppServiceApi.getInstance().getNotifyList(hashMapOf("workerId" to Config.WORKER_ID,"pageSize" to Config.PAGE_SIZE,"pageIndex" to pageOffset))
        }
    }
    override fun onRefresh() {
        // The toast is shown only when the layout is not already displaying its refresh spinner.
        if (!notify_srl.isRefreshing) {
            ToastUtil.showMessage(this, "正在刷新，请稍后...")
        }
        // Load-more is switched off and the list is cleared before the request, so no page 2 is
        // asked for while page 1 reloads, and the next "NotifyList" finds no header and builds
        // both sections anew.
        notifySectionAdapter.setEnableLoadMore(false)
        pageOffset = 1
        notifySectionAdapter.setNewData(null)
        AppServiceApi.getInstance().getNotifyList(hashMapOf("workerId" to Config.WORKER_ID,"pageSize" to Config.PAGE_SIZE,"pageIndex" to pageOffset))
    }

    //显示列表，下拉刷新数据
    lateinit var data : List<MobileNotify>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_notify)
        //注册事件总线
        EventBus.getDefault().register(this)
        //获取数据
        pageOffset = 1
        // The first page is requested here; its rows arrive through Event as "NotifyList".
        AppServiceApi.getInstance().getNotifyList(hashMapOf("workerId" to Config.WORKER_ID,"pageSize" to Config.PAGE_SIZE,"pageIndex" to pageOffset))
        initTitle()
        initAdapter()
    }
    //初始化adapter
    private fun initAdapter() {
        notify_rv.layoutManager = LinearLayoutManager(this)
        val inflater = layoutInflater
        // The empty view is inflated against the RecyclerView's parent so its layout params suit
        // that container, but it is not attached to it.
        val parent = notify_rv.parent as ViewGroup
        val emptyView = inflater.inflate(R.layout.null_view,parent,false)
        // Assigning data here keeps the lateinit field set even before any "NotifyList" event
        // arrives.
        data = mutableListOf<MobileNotify>()
        val datas = mutableListOf<MyNotifySection>()
        // Starts empty; rows enter only through addData in Event, and setNewData(null) in
        // onRefresh clears them.
        notifySectionAdapter = NotifySectionAdapter(R.layout.notify_item, R.layout.def_section_head, datas)
        notifySectionAdapter.emptyView = emptyView
        notify_rv.adapter = notifySectionAdapter
        notify_srl.setOnRefreshListener(this)
        // Passing notify_rv lets the adapter call onLoadMoreRequested when the list is scrolled to
        // its end.
        notifySectionAdapter.setOnLoadMoreListener(this,notify_rv)
    }
    /**
     * Runs on the main thread for every EventMsg, so the adapter and the refresh layout can be
     * changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg :EventMsg){
        when(evemsg.msg){
            "pages" -> {
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==",pages)
                //加载更多，请求数据
                if(pageOffset >= pages){
                    //说明数据全部加载完毕
                    LogUtils.i("数据全部加载完毕 ",pageOffset)
                    // If the count arrives when the current page is already the last one, e.g.
                    // pages = 1 after the first request, load-more ends without waiting for a
                    // scroll.
                    notifySectionAdapter.loadMoreEnd()
                }
            }
            "NotifyList" ->{
                // Holds only this page's rows; earlier pages live in the adapter, not in data.
                data = evemsg.`object` as List<MobileNotify>
                LogUtils.i("data-------->", JSON.toJSONString(data))
                val weekList = mutableListOf<MobileNotify>()
                val moreList = mutableListOf<MobileNotify>()
                val listWeek = mutableListOf<MyNotifySection>()
                val listMore = mutableListOf<MyNotifySection>()
                LogUtils.i("data size==",data.size)
                for(bean in data){
                    LogUtils.i("NotifyDate dayDiffCurr==",DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(bean.sendTime.toPlainString(),"yyyy-MM-dd")))
                    //画出本周的
                    if(DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(bean.sendTime.toPlainString(),"yyyy-MM-dd")) <= 7){
                        // A row joins the week group when DateUtil.dayDiffCurr of its send date,
                        // formatted as yyyy-MM-dd, is at most 7; a difference of 3 lands here and
                        // 8 goes to moreList.
                        weekList.add(bean)
                    }else{
                        moreList.add(bean)
                    }
                }
                if (!weekList.isEmpty()) {
                    LogUtils.i("weekList size==",weekList.size)
                    val l = weekList.size
                    // a later page's rows join the header that an earlier page made, and its count
                    val shownHead = notifySectionAdapter.data.find { it.isHeader && it.header == "本周" }
                    if (shownHead != null) shownHead.iscont += l else listWeek.add(MyNotifySection(true, "本周", false, l))
                    for (work in weekList) {
                        listWeek.add(MyNotifySection(work))
                    }
                    // addData appends after the rows already shown, and a reused header's iscont
                    // grows by this page's count, e.g. 5 + 4 = 9.
                    notifySectionAdapter.addData(listWeek)
                }
                if (!moreList.isEmpty()) {
                    LogUtils.i("moreList size==",moreList.size)
                    val l =moreList.size
                    val shownHead = notifySectionAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    if (shownHead != null) shownHead.iscont += l else listMore.add(MyNotifySection(true, "更早以前", false, l))
                    for (work in moreList) {
                        listMore.add(MyNotifySection(work))
                    }
                    notifySectionAdapter.addData(listMore)
                }
                // Marks this load as finished so the adapter can ask for the next page, and the
                // spinner is stopped however the load was started.
                notifySectionAdapter.loadMoreComplete()
                notifySectionAdapter.notifyDataSetChanged()
                notify_srl.isRefreshing = false
            }
        
        }
    }
    //销毁界面时将该监听的都解除防止占用内存
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Unregistering is guarded by isRegistered, so it happens only for a registered
        // subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
    //标题栏的设置
    private fun initTitle() {
        notifyTitle.setTitleText("我的通知")
        //返回按钮
        notifyTitle.setOnLeftImageClick(View.OnClickListener {
            finish()
        })

    }

}
