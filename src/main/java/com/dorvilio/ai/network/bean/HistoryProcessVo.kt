package com.dorvilio.ai.network.bean

/** How far a history task has come, as the server reports it. */
class HistoryProcessVo
