/*
 * Shows a sorted, searchable contact list whose source depends on the "title" extra: with no title
 * (shown as "通讯录") it requests the company's contacts and starts from an empty list,
 * otherwise it shows the workers passed in the "meetingWorker" extra. onCreate runs initTitle,
 * initView and initData in that order, because initData reads the header text and contactsList
 * that initTitle sets. Typing in the search box switches the adapter between the full list and a
 * filtered one, and onClick uses the same test to pick the list a tapped position belongs to. A
 * "ContactsList" EventBus message replaces the data at any time.
 */
package com.milatia.facecard.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.ContactSortAdapter
import com.milatia.facecard.bean.SortModel
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.EventMsg
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.RecyclerViewUtil
import com.milatia.facecard.view.ContactRecyclerView
import com.milatia.facecard.view.ContextTitle
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.milatia.facecard.utils.JumperUtils

class ContactsActivity : AppCompatActivity(), ContactSortAdapter.OnItemClickListener {

    private var mAdapter: ContactSortAdapter? = null
    /**
     * Filtered result of the current search text, used only while the search box holds non-blank
     * text.
     */
    private var sDataList: List<SortModel>? = null
    /**
     * Full sorted list, shown when the search box is blank or only whitespace.
     */
    private var mDataList: MutableList<SortModel>? = null
    /**
     * Last raw search text, kept so onClick knows which list the adapter is showing.
     */
    private var editString = ""
    /**
     * Unsorted contacts from the "meetingWorker" extra or a "ContactsList" event; the non-default
     * branch of initData needs it to be non-null.
     */
    private var contactsList : MutableList<SortModel>? = null

    override fun onClick(position: Int) {
        LogUtils.i("点击了"+position+"条目editString.length ==" , editString.length)

        val bundle=Bundle()
        // While a search is active the adapter shows the filtered list
        val list = if (TextUtils.isEmpty(editString.trim())) this.mDataList else this.sDataList
        // Passes the chosen SortModel to ContactDetailActivity under the key "SortModel"; if the
        // list is null, a null extra is stored.
        bundle.putSerializable("SortModel" , list?.get(position)  )
        JumperUtils.JumpTo(this, ContactDetailActivity::class.java,bundle)
    }

    override fun onLongClick(position: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        // Registered before initData so a "ContactsList" event reaches the Event method while the
        // screen is live.
        EventBus.getDefault().register(this);
        initTitle()
        initView()
        initData()
    }


