/*
 * Supplies two RxJava functions for BaseJson responses. ErrorResumeFunction replaces any upstream
 * error with the result of CustomException.handleException. ResponseFunction turns an envelope
 * into its data when status is 200, and into an ApiException carrying status and msg for any other
 * status.
 */
package com.nordeza.gkenglishhear.requestNet

import com.nordeza.gkenglishhear.pojo.BaseJson

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class ResponseTransformer {
    class ErrorResumeFunction<T> : Function<Throwable, ObservableSource<BaseJson<out T>>> {
        override fun apply(e: Throwable): ObservableSource<BaseJson<out T>> {
            return Observable.error(CustomException.handleException(e))
        }
    }

    class ResponseFunction<T> : Function<BaseJson<T>, ObservableSource<out T>> {
        override fun apply(
            t: BaseJson<T>
        ): ObservableSource<out T> {
            val status = t.status
            val msg = t.msg
            val data = t.data
            return if (status == 200) {
                Observable.just(data!!)
            } else {
                Observable.error(ApiException(status, msg!!))
            }
        }
    }
}
