/*
 * Shows the user's own applications in three swipeable tabs (under review, approved, rejected) and
 * opens ApplyAddActivity to file a new one. onCreate sets up the title bar first and then the
 * pager. The fragment list is built once in initView. onActivityResult reuses that same list when
 * a new application is reported back, binding a fresh adapter over it.
 */
package com.milatia.facecard.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.milatia.facecard.R
import com.milatia.facecard.activity.applyfragment.ApplyDoFragment
import com.milatia.facecard.activity.applyfragment.ApplyingFragment
import com.milatia.facecard.activity.applyfragment.ApplyUndoneFragment
import com.milatia.facecard.adapter.AttendanceFragmentAdapter
import com.milatia.facecard.utils.LogUtils
import kotlinx.android.synthetic.main.activity_apply.*
import com.milatia.facecard.utils.JumperUtils

class ApplyActivity : AppCompatActivity() {
    /**
     * 申请记录的fragment集合
     */
    lateinit var fragmentList: ArrayList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply)
        initTitle()
        initView()
    }

    @SuppressLint("ResourceType")
    private fun initView() {
        // The order of the fragments fixes the tab order: index 0 pairs with the first title in
        // the adapter's title list, so a new page needs a matching title at the same position.
        fragmentList = ArrayList<Fragment>()
        fragmentList.add(ApplyingFragment())
        fragmentList.add(ApplyDoFragment())
        fragmentList.add(ApplyUndoneFragment())

        vp_content.adapter =
            AttendanceFragmentAdapter(
                supportFragmentManager,
                fragmentList,
                listOf("审核中", "已通过", "未通过")
            )
        // A limit of 3 reaches every other page from any position, so all three fragments stay
        // alive while swiping.
        vp_content.setOffscreenPageLimit(3)

        tl_tabs.setupWithViewPager(vp_content)
        tl_tabs.setTabIndicatorFullWidth(false)
    }
    private fun initTitle() {
        applyTitle.setTitleText("我的申请")
        applyTitle.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        applyTitle.setRightImageVisible(View.VISIBLE)
        applyTitle.setRightImage(R.mipmap.ic_add)
        applyTitle.setOnRightImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("title", "提出申请")
                // Request code 200 is the value onActivityResult checks to recognise a result
                // coming back from this add screen.
                JumperUtils.JumpToForBundleResult(
                    this@ApplyActivity,
                    ApplyAddActivity::class.java,
                    200,
                    bundle
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.i("onActivityResult requestCode=",requestCode)
        LogUtils.i("onActivityResult resultCode=",resultCode)
        // Both codes must match: 200 is the request sent by the add button and 2 the result
        // expected back. Any other pair leaves the pager untouched, including a back press, which
        // returns RESULT_CANCELED (0).
        if (resultCode == 2 && requestCode == 200) {
            LogUtils.i("onActivityResult=","addApplyActivity 数值")
            // Replaces the adapter over the same fragmentList and titles. The tabs are set up
            // again because setupWithViewPager takes its tabs from the pager's current adapter.
            vp_content.adapter =
                AttendanceFragmentAdapter(
                    supportFragmentManager,
                    fragmentList,
                    listOf("审核中", "已通过", "未通过")
                )
                vp_content.setOffscreenPageLimit(3)

            tl_tabs.setupWithViewPager(vp_content)
        }
    }
}
