@file:JvmName("ApprovalRelayFragmentKt")

package com.milatia.facecard.activity.approvalfragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
