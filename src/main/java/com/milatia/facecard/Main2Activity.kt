/*
 * Hosts the app's main tabbed screen after login: a ViewPager of fragments kept in step with a
 * bottom navigation bar, a title bar, and a visitor-invitation QR code that can be shared through
 * WeChat or saved to the gallery. onCreate loads the cached Worker, registers it with JPush under
 * its worker id, and builds the page list; the visitors page exists only when the worker's
 * isAllowVisitor flag is 0, so page positions and menu positions differ by one after attendance
 * when it is absent. A tab tap moves the pager, and a page change moves the checked tab and title,
 * so both paths update the same title and QR state. onResume reads a JPush notification payload
 * and routes to a tab or another activity.
 */
package com.milatia.facecard

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.milatia.facecard.activity.ApplyActivity
import com.milatia.facecard.activity.ApprovalActivity
import com.milatia.facecard.activity.fragment.AttendanceFragment
import com.milatia.facecard.activity.fragment.MyFragment
import com.milatia.facecard.activity.fragment.NewFragment
import com.milatia.facecard.activity.fragment.ShopFragment
import com.milatia.facecard.activity.fragment.VisitorsFragment
import com.milatia.facecard.adapter.FragmentAdapter
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.jpush.ExampleUtil
import com.milatia.facecard.jpush.LocalBroadcastManager
import com.milatia.facecard.jpush.MessageReceiver
import com.milatia.facecard.jpush.TagAliasOperatorHelper
import com.milatia.facecard.net.HttpUrlConfig
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.CacheUtils
import com.milatia.facecard.utils.ImageUtil
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.PlatformUtil
import com.milatia.facecard.utils.QRCodeUtil
import com.alibaba.fastjson.JSONObject
import com.leaf.library.StatusBarUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File

import kotlinx.android.synthetic.main.activity_main2.*

import com.milatia.facecard.utils.JumperUtils

