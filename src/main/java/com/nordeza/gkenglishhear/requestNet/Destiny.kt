package com.nordeza.gkenglishhear.requestNet

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer that hands each item to callback.success and the error to callback.failed.
 */
class Destiny<T : Any>(private val callback: DesCallBack<T>) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        callback.success(t)
    }

    override fun onError(e: Throwable) {
        callback.failed(e)
    }

    override fun onComplete() {
    }
}