    fun initView() {

        /** 设置我们搜索框的文字监听，设置查询的效果 */
        val edtSearch = findViewById<EditText>(R.id.ed_search)
        edtSearch?.addTextChangedListener(object : TextWatcher {
            /**
             * 当我们搜索框发生变化的时候回调的方法
             */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 这里我们要 给edit 对象赋值，这样的话就可以知道现在的状态了。
                editString = s.toString();
                // 我们要给现在的数据赋值
                val filterStr = s.toString();
                // Trimming means text such as "  " restores the full list instead of filtering by
                // spaces.
                when (TextUtils.isEmpty(filterStr.trim())) {
                    true -> {
                        val contactView = findViewById<ContactRecyclerView>(R.id.contact_view)
                        contactView?.initData(mDataList);
                        mAdapter?.initData(mDataList);
                    }
                    else -> {
                        // The filtered list is kept in sDataList so that later taps map positions
                        // onto the same entries the adapter shows.
                        sDataList = findViewById<ContactRecyclerView>(R.id.contact_view)?.updateData(s.toString());
                        mAdapter?.initData(findViewById<ContactRecyclerView>(R.id.contact_view)?.updateData(s.toString()));
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }
        })


    }

    fun initData() {
        val title=findViewById<ContextTitle>(R.id.contactsTitle)
      // Exact match on the header text that initTitle sets when no "title" extra is present.
      if (title.getTitleText()=="通讯录"){
          // The map is the single request parameter, keyed "companyId".
          var params = hashMapOf("companyId" to Config.COMPANY_ID)

          AppServiceApi.getInstance().getContactsList(params)
        // The list starts empty; the "ContactsList" reply fills it.
        var data: MutableList<String> = arrayOf<String>().toMutableList()
        mAdapter = ContactSortAdapter();
        RecyclerViewUtil.initNoDecoration(this, findViewById<ContactRecyclerView>(R.id.contact_view)?.getRecycler(), mAdapter);

        //设置适配器与列表项之间的数据
        mDataList = findViewById<ContactRecyclerView>(R.id.contact_view)?.sortData(data);
        findViewById<ContactRecyclerView>(R.id.contact_view)?.initData(mDataList);
        mAdapter?.initData(mDataList);
        // Routes item taps to onClick; the meeting branch below sets no listener.
        mAdapter!!.setOnItemClickListener(this)
    }else{
          //会议安排 直接传页面过来的数据
          mAdapter = ContactSortAdapter();
          RecyclerViewUtil.initNoDecoration(this, findViewById<ContactRecyclerView>(R.id.contact_view)?.getRecycler(), mAdapter);

          //设置适配器与列表项之间的数据
          mDataList = findViewById<ContactRecyclerView>(R.id.contact_view)?.sortListData(contactsList!!);
          findViewById<ContactRecyclerView>(R.id.contact_view)?.initData(mDataList);
          mAdapter?.initData(mDataList);

      }

    }


    private fun initTitle() {
        val bundle= intent.extras
        // Sets the activity's own title; when the extra is absent, toString() on null yields the
        // text "null", but the header below still falls back to "通讯录".
        title=bundle?.get("title").toString()
        if (bundle?.get("title") != null) {
            findViewById<ContextTitle>(R.id.contactsTitle).setTitleText(title)
        } else {
            findViewById<ContextTitle>(R.id.contactsTitle).setTitleText("通讯录")
        }
        if (bundle?.get("meetingWorker") != null) {
            // Unchecked cast: the extra must really be a MutableList<SortModel>, or a
            // ClassCastException is thrown.
            contactsList =  bundle.get("meetingWorker") as MutableList<SortModel>
            LogUtils.i("Schedule --->",JSON.toJSONString(contactsList))
        }
        LogUtils.i("title==",title)

        findViewById<ContextTitle>(R.id.contactsTitle).setOnLeftImageClick(View.OnClickListener { finish() })
    }




    /**
     * Delivered on the main thread, so the views can be updated directly; messages other than
     * "ContactsList" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(evemsg: EventMsg) {
        when (evemsg.msg) {
            "ContactsList" -> {
                // Re-sorts the new list and reloads both the view and the adapter, the same steps
                // as the meeting branch of initData.
                contactsList =  evemsg.`object` as MutableList<SortModel>
                //设置适配器与列表项之间的数据
                mDataList = findViewById<ContactRecyclerView>(R.id.contact_view)?.sortListData(contactsList!!);
                findViewById<ContactRecyclerView>(R.id.contact_view)?.initData(mDataList);
                mAdapter?.initData(mDataList);
            }
        }
    }

    /**
     * Fills the contacts_dialog layout from one SortModel and makes the phone number tappable to
     * open the dialer.
     */
    private fun ChooseDialog(sortModel: SortModel) {
        val builder = AlertDialog.Builder(this)
        //通过LayoutInflater来加载一个xml的布局文件作为一个View对象
        val view = View.inflate(this, R.layout.contacts_dialog, null)

        //设置我们自己定义的布局文件作为弹出框的Content

        builder.setView(view)
        builder.setOnCancelListener {
            //空白区域点击弹出
            LogUtils.i("点击了-------")
        }
        builder.setCancelable(true) // 允许返回键隐藏对话框

        var image:ImageView= view.findViewById(R.id.photo)
        var workname:TextView=view.findViewById(R.id.name)
        var gender:TextView=view.findViewById(R.id.gender)
        var jobName:TextView=view.findViewById(R.id.jobName)
        var deptName:TextView=view.findViewById(R.id.deptName)
        var phone:TextView=view.findViewById(R.id.phoneNumber)
        var email:TextView=view.findViewById(R.id.email)
        Glide.with(this).load(sortModel.photo).apply(RequestOptions.bitmapTransform(CircleCrop())).into(image)
        workname.setText(sortModel.workerName)
        // Gender 0 shows 男; any other value, including a null gender (null == 0 is false), shows
        // 女.
        gender.setText(if (sortModel.gender?.toInt()==0)"男" else "女")
        jobName.setText(sortModel.jobName)
        deptName.setText(sortModel.deptName)
        phone.setText(sortModel.phoneNumber)
        email.setText(sortModel.email)


        phone.setOnClickListener({
            LogUtils.i("点击了电话："+phone.text)
           callPhone(phone.text.toString())

        })


        builder.create()
        // show() on the builder creates and displays its own dialog.
        builder.show()
        builder.setOnDismissListener {
            LogUtils.i("点击空白处隐藏")
        }
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, e.g. " 138 "
     * becomes "tel:138".
     */
    fun callPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim()))
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("applyingFragment  onDestroy")
        //判断EventBus是否注册，如果注册就放回true，没有注册就返回false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
