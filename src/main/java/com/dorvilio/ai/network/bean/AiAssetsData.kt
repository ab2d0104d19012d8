package com.dorvilio.ai.network.bean

/** A template: its fields come with the screens that read them. */
class AiAssetsData
