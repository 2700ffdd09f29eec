/*
 * Save button of the review dialog. It reads the result and comment that the dialog keeps in
 * AlertDialog.IData, adds the row's request fields, the company and the current reviewer, and
 * sends everything with submitApproval.
 */
package com.milatia.facecard.activity.approvalfragment

import android.view.View

import com.milatia.facecard.config.Config
import com.milatia.facecard.entity.ApplyRequest
import com.milatia.facecard.net.api.AppServiceApi
import com.milatia.facecard.utils.AlertDialog
import com.milatia.facecard.utils.LogUtils

import java.util.concurrent.atomic.AtomicReference

class SubmitApprovalClickListener(private val owner: ApprovalItemChildClickListener, private val approval: AtomicReference<ApplyRequest?>) : View.OnClickListener {

    override fun onClick(v: View?) {
        LogUtils.i("AlertDialog.IData.getReviewResult()===", AlertDialog.IData.getReviewResult())
        LogUtils.i("AlertDialog.IData.getComment()===", AlertDialog.IData.getComment())

        // owner is used only to reach the fragment's worker for the reviewer's name; the reviewer
        // id itself comes from Config. Each approval.get()!! throws if the row had no request.
        val params = hashMapOf(
                "reviewId" to approval.get()!!.reviewId,
                "comment" to AlertDialog.IData.getComment(),
                "reviewResult" to AlertDialog.IData.getReviewResult(),
                "companyId" to Config.COMPANY_ID,
                "requestId" to approval.get()!!.requestId,
                "companyName" to approval.get()!!.companyName,
                "workerName" to approval.get()!!.workerName,
                "reviewWorkerName" to owner.fragment.worker.workerName,
                "reviewWorkerId" to Config.WORKER_ID
        )
        AppServiceApi.getInstance().submitApproval(params)

    }
}
