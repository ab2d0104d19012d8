package com.dorvilio.ai.network.bean

/** The config keys to look up. */
class QueryConfigPara {
    var ckeys: ArrayList<String> = arrayListOf()
}
