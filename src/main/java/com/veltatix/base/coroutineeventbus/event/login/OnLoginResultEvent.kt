package com.veltatix.base.coroutineeventbus.event.login

/** A login finished; screens that wait on it refresh. */
class OnLoginResultEvent
