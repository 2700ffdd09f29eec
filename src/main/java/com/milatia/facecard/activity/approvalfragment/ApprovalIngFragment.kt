package com.milatia.facecard.activity.approvalfragment

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milatia.facecard.R
import com.milatia.facecard.adapter.ApplySection
import com.milatia.facecard.adapter.ApprovalAdapter
import com.milatia.facecard.base.BaseFragment
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.AreaRequest
import com.milatia.facecard.entity.NodeRequest
import com.milatia.facecard.entity.Worker
import com.milatia.facecard.net.Resource
import com.milatia.facecard.net.Status
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.LogUtils.i
import com.milatia.facecard.utils.SnackBarUtil
import com.milatia.facecard.utils.SpinnerDialog
import com.chad.library.adapter.base.BaseQuickAdapter

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ApprovalIngFragment.newInstance] factory method to
 * create an instance of this fragment.
 * approvalLIng  未归档数据
 */


class ApprovalIngFragment : BaseFragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    override fun onRefresh() {
        getDropDown(this@ApprovalIngFragment.activity)
    }

    private var param1: String? = null
    private var param2: String? = null
    private var isPrepared: Boolean = false
    private var listener: OnFragmentInteractionListener? = null
    private var list: List<AreaRequest> = ArrayList()

    private var sectionArrayList = ArrayList<ApplySection>()
    private var approvalAdapter: ApprovalAdapter? = null
    private var groupListView: RecyclerView? = null
    private var li_search: LinearLayout? = null//展开按钮
    private var tv_search: TextView? = null//展开按钮
    private var region: SpinnerDialog? = null

    private var url: String? = ""

    private var page: Int = 1//记录当前页码
    private val pageSize: Int = 15 //每页多少条

    //转交人dialog
    internal var alertDialog2: AlertDialog? = null


    //抄送人
    internal var alertDialog3: AlertDialog? = null
    internal var copyArray: ArrayList<String> = ArrayList<String>()
    internal var copyList = ArrayList<Worker>()


    private var snackBarUtil: SnackBarUtil? = null

    override fun onClick(v: View) {
        when (v.id) {
            R.id.swipe_refresh_layout -> {
                getDropDown(activity)
            }
        }
    }



    override fun onFragmentInteraction(uri: Uri, data: HashMap<String, String?>) {
        if (listener != null) {
            listener!!.onFragmentInteraction(uri, data)
        }
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri, data: HashMap<String, String?>)

    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ApprovalIngFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                ApprovalIngFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_approval_ing

    }

    override fun initView() {
        url = AppServiceApi.HOST + "node/nodeList?type=0"
        isPrepared = true
        //加载框
        snackBarUtil = SnackBarUtil(activity)
        refresh_layout.setOnRefreshListener(this@ApprovalIngFragment)

        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }


        initList()

        li_search = alert_dialog_layout!!.findViewById(R.id.ll_search)
        tv_search = alert_dialog_layout!!.findViewById(R.id.tv_search)
        region = SpinnerDialog(activity, list, "选择子区域")


        //给recyclerView 添加分割线 ||绘制白色分割线
        val dividerItemDecoration = DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.recycleview_divider));
        groupListView!!.addItemDecoration(dividerItemDecoration);

        approvalAdapter = ApprovalAdapter(R.layout.approval_list_item, R.layout.approval_head, sectionArrayList)
        approvalAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        approvalAdapter!!.setOnItemChildClickListener(ApprovalIngFragmentInitAdapterClosure(this@ApprovalIngFragment))

        approvalAdapter!!.bindToRecyclerView(groupListView)
        approvalAdapter!!.emptyView = emptyView

        groupListView!!.adapter = approvalAdapter

        listModel!!.data.observe(this, android.arch.lifecycle.Observer { resource: Resource<List<NodeRequest>>? ->
            var list: List<NodeRequest> = resource!!.data!!
            else_status!!.visibility = View.VISIBLE

            i("list:0  ", list)
            sectionArrayList.clear()

            if (list.isEmpty()) {
            } else {
                for (nodeRequest in list) {

                    sectionArrayList.add(ApplySection(nodeRequest))
                    if (nodeRequest.child != null && nodeRequest.child.size > 0) {
                        for (applyRequest in nodeRequest.child) {

                            sectionArrayList.add(ApplySection(applyRequest))
                        }
                    }
                }

                i("sectionArrayList:1 ", sectionArrayList)

                approvalAdapter!!.setNewData(sectionArrayList)
                approvalAdapter!!.notifyDataSetChanged()
            }
            refresh_layout.isRefreshing = false

        })


        //执行网络请求
        getDropDown(activity)
        getCopyList(1, 10)


    }

    //下拉框数据
    private fun getDropDown(activity: FragmentActivity?) {
        regionModel!!.data.observe(this@ApprovalIngFragment, android.arch.lifecycle.Observer { resource ->

            list = resource!!.data!!

            region!!.setItems(list)
            network_resource = resource
            if (resource!!.status == Status.SUCCESS) {
                connectMsg()
                sectionArrayList.clear()

                loadData()
            } else if (resource.status == Status.ERROR) {
                errorMsg()
            } else if (resource.status == Status.FAILED) {
                failedMsg()
            }
        })
    }


    var network_resource: Resource<List<AreaRequest>>? = null

    /**
     * execute the network request
     * 执行我的审批网络请求
     */
    private fun loadData() {
        doWork(page, pageSize)
        i("loadData中的")
    }

    private fun doWork(page: Int, pageSize: Int) {
        val params = hashMapOf(
                "page" to page,
                "pageSize" to pageSize,
                "workerId" to Config.WORKER_ID,
                "isChecking" to 1
        )
        i("当前我的审批", params)
        listModel!!.load(url!!, params)
    }


    /**
     * list 视图初始化
     */
    private fun initList() {
        groupListView = root_rv!!.findViewById(R.id.group_listview)

        val layoutManager = LinearLayoutManager(activity)
        groupListView!!.layoutManager = layoutManager
    }

    //获取抄送人列表
    private fun getCopyList(page: Int, pageSize: Int) {
        val params = hashMapOf(
                "page" to page,
                "pageSize" to pageSize,
                "type" to 0,
                "workerId" to Config.WORKER_ID
        )
        i("获取抄送人列表", "params:", params)
        vm_copy!!.load(AppServiceApi.HOST + "sysworker/getCopyWorker", params)
        vm_copy!!.data.observe(this@ApprovalIngFragment, android.arch.lifecycle.Observer { resource ->
            if (resource!!.status == Status.SUCCESS) {
                copyList.clear()
                //                    批量添加
                copyList.addAll(resource!!.data as Collection<Worker>)

            } else if (resource.status == Status.ERROR) {

            } else if (resource.status == Status.FAILED) {
            }
        })
    }

    private var alert_dialog_layout: View? = null
    private var else_status: LinearLayout? = null
    private lateinit var root_rv: View
    private lateinit var refresh_layout: SwipeRefreshLayout
}
