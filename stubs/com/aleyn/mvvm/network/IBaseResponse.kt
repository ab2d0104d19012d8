// Stand-in for the com.aleyn.mvvm library (not served): a server answer that getOrThrow can unwrap.
package com.aleyn.mvvm.network

interface IBaseResponse<T> {
    fun code(): Int
    fun msg(): String
    fun data(): T
    fun isSuccess(): Boolean
}
