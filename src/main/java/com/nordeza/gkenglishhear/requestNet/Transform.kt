/*
 * Contract for anything that yields a value of type T.
 */
package com.nordeza.gkenglishhear.requestNet

interface Transform<T> {
    fun transform(): T
}
