/*
 * Screen for adding, viewing, sharing or finishing one schedule entry, with its mode chosen by the
 * "title" extra and its starting data by the "Schedule" extra. `onCreate` reads the extras, wires
 * the click listeners and then enables or clears controls for the mode. The field pickers and file
 * chooser fill `submitRequest` and the parallel `fileList`/`fileName` lists. The submit and modify
 * buttons validate the form, then either upload attachments first or send the schedule directly.
 * Every server reply comes back as an EventBus `EventMsg` whose `msg` string picks the next step
 * in `Event`, such as sending the schedule after an upload or closing the screen after a finish or
 * delete.
 */
package com.milatia.facecard.activity

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.ScheduleFileAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.DataValue
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Schedule
import com.milatia.facecard.entity.ScheduleFile
import com.milatia.facecard.net.DownloadUtil
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.FileSizeUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.utils.dialogtime.DialogFragmentHelper
import com.milatia.facecard.utils.dialogtime.IDialogResultListener
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ScheduleAddActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Picked start time as a Date, compared with `endTimeVar` in `isTime`. It is set by the time
     * picker or parsed by `checkView`, and it must be set before `isTime` reads it.
     */
    lateinit var beginTimeVar: Date
    lateinit var endTimeVar: Date

    /**
     * Created in `initAdapter`, so that call must run before any file is added or a "getSchedule"
     * event is handled.
     */
    private lateinit var fileAdapter: ScheduleFileAdapter
    /**
     * Local files chosen for upload. It is kept index-aligned with `fileName` and with the adapter
     * rows added in add mode, so a row delete can remove the same position from all three.
     */
    var fileList = ArrayList<File>()
    lateinit var path: String
    var fileName = ArrayList<String>()
    /**
     * Schedule being built or shown. `initTitle` replaces it with the one passed in the extras,
     * and the pickers, `onClick` and the "upload" event write into it before it is sent.
     */
    var submitRequest = Schedule()
    /**
     * Label passed to the file adapter for each row's action button. It stays "下载" unless
     * `onCreate` switches it to "删除" for add mode, before `initAdapter` reads it.
     */
    var downText = "下载"
    /**
     * Schedule types from the server, filled by the "12" event. While it is empty, tapping the
     * type field does nothing.
     */
    private var scheduleTypeList: List<DataValue> = ArrayList()



    /**
     * One handler for every view registered in `initView`. Read-only modes detach these listeners
     * in `onCreate`, so in those modes the branches here never fire.
     */
    override fun onClick(v: View?) {

        when (v!!.id) {
            R.id.scheduleType -> {
                // Builds a string array of type names indexed like `scheduleTypeList`, so the
                // picked index maps straight back to the matching entry's id.
                if (scheduleTypeList.isNotEmpty()) {
                    //构建数据源
                    val typeNames = Array(scheduleTypeList.size) { "" }
                    for (i in typeNames.indices) {
                        typeNames[i] = scheduleTypeList[i].valueName
                    }
                    DialogFragmentHelper.showListDialog(supportFragmentManager, "日程类型", typeNames, object : IDialogResultListener<Int> {
                        override fun onDataResult(index: Int) {
                            LogUtils.i("apply_type===", typeNames[index]);
                            val scheduleTypeText: TextView = findViewById<TextView>(R.id.scheduleType)
                            scheduleTypeText.text = typeNames[index]
                            // Only the id goes into the request. The shown text comes from the
                            // same index, for example index 2 shows `typeNames[2]` and stores
                            // `scheduleTypeList[2]`'s id.
                            submitRequest.scheduleType = scheduleTypeList[index].getSysDataValueId()
                        }
                    }, true)
                }
            }
            R.id.scheduleDate -> {
                val dateText: TextView = findViewById<TextView>(R.id.scheduleDate)
                showDateDialog(dateText)
            }
            R.id.beginTime -> {
                val timeText: TextView = findViewById<TextView>(R.id.beginTime)
                showTimeDialog(timeText, 0)
            }
            R.id.endTime -> {
                val timeText: TextView = findViewById<TextView>(R.id.endTime)
                showTimeDialog(timeText, 1)
            }
            R.id.file_list -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*" // 不指定文件后缀，所有的文件都显示
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // Request code 1 starts the system file chooser. The result comes back in
                // `onActivityResult`, which does not check the code.
                startActivityForResult(intent, 1) // 打开选择文件框

            }
            R.id.del_btn -> {
                // Sends the current `submitRequest`. The "delSchedule" reply event closes the
                // screen.
                AppServiceApi.getInstance().delSchedule(submitRequest)
            }
            R.id.mod_btn -> {

                // Checks run in order: date set, then times valid via `isTime` (which shows its
                // own toast), then a non-empty title. Only the date and title failures toast here.
                if (submitRequest.scheduleDate != null) {
                    if (isTime()) {
                        // Checks the trimmed length, the same text that is then stored.
                        if (findViewById<EditText>(R.id.title_et).getText().trim().length > 0) {
                            submitRequest.setWorkerId(Config.WORKER_ID)
                            submitRequest.title = findViewById<EditText>(R.id.title_et).text.trim().toString()
                            submitRequest.content =
                                findViewById<EditText>(R.id.content_et).text.trim().toString()
                            LogUtils.i("submit_btn submitRequest ==", JSON.toJSONString(submitRequest))
                            // With attachments, only the upload is started here. The "upload"
                            // event later puts the returned file list into the request and calls
                            // `modSchedule` (in detail mode) or `submitSchedule`.
                            if (fileList.isNotEmpty()) {
                                AppServiceApi.getInstance().fileUpload(fileList.toTypedArray())
                            } else {
                                // Without attachments, an empty list is set explicitly so the
                                // request never carries an earlier list.
                                submitRequest.fileList = ArrayList()
                                AppServiceApi.getInstance().modSchedule(submitRequest)
                            }
                        } else {
                            ToastUtil.showMessage(this, "标题不能为空")
                        }
                    }
                } else {
                    ToastUtil.showMessage(this, "日期不能为空")
                }
            }
            R.id.submit_btn -> {
                // In detail mode this button reads "完成日程" and marks the schedule finished. In
                // other modes it creates the schedule with the same checks as the modify branch.
                if (title == "日程详情") {
                    AppServiceApi.getInstance().finishSchedule(submitRequest)
                } else {
                    if (submitRequest.scheduleDate != null) {
                        if (isTime()) {
                            if (findViewById<EditText>(R.id.title_et).getText().trim().length > 0) {
                                submitRequest.setWorkerId(Config.WORKER_ID)
                                submitRequest.title =
                                    findViewById<EditText>(R.id.title_et).text.trim().toString()
                                submitRequest.content =
                                    findViewById<EditText>(R.id.content_et).text.trim().toString()
                                LogUtils.i(
                                    "submit_btn submitRequest ==",
                                    JSON.toJSONString(submitRequest)
                                )
                                if (fileList.isNotEmpty()) {
                                    AppServiceApi.getInstance().fileUpload(fileList.toTypedArray())
                                } else {
                                    submitRequest.fileList = ArrayList()
                                    AppServiceApi.getInstance().submitSchedule(submitRequest)
                                }
                                // Disables the button while the request is in flight.
                                // "delSchedule", "refreshDaySchedule", "finishSchedule" and "refresh"
                                // events re-enable it through `submitBtnTag(true)`.
                                submitBtnTag(false)
                            } else {
                                ToastUtil.showMessage(this, "标题不能为空")
                            }
                        }
                    } else {
                        ToastUtil.showMessage(this, "日期不能为空")
                    }
                }
            }
        }
    }

    /**
     * true restores the mode's label ("完成日程" in detail mode, else "提交") and enables the button. false shows the in-progress label and
     * disables it, so a second tap cannot send a duplicate request.
     */
    fun submitBtnTag(flag: Boolean){
        if (flag) {
            findViewById<Button>(R.id.submit_btn).text = if (title == "日程详情") "完成日程" else "提交"
        } else {
            findViewById<Button>(R.id.submit_btn).text = "提交上传中"
        }
        findViewById<Button>(R.id.submit_btn).isEnabled = flag
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result is treated as the file pick. Paths that cannot be resolved, or files that
        // do not exist, are silently ignored.
        if (resultCode == RESULT_OK) {
            val uri: Uri? = data!!.data
            if (uri != null) {
                val file = getPath(this, uri)?.let { File(it) }
                if (file != null) {
                    if (file.exists()) {

                        val upLoadFilePath = file.toString()
                        val upLoadFileName = file.name
                        LogUtils.i("upLoadFilePath =", upLoadFilePath)
                        LogUtils.i("upLoadFileName =", upLoadFileName)
                        //判断上传文件是否大于5M
                        val fileOrFilesSize: Double = FileSizeUtil.getFileOrFilesSize(upLoadFilePath, 3)
                        LogUtils.i(" FileSizeUtil.getFileOrFilesSize =", fileOrFilesSize)
                        // Rejects the pick when five files are already listed, so at most five can
                        // be attached. The count check runs before the size and duplicate checks.
                        if (fileList.size > 4) {
                            ToastUtil.showMessage(this, "附件文件个数不能大于5个")
                        } else if (fileOrFilesSize > 5) {
                            ToastUtil.showMessage(this, "附件文件大小不能大于5M")
                        } else if (fileName.any { it == upLoadFileName }) {
                            ToastUtil.showMessage(this, "该附件文件已存在列表中")
                        } else {
                            // Appends to all three lists together, which keeps the index alignment
                            // that row deletion relies on.
                            fileList.add(file)
                            fileName.add(upLoadFileName)
                            fileAdapter.addData(ScheduleFile(upLoadFileName))
                            fileAdapter.notifyDataSetChanged()
                        }

                    }
                }
            }
        }
    }

    /**
     * 根据Uri获取文件路径
     *
     * @param context
     * @param uri
     * @return 文件路径，无法解析时为null
     */
    fun getPath(context: Context, uri: Uri): String? {
        // Resolves a picked Uri to a filesystem path. Document Uris are split by provider
        // authority; other Uris fall back to a `_data` query for content Uris or the raw path for
        // file Uris. Any case not handled returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(
                context,
                uri
            )
        ) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document id has the form "volume:relative/path". For example,
                // "primary:Download/a.pdf" yields the external storage root plus
                // "/Download/a.pdf". A non-primary volume falls through and returns null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .absolutePath + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" id is the file's path. Otherwise the id is parsed as a number and
                // appended to the public downloads content Uri; any other id cannot be resolved.
                val id = DocumentsContract.getDocumentId(uri)
                if (id.startsWith("raw:")) return id.substring(4)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Media ids look like "image:42". The prefix picks the MediaStore table, and the
                // number becomes the `_id` selection argument. For any other prefix `contentUri`
                // stays null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Queries only the `_data` column and returns it from the first row, or null when there is no
     * cursor or no rows. The finally block closes the cursor even on the early return.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(
                uri, projection, selection, selectionArgs,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * Order matters here: `initTitle` loads the mode and schedule that the branches below test,
     * `initView` attaches listeners that the read-only branches then remove, and `initAdapter`
     * must run in every branch before any file event arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_add)
        EventBus.getDefault().register(this)
        initTitle()
        initView()
        if (title == "日程详情") {
            // In detail mode, a `scheduleState` of 0 leaves the schedule editable with finish,
            // modify and delete buttons. Null or any other value makes the whole form read-only.
            if (submitRequest.scheduleState == null || submitRequest.scheduleState != 0) {
                checkView()
                initAdapter()
                findViewById<Button>(R.id.submit_btn).setVisibility(View.GONE)
                findViewById<Button>(R.id.mod_btn).setVisibility(View.GONE)
                findViewById<Button>(R.id.del_btn).setVisibility(View.GONE)
                findViewById<EditText>(R.id.title_et).setEnabled(false)
                findViewById<EditText>(R.id.content_et).setEnabled(false)
                findViewById<TextView>(R.id.scheduleType).setOnClickListener(null)
                findViewById<TextView>(R.id.scheduleDate).setOnClickListener(null)
                findViewById<TextView>(R.id.beginTime).setOnClickListener(null)
                findViewById<TextView>(R.id.endTime).setOnClickListener(null)
                findViewById<Button>(R.id.submit_btn).setOnClickListener(null)
                findViewById<Button>(R.id.del_btn).setOnClickListener(null)
                findViewById<Button>(R.id.mod_btn).setOnClickListener(null)
                findViewById<TextView>(R.id.file_list).setOnClickListener(null)
            } else {
                checkView()
                initAdapter()
                findViewById<Button>(R.id.submit_btn).text = "完成日程"
                findViewById<Button>(R.id.mod_btn).setVisibility(View.VISIBLE)
                findViewById<Button>(R.id.del_btn).setVisibility(View.VISIBLE)
            }
        } else if (title == "分享日程详情") {
            checkView()
            initAdapter()
            findViewById<ContextTitle>(R.id.schedule_add_Title).setRightImageVisible(View.GONE)
            findViewById<Button>(R.id.submit_btn).setVisibility(View.GONE)
            findViewById<Button>(R.id.mod_btn).setVisibility(View.GONE)
            findViewById<Button>(R.id.del_btn).setVisibility(View.GONE)
            findViewById<EditText>(R.id.title_et).setFocusable(false)
            findViewById<EditText>(R.id.content_et).setEnabled(false)
            findViewById<TextView>(R.id.scheduleType).setOnClickListener(null)
            findViewById<TextView>(R.id.scheduleDate).setOnClickListener(null)
            findViewById<TextView>(R.id.beginTime).setOnClickListener(null)
            findViewById<TextView>(R.id.endTime).setOnClickListener(null)
            findViewById<Button>(R.id.submit_btn).setOnClickListener(null)
            findViewById<Button>(R.id.del_btn).setOnClickListener(null)
            findViewById<Button>(R.id.mod_btn).setOnClickListener(null)
            findViewById<TextView>(R.id.file_list).setOnClickListener(null)
        } else {
            findViewById<ContextTitle>(R.id.schedule_add_Title).setRightImageVisible(View.GONE)
            findViewById<Button>(R.id.submit_btn).setText("提交")
            findViewById<TextView>(R.id.file_tip).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.mod_btn).setVisibility(View.GONE)
            findViewById<Button>(R.id.del_btn).setVisibility(View.GONE)
            downText = "删除"
            initAdapter()
        }
        val scheduleTypeParm =
            HashMap<String, Any>()
        // Requests the schedule types. The reply is handled by the "12" branch of `Event`.
        scheduleTypeParm["sysDataId"] = 12
        AppServiceApi.getInstance().getDataValue(scheduleTypeParm)
    }

    /**
     * Sets up the attachment list. In add mode the row button removes the file. In other modes it
     * downloads the file, naming it after the row's name plus the extension taken from its url.
     */
    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.file_rv).layoutManager = LinearLayoutManager(this)
        // The inflated view is neither kept nor attached.
        layoutInflater.inflate(
            R.layout.null_view,
            findViewById<RecyclerView>(R.id.file_rv).parent as ViewGroup,
            false
        )
        val list = ArrayList<ScheduleFile>()
        fileAdapter = ScheduleFileAdapter(R.layout.schedule_file_item, list, downText)
        findViewById<RecyclerView>(R.id.file_rv).adapter = fileAdapter
        fileAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                Log.d("TAG", "onItemClick: ")
                when (view.id) {
                    // This check uses the exact title "新增日程", while `onCreate` treats any unknown
                    // title as add mode.
                    R.id.download_text ->
                        // 新增日程时该按钮为删除，否则为下载
                        if (title == "新增日程") {
                            LogUtils.i(
                                "点击了删除条目: name=" + fileAdapter.data[position].name
                            )
                            LogUtils.i(
                                "点击了删除条目: url=" + fileAdapter.data[position].url
                            )
                            // Removes the same index from `fileList`, `fileName` and the adapter
                            // so the three lists stay aligned.
                            fileList.removeAt(position)
                            fileName.removeAt(position)
                            adapter.remove(position)
                        } else if (fileAdapter.data[position].url != null) { // a file added here has no url until it is saved
                            LogUtils.i("点击了下载条目: name=" + fileAdapter.data[position].name)
                            LogUtils.i("点击了下载条目: url=" + fileAdapter.data[position].url)
                            // Builds the local file name from the row name and the url's
                            // extension. For example, name "报告" with url ".../x.pdf" gives
                            // "报告.pdf". A url whose last part has no "." gives no extension.
                            var suffix =
                                fileAdapter.data[position].url
                            val dot = suffix.lastIndexOf(".").takeIf { it > suffix.lastIndexOf("/") } ?: suffix.length
                            LogUtils.i("点击了下载条目: 最后一次 / 出现的位置=" + dot)
                            LogUtils.i("点击了下载条目: url截取扩展名=" + suffix.substring(dot))
                            suffix = fileAdapter.data[position].name + suffix.substring(
                                dot
                            )
                            // Disables and greys the row's button before the download starts, so
                            // the same file is not downloaded twice while it is in progress.
                            adapter.getViewByPosition(
                                findViewById<RecyclerView>(R.id.file_rv),
                                position,
                                R.id.download_text
                            )!!.isEnabled = false;
                            (adapter.getViewByPosition(
                                findViewById<RecyclerView>(R.id.file_rv),
                                position,
                                R.id.download_text
                            ) as TextView).text = "下载"
                            (adapter.getViewByPosition(
                                findViewById<RecyclerView>(R.id.file_rv),
                                position,
                                R.id.download_text
                            ) as TextView).setTextColor(
                                ContextCompat.getColor(
                                    this@ScheduleAddActivity,
                                    R.color.gray_3c
                                )
                            )
                            // Saves into `Config.getImagePath()`. Completion is reported through
                            // the "download" event, which shows that directory.
                            DownloadUtil.get().download(
                                fileAdapter.data[position].url, Config.getImagePath(),
                                suffix, ScheduleAddDownloadListener()
                            )
                        }
                }
            }
    }

    /**
     * Fills the form from the passed-in schedule for the detail and shared modes. It requires
     * `scheduleDate`, `beginTime` and `endTime` to be present, and it asks the server for the full
     * schedule so the "getSchedule" event can load the file list.
     */
    private fun checkView() {
        findViewById<TextView>(R.id.scheduleType).text =
            submitRequest.scheduleTypeName
        findViewById<TextView>(R.id.scheduleDate).text =
            TimeUtil.TimeToDateString(submitRequest.scheduleDate.toPlainString())
        // Rebuilds the date from its plain-digit string, so a value held in exponent form, with a
        // negative scale, becomes the same number written without an exponent.
        val scheduleDate = submitRequest.scheduleDate.toPlainString()
        submitRequest.scheduleDate = BigDecimal(scheduleDate)
        findViewById<TextView>(R.id.beginTime).text = submitRequest.beginTime
        findViewById<TextView>(R.id.endTime).text = submitRequest.endTime
        findViewById<EditText>(R.id.title_et).setText(submitRequest.title)
        findViewById<EditText>(R.id.content_et).setText(submitRequest.content)
        val detailsParm =
            HashMap<String, Any?>()
        detailsParm["scheduleId"] = submitRequest.scheduleId
        // The file list arrives later in the "getSchedule" event, which replaces the adapter data.
        AppServiceApi.getInstance().getSchedule(detailsParm)
        findViewById<TextView>(R.id.file_list).hint = ""
        findViewById<ImageView>(R.id.file_list_img).visibility = View.GONE
        findViewById<TextView>(R.id.file_tip).visibility = View.GONE
        // Parses the stored "HH:mm" strings so `isTime` can compare them even if the user never
        // reopens the time pickers.
        beginTimeVar = TimeUtil.strToDate(submitRequest.beginTime, "HH:mm")
        endTimeVar = TimeUtil.strToDate(submitRequest.endTime, "HH:mm")
    }

    private fun initView() {
        findViewById<TextView>(R.id.scheduleType).setOnClickListener(this)
        findViewById<TextView>(R.id.scheduleDate).setOnClickListener(this)
        findViewById<TextView>(R.id.beginTime).setOnClickListener(this)
        findViewById<TextView>(R.id.endTime).setOnClickListener(this)
        findViewById<Button>(R.id.submit_btn).setOnClickListener(this)
        findViewById<Button>(R.id.del_btn).setOnClickListener(this)
        findViewById<Button>(R.id.mod_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.file_list).setOnClickListener(this)
    }

    /**
     * Reads the mode and schedule from the launching Intent. If there are no extras, `toString()`
     * on null yields "null", which `onCreate` then treats as add mode.
     */
    private fun initTitle() {
        val bundle = this@ScheduleAddActivity.intent.extras
        title = bundle?.get("title").toString()
        LogUtils.i("title==", title)
        val schedule = bundle?.get("Schedule")
        if (schedule != null) {
            // Replaces the empty default so every later step works on the passed schedule,
            // including its id, state and times.
            submitRequest = schedule as Schedule
            LogUtils.i("Schedule --->", JSON.toJSONString(submitRequest))
        }
        findViewById<ContextTitle>(R.id.schedule_add_Title).setTitleText(title)
        findViewById<ContextTitle>(R.id.schedule_add_Title)
            .setOnLeftImageClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })

        findViewById<ContextTitle>(R.id.schedule_add_Title)
            .setOnRightImageClick(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LogUtils.i("点击 了分享按钮 跳转到分享组页面")
                    val bundle_data = Bundle()
                    // Passes the schedule id under the key "tag" to the share-group screen. In add
                    // mode this button is hidden.
                    bundle_data.putInt("tag", submitRequest.scheduleId)
                    JumperUtils.JumpTo(
                        this@ScheduleAddActivity,
                        ShareGroupActivity::class.java,
                        bundle_data
                    )
                }
            })

    }

    /**
     * Runs on the main thread, so views can be updated directly. The `msg` string selects the
     * reply being handled, and messages with no matching branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        evemsg.msg?.let {
            when (it) {
                "upload" -> {
                    if (title == "日程详情") {
                        // The uploaded files' server records replace the local list in the request
                        // before it is sent. Detail mode updates the existing schedule, and other
                        // modes create a new one.
                        submitRequest.fileList = evemsg.getObject() as List<ScheduleFile>
                        LogUtils.i(
                            "upload  上传成功 submitRequest=",
                            JSON.toJSONString(submitRequest)
                        )
                        AppServiceApi.getInstance().modSchedule(submitRequest)
                    } else {
                        submitRequest.fileList = evemsg.getObject() as List<ScheduleFile>
                        LogUtils.i(
                            "upload  上传成功 submitRequest=",
                            JSON.toJSONString(submitRequest)
                        )
                        AppServiceApi.getInstance().submitSchedule(submitRequest)
                    }
                }
                "delSchedule" -> {
                    //恢复提交按钮
                    submitBtnTag(true)
                    finish()
                }
                "refreshDaySchedule" -> {
                    //恢复提交按钮
                    submitBtnTag(true)
                }
                "getSchedule" -> {

                    val schedule = evemsg.getObject() as Schedule
                    // Replaces all adapter rows with the server's files. In detail mode,
                    // `fileList` and `fileName` are not filled from these rows.
                    fileAdapter.setNewData(schedule.fileList)
                    if (schedule.fileList.isEmpty()) {
                        findViewById<TextView>(R.id.file_list).text = "空"
                    }else{
                        findViewById<TextView>(R.id.file_list).text = "点击选择附件"
                    }
                }
                "12" -> {
                    //请求日程类型 成功
                    scheduleTypeList = evemsg.getObject() as List<DataValue>
                    // An existing schedule keeps its own type and only shows the name. A new one
                    // defaults to the first returned type, so a type is set even if the picker is
                    // never opened.
                    if (submitRequest.getScheduleType() != null) {
                        val scheduleType: TextView = findViewById<TextView>(R.id.scheduleType)
                        scheduleType.setText(submitRequest.getScheduleTypeName())
                    } else {
                        if (scheduleTypeList.isNotEmpty()) {
                            val scheduleType: TextView = findViewById<TextView>(R.id.scheduleType)
                            scheduleType.setText(scheduleTypeList[0].valueName)
                            submitRequest.setScheduleType(scheduleTypeList[0].sysDataValueId)
                        }
                    }
                }
                "finishSchedule" -> {
                    //恢复提交按钮
                    submitBtnTag(true)
                    finish()
                }
                "download" -> {
                    //下载成功后
                    ToastUtil.showMessageLong(this,"下载成功文件路径：" + Config.getImagePath())
                }
                "refresh" -> {
                    //恢复提交按钮
                    submitBtnTag(true)
                }
                else -> {

                }
            }
        }
    }


    /**
     * Holds the last date dialog shown. It is written by `showDateDialog`.
     */
    private var mDialogFragment: DialogFragment? = null

    /**
     * The picked day is stored as epoch milliseconds in a BigDecimal. The same millisecond string
     * is formatted for display by `TimeUtil`.
     */
    private fun showDateDialog(dateText: TextView) {
        val calendar = Calendar.getInstance()
        mDialogFragment = DialogFragmentHelper.showDateDialog(
            supportFragmentManager, "请选择日期", calendar,
            object : IDialogResultListener<Calendar> {
                override fun onDataResult(result: Calendar) {
                    findViewById<TextView>(R.id.scheduleDate).text =
                        TimeUtil.TimeToDateString(result.timeInMillis.toString())
                    submitRequest.scheduleDate = BigDecimal.valueOf(result.timeInMillis)
                }
            }, true)
    }

    /**
     * tag 0 sets the start time, and any other value sets the end time. Both the display text and
     * the request store the "HH:mm" form, for example "14:05", and the Date field keeps that time
     * parsed back as `checkView` parses it, so both Dates fall on one day.
     */
    private fun showTimeDialog(timeText: TextView, tag: Int) {
        val calendar = Calendar.getInstance()
        DialogFragmentHelper.showTimeDialog(
            supportFragmentManager, "请选择时间", calendar,
            object : IDialogResultListener<Calendar> {
                override fun onDataResult(result: Calendar) {

                    val hourMinuteFormat = SimpleDateFormat("HH:mm")
                    val completeTime = hourMinuteFormat.format(result.time)
                    println("完整的时间： $completeTime")
                    timeText.text = completeTime
                    if (tag == 0) {
                        beginTimeVar = TimeUtil.strToDate(completeTime, "HH:mm")
                        submitRequest.beginTime = completeTime
                    } else {
                        endTimeVar = TimeUtil.strToDate(completeTime, "HH:mm")
                        submitRequest.endTime = completeTime
                    }

                }
            }, true)
    }

    /**
     * Returns true only when both time strings are set and the start Date is strictly before the
     * end Date. For example, a start of 09:00 and an end of 08:30, or equal times, show a toast
     * and return false.
     */
    private fun isTime(): Boolean {
        if (submitRequest.beginTime != null && submitRequest.endTime != null) {
            val endTime_tag: TextView = findViewById<TextView>(R.id.endTime)
            if (endTime_tag != null) {
                if (beginTimeVar.before(endTimeVar)) {
                    System.err.println("开始时间小于结束时间");
                    return true;
                } else if (beginTimeVar.after(endTimeVar)) {
                    System.err.println("开始时间大于结束时间");
                    ToastUtil.showMessage(this, "开始时间不能大于结束时间")
                    return false;
                } else if (beginTimeVar.equals(endTimeVar)) {
                    System.err.println("开始时间等于结束时间");
                    ToastUtil.showMessage(this, "开始时间不能等于结束时间")
                    return false;
                }
            }
            return true
        } else {
            LogUtils.i("开始时间或结束时间为空")
            ToastUtil.showMessage(this, "开始时间或结束时间为空")
            return false
        }
    }

    /**
     * Unregisters only if registered, matching the `register` call in `onCreate` so no events
     * reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
