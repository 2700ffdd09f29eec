/*
 * Shows the current worker's share groups in a RecyclerView whose rows can be swiped and dragged,
 * and has two click modes picked by the "tag" intent extra. Without the extra, tapping a row opens
 * ShareGroupAddActivity to edit that group. With it, tapping toggles whether the group is shared
 * with the schedule whose id is the extra, and the whole selected set is saved. Requests go out
 * through AppServiceApi, and Event reacts to EventMsg posts named after them on the main thread.
 * The order is list first, then the schedule's already-shared groups, which are marked against
 * that list. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.milatia.facecard.activity

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup

import com.milatia.facecard.R
import com.milatia.facecard.adapter.ItemDragAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.ShareGroup
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemSwipeListener

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_share_group.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.milatia.facecard.utils.JumperUtils

class ShareGroupActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Each "ShareGroupList" payload replaces this, and its isState flags record which groups are
     * selected for the schedule; the adapter keeps the ArrayList it was built with.
     */
    lateinit var data: List<ShareGroup>
    private lateinit var mAdapter: ItemDragAdapter
    private lateinit var mItemDragAndSwipeCallback: ItemDragAndSwipeCallback
    private lateinit var mItemTouchHelper: ItemTouchHelper
    protected val TAG = this.javaClass.simpleName
    /**
     * Reset to 1 on every refresh.
     */
    private var pageOffset = 1
    private var pages = 1
    /**
     * Stays 0 until the first "ShareGroupList" reply arrives in selection mode, then holds the
     * "tag" extra sent with saveShareGroup.
     */
    var scheduleId = 0
    override fun onRefresh() {
        // The toast appears only when the refresh was not started by the user's pull gesture,
        // since a pull already shows the spinner.
        if (!share_group_srl.isRefreshing) {
            ToastUtil.showMessage(this, "正在刷新，请稍后...")
        }
        mAdapter.setEnableLoadMore(false)
        pageOffset = 1
        // Clearing is required because the list handler appends with addData, so without this a
        // refresh would duplicate every row.
        mAdapter.setNewData(null)
        AppServiceApi.getInstance().getShareGroupList(
            hashMapOf(
                "workerId" to Config.WORKER_ID
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_group)
        // Registration comes before the request so the handler is already subscribed when the list
        // reply is posted.
        EventBus.getDefault().register(this)
        AppServiceApi.getInstance().getShareGroupList(
            hashMapOf(
                "workerId" to Config.WORKER_ID
            )
        )
        // Must be assigned before initAdapter, which hands this list to the adapter; reading the
        // lateinit earlier would throw.
        data = ArrayList()
        to_share_group_add.setOnClickListener {
            val bundle = Bundle()
            // Only a title is passed, with no ShareGroup extra, unlike a row click in edit mode.
            bundle.putString("title", "新建分享组")
            JumperUtils.JumpTo(this, ShareGroupAddActivity::class.java, bundle)
        }
        initTitle()
        initAdapter()
    }

    private fun initTitle() {
        share_title.setOnLeftImageClick {
            finish()
        }
    }

    private fun initAdapter() {
        var view = share_group_rv
        view.layoutManager = LinearLayoutManager(this)
        //侧滑删除
        val mNullView = layoutInflater.inflate(R.layout.null_view, share_group_rv.parent as ViewGroup, false)
        // White 60px text used to label the swipe background.
        val paint = Paint().apply {
            isAntiAlias = true
            textSize = 60f
            color = Color.WHITE
        }
        val mOnItemSwipeListener = object : OnItemSwipeListener {
            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "view swiped start: " + pos)
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "View reset: " + pos)
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "View Swiped: " + pos)
            }

            override fun onItemSwipeMoving(
                canvas: Canvas,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                isCurrentlyActive: Boolean
            ) {
                // Repaints the whole canvas and redraws the label on every movement frame, in
                // either swipe direction.
                canvas.drawColor(ContextCompat.getColor(this@ShareGroupActivity, R.color.errorText))
                canvas.drawText("滑动删除此项", 20f, 60f, paint)
            }
        }
        // Row positions in click handlers are used as indexes into data, so rows must mirror the
        // latest list.
        mAdapter = ItemDragAdapter(R.layout.shart_group_item, data)
        mAdapter.setEmptyView(mNullView)
        mItemDragAndSwipeCallback = ItemDragAndSwipeCallback(mAdapter)
        mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(share_group_rv)

        // Rows can be swiped toward the start or the end.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        mAdapter.enableSwipeItem()
        mAdapter.setOnItemSwipeListener(mOnItemSwipeListener)
        // Dragging shares the same ItemTouchHelper that handles swipes.
        mAdapter.enableDragItem(mItemTouchHelper)
        view.adapter = mAdapter
        // The "tag" extra selects the mode: with it, taps toggle sharing for that schedule;
        // without it, taps open the group for editing.
        if (intent.getExtras()?.get("tag") != null) {
            mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    LogUtils.i("onItemClick$position==", JSON.toJSONString(adapter.data[position]))
                    var shareGroup: ShareGroup = adapter.data[position] as ShareGroup
                    // The tapped row's group flips (rows may have moved or been swiped away, so
                    // its index need not match data's), then every still-selected id is collected and the
                    // full set is sent, not a change. For example, with ids 3, 5 and 7 and only 3
                    // and 7 selected, tapping 5 sends [3, 5, 7], while tapping 3 sends [7].
                    if (shareGroup.isState) {
                        LogUtils.i("onItemClick$position== 取消 调用分享接口")
                        shareGroup.isState = false
                        val shareGroupIdArrayList = ArrayList<Int?>()
                        data.forEach {
                            if (it.isState) {
                                shareGroupIdArrayList.add(it.shareGroupId)
                            }
                        }
                        AppServiceApi.getInstance().saveShareGroup(
                            hashMapOf(
                                "scheduleId" to scheduleId,
                                "shareGroupList" to shareGroupIdArrayList
                            )
                        )
                    } else {
                        LogUtils.i("onItemClick$position== 调用分享接口")
                        shareGroup.isState = true
                        val shareGroupIdArrayList = ArrayList<Int?>()
                        data.forEach {
                            if (it.isState) {
                                shareGroupIdArrayList.add(it.shareGroupId)
                            }
                        }
                        AppServiceApi.getInstance().saveShareGroup(
                            hashMapOf(
                                "scheduleId" to scheduleId,
                                "shareGroupList" to shareGroupIdArrayList
                            )
                        )
                    }
                }
            })
        } else {
            mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                    LogUtils.i("onItemClick$position==", JSON.toJSONString(adapter.data[position]))
                    var shareGroup: ShareGroup = adapter.data[position] as ShareGroup
                    val bundle = Bundle()
                    bundle.putString("title", shareGroup.shareGroupName)
                    // The clicked ShareGroup is cast to Serializable so the edit screen receives
                    // the whole group.
                    bundle.putSerializable("ShareGroup", adapter.data[position] as Serializable)
                    JumperUtils.JumpTo(this@ShareGroupActivity, ShareGroupAddActivity::class.java, bundle)
                }
            })
        }
        share_group_srl.setOnRefreshListener(this)
    }

    //读取事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        // Messages other than the four handled names are ignored, as is a null msg.
        var msg: String? = evemsg.msg
        if (msg != null) {
            when (msg) {
                "ShareGroupList" -> {
                    // The payload is cast without a check and appended, not swapped in; load more
                    // stays off because the whole list arrives in one reply.
                    data = evemsg.`object` as List<ShareGroup>
                    mAdapter.addData(data)
                    mAdapter.setEnableLoadMore(false)
                    mAdapter.loadMoreComplete()
                    mAdapter.notifyDataSetChanged()
                    share_group_srl.isRefreshing = false
                    // Only in selection mode, and only after the list is in place, are the
                    // schedule's shared groups fetched, so their marks have rows to land on.
                    if (intent.getExtras()?.get("tag") != null) {
                        scheduleId = intent.getExtras()?.get("tag") as Int
                        LogUtils.i("获取已分享的分享组")
                        AppServiceApi.getInstance().getScheduleGroupList(
                            hashMapOf(
                                "scheduleId" to scheduleId
                            )
                        )
                    }
                }

                "ScheduleGroupList" -> {
                    val scheduleGroupData = evemsg.`object` as List<ShareGroup>;
                    LogUtils.i("ScheduleGroupList data =", JSON.toJSONString(data))
                    // An empty reply leaves existing marks, the adapter and the refresh spinner
                    // untouched.
                    if (scheduleGroupData.isNotEmpty()) {
                        (0 until scheduleGroupData.size).forEach { i ->
                            (0 until data.size).forEach {
                                // Each group whose id appears among the shared groups is marked,
                                // and one appearing in none is unmarked. With data ids [1, 2, 3]
                                // and shared [2], group 2 ends marked and 1 and 3 unmarked. The
                                // none check keeps a match from one shared entry from being undone
                                // by a later non-matching one.
                                if (data[it].shareGroupId == scheduleGroupData[i].shareGroupId) {
                                    LogUtils.i(" data[i].isState = true")
                                    data[it].isState = true
                                } else if (scheduleGroupData.none { group -> group.shareGroupId == data[it].shareGroupId }) {
                                    // only unmark groups that no shared group matches
                                    data[it].isState = false
                                    LogUtils.i(" data[i].isState = false")
                                }
                            }
                        }
                        LogUtils.i("ScheduleGroupList 改变后data =", JSON.toJSONString(data))
                        mAdapter.setEnableLoadMore(false)
                        mAdapter.loadMoreComplete()
                        mAdapter.notifyDataSetChanged()
                        share_group_srl.isRefreshing = false
                    }
                }

                "modShareGroup" -> {
                    // The adapter's own list is emptied before re-requesting, because the reply is
                    // appended with addData.
                    mAdapter.data.clear()
                    AppServiceApi.getInstance().getShareGroupList(
                        hashMapOf(
                            "workerId" to Config.WORKER_ID
                        )
                    )
                }

                "saveShareGroup" -> {
                    // Only redraws rows so the isState flags already changed on tap are shown.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // The guard stops a second unregister call for a subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
