/*
 * Lets a worker fill in and submit a request form, or shows a request passed in through the intent
 * as read-only. onCreate reads the intent in initTitle, then either checkView fills the read-only
 * screen from applyRequest, or initView and initAdapter wire the editable form and start server
 * calls through AppServiceApi. Those calls answer later as EventMsg posts on the default EventBus,
 * which Event handles on the main thread to fill applyType, leaveType, copyList and
 * reviewNodeList. The request being built lives in submitRequest: the pickers, the spinners and
 * the span handler update it, and the submit branch of onClick reads it. Replies are accepted only
 * between registration in onCreate and unregistration in onDestroy.
 */
package com.milatia.facecard.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.AuditAdapter
import com.milatia.facecard.adapter.AuditCheckAdapter
import com.milatia.facecard.adapter.AuditVerticalCheckAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.entity.DataValue
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Review
import com.milatia.facecard.entity.ReviewNode
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.ButtonUtils
import com.milatia.facecard.utils.CacheUtils
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.utils.dialogtime.DialogFragmentHelper
import com.milatia.facecard.utils.dialogtime.IDialogResultListener
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is itself the click listener for the form's pickers and the submit button, so every
 * such click arrives in onClick and is dispatched by view id.
 */
class ApplyAddActivity: AppCompatActivity(),View.OnClickListener {
     /**
      * Request built in the editable mode, filled piece by piece before the submit branch reads
      * it.
      */
     var submitRequest = ApplyRequest()
    var title:String=""
    /**
     * csWorkerId values, as strings, of the chosen copy recipients; they become
     * submitRequest.copyList on submit.
     */
    private var copyArray:ArrayList<String> = ArrayList()
    var worker:Worker = Worker()
    var mCache: CacheUtils? = null
    private val TAG: String ="ApplyAddActivity"
    /**
     * Holds the date picker last shown by showDateDialog.
     */
    private var mDialogFragment: DialogFragment? = null
    private lateinit var auditCheckAdapter:AuditCheckAdapter
    private lateinit var auditAdapter:AuditAdapter
    private lateinit var auditRv: RecyclerView
    /**
     * Filled from the "8" reply; its indexes match the list dialog's item indexes, so the picked
     * index maps straight back to a sysDataValueId.
     */
    private var applyType:List<DataValue> = ArrayList()
    private var leaveType:List<DataValue> = ArrayList()
    private var copyList:List<Worker> = ArrayList()
    /**
     * Review nodes for the current request type, replaced on each ReviewFlow reply; the dateSpan
     * case rewrites their validFlag and lastNode in place.
     */
    private var reviewNodeList:List<ReviewNode> = ArrayList()
    /**
     * Request passed in through the intent; only checkView reads it.
     */
    var applyRequest:ApplyRequest= ApplyRequest()
    /**
     * Kept in a field so the copy dialog's own buttons can dismiss the dialog they belong to.
     */
    private var copyDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_add)
        // Registration happens before any server call is started, so replies to the calls made in
        // initView reach Event.
        EventBus.getDefault().register(this)
        initTitle()

        // The intent title picks the mode: the detail title gives the read-only screen, and any
        // other value, including "null" when no extras came, gives the editable form.
        if (title == "申请详情") {
            checkView()
        } else {
            initView()
            initAdapter()
        }

    }

    /**
     * Copies applyRequest into the same layout the form uses, hides the rows that do not apply to
     * its type, disables the inputs and hides the submit button.
     */
    private fun checkView() {
        var apply_type:TextView = findViewById(R.id.apply_type)
        apply_type.text=applyRequest.requestTypeName
        var leave_type:TextView = findViewById(R.id.leave_type)
        leave_type.text=applyRequest.leaveTypeName
        // Leave requests have no place row; other types have no paid-leave or leave-type rows.
        if (applyRequest.requestTypeName == "请假") {
            var place_ll: LinearLayout = findViewById(R.id.place_ll)
            place_ll.visibility = View.GONE
        } else {
            var isSalary_ll: LinearLayout = findViewById(R.id.isSalary_ll)
            isSalary_ll.visibility = View.GONE
            var leave_type_ll: LinearLayout = findViewById(R.id.leave_type_ll)
            leave_type_ll.visibility = View.GONE
        }
        //是否带薪
        if ( applyRequest.isSalary!=null){
            var isSalary: SwitchCompat = findViewById(R.id.isSalary)
            // Same encoding the form writes: 0 means the switch is on.
            isSalary.isChecked = applyRequest.isSalary==0
            isSalary.isEnabled = false
        }
        //日期
        var start_date:TextView = findViewById(R.id.start_date)
        // Dates are epoch milliseconds held in BigDecimal; toPlainString gives the digits without
        // an exponent, the same kind of millisecond string that showDateDialog passes to
        // TimeToDateString.
        start_date.text= TimeUtil.TimeToDateString(applyRequest.beginDate.toPlainString())
        var end_date:TextView = findViewById(R.id.end_date)
        end_date.text= TimeUtil.TimeToDateString(applyRequest.endDate.toPlainString())
        //时间
        var start_type: Spinner = findViewById(R.id.start_type)
        // The stored duty value is used here as a spinner position, while the form stores the
        // selected item's id.
        start_type.setSelection(applyRequest.beginDutyOn,true)
        var end_type: Spinner = findViewById(R.id.end_type)
        end_type.setSelection(applyRequest.endDutyOff,true)

        start_type.isEnabled = false
        end_type.isEnabled = false
        var dateSpan:TextView = findViewById(R.id.dateSpan)
        dateSpan.text= applyRequest.dateSpan.toString()
        findViewById<EditText>(R.id.place).setText( applyRequest.place)
        findViewById<EditText>(R.id.place).isEnabled = false
        findViewById<EditText>(R.id.reason).setText(applyRequest.reason)
        findViewById<EditText>(R.id.reason).isEnabled=false
        var copy_list:TextView = findViewById(R.id.copy_list)
        var copy_string:CharSequence
        if (applyRequest.copyList.isNotEmpty()) {
            var sb = StringBuffer()
            // Arrays.toString wraps the items in brackets, so ["12","15"] gives "[12, 15]";
            // dropping the last and then the first character leaves "12, 15".
            sb.append(Arrays.toString(applyRequest.copyList))
            sb.deleteCharAt(sb.length - 1)
            sb.deleteCharAt(0)
            copy_string = sb.toString()
        }else{
            copy_string="无"
        }

        copy_list.text=copy_string

        if (applyRequest.reviewList.isNotEmpty()){
           // The last review entry is flagged so the horizontal adapter can draw it as the end of
           // the chain.
           var audit= applyRequest.reviewList[applyRequest.reviewList.size-1]
            audit.isLastNode=true
            var context:Context = this
            var linearLayoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
            linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
            auditRv= findViewById(R.id.audit_rv)
            auditRv.layoutManager=linearLayoutManager
            auditCheckAdapter = AuditCheckAdapter(R.layout.audit_item,applyRequest.reviewList,context)
            auditRv.adapter=auditCheckAdapter
           //RecyclerView点击事件
            auditCheckAdapter.setOnItemClickListener { adapter, view, position ->
                LogUtils.i("onItemClick" + position + "==", JSON.toJSONString(adapter.data[position]))
                var builder:AlertDialog.Builder= AlertDialog.Builder(context).setTitle("审批流程")
                var view:View = View.inflate(this,R.layout.review_flow_dialog,null)
                builder.setView(view)
                var dialogAudit = view.findViewById<RecyclerView>(R.id.review_flow_rv)
                var linearLayoutManager= LinearLayoutManager(this)
                dialogAudit.layoutManager=linearLayoutManager
                val auditCheckAdapter = AuditVerticalCheckAdapter(
                        R.layout.audit_vertical_item, applyRequest.reviewList, this)
                dialogAudit.adapter=auditCheckAdapter
                builder.create()
                builder.show()
                builder.setOnDismissListener(DialogInterface.OnDismissListener { dialogInterface -> dialogInterface.dismiss() })

            }
        }
       var submit_btn:Button = findViewById(R.id.submit_btn)
        submit_btn.visibility =View.GONE
    }

    //审批流程
    private fun initAdapter() {
        // Starts with an empty reviewNodeList; the ReviewFlow reply later swaps in data through
        // setNewData.
        var context:Context = this
        var linearLayoutManager= LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false)
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        auditRv= findViewById(R.id.audit_rv)
        auditRv.layoutManager=linearLayoutManager
        auditAdapter = AuditAdapter(R.layout.audit_item,reviewNodeList)
        auditRv.adapter=auditAdapter
    }

    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.start_date ->{
                var start_date:TextView = findViewById(R.id.start_date)
                // Flag 0 makes the chosen date the begin date; any other flag makes it the end
                // date.
                showDateDialog(start_date,0);

            }
            R.id.end_date -> {
                var end_date:TextView = findViewById(R.id.end_date)
                showDateDialog(end_date, 1);
            }
            R.id.apply_type ->{
                // Nothing opens until the "8" reply has filled applyType.
                if (applyType!=null&&applyType.isNotEmpty()) {
                    // 单选列表对话框

                    var applyTypeNames:Array<String> = Array(applyType.size) { "" }
                    (0 .. applyTypeNames.size-1).forEach{
                        applyTypeNames[it] = applyType[it].valueName
                    }
                    DialogFragmentHelper.showListDialog(supportFragmentManager, "申请类型",
                            applyTypeNames, object : IDialogResultListener<Int> {
                        override fun onDataResult(index: Int) {
                            LogUtils.i("apply_type===", applyTypeNames[index])
                            var apply_type: TextView =
                                    findViewById(R.id.apply_type)
                            apply_type.text = applyTypeNames[index]
                            // After a new type is chosen, viewGone switches rows by the new label
                            // and a new review flow is fetched; its reply re-evaluates the nodes
                            // against the current span.
                            submitRequest.requestType = applyType[index].sysDataValueId
                            viewGone()
                            AppServiceApi.getInstance().getReviewFlow(hashMapOf("csWorkerId" to Config.WORKER_ID,"requestType" to submitRequest.requestType))
                        }
                    }, true)
                }
            }
            R.id.leave_type -> {
                if (leaveType!=null&&leaveType.isNotEmpty()) {
                    // 单选列表对话框

                    var leaveTypeNames:Array<String> = Array(leaveType.size) { "" }
                    (0 .. leaveTypeNames.size-1).forEach{
                        leaveTypeNames[it] = leaveType[it].valueName
                    }
                    DialogFragmentHelper.showListDialog(supportFragmentManager, "请假类型",
                            leaveTypeNames, object : IDialogResultListener<Int> {
                        override fun onDataResult(index: Int) {
                            LogUtils.i("apply_type===", leaveTypeNames[index])
                            var leave_type: TextView =
                                    findViewById(R.id.leave_type)
                            leave_type.text = leaveTypeNames[index]
                            submitRequest.leaveType = leaveType[index].sysDataValueId
                        }
                    }, true)
                }
            }
            R.id.copy_list ->{
                if (copyList!=null&&copyList.isNotEmpty()){
                    val items = Array<String>(copyList.size) { "" }

                    // One flag per copyList entry at the same index, all unchecked each time the
                    // dialog opens, which matches passing null as the initially checked items.
                    val selected = Array<Boolean?>(copyList.size) { false }
                    (0 .. items.size-1).forEach{
                        items[it] = copyList[it].workerName

                    }
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("选择抄送人")
                    builder.setMultiChoiceItems(items, null, DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                        selected[which] = isChecked
                    })
                    builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            val buffer = StringBuffer()
                            var copy_bool=false
                            copyArray.clear()
                            for (j in selected.indices) {
                                if (selected[j]==true) {
                                    // Example: ticking workers A and C appends their ids and
                                    // builds "A,C,", and the trailing comma is then removed to
                                    // give "A,C".
                                    copyArray.add(copyList[j].csWorkerId.toString())
                                    buffer.append(copyList[j].workerName+",")
                                }
                            }
                            // string is the same buffer object, so the comma removal below also
                            // shows in it.
                            var string = buffer
                            if (string.isNotEmpty()) {
                                buffer.deleteCharAt(buffer.length - 1)
                            }

                            (0 .. copyArray.size-1).forEach{
                                // If the current worker is anywhere in the selection, the whole
                                // selection is rejected: copyArray is reset and the field is
                                // cleared.
                                if (copyArray[it]==Config.WORKER_ID.toString()){
                                    ToastUtil.showMessage(this@ApplyAddActivity,"抄送人不能选择自己！")
                                    copy_bool=true
                                }
                            }

                            if (copy_bool){
                                copyArray= ArrayList()
                                findViewById<TextView>(R.id.copy_list).text=""

                            }else{

                                findViewById<TextView>(R.id.copy_list).text=string
                            }
                            copyDialog!!.dismiss()
                        }
                    })
                    builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            copyDialog!!.dismiss()
                        }
                    })
                    copyDialog = builder.create()
                    copyDialog!!.show()
                }
            }
            R.id.submit_btn -> {
                // The labelled run lets return@submit leave validation early, while the copyArray
                // log after the block still runs.
                run submit@{
                    // isDate checks that both dates are set and, when they are, also requests a
                    // new day span.
                    if (isDate()){

                        if (TextUtils.isEmpty(findViewById<EditText>(R.id.reason).text)) {
                            ToastUtil.showMessage(this, "请填写申请原因")
                        }else{
                            // The type is judged from the displayed label, so the text set by the
                            // picker or by the "8" reply decides which fields are required.
                            if (findViewById<TextView>(R.id.apply_type).text!="请假"){
                                if (TextUtils.isEmpty(findViewById<EditText>(R.id.place).text)) {
                                    ToastUtil.showMessage(this, "请填写地点")
                                    return@submit
                                }
                            }
                            if (findViewById<TextView>(R.id.apply_type).text=="请假"){
                                // viewGone sets leaveType to null for non-leave types; both null
                                // and 0 count as no leave type chosen.
                                if  (submitRequest.leaveType==null){
                                    ToastUtil.showMessage(this, "请选择请假类型")
                                    return@submit
                                }else{
                                    if (submitRequest.leaveType == 0) {
                                        ToastUtil.showMessage(this, "请选择请假类型")
                                        return@submit
                                    }
                                }
                            }


                            submitRequest.place = findViewById<EditText>(R.id.place).text.toString()
                            submitRequest.workerId = Config.WORKER_ID
                            submitRequest.copyList = copyArray.toTypedArray()
                            submitRequest.reason = findViewById<EditText>(R.id.reason).text.toString()
                            // Submission is skipped when isFastDoubleClick returns true for the
                            // submit button's id.
                            if (!ButtonUtils.isFastDoubleClick(v.id)) {
                                // In this activity reviewList is assigned only in the dateSpan
                                // case of Event, and cleared when a new review flow arrives.
                                if (submitRequest.reviewList!=null){
                                    AppServiceApi.getInstance().addApply(submitRequest)
                                    LogUtils.i("submit_btn -->",JSON.toJSONString(submitRequest))
                                }else{
                                    ToastUtil.showMessage(this, "未设置审核流，不能提交该申请")
                                }
                            }
                        }
                    }else{
                        ToastUtil.showMessage(this, "请选择开始时间或结束时间")
                    }
                }

                LogUtils.i("copyArray=",copyArray.toString())
            }
            else -> {

            }
        }


    }
    /**
     * Loads the cached user for its company id, wires the click listeners, starts the lookup calls
     * and sets the defaults of submitRequest.
     */
    private fun initView() {
        mCache = CacheUtils.getInstance(Config.getmFileHome())
        if (mCache != null) {
            // Copy recipients are requested only when a cached user exists; without one, copyList
            // stays empty and the copy picker does nothing.
            if (mCache!!.getSerializable("user") != null) {
                worker = mCache!!.getSerializable("user") as Worker
                LogUtils.i("worker.companyId=",worker.companyId)
                AppServiceApi.getInstance().getCopyList(hashMapOf("companyId" to worker.companyId))
            }
        }

        var start_date:TextView = findViewById(R.id.start_date)
        start_date.setOnClickListener(this)
        var end_date:TextView = findViewById(R.id.end_date)
        end_date.setOnClickListener(this)
        var apply_type:TextView = findViewById(R.id.apply_type)
        apply_type.setOnClickListener(this)
        var leave_type:TextView = findViewById(R.id.leave_type)
        leave_type.setOnClickListener(this)
        var submit_btn:Button = findViewById(R.id.submit_btn)
        submit_btn.setOnClickListener(this)
        var copy_list:TextView = findViewById(R.id.copy_list)
        copy_list.setOnClickListener(this)

        // Event tells the two replies apart by the message strings "8" and "9", storing them in
        // applyType and leaveType.
        AppServiceApi.getInstance().getDataValue(hashMapOf("sysDataId" to 8)) //sysDataId to 8

        AppServiceApi.getInstance().getDataValue(hashMapOf("sysDataId" to 9)) //sysDataId to 9


        var start_type: Spinner = findViewById(R.id.start_type)
        //为下拉框设置选择监听器，同样是重写onItemSelected和onNothingSelected方法
        start_type.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?,position: Int, id: Long){
                LogUtils.i("start_type你选择的是" + resources.getStringArray(R.array.languages)[position]+"---id===" + id)
                // The item id is stored as the duty value, and every change requests a new span
                // through isDate once both dates are set.
                submitRequest.beginDutyOn =id.toInt()
                isDate()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })

        var end_type: Spinner = findViewById(R.id.end_type)
        //为下拉框设置选择监听器，同样是重写onItemSelected和onNothingSelected方法
        end_type.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?,position: Int, id: Long){
                LogUtils.i("end_type你选择的是" + resources.getStringArray(R.array.languages)[position])
                submitRequest.endDutyOff =id.toInt()
                isDate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        //是否带薪 1否 0是
        submitRequest.isSalary =1;
        // worker is the cached user loaded above, or a fresh Worker when the cache had none.
        submitRequest.workerName=worker.workerName;
        findViewById<SwitchCompat>(R.id.isSalary).setOnCheckedChangeListener(object:CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                LogUtils.i("isChecked=",isChecked)
                if(isChecked) {
                    submitRequest.isSalary = 0
                }else{
                    submitRequest.isSalary =1
                }
            }

        })
    }
    /**
     * Shows a date picker preset to now; the chosen day is shown through TimeToDateString and its
     * milliseconds go into the field that flag selects.
     */
    private fun showDateDialog(dateText:TextView,  flag:Int) {
        // 获取日历对象，作为默认时间
        val calendar = Calendar.getInstance()

        // 弹出日期对话框
        mDialogFragment = DialogFragmentHelper.showDateDialog(
                this.supportFragmentManager , "请选择日期",
                calendar, object : IDialogResultListener<Calendar> {
            override fun onDataResult(result: Calendar) {
                Log.d(TAG, "onDataResult:showTimeDialog " + result)
                Log.d(TAG, "onDataResult:showTimeDialog " + result.timeInMillis)
                Log.d(TAG, "onDataResult:showTimeDialog "+TimeUtil.TimeToDateString(result.timeInMillis.toString()))
                dateText.text = TimeUtil.TimeToDateString(result.timeInMillis.toString())
                if (flag==0){
                    submitRequest.beginDate = BigDecimal.valueOf(result.timeInMillis)
                }else{
                    submitRequest.endDate =BigDecimal.valueOf(result.timeInMillis)
                }
                // The span is requested as soon as both ends are set.
                LogUtils.i("isDate=",isDate())
            }
        }, true)
    }

    /**
     * Receives the server replies and this activity's own posts on the main thread, keyed by
     * message string; each payload is cast to the type that message carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when(evemsg.getMsg()) {
            "addApply" -> {
                ToastUtil.showMessage(this@ApplyAddActivity,"提交成功")

                val intent = Intent()
                intent.putExtra("refresh","refresh")
                // Result code 2 with the refresh extra is handed back to the caller, and then the
                // activity closes.
                this.setResult(2,intent)
                finish()
            }
            "CopyList" -> {
                copyList = evemsg.getObject() as List<Worker>
            }
            "8"-> {
                applyType = evemsg.getObject() as List<DataValue>
                if (applyType!=null&&applyType.isNotEmpty()) {
                    var apply_type: TextView = findViewById(R.id.apply_type)
                    apply_type.text= applyType[0].valueName
                    viewGone()
                    // The first entry becomes the default type and its review flow is fetched at
                    // once, so the form shows a chain before the user picks a type.
                    submitRequest.requestType = applyType[0].sysDataValueId
                    AppServiceApi.getInstance().getReviewFlow(hashMapOf("csWorkerId" to Config.WORKER_ID,"requestType" to submitRequest.requestType))
                }
            }
            "9"-> {
                leaveType = evemsg.getObject() as List<DataValue>
            }
            "ReviewFlow"-> {
                reviewNodeList = evemsg.getObject() as List<ReviewNode>
                // The chain built for the previous type no longer applies.
                submitRequest.reviewList = null
                LogUtils.i("ReviewFlow reviewNodeList=",reviewNodeList)
                LogUtils.i("ReviewFlow reviewNodeList.isNotEmpty()=",reviewNodeList.isNotEmpty())
                if (reviewNodeList.isNotEmpty()) {
                    // Marks the tail so the adapter draws the end of the chain; the dateSpan case
                    // may later move this flag.
                    reviewNodeList[reviewNodeList.size - 1].isLastNode = true
                    auditAdapter.setNewData(reviewNodeList)
                }else{
                    auditAdapter.setNewData(reviewNodeList)
                }
                //当申请类型更改的时候 重新计算天数
                if (!TextUtils.isEmpty(findViewById<TextView>(R.id.dateSpan).text)){
                    // Reposting the current span runs the dateSpan case again so the new flow's
                    // nodes are re-evaluated against it; an empty span text skips this.
                    EventBus.getDefault().post(EventMsg("dateSpan",findViewById<TextView>(R.id.dateSpan).text))
                }
            }
            "dateSpan"-> {
                findViewById<TextView>(R.id.dateSpan).text =evemsg.getObject() as String
                // The span is kept as a Double on the request; the node thresholds are compared
                // with a rounded value.
                submitRequest.dateSpan = (evemsg.getObject() as String).toDouble()
                LogUtils.i("dateSpan==",evemsg.getObject() as String)
                //创建一个新List用来存放最后提交的List
                var list:ArrayList<Review> = ArrayList()
                if (reviewNodeList.isNotEmpty()) {
                    LogUtils.i("submitRequest.dateSpan as Int==",(submitRequest.dateSpan+ 0.5).toInt())
                    var lastValidIndex=0
                    // Rounds half up by adding 0.5 and truncating: 2.5 gives 3, and 1.4 gives 1.9,
                    // which truncates to 1.
                    var dateSpan:Int  =(submitRequest.dateSpan+ 0.5).toInt()
                    // Raising the span to the first node's threshold means the first node always
                    // passes.
                    if (dateSpan<reviewNodeList[0].conditionNum){
                        dateSpan=reviewNodeList[0].conditionNum
                    }
                    (0 .. reviewNodeList.size-1).forEach { i->
                            LogUtils.i("dateSpan  i==",i.toString()+"---reviewNodeList[i].conditionNum="+reviewNodeList[i].conditionNum)
                            // Each node starts at validFlag 1; it is set to 0 when the span
                            // reaches its threshold.
                            reviewNodeList[i].validFlag = 1
                        // Example: thresholds 0, 3 and 5 with span 4 give nodes 0 and 1 validFlag
                        // 0, node 2 keeps 1, and lastValidIndex ends at 1, so node 1 is drawn as
                        // the last node.
                        if (dateSpan >= reviewNodeList[i].conditionNum) {
                            reviewNodeList[i].isLastNode = false
                            reviewNodeList[i].validFlag = 0
                            lastValidIndex=i
                            //判断是否是最后一个审核节点
                            if (i == reviewNodeList.size - 1) {
                                Log.i("reviewNodeList.size", reviewNodeList.size.toString() + "")
                                reviewNodeList[i].isLastNode = true
                            }
                        }else{
                            reviewNodeList[i].isLastNode = false
                            if (reviewNodeList[0].validFlag==1){
                                reviewNodeList[0].validFlag=0
                                reviewNodeList[i].isLastNode = true

                            }

                        }
                        // Every node goes into the submitted list in order, and validFlag tells
                        // which ones apply.
                        list.add(Review(reviewNodeList[i].nodeWorkerId,reviewNodeList[i].orderNo,reviewNodeList[i].validFlag))

                    }
                    // The last passing node is marked as the end, even when later nodes exist that
                    // the span does not reach.
                    reviewNodeList[lastValidIndex].isLastNode = true

                    auditAdapter.setNewData(reviewNodeList)
                    submitRequest.reviewList=list
                }
            }

        }
    }
    /**
     * Switches the visible rows by the displayed type and clears the fields that do not belong to
     * it: place for leave, and isSalary and leaveType for other types.
     */
    private fun viewGone(){
        if (findViewById<TextView>(R.id.apply_type).text=="请假"){
            var place_ll: LinearLayout = findViewById(R.id.place_ll)
            place_ll.visibility=View.GONE
            var isSalary_ll: LinearLayout = findViewById(R.id.isSalary_ll)
            isSalary_ll.visibility=View.VISIBLE
            var leave_type_ll: LinearLayout = findViewById(R.id.leave_type_ll)
            leave_type_ll.visibility=View.VISIBLE
            submitRequest.place=""
        }else{
            var place_ll: LinearLayout = findViewById(R.id.place_ll)
            place_ll.visibility=View.VISIBLE
            var isSalary_ll: LinearLayout = findViewById(R.id.isSalary_ll)
            isSalary_ll.visibility=View.GONE
            var leave_type_ll: LinearLayout = findViewById(R.id.leave_type_ll)
            leave_type_ll.visibility=View.GONE
            submitRequest.isSalary = null
            submitRequest.leaveType=null
        }
    }
    /**
     * Returns whether both dates are set; when they are, it also sends getDateSpan with the dates,
     * the worker and both duty values, so every true result means a network request.
     */
    private fun isDate(): Boolean {
        if (submitRequest.beginDate == null || submitRequest.endDate == null){
            LogUtils.i("开始时间或结束时间为空，不予计算天数")
            return false
        }else{
            AppServiceApi.getInstance().getDateSpan(hashMapOf("beginDate" to submitRequest.beginDate,
                    "endDate" to submitRequest.endDate,"workerId" to Config.WORKER_ID,"beginDutyOn" to submitRequest.beginDutyOn,"endDutyOff" to submitRequest.endDutyOff))
            return true
        }
    }
    private fun initTitle() {
        val bundle = intent.extras
        // Kotlin's toString on null gives "null", so a missing title or missing extras leave the
        // text "null".
        title = bundle?.get("title").toString()
        LogUtils.i("title==", title)
        if (bundle?.get("ApplyRequest") != null) {
            // Only the detail mode uses this request; the form builds submitRequest instead.
            applyRequest = bundle.get("ApplyRequest") as ApplyRequest
            LogUtils.i("applyRequest --->", JSON.toJSONString(applyRequest))
        }
        var apply_add: ContextTitle = findViewById(R.id.apply_add_Title)
        apply_add.setTitleText(title)
        apply_add.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Unregisters only if registered, so replies that arrive after the activity is gone are no
     * longer delivered to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}

/*
 * Dismiss listener that only logs that the dialog was closed by tapping blank space.
 */
internal object BlankTapDismissListener : DialogInterface.OnDismissListener{

    override fun onDismiss(dialog: DialogInterface?) {
        LogUtils.i("点击空白处隐藏")
    }
}
