/*
 * Shows the user's approval work in three swipeable tabs: waiting for approval, already approved,
 * and forwarded or copied. onCreate builds the title bar, whose left button closes the screen, and
 * then creates the fragments once. The fragments are bound to the pager through
 * AttendanceFragmentAdapter, and the tab strip is linked to the pager.
 */
package com.milatia.facecard.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.milatia.facecard.R
import com.milatia.facecard.activity.approvalfragment.ApprovalDoFragment
import com.milatia.facecard.activity.approvalfragment.ApprovalIngFragment
import com.milatia.facecard.activity.approvalfragment.ApprovalRelayFragment
import com.milatia.facecard.adapter.AttendanceFragmentAdapter
import kotlinx.android.synthetic.main.activity_approval.*

class ApprovalActivity : AppCompatActivity() {
    /**
     * 审批记录的fragment集合
     */
    lateinit var fragmentList: ArrayList<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval)
        initTitle()
        initView()
    }
    private fun initView() {
        // Fragment order must follow the title order passed to the adapter. Index 0 is the pending
        // list, 1 the approved list and 2 the forwarded list.
        fragmentList = ArrayList<Fragment>()
        fragmentList.add(ApprovalIngFragment())
        fragmentList.add(ApprovalDoFragment())
        fragmentList.add(ApprovalRelayFragment())

        vp_content.adapter =
            AttendanceFragmentAdapter(
                supportFragmentManager,
                fragmentList,
                listOf("待审批", "已审批", "转发抄送")
            )
        // With three pages, a limit of 3 keeps every fragment alive whichever tab is showing.
        vp_content.setOffscreenPageLimit(3)

        tl_tabs.setupWithViewPager(vp_content)
        tl_tabs.setTabIndicatorFullWidth(false)
    }
    private fun initTitle() {
        approvalTitle.setTitleText("我的审批")
        approvalTitle.setOnLeftImageClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
