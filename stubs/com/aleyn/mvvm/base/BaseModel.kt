// Stand-in for the com.aleyn.mvvm library (not served): the repositories' base class.
package com.aleyn.mvvm.base

open class BaseModel
