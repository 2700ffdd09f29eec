/*
 * Lets the user create a share group, or edit one passed in, by giving it a name and picking
 * workers from the company's copy list. onCreate reads the title and an optional ShareGroup from
 * the launching intent, asks the server for the copy list, and chooses create or edit mode by
 * comparing the title with the new-group title. The copy list comes back asynchronously through
 * EventBus into Event. The add button builds a multi-choice dialog from that list and writes the
 * chosen ids and names into shareGroup's two lists, which the RecyclerView adapter shows. Submit
 * checks the name and the selection, then sends the group to either the add or the modify call.
 */
package com.milatia.facecard.activity

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.milatia.facecard.R
import com.milatia.facecard.adapter.ItemDragUserAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.ShareGroup
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareGroupAddActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var mItemTouchHelper: ItemTouchHelper
    private lateinit var mItemDragAndSwipeCallback: ItemDragAndSwipeCallback
    private lateinit var mAdapter: ItemDragUserAdapter
    /**
     * Workers of the company, empty until the "CopyList" event arrives; while it is empty the add
     * button opens nothing.
     */
    private var copyList: List<Worker> = ArrayList();
    private var copyArray: ArrayList<String> = ArrayList();
    /**
     * Kept in a field so the dialog's own button handlers can dismiss it; replaced each time the
     * add button is pressed.
     */
    private var workerDialog: AlertDialog? = null;
    protected val TAG = javaClass.simpleName

    /**
     * Replaced in initTitle by the intent's ShareGroup when one is passed. workerList holds
     * csWorkerId values and workerNameList holds names, index for index.
     */
    var shareGroup: ShareGroup = ShareGroup()

    override fun onClick(v: View?) {

        // v!! throws on a null view; only the add layout and the submit button are registered with
        // this listener.
        when (v!!.id) {
            R.id.submit_btn -> {
                LogUtils.i("submit -->", JSON.toJSONString(shareGroup))
                // Any title other than the creation title means edit mode, including "null" when
                // the intent carries no extras.
                if (title != "新建分享组") {
                    LogUtils.i("点击了完成修改按钮")
                    // An empty name is reported before an empty selection, so only one toast
                    // appears per press.
                    if (findViewById<EditText>(R.id.shareGroupName).text.toString().length == 0) {
                        ToastUtil.showMessage(this, "分享组名称不能为空！")
                    } else if (shareGroup.workerNameList.isEmpty()) {
                        ToastUtil.showMessage(this, "请选择员工！")
                    } else {
                        shareGroup.shareGroupName = findViewById<EditText>(R.id.shareGroupName).text.toString()
                        shareGroup.workerId = Config.WORKER_ID
                        // The result is not handled here; the Event handler's "modShareGroup"
                        // branch takes no action.
                        AppServiceApi.getInstance().modShareGroup(shareGroup);
                        LogUtils.i("点击了完成修改按钮")
                        LogUtils.i("submit -->", JSON.toJSONString(shareGroup))
                    }

                } else {
                    if (findViewById<EditText>(R.id.shareGroupName).text.toString().length == 0) {
                        ToastUtil.showMessage(this, "分享组名称不能为空！")
                    } else if (shareGroup.workerNameList.isEmpty()) {
                        ToastUtil.showMessage(this, "请选择员工！")
                    } else {
                        shareGroup.shareGroupName = findViewById<EditText>(R.id.shareGroupName).text.toString()
                        shareGroup.workerId = Config.WORKER_ID
                        AppServiceApi.getInstance().addShareGroup(shareGroup);
                        LogUtils.i("点击了完成新增按钮")
                        LogUtils.i("submit -->", JSON.toJSONString(shareGroup))
                    }
                }

            }
            R.id.share_group_user_add -> {
                LogUtils.i("点击了添加按钮")
                if (!copyList.isEmpty()) {
                    // Both arrays are sized to copyList, so index i of workerNames and of itemflag
                    // always refers to copyList[i].
                    val workerNames = Array<CharSequence>(copyList.size) { "" }
                    for (i in workerNames.indices) {
                        workerNames[i] = ""
                    }
                    val itemflag = Array<Boolean>(copyList.size) { false }
                    for (i in itemflag.indices) {
                        itemflag[i] = false
                    }

                    // Pre-selection matches by name. For example, copyList [A, B, C] with
                    // workerNameList [B] gives itemflag [false, true, false]; two workers sharing
                    // a name would both be flagged.
                    for (i in workerNames.indices) {
                        workerNames[i] = copyList.get(i).workerName
                        for (j in shareGroup.workerNameList) {
                            if (j == copyList.get(i).workerName) {
                                itemflag[i] = true;
                            }
                        }
                    }
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("选择员工")
                    // The boxes start as itemflag, so current members show ticked. The listener
                    // only changes the itemflag entries the user touches.
                    builder.setMultiChoiceItems(workerNames, itemflag.toBooleanArray()) { _, which, isChecked ->
                        itemflag[which] = isChecked
                    }
                    // Confirm rebuilds both lists from itemflag in copyList order, which keeps
                    // them parallel. For example, itemflag [true, false, true] gives workerList
                    // [A's csWorkerId, C's csWorkerId] and workerNameList [A, C].
                    // notifyDataSetChanged then redraws the list, because the adapter was built on
                    // this same workerNameList object.
                    builder.setPositiveButton("确定") { dialog, which ->
                        shareGroup.workerNameList.clear()
                        shareGroup.workerList.clear()
                        for (i in itemflag.indices) {
                            if (itemflag[i] == true) {
                                LogUtils.i("itemflag ==true ", copyList[i].workerName)
                                LogUtils.i("copyArray == ", JSON.toJSONString(copyArray))
                                shareGroup.workerList.add(copyList.get(i).csWorkerId)
                                shareGroup.workerNameList.add(copyList.get(i).workerName)
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                        workerDialog!!.dismiss()
                    }
                    // Cancel leaves shareGroup as it was.
                    builder.setNegativeButton("取消") { dialog, which -> workerDialog!!.dismiss() }
                    workerDialog = builder.create()
                    workerDialog!!.show()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_group_add)
        // Registration happens before getCopyList, so the "CopyList" reply event cannot arrive
        // before a subscriber exists.
        EventBus.getDefault().register(this)
        // initTitle must run before the mode check, because it sets both the title and shareGroup.
        initTitle()
        val params = HashMap<String, Any>()
        params["companyId"] = Config.COMPANY_ID
        AppServiceApi.getInstance().getCopyList(params)
        val add: LinearLayout = findViewById(R.id.share_group_user_add)
        add.setOnClickListener(this)
        val submit: Button = findViewById(R.id.submit_btn)
        submit.setOnClickListener(this)
        // Edit mode only fills the name field, since the passed group already has its lists.
        // Create mode gives the new group empty lists before initAdapter hands workerNameList to
        // the adapter.
        if (title != "新建分享组") {
            checkView()
            initAdapter()
        } else {
            initView()
            initAdapter()
        }

    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.share_group_add_rv).layoutManager = LinearLayoutManager(this)
        var paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = 60f
        paint.color = Color.WHITE;

        // Swipe position recorded in onItemSwipeStart and read later in clearView; both anonymous
        // methods capture this local.
        var anchor: Int = 0

        val listener: OnItemSwipeListener = object : OnItemSwipeListener{
            // The adapter has already removed the name at pos; the worker id goes with it.
            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "View Swiped: "+ pos)
                shareGroup.workerList.removeAt(pos)
            }

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "view swiped start: "+ pos)
                anchor = pos;
            }

            // Paints the row background in the errorText color and draws the swipe-to-delete hint
            // at x 20, y 60 with the 60px white paint.
            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
                canvas.drawColor(ContextCompat.getColor(this@ShareGroupAddActivity, R.color.errorText))
                canvas.drawText("滑动删除此项", 20f, 60f, paint)
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtils.d(TAG, "View reset: "+ pos)
            }


        }
        // A missing name list gets the adapter an empty list instead.
        if (shareGroup.workerNameList == null) {
            val data: MutableList<String> = ArrayList()
            mAdapter = ItemDragUserAdapter(R.layout.shart_group_user_item, data)
        } else {
            mAdapter = ItemDragUserAdapter(R.layout.shart_group_user_item, shareGroup.workerNameList)
        }
        mItemDragAndSwipeCallback = ItemDragAndSwipeCallback(mAdapter)
        mItemTouchHelper = ItemTouchHelper(mItemDragAndSwipeCallback)
        mItemTouchHelper.attachToRecyclerView(findViewById(R.id.share_group_add_rv))
        // Rows can be swiped toward either the start or the end edge.
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START or ItemTouchHelper.END)
        mAdapter.enableSwipeItem()
        mAdapter.setOnItemSwipeListener(listener);
        // 开启拖动
        mAdapter.enableDragItem(mItemTouchHelper)
        // A dragged name takes its worker id along, so the two lists stay index for index.
        mAdapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                shareGroup.workerList.add(to, shareGroup.workerList.removeAt(from))
            }
        })
        findViewById<RecyclerView>(R.id.share_group_add_rv).adapter = mAdapter
    }

    private fun initView() {
        shareGroup.workerNameList = ArrayList()
        shareGroup.workerList = ArrayList()
    }

    private fun checkView() {
        findViewById<EditText>(R.id.shareGroupName).setText(shareGroup.shareGroupName)
    }

    /**
     * A missing "title" extra turns into the text "null" through toString, and that text becomes
     * the activity title.
     */
    private fun initTitle() {
        val extras: Bundle? = intent.extras
        setTitle(extras?.get("title").toString())
        LogUtils.i("title==", getTitle())
        if (extras?.get("ShareGroup") != null) {
            // The extra is cast directly, so an extra of any other type under "ShareGroup" throws
            // here.
            shareGroup = extras.get("ShareGroup") as ShareGroup
            LogUtils.i("ShareGroup --->", JSON.toJSONString(shareGroup))
        }

        // 设置标题义和和点击事件
        findViewById<ContextTitle>(R.id.share_add_title).setTitleText(getTitle())
        // The back arrow finishes the activity without saving anything.
        findViewById<ContextTitle>(R.id.share_add_title).setOnLeftImageClick(View.OnClickListener {
            finish()
        })
    }

    /**
     * Delivered on the main thread, so copyList is replaced on the same thread that reads it when
     * the add button is pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "modShareGroup" -> {
            }
            "CopyList" -> {
                // Unchecked cast of the event payload; it is trusted to be a worker list whenever
                // msg is "CopyList".
                copyList = evemsg.`object` as List<Worker>
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // The isRegistered check keeps unregister from being called twice for the same activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
