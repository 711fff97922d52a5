package com.nordeza.gkenglishhear.requestNet

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Turns any request error into an ApiException with a status and a message fit for a toast.
 * An ApiException passes through unchanged.
 */
object CustomException {

    private const val UNKNOWN = 1000
    private const val PARSE_ERROR = 1001
    private const val NETWORK_ERROR = 1002
    private const val TIMEOUT_ERROR = 1003

    @JvmStatic
    fun handleException(e: Throwable): Throwable {
        return when (e) {
            is ApiException -> e
            // An HTTP error names its status code in the message.
            is HttpException -> ApiException(e.code(), "网络请求失败(${e.code()})")
            // MalformedJsonException is an IOException, so the parse cases come first.
            is JsonParseException, is JSONException, is ParseException, is MalformedJsonException ->
                ApiException(PARSE_ERROR, "数据解析错误")
            is SocketTimeoutException -> ApiException(TIMEOUT_ERROR, "网络连接超时")
            is UnknownHostException, is ConnectException, is IOException ->
                ApiException(NETWORK_ERROR, "网络连接失败")
            else -> ApiException(UNKNOWN, "未知错误")
        }
    }
}
