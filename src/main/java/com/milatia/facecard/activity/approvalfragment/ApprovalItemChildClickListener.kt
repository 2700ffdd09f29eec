/*
 * Handles taps on the two buttons of an approval row in ApprovalIngFragment. The row's
 * ApplySection gives the request, which is held in an AtomicReference shared with the dialog
 * listeners. button opens a review dialog whose save button is SubmitApprovalClickListener.
 * button2 opens a transfer dialog where the user picks one transferee and some copy recipients
 * from the fragment's copyList; choosing oneself is rejected in both pickers, and save then calls
 * transferApproval. Chosen copy ids live in fragment.copyArray, and each picker dialog is stored
 * on the fragment so its buttons can dismiss it.
 */
package com.milatia.facecard.activity.approvalfragment

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.Toast
import com.milatia.facecard.R
import com.milatia.facecard.adapter.ApplySection
import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.AlertDialog
import com.milatia.facecard.utils.LogUtils
import com.milatia.facecard.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

class ApprovalItemChildClickListener(val fragment: ApprovalIngFragment) : BaseQuickAdapter.OnItemChildClickListener {


    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        Log.d("TAG", "onItemClick: ")
        // The cast assumes the row at this position is an ApplySection; section.t is that row's
        // request.
        val section = adapter.data[position] as ApplySection
        // The request goes into an AtomicReference so one holder can be passed to
        // SubmitApprovalClickListener and read by the lambdas below; each later get()!! throws if
        // section.t was null.
        val approval = AtomicReference<ApplyRequest?>()
        approval.set(section.t)

