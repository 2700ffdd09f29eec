/*
 * Shows a company's meetings in a paged, pull-to-refresh list grouped into two dated sections.
 * onCreate, onRefresh and onLoadMoreRequested only send page requests through AppServiceApi. The
 * replies arrive later as EventBus EventMsg objects, which Event handles on the main thread. A
 * "pages" message sets the page total, and a "MeetingList" message splits one page of meetings
 * into a recent section and an older section and appends both to the adapter. pageOffset and pages
 * are the shared paging state: pageOffset is the last page requested, and paging stops once it
 * reaches pages.
 */
package com.milatia.facecard.activity

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.milatia.facecard.R
import com.milatia.facecard.adapter.MeetingSection
import com.milatia.facecard.adapter.MeetingSectionAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Meeting
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.DateUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_meeting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils
import java.io.Serializable

class MeetingActivity : AppCompatActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * 1-based index of the last page requested; onCreate and onRefresh reset it to 1.
     */
    private var pageOffset = 1
    /**
     * Total page count, which stays at 1 until a "pages" event replaces it.
     */
    private var pages = 1
    override fun onLoadMoreRequested() {
        LogUtils.i("pageOffset==", pageOffset)
        LogUtils.i("pages==", pages)
        // Example: with pages = 3, successive calls move pageOffset from 1 to 2 and then to 3, and
        // the next call ends loading here without sending a request.
        if (pageOffset >= pages) {
            LogUtils.i("数据全部加载完毕 ", pageOffset)
            mAdapter.loadMoreEnd();
            return
        } else {
            pageOffset++
        }

        val queryMap: HashMap<String, Any> = hashMapOf(
            "pageSize" to Config.PAGE_SIZE,
            "pageIndex" to pageOffset,
            "companyId" to Config.COMPANY_ID
        )
        AppServiceApi.getInstance().getMeetingList(queryMap)
    }

    override fun onRefresh() {
        // The if covers only the toast; the lines below it always run.
        if(!meeting_srl.isRefreshing)
        ToastUtil.showMessage(this@MeetingActivity, "正在刷新，请稍后...")
        // Load-more is turned off while the list restarts from page 1, and setNewData(null)
        // empties the adapter so the reply is not appended to the old rows.
        mAdapter.setEnableLoadMore(false)
        pageOffset = 1
        mAdapter.setNewData(null)
        val queryMap: HashMap<String, Any> = hashMapOf(
            "pageSize" to Config.PAGE_SIZE,
            "pageIndex" to pageOffset,
            "companyId" to Config.COMPANY_ID
        )
        AppServiceApi.getInstance().getMeetingList(queryMap)
    }

    /**
     * Holds only the most recently delivered page, not the whole list.
     */
    lateinit var data: List<Meeting>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting)
        // Registration comes before the first request so that its reply event can be delivered
        // here.
        EventBus.getDefault().register(this)
        pageOffset = 1
        val queryMap: HashMap<String, Any> = hashMapOf(
            "pageSize" to Config.PAGE_SIZE,
            "pageIndex" to pageOffset,
            "companyId" to Config.COMPANY_ID
        )
        AppServiceApi.getInstance().getMeetingList(queryMap)
        initTitle()
        initAdapter()
    }

    private fun initAdapter() {

        meeting_rv.layoutManager = LinearLayoutManager(this)
        val custom = layoutInflater.inflate(
            R.layout.null_view, meeting_rv.parent as ViewGroup, false
        )
        data = ArrayList<Meeting>()


        var mSectionData: MutableList<MeetingSection> =
            ArrayList()
        mAdapter = MeetingSectionAdapter(
            this, R.layout.meeting_item, R.layout.def_section_head, mSectionData
        )

        mAdapter.setEmptyView(custom)

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // Position indexes the adapter's rows, which are MeetingSection entries including
                // headers, so the object passed on is that row rather than a bare Meeting; a header
                // row has no meeting to open.
                if ((adapter.getData()[position] as MeetingSection).isHeader) return
                LogUtils.i("onItemClick" + position + "==",        JSON.toJSONString(adapter.getData()[position]))
                var bundle: Bundle = Bundle()
                bundle.putString("title","会议内容")
                bundle.putSerializable("Meeting",adapter.getData()[position] as Serializable)
                JumperUtils.JumpTo(this@MeetingActivity, MeetingDetailActivity::class.java, bundle)
            }
        })


        meeting_rv.adapter = mAdapter
        meeting_srl.setOnRefreshListener(this)
        mAdapter.setOnLoadMoreListener(this, meeting_rv);


    }

    /**
     * Runs on the main thread, so it can touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "pages" -> {
                // When the last page is reached here, load-more ends even if no further scroll
                // triggers onLoadMoreRequested.
                pages = evemsg.`object` as Int
                LogUtils.i("Event pages==", pages)
                if (pageOffset >= pages) {
                    LogUtils.i("数据全部加载完毕 ", pageOffset)
                    mAdapter.loadMoreEnd();

                }

            }
            "MeetingList" -> {
                data = evemsg.`object` as List<Meeting>
                LogUtils.i("data-------->",        JSON.toJSONString(data))
                var mListW: MutableList<Meeting>
                        = ArrayList<Meeting>()
                var mListM: MutableList<Meeting>
                        = ArrayList<Meeting>()
                var mListWD: MutableList<MeetingSection> =
                    ArrayList<MeetingSection>()
                var mListMM: MutableList<MeetingSection> =
                    ArrayList<MeetingSection>()
                LogUtils.i("data size==",data.size)
                // Each item lands in exactly one of the two lists and keeps its order within that
                // list.
                for (item in data){

                    // Meetings added within the last 7 days go into the "this week" section
                    if(DateUtil.dayDiffCurr(TimeUtil.TimeToDateStringFormat(item.addTime.toPlainString(),"yyyy-MM-dd"))<=7){
                        mListW.add(item)
                    }else{
                        mListM.add(item)
                    }
                }

                if (!mListW.isNullOrEmpty()){
                    // The header row carries the section's meeting count; a later page's rows
                    // join the header that an earlier page made, and its count.
                    val shownHead = mAdapter.data.find { it.isHeader && it.header == "本周" }
                    if (shownHead != null) shownHead.iscont += mListW.size else mListWD.add(MeetingSection(true, "本周", false, mListW.size))
                    for (meeting in mListW){
                        mListWD.add(MeetingSection(meeting))
                    }
                    mAdapter.addData(mListWD)
                }
                if (!mListM.isNullOrEmpty()){
                    val shownHead = mAdapter.data.find { it.isHeader && it.header == "更早以前" }
                    if (shownHead != null) shownHead.iscont += mListM.size else mListMM.add(MeetingSection(true, "更早以前", false, mListM.size))
                    for (meeting in mListM){
                        mListMM.add(MeetingSection(meeting))
                    }
                    mAdapter.addData(mListMM)
                }

                mAdapter.notifyDataSetChanged()
                  // loadMoreComplete lets the adapter ask for another page, and clearing
                  // isRefreshing stops the refresh spinner after either a refresh or a page load.
                  mAdapter.loadMoreComplete()
                meeting_srl.isRefreshing = false

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // Checking isRegistered keeps unregister from being called for an object that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private fun initTitle() {
        meetingTitle.setTitleText("会议预约")

        meetingTitle.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()

            }
        })
    }
    /**
     * Assigned only in initAdapter, so Event and the listeners depend on it being built before
     * they run.
     */
    private lateinit var mAdapter: MeetingSectionAdapter
}
