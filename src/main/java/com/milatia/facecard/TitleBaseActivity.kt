/*
 * Base activity that provides a title bar, whose left image finishes the activity, and a content
 * area that subclasses fill through setContent. Subclasses must call super.onCreate before using
 * either public method, since both look up views in the activity_title_base layout set there.
 */
package com.milatia.facecard

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.LinearLayout
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.view.ContextTitle
import com.leaf.library.StatusBarUtil

open class TitleBaseActivity: FragmentActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_title_base)

        findViewById<ContextTitle>(R.id.contextTitle_base).setOnLeftImageClick(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        LogUtils.i("TitleBaseActivity onCreate")

    }

    public fun setTitleText(title :String){
        LogUtils.i("setTitleText=",title)
         findViewById<ContextTitle>(R.id.contextTitle_base).setTitleText(title)
    }

    public fun setContent(view :View){

        // Earlier children are removed first, so each call leaves exactly the given view in the
        // content area.
        findViewById<LinearLayout>(R.id.main_content).removeAllViews()
        findViewById<LinearLayout>(R.id.main_content).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.main_content).addView(view)
        StatusBarUtil.setTransparentForWindow(this)
    }

}
