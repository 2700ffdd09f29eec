/*
 * Shows one meeting's details and its attached files, with a link to the attendee list. onCreate
 * runs initTitle, initView and initAdapter in that order. initTitle puts the passed-in Meeting
 * into `meeting`, initView reads it, and initAdapter creates `fileAdapter`. initView starts two
 * requests whose results come back as EventBus messages to Event. Event fills the file list and
 * the attendee list from those messages. The activity registers with EventBus on create and
 * unregisters on destroy.
 */
package com.milatia.facecard.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.MeetingFileAdapter
import com.milatia.facecard.adapter.MeetingSection
import com.milatia.facecard.bean.SortModel
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.entity.Meeting
import com.milatia.facecard.entity.MeetingFile
import com.milatia.facecard.net.DownloadUtil
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.TimeUtil
import com.milatia.facecard.utils.ToastUtil
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.io.File
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

class MeetingDetailActivity : AppCompatActivity() {

    /**
     * Always starts as a blank Meeting from initTitle, and is replaced only when the launching
     * intent carries a "Meeting" extra.
     */
    lateinit var meeting : Meeting
    private lateinit var fileAdapter: MeetingFileAdapter

    /**
     * Stays null until initView sets it to an empty list. The "MeetingWorkerList" event then
     * replaces it, so a tap before that event arrives passes an empty list.
     */
    private var contactsList : ArrayList<SortModel>? = null

