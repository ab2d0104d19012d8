/*
 * Wraps a one-argument function as a LiveData Observer that is also a FunctionAdapter. Equality
 * and hashing follow the wrapped function, so two wrappers around the same function count as one
 * observer.
 */
package com.dorvilio.ai.ui.generation

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a function to a LiveData [Observer]; equality follows the wrapped function.
 */
private class FunctionObserver<T: Any?>(
        private val function: Function1<T, Unit>
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Both sides must be FunctionAdapters, so a plain Observer never compares equal.
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
