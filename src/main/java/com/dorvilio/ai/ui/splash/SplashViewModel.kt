package com.dorvilio.ai.ui.splash

import com.aleyn.mvvm.base.BaseViewModel

class SplashViewModel : BaseViewModel()
