/*
 * Logs each HTTP call that passes through the OkHttp chain as a framed block at error level. The
 * block holds the method, the URL, the response status, the field names of POST form bodies, and
 * the elapsed milliseconds. It is written only after proceed returns, so a call that throws logs
 * nothing and the exception propagates unchanged.
 */
package cn.fenvonia.common.okhttp3

import android.util.Log
import java.io.IOException
import kotlin.jvm.Throws
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class LogInterceptor : Interceptor {

    companion object {
        private var TAG = "LogInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The timestamps wrap proceed, so the time includes the later interceptors and the network
        // exchange; for example, start 1000 and end 1250 log 250毫秒.
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        val end = System.currentTimeMillis()
        Log.e(TAG, " ")
        Log.e(TAG, "------------------------------------Start------------------------------------")
        val method = request.method()
        Log.e(TAG, "请求方式 ：$method")
        Log.e(TAG, "请求地址 ：" + request.url().toString())
        Log.e(TAG, "请求状态 ：" + response.code())
        if ("POST" == method) {
            if (request.body() is FormBody) {
                val formBody = request.body() as FormBody
                Log.e(TAG, "请求参数 ：")
                // Only field names are logged, not their values.
                for (i in 0 until formBody.size()) {
                    Log.e(TAG, "\t\t" + formBody.name(i))
                }
            }
        }
        Log.e(TAG, "请求用时 ：" + (end - start) + "毫秒")
        Log.e(TAG, "-------------------------------------end-------------------------------------")
        return response
    }
}
