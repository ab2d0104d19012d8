// Stand-in for the com.aleyn.mvvm library (not served): finds the view model and binding classes
// that a screen names as type arguments of its base.
package com.aleyn.mvvm.base

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/** The class given for type parameter [index] of [base], as [cls] or a superclass binds it. */
internal fun typeArgument(cls: Class<*>, base: Class<*>, index: Int): Class<*>? {
    val bindings = HashMap<TypeVariable<*>, Type>()
    var type: Type? = cls.genericSuperclass
    while (type != null) {
        val raw = (if (type is ParameterizedType) type.rawType else type) as? Class<*> ?: return null
        if (type is ParameterizedType) {
            raw.typeParameters.forEachIndexed { i, v ->
                val arg = type.actualTypeArguments[i]
                bindings[v] = if (arg is TypeVariable<*>) bindings[arg] ?: arg else arg
            }
        }
        if (raw == base) {
            return when (val arg = bindings[base.typeParameters[index]]) {
                is Class<*> -> arg
                is ParameterizedType -> arg.rawType as Class<*>
                else -> null
            }
        }
        type = raw.genericSuperclass
    }
    return null
}
