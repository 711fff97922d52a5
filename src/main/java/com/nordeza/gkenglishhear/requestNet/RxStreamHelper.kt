/*
 * Builds RxJava transformers that run requests on the IO scheduler and deliver on the Android main
 * thread. io_Main unwraps BaseJson: a 503 status first posts Events.UserLogout on the default
 * EventBus. Status 200 or 401 then emits data, and every other status, 503 included, emits
 * ApiException(status, msg). io_MainV2 keeps the same threading and error mapping but emits each
 * item unchanged.
 */
package com.nordeza.gkenglishhear.requestNet

import com.nordeza.gkenglishhear.pojo.BaseJson
import com.nordeza.gkenglishhear.utils.Events

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class RxStreamHelper {

    fun <T> io_Main(): ObservableTransformer<BaseJson<T>, T> {
        // onErrorResumeNext sits before flatMap, so only errors from the request itself pass
        // through CustomException.handleException. An ApiException raised below reaches the
        // subscriber unconverted.
        return ObservableTransformer { observable ->

            observable
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.error(CustomException.handleException(throwable))
                }
                .flatMap { tBaseModel ->
                    if(tBaseModel.status == 503){
                        EventBus.getDefault().post(Events.UserLogout())
                    }
                    // Example: status 401 still emits data like a 200, while 503 posts the logout
                    // event and then fails with ApiException(503, msg).
                    when(tBaseModel.status == 200 || tBaseModel.status == 401 ) {
                        true ->{
                            val data = tBaseModel.data
                            Observable.just(data!!)
                        }
                        false ->{
                            Observable.error(
                                ApiException(
                                    tBaseModel.status,
                                    tBaseModel.msg
                                )
                            )
                        }
                    } }
                .observeOn(AndroidSchedulers.mainThread())

        }
    }


    /**
     * The flatMap here is an identity, so the element type stays T and no envelope checks happen.
     */
    fun <T> io_MainV2(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext { throwable: Throwable ->
                    Observable.error(CustomException.handleException(throwable))
                }
                .flatMap { t: T ->
                    Observable.just(t)
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