    /**
     * The call order matters: initView reads `meeting`, which initTitle assigns. Event reads
     * `fileAdapter`, which initAdapter assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_detail)
        // Registration happens before initView sends its requests, so their result events can
        // reach Event.
        EventBus.getDefault().register(this)
        initTitle()
        initView()
        initAdapter()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val meetingSubject = findViewById<EditText>(R.id.meeting_subject)
        meetingSubject.setText(meeting.meetingSubject)
        val beginEndDate = findViewById<TextView>(R.id.begin_endDate)
        // Formats meetingDate as yyyy-MM-dd and appends the start and end times joined by "-". The
        // sign-in line below uses the same date with the sign-in times.
        beginEndDate.setText(TimeUtil.TimeToDateStringFormat(meeting.meetingDate.toPlainString(),"yyyy-MM-dd") + " "+ meeting.beginTime + "-" + meeting.endTime)
        val signBeginEnd = findViewById<TextView>(R.id.signBeginTime_signEndTime)
        signBeginEnd.setText(TimeUtil.TimeToDateStringFormat(meeting.meetingDate.toPlainString(),"yyyy-MM-dd") + " "+ meeting.signBeginTime + "-" + meeting.signEndTime)
        val contentMeeting = findViewById<EditText>(R.id.content_meeting)
        contentMeeting.setText(meeting.content)
        val remark = findViewById<TextView>(R.id.remark)
        remark.setText(meeting.remark)
        val meetingParams = hashMapOf("meetingId" to meeting.meetingId)
        // The result is not read here. It comes back through Event as a "getMeeting" message whose
        // Meeting supplies the file list.
        AppServiceApi.getInstance().getMeeting(meetingParams)
        contactsList = ArrayList()
        //获取会议人员
        val workerListParams = hashMapOf("meetingId" to meeting.meetingId)
        // Answered through Event as a "MeetingWorkerList" message, which replaces contactsList.
        AppServiceApi.getInstance().getMeetingWorkerList(workerListParams)

        val toContacts = findViewById<TextView>(R.id.to_contacts)
        toContacts.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("title", meeting.meetingSubject + "会议与会人员")
                // Sends whatever list contactsList holds at the time of the click, so the target
                // screen gets the latest event result or the empty placeholder.
                bundle.putSerializable("meetingWorker", contactsList as Serializable)
                JumperUtils.JumpTo(this@MeetingDetailActivity,ContactsActivity::class.java,bundle)
            }
        })

    }

    /**
     * The adapter starts with an empty list and gets its rows only when the "getMeeting" event
     * calls setNewData.
     */
    private fun initAdapter() {
        val fileRv = findViewById<RecyclerView>(R.id.file_rv)
        fileRv.layoutManager = LinearLayoutManager(this@MeetingDetailActivity)
        val nullview: View = layoutInflater.inflate(R.layout.null_view, findViewById<RecyclerView>(R.id.file_rv).parent as ViewGroup, false)
        val data = ArrayList<MeetingFile>()
        fileAdapter = MeetingFileAdapter(R.layout.schedule_file_item,data)
        fileRv.adapter = fileAdapter

        // Only taps on the download_text child of a row start a download; other child clicks fall
        // through the when.
        fileAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                Log.d("TAG", "onItemClick: ")
                when (view.id) {
                    R.id.download_text -> {

                        LogUtils.i("点击了下载条目: name=" + fileAdapter.data[position].name)
                        LogUtils.i("点击了下载条目: url=" + fileAdapter.data[position].url)
                        val url: String = fileAdapter.data[position].url
                        // the extension is only a "." in the last path part; without one there is none
                        val dot = url.lastIndexOf(".").takeIf { it > url.lastIndexOf("/") } ?: url.length
                        LogUtils.i("点击了下载条目: 最后一次 / 出现的位置=" + dot)
                        LogUtils.i("点击了下载条目: url截取扩展名=" + url.subSequence(dot, url.length))
                        // The saved name is the file's display name plus the URL's extension,
                        // taken from the last "." to the end. For example, name "Agenda" and URL
                        // ending "/report.pdf" give "Agenda.pdf".
                        var filename = fileAdapter.data[position].name + url.subSequence(dot, url.length)

                        var down = adapter.getViewByPosition(findViewById<RecyclerView>(R.id.file_rv),position,R.id.download_text)!!
                        // Disabling the tapped view blocks further clicks on that row's download
                        // text while the download runs.
                        down.isEnabled = false
                        val downText = adapter.getViewByPosition(findViewById<RecyclerView>(R.id.file_rv),position,R.id.download_text) as TextView
                        downText.setText("下载")
                        downText.setTextColor(ContextCompat.getColor(this@MeetingDetailActivity,R.color.gray_3c))
                        // Downloads into Config.getImagePath() under the name built above.
                        DownloadUtil.get().download(
                            fileAdapter.data[position].url,
                            Config.getImagePath(),
                            filename,
                            object : DownloadUtil.OnDownloadListener {
                                override fun onDownloadSuccess(file: File) {
                                    // Posts a "download" message carrying the target folder; the
                                    // row itself says the file is downloaded.
                                    EventBus.getDefault().post(EventMsg("download", Config.getImagePath()))
                                    downText.post { downText.setText("已下载") }
                                }
                                override fun onDownloading(progress: Int) {
                                }
                                override fun onDownloadFailed(e: Exception) {
                                    LogUtils.i("onDownloadFailed --->", e)
                                    var error = HashMap<String,String>()
                                    error["message"] = "下载失败"
                                    error["error"] = e.toString()
                                    downText.post { down.isEnabled = true; ToastUtil.showMessage(this@MeetingDetailActivity, error["message"]) }
                                }
                            })
                    }
                }

            }
        })
    }

    /**
     * Runs on the main thread, so the view changes below are made on the UI thread. The msg string
     * picks the branch, and the object is cast to the type that message carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "getMeeting" -> {
                val meetingData = evemsg.`object` as Meeting
                fileAdapter.setNewData(meetingData.fileList)
            }
            "MeetingWorkerList" -> {
                contactsList = evemsg.`object` as ArrayList<SortModel>
                LogUtils.i("MeetingWorkerList  contactsList=", JSON.toJSONString(contactsList))
                // When the attendee list is empty, the link shows a placeholder text, loses its
                // click listener, and hides its arrow image, so no empty list can be opened.
                if (contactsList!!.isEmpty() || contactsList!!.size == 0){
                    val toContacts = findViewById<TextView>(R.id.to_contacts)
                    toContacts.setText("空")
                    toContacts.setOnClickListener(null)
                    val toContactsImg = findViewById<ImageView>(R.id.to_contacts_img)
                    toContactsImg.setVisibility(View.GONE)
                }
            }
        }
    }


    private fun initTitle(){
        meeting = Meeting()
        val bundle:Bundle? = intent.extras
        title = bundle?.get("title").toString()
        LogUtils.i("title==",title)
        // The "Meeting" extra is expected to be a MeetingSection whose `t` holds the Meeting.
        // Without it, `meeting` keeps the blank instance created above.
        if (bundle != null && bundle.get("Meeting") != null){
            val res = bundle.get("Meeting") as MeetingSection
            this.meeting = res.t
            LogUtils.i("applyRequest --->", JSON.toJSONString(meeting))
        }
        val titleBar = findViewById<ContextTitle>(R.id.meeting_detail_title)
        titleBar.setTitleText(this.title)
        titleBar.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        // The isRegistered check keeps unregister from running for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