class Main2Activity : FragmentActivity(), BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {


        }
    }


    /**
     * Keeps the bottom bar and title in step with the page the pager now shows; the QR overlay is
     * hidden for every page but the visitors one.
     */
    override fun onPageSelected(position: Int) {

        LogUtils.i("这是第${position + 1}个界面")
        // without the visitors page, the pages after it sit one menu item further on
        val itemIndex = if (position >= 3 && fragmentList.size < bottomNavigationView.menu.size()) position + 1 else position
        // Unchecks the previously remembered item; before any item has been remembered, item 0 is
        // unchecked instead.
        if (menuItem != null) {
            menuItem!!.isChecked = false
        } else {
            bottomNavigationView.menu.getItem(0).isChecked = false
        }
        menuItem = bottomNavigationView.menu.getItem(itemIndex)
        contextTitle.titleText = bottomNavigationView.menu.getItem(itemIndex).title
        if (bottomNavigationView.menu.getItem(itemIndex).itemId != R.id.item_visitors) {

            contextTitle.rightImageVisible = View.GONE
            qrCodeGone()
        } else {
            contextTitle.rightImageVisible = View.VISIBLE
            contextTitle.rightImage = R.drawable.ic_add_black_24dp

        }
        if (bottomNavigationView.menu.getItem(itemIndex).itemId != R.id.item_shop) {

            contextTitle.leftImageVisible = View.GONE
            qrCodeGone()

        } else {
            contextTitle.leftImageVisible = View.VISIBLE
            contextTitle.leftImage = R.drawable.ic_chevron_left_black_24dp

        }

        // Checks the new item last, after its title and side icons are set.
        menuItem!!.isChecked = true

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Remembers the tapped item so onPageSelected can uncheck it later, then sets the title icons
     * and moves the pager; returning true lets the bar show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        menuItem = item
        when (item.itemId) {
            R.id.item_attendance -> {
                contextTitle.titleText = item.title
                contextTitle.rightImageVisible = View.GONE
                contextTitle.leftImageVisible = View.GONE
                // Attendance, news and shop sit at fixed positions 2, 0 and 1, since they are
                // always the first three pages.
                viewPager.currentItem = 2
                qrCodeGone()
            }

            R.id.item_my -> {
                LogUtils.i("item.title=", item.title)
                contextTitle.titleText = item.title
                contextTitle.rightImageVisible = View.GONE
                contextTitle.leftImageVisible = View.GONE
                // The last page is always "my", whether the list holds 4 or 5 pages.
                viewPager.currentItem = fragmentList.size - 1
                qrCodeGone()
            }
            R.id.item_news -> {
                LogUtils.i("item.title=", item.title)
                contextTitle.titleText = item.title
                contextTitle.rightImageVisible = View.GONE
                contextTitle.leftImageVisible = View.GONE

                viewPager.currentItem = 0
                qrCodeGone()
            }
            R.id.item_shop -> {

                LogUtils.i("item.title=", item.title)
                contextTitle.titleText = item.title
                contextTitle.rightImageVisible = View.GONE
                contextTitle.leftImageVisible = View.VISIBLE
                contextTitle.leftImage = R.drawable.ic_chevron_left_black_24dp
                viewPager.currentItem = 1
                qrCodeGone()

            }
            R.id.item_visitors -> {

                LogUtils.i("item.title=", item.title)
                contextTitle.titleText = item.title
                // Visitors is second from last, i.e. page 3; this item is only reachable when its
                // tab was left visible, which happens only when that page was added. The QR
                // overlay is left as it is here.
                viewPager.currentItem = fragmentList.size - 2
                contextTitle.rightImageVisible = View.VISIBLE
                contextTitle.rightImage = R.drawable.ic_add_black_24dp
                contextTitle.leftImageVisible = View.GONE

            }
        }

        return true

    }


    /**
     * Requested together with request code 100 on API 23 and later; nothing in this class reads
     * the result.
     */
    private val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.CALL_PHONE

    )

    /**
     * Disk cache from which the logged-in Worker is read under the key "user", both in onCreate
     * and again when sharing.
     */
    var mCache: CacheUtils? = null
    lateinit var worker: Worker
    private val fragmentList = ArrayList<Fragment>()

    // Fragment 适配器
    lateinit var fragmentAdapter: FragmentAdapter
    /**
     * The bottom-bar item last selected, by tap or by page change; null until the first selection.
     */
    private var menuItem: MenuItem? = null
    /**
     * Action code put on the JPush alias request in onCreate.
     */
    var action = -1

    /**
     * Built by generateQrcodeAndDisplay and read by the dialog's save buttons; reading it before
     * it has been built throws.
     */
    private lateinit var qrcode_bitmap: Bitmap
    private var width: Int = 0
    private var height: Int = 0

    companion object {
        @JvmField
        var isForeground = true
    }


    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main2)
        //极光推送
        JPushInterface.init(applicationContext)
        // A missing JPush app key is only logged; startup carries on.
        if (null == ExampleUtil.getAppKey(applicationContext)) {
            LogUtils.i("AppKey异常")
        }
        registerMessageReceiver()


        //动态获取权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            requestPermissions (permissions, 100)
        }


        StatusBarUtil.setTransparentForWindow(this)

        api = WXAPIFactory.createWXAPI(this, Config.APP_ID, false)

        mCache = CacheUtils.getInstance(Config.getmFileHome())
        // Without a cached user, the login screen opens and this activity closes before any page
        // is built.
        if (mCache != null && mCache!!.getSerializable("user") == null) {
            // no stored user to show: log in again
            JumperUtils.JumpTo(this, LoginActivity::class.java)
            finish()
            return
        }
        if (mCache != null) {
            worker = mCache!!.getSerializable("user") as Worker
            Config.WORKER_ID = worker.csWorkerId
            Config.COMPANY_ID = worker.companyId
            // Asks the server for a token using the worker's encoded id.
            AppServiceApi.getInstance().getToken(worker.workerIdEncode)
            LogUtils.i(" Config.WORKER_ID=" , Config.WORKER_ID)
            val bean = TagAliasOperatorHelper.TagAliasBean()

            action = 2
            bean.action = action
            bean.alias = worker.csWorkerId.toString() //设置别名
            bean.isAliasAction = true

                bean.action = action
                // Each alias request gets a fresh sequence number, incremented before the call.
                TagAliasOperatorHelper.sequence++
                bean.alias = worker.csWorkerId.toString()
                TagAliasOperatorHelper.getInstance().handleAction(applicationContext, TagAliasOperatorHelper.sequence, bean)

        }

        viewPager.addOnPageChangeListener(this)
        // 实例化Fragment
        val newFragment by lazy { NewFragment() }
        val shopFragment by lazy { ShopFragment() }
        val attendanceFragment by lazy { AttendanceFragment() }
        val visitorsFragment by lazy { VisitorsFragment() }
        val myFragment by lazy { MyFragment() }
        fragmentList.add(newFragment)
        fragmentList.add(shopFragment)
        fragmentList.add(attendanceFragment)
        //判断权限 根据权限添加界面
        if (worker.isAllowVisitor != null) {
            if(worker.isAllowVisitor==0) {
                fragmentList.add(visitorsFragment)
            }
        }
        fragmentList.add(myFragment)

        // 设置默认选中消息列表
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        // Selecting news triggers onNavigationItemSelected, which sets menuItem and the title
        // before the adapter is attached.
        bottomNavigationView.selectedItemId = R.id.item_news
        // 初始化Adapter
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = fragmentAdapter


        //删除不需要的组建
        val size = bottomNavigationView.menu.size()
        LogUtils.i("bottomNavigationView.menu.size()=", size)
        LogUtils.i("Config.isAllowVisitor=", Config.isAllowVisitor)
        //判断权限 显示不显示  访客 进入
        // the tab goes whenever its page was not added above (a flag other than 0, or none)
        if (worker.isAllowVisitor != 0) {
                LogUtils.i("bottomNavigationView.menu.getItem(3)=", bottomNavigationView.menu.getItem(3).itemId)
                bottomNavigationView.menu.getItem(3).isVisible = false
        }
        LogUtils.i("bottomNavigationView.menu.size()removeItem  =", size)
        // Tapping the QR image or its backdrop hides both; a long press opens the share dialog.
        iv_qrcode.setOnClickListener {
            qrCodeGone()

        }
        iv_qrcode_ll.setOnClickListener {
            qrCodeGone()
        }
        iv_qrcode.setOnLongClickListener {
            imgChooseDialog()

            true
        }


        // The back arrow shown on the shop page hides the shop fragment's complete_rl view when it
        // is visible.
        contextTitle.setOnLeftImageClick {
            if (shopFragment.complete_rl != null && shopFragment.complete_rl?.visibility == View.VISIBLE) {
                shopFragment.complete_rl?.visibility = View.GONE
            }
        }

        // The QR bitmap is built right after the dialog opens, so it exists before the user can
        // tap save in that dialog.
        contextTitle.setOnRightImageClick {
            imgChooseDialog()
            generateQrcodeAndDisplay()

        }
    }

    /**
     * 隐藏二维码

     */
    private fun qrCodeGone() {
        // Hides both the image and its backdrop layout, since either can be shown by
        // generateQrcodeAndDisplay.
        iv_qrcode.visibility = View.GONE
        iv_qrcode_ll.visibility = View.GONE
    }




    override
    fun onStart() {
        super.onStart()
        LogUtils.i("onStart")

    }

    override fun onResume() {
        super.onResume()
        LogUtils.i("onResume")
        isForeground = true
        /**
         * 获取推送的内容
         */
        if (intent != null) {
            // When the screen was opened from a JPush notification, its extras carry a title,
            // alert text and a JSON extra.
            val extras = intent.extras
            var title: String? = null
            var content: String? = null
            var type: String? = null
            //判断启动是不是通知进入
            if (extras != null) {
                title = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
                content = extras.getString("cn.jpush.android.ALERT")

                type = extras.getString("cn.jpush.android.EXTRA")
                // Removing the extra means the next onResume parses null and routes nowhere.
                intent.removeExtra("cn.jpush.android.EXTRA") // handled once, not again on every return here
                val jsonObject = JSONObject.parseObject(type)

                if (jsonObject != null && jsonObject.getString("type") != null) {
                 // The "type" field is read as a string and converted to an int before routing.
                 val   typeInt = jsonObject.getString("type").toInt()
                    LogUtils.i("typeInt==", typeInt)
                    when (typeInt ){
                        2,3 ->{
                            // Types 2 and 3 are used directly as menu positions, selecting the
                            // item at that index; types 4 and 5 open the apply and approval
                            // screens, and other types do nothing.
                            val menuItem= bottomNavigationView.menu.getItem(typeInt )
                            bottomNavigationView.selectedItemId = menuItem.itemId
                        }

                        4->{
                            JumperUtils.JumpTo(this@Main2Activity, ApplyActivity::class.java)
                        }
                        5 ->{
                            JumperUtils.JumpTo(this@Main2Activity, ApprovalActivity::class.java)
                        }


                    }
                }


            }
            LogUtils.i("title =", title)
            LogUtils.i("content =", content)
            LogUtils.i("type =", type)
        }
    }





    private var mMessageReceiver: MessageReceiver? = null
    /**
     * Listens for the app's message-received action through its own LocalBroadcastManager;
     * onDestroy unregisters the same receiver.
     */
    fun registerMessageReceiver() {
        mMessageReceiver = MessageReceiver()
        val filter = IntentFilter()
        filter.priority = IntentFilter.SYSTEM_HIGH_PRIORITY
        filter.addAction("com.milatia.facecard.MESSAGE_RECEIVED_ACTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter)
    }

    /**
     * 生成二维码 并显示
     */
    private fun generateQrcodeAndDisplay(){
        // A 650 by 650 pixel square, stored in the fields for this build.
        width = 650
        height = 650

        //访客二维码
        LogUtils.i("访客URL==worker.workerIdEncode="+worker.workerIdEncode)
        // Encodes the invite URL with the worker's encoded id, black on white, using "H" error
        // correction; the result is kept for saving from the dialog.
        qrcode_bitmap = QRCodeUtil.createQRCodeBitmap(
                HttpUrlConfig.INVITE_URL + worker.workerIdEncode,
                width, height,
                "UTF-8",
                "H",
                "1",
                Color.BLACK,
                Color.WHITE,
                null,
                0.2f, null)
        iv_qrcode.setImageBitmap(qrcode_bitmap)
        // Shows the backdrop and the image; qrCodeGone hides both.
        iv_qrcode_ll.visibility = View.VISIBLE
        iv_qrcode.visibility = View.VISIBLE
    }

    /**
     * Passed unchanged as the scene of every WeChat share request.
     */
    private var mTargetScene = 0
    /**
     * 弹出分享方式选择对话框
     */
    private fun imgChooseDialog() {

        // Builds the share dialog: WeChat sends the invite link, the picture option saves the
        // current QR bitmap, and the phone section starts hidden until send_ll is tapped.
        val builder = AlertDialog.Builder(this)
                .setTitle("选择分享")
        val view = View.inflate(this, R.layout.share_dialog, null)
        builder.setView(view)
        builder.setOnCancelListener { }
        builder.setCancelable(true)

        val weixin_icon: ImageView = view.findViewById(R.id.weixin_icon)
        val picture_icon: ImageView = view.findViewById(R.id.picture_icon)
        val weixin_icon_text: TextView = view.findViewById(R.id.weixin_icon_text)
        val picture_icon_text: TextView = view.findViewById(R.id.picture_icon_text)
        val send_ll:LinearLayout =view.findViewById(R.id.send_ll)
        val sendPhone_ll:LinearLayout =view.findViewById(R.id.sendPhone_ll)
        val send_btn:Button =view.findViewById(R.id.send_btn)
        val send_text:TextView = view.findViewById(R.id.send_text)
        sendPhone_ll.visibility =View.GONE
        // The icon and its caption share the same action, so either can be tapped.
        weixin_icon.setOnClickListener {
            LogUtils.i("点击了微信")
            shareUrl(HttpUrlConfig.INVITE_URL + worker.workerIdEncode)
        }
        weixin_icon_text.setOnClickListener {
            LogUtils.i("点击了微信")
            shareUrl(HttpUrlConfig.INVITE_URL + worker.workerIdEncode)
        }
        picture_icon.setOnClickListener {
            LogUtils.i("点击了保存图片")
            saveImg(qrcode_bitmap)
        }
        picture_icon_text.setOnClickListener {
            LogUtils.i("点击了保存图片")
            saveImg(qrcode_bitmap)
        }


        send_ll.setOnClickListener(SendPhoneClickListener(sendPhone_ll))
        send_btn.setOnClickListener(SendCodeClickListener(this, send_text, send_btn))



        builder.create()
        // Shows the dialog with the listeners and cancelable setting given above.
        builder.show()

        builder.setOnDismissListener { }

    }



    /**
     * The millisecond timestamp gives each save its own file name, e.g. "qr_" followed by the
     * current time and ".jpg"; a toast reports the boolean result of ImageUtil.
     */
    private fun saveImg(bitmap:Bitmap){
        val fileName = "qr_" + System.currentTimeMillis() + ".jpg"
        val save = ImageUtil.saveImageToGallery(this, bitmap, fileName)
        if (save) {
            Toast.makeText(this, "图片已保存至本地", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareImg(bitmap: Bitmap) {

        if (PlatformUtil.isInstallApp(this, "com.tencent.mm")) {

            val versionCode = android.os.Build.VERSION.SDK_INT
            val uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, bitmap, null, null))
            val intent = Intent()
            val comp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            val imagePath = File(filesDir, "images")

            // If the directory doesn't exist, then create it
            if (!imagePath.exists()) {
                imagePath.mkdirs()
            }

            val contentUri = FileProvider.getUriForFile(this, "com.mydomain.fileprovider", File(imagePath, "default_image.jpg"))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra("output", contentUri)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            startActivity(Intent.createChooser(intent, "Share"))

        } else {
            Toast.makeText(this, "您需要安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }

    private var api: IWXAPI? = null

    /**
     * Shares the invite link as a WeChat web page message; without the WeChat package installed,
     * only a toast is shown.
     */
    private fun shareUrl(url: String) {
        if (PlatformUtil.isInstallApp(this, "com.tencent.mm")) {

            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            msg.title = "云帆公司"
            // Re-reads the cached user so the description names the current company and worker;
            // without a cache a generic text is used.
            if (mCache != null) {

                worker = mCache!!.getSerializable("user") as Worker
                msg.description = worker.companyName.toString() + "企业员工" + worker.workerName.toString() + "邀请您到访，请点击链接进行信息上传"
            } else {
                msg.description = "访客邀约"
            }
            // Scales the app logo to 150 by 150 pixels as the message thumbnail.
            val thumbBmp = BitmapFactory.decodeResource(resources, R.drawable.logo_fdt)
            val scaledThumb = Bitmap.createScaledBitmap(thumbBmp, 150, 150, true)
            thumbBmp.recycle()
            msg.thumbData = ImageUtil.bmpToByteArray(scaledThumb, true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = msg
            req.scene = mTargetScene
            // api is created in onCreate, so this must not run before onCreate.
            api!!.sendReq(req)
        } else {
            Toast.makeText(this, "您需要安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Tags each request with the type followed by the current milliseconds, e.g. "webpage" plus
     * that count; a null type gives the count alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            System.currentTimeMillis().toString()
        else
            type + System.currentTimeMillis()
    }

    override fun onDestroy() {
        // Releases the receiver registered in onCreate before the activity is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }


    override fun onPause() {
        // Cleared before the superclass call, matching the true set at the start of onResume.
        isForeground = false
        super.onPause()
    }

    private fun startCountDownTimer() {}


}
