package com.nordeza.gkenglishhear.requestNet

/**
 * Result of a MainVM call: success gets the data, failed the error as CustomException maps it.
 */
abstract class DesCallBack<in T> {
    abstract fun success(t: T)

    abstract fun failed(e: Throwable)
}
