// Stand-in for the com.aleyn.mvvm library (not served): the view model of a screen that has none.
package com.aleyn.mvvm.base

class NoViewModel : BaseViewModel()
