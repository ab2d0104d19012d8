package com.dorvilio.ai.view.videoplayer

import androidx.media3.exoplayer.ExoPlayer

/** A feed page's player. */
class SimpleExoPlayerWrapper(val player: ExoPlayer)