        when (view.id) {
            // Review path: the dialog's single button passes the request to
            // SubmitApprovalClickListener, which builds and sends the review parameters.
            R.id.button -> {//保存
                AlertDialog(fragment.activity).builder().setTitle("提交审批", R.color.gray_33).showDialog_close()
                        .showApproval_dialog()
                        .setSingButton("保存信息", SubmitApprovalClickListener(this, approval)).show()
            }
            R.id.button2 -> {//转交
                // The outer dialog is kept in a local so the picker handlers can write the chosen
                // names back into its transferee and copy fields.
                val alertDialog = AlertDialog(fragment.activity).builder()
                // Captured by both the picker's OK handler and the save handler, so it carries the
                // chosen transferee from one to the other; 0 means none chosen.
                var reviewWorkerId = 0
                alertDialog.setTitle("转交审批", R.color.gray_33).showDialog_close().showDeliver_dialog()
                        .setWorkerButton(View.OnClickListener {
                            LogUtils.i("点击了 转交人")
                            // With an empty copyList no picker is shown and the tap does nothing.
                            if (fragment.copyList.isNotEmpty()) {
                                // Names are copied from copyList in the same order, so dialog
                                // index i maps straight back to copyList[i].
                                var items_worker = Array(fragment.copyList.size, { "" })
                                for (i in items_worker.indices) {
                                    items_worker[i] = fragment.copyList[i].workerName
                                }

                                // Starts at 0 to match the item preselected in
                                // setSingleChoiceItems, so pressing OK without tapping the list
                                // picks copyList[0].
                                val choose = AtomicReference<Int?>()
                                choose.set(0)
                                val builder = android.support.v7.app.AlertDialog.Builder(fragment.activity!!)
                                builder.setTitle("选择转交人")

                                // add a radio button list
                                builder.setSingleChoiceItems(items_worker, 0, ChosenIndexListener(choose))
                                // add OK and Cancel buttons
                                builder.setPositiveButton("确定") { dialog, which ->
                                    Toast.makeText(fragment.activity, items_worker[choose.get()!!], Toast.LENGTH_SHORT).show()
                                    reviewWorkerId = fragment.copyList[choose.get()!!].csWorkerId
                                    LogUtils.i("reviewWorkerId=", reviewWorkerId)
                                    // Choosing oneself resets the id to 0, so save will again ask
                                    // for a transferee, and clears the shown name.
                                    if (reviewWorkerId == Config.WORKER_ID) {
                                        reviewWorkerId = 0
                                        ToastUtil.showMessage(fragment.activity, "转交人不能选择自己！")
                                        alertDialog.setWorkerText("")
                                    } else {
                                        alertDialog.setWorkerText(items_worker[choose.get()!!])
                                    }



                                    // workerChoiceDialog is assigned below before show(), so it is
                                    // set by the time OK or Cancel runs.
                                    fragment.workerChoiceDialog!!.dismiss()

                                }
                                builder.setNegativeButton("取消") { dialog, which ->
                                    fragment.workerChoiceDialog!!.dismiss()
                                }
                                // create and show the alert dialog
                                fragment.workerChoiceDialog = builder.create()
                                fragment.workerChoiceDialog!!.show()
                            }
                        })
                        .setCopyButton(View.OnClickListener {
                            LogUtils.i("点击了 抄送人")
                            if (fragment.copyList.isNotEmpty()) {
                                var items_copyWord = Array(fragment.copyList.size, { "" })
                                // All flags start false, matching the null checkedItems passed
                                // below, which preselects nothing; each toggle updates the flag at
                                // its index.
                                var itemFlag = Array<Boolean?>(fragment.copyList.size, { false })
                                for (i in items_copyWord.indices) {
                                    items_copyWord[i] = fragment.copyList[i].workerName
                                }

                                val builder = android.support.v7.app.AlertDialog.Builder(fragment.activity!!)
                                builder.setTitle("选择抄送人")

                                builder.setMultiChoiceItems(items_copyWord, null,
                                        DialogInterface.OnMultiChoiceClickListener { dialog, which, isChecked ->
                                            itemFlag[which] = isChecked
                                        })

                                builder.setPositiveButton("确定") { dialog, which ->

                                    // Get all selected values as List
                                    var buffer = StringBuffer()
                                    // copyArray is rebuilt on every OK, so earlier selections do
                                    // not pile up; ids are stored as strings.
                                    fragment.copyArray.clear()
                                    for (i in itemFlag.indices) {
                                        if (itemFlag[i]!!) {
                                            fragment.copyArray.add(fragment.copyList[i].csWorkerId.toString())
                                            // Example: ticking items 0 and 2 named A and C gives
                                            // buffer "A,C," and copyArray with their two ids; the
                                            // trailing comma is removed below.
                                            buffer.append(fragment.copyList[i].workerName + ",")
                                        }
                                    }
                                    //不允许选自己
                                    var isSelf = false
                                    // Ids are compared as text, so WORKER_ID is turned into a
                                    // string the same way the stored ids were.
                                    for (i in fragment.copyArray.indices) {
                                        if (fragment.copyArray[i] == Config.WORKER_ID.toString()) {
                                            ToastUtil.showMessage(fragment.activity, "抄送人不能选择自己！")
                                            isSelf = true
                                        }
                                    }
                                    // An empty selection leaves buffer empty, so the trailing
                                    // comma is removed only when something was ticked.
                                    if (buffer.isNotEmpty()) {
                                        buffer.deleteCharAt(buffer.length - 1)
                                    }

                                    // If one's own id is among the picks, the whole selection is
                                    // dropped and replaced by a new empty list, not just that one
                                    // entry.
                                    if (isSelf) {
                                        fragment.copyArray = ArrayList<String>()
                                        alertDialog.setCopyText("")
                                    } else {
                                        alertDialog.setCopyText(buffer.toString())
                                    }
                                    fragment.copyChoiceDialog!!.dismiss()

                                }
                                builder.setNegativeButton("取消") { dialog, which ->
                                    fragment.copyChoiceDialog!!.dismiss()
                                }
                                // create and show the alert dialog
                                fragment.copyChoiceDialog = builder.create()
                                fragment.copyChoiceDialog!!.show()
                            }
                        })
                        .setSingButton("保存信息", View.OnClickListener {
                            LogUtils.i("AlertDialog.reviewWorkerId===", reviewWorkerId)
                            LogUtils.i("AlertDialog.arrayList===", fragment.copyArray.toTypedArray())

                            // The request fields come from the row's ApplyRequest, while
                            // orgWorkerId is the logged-in worker from Config.
                            val map = hashMapOf(
                                    "reviewWorkerId" to reviewWorkerId, //转交人
                                    "copyList" to fragment.copyArray.toTypedArray(), //抄送人
                                    "orgWorkerName" to approval.get()!!.orgWorkerName, //申请人
                                    "companyName" to approval.get()!!.companyName, //项目名

                                    "requestId" to approval.get()!!.requestId,
                                    "reviewId" to approval.get()!!.reviewId,
                                    "orgWorkerId" to Config.WORKER_ID
                            )
                            // The map is built before these checks, so approval.get()!! runs even
                            // when nothing is chosen. transferApproval is called only with a
                            // transferee and at least one copy recipient; otherwise a toast names
                            // the missing choice.
                            if (reviewWorkerId == 0) {
                                ToastUtil.showMessage(fragment.activity, "请选择转交人")
                            } else if (reviewWorkerId != 0 && fragment.copyArray.isNotEmpty()) {
                                AppServiceApi.getInstance().transferApproval(map)
                            } else {
                                ToastUtil.showMessage(fragment.activity, "请选择抄送人")
                            }
                        }).show()
            }

        }
    }


}
