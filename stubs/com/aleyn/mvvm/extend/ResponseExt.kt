// Stand-in for the com.aleyn.mvvm library (not served): unwraps a server answer or throws.
package com.aleyn.mvvm.extend

import com.aleyn.mvvm.network.ERROR
import com.aleyn.mvvm.network.IBaseResponse
import com.aleyn.mvvm.network.ResponseThrowable

fun <T> IBaseResponse<T>.getOrThrow(): T {
    if (!isSuccess()) throw ResponseThrowable(code(), msg())
    return data() ?: throw ResponseThrowable(ERROR.DATA_NULL)
}

