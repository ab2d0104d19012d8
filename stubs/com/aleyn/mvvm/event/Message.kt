// Stand-in for the com.aleyn.mvvm library (not served): an error or notice for the UI.
package com.aleyn.mvvm.event

data class Message(val code: Int = 0, val msg: String = "")
