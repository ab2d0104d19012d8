package com.dorvilio.ai.network.bean

/** The parameters a history task was made with, as the server reports them. */
class TaskParams
