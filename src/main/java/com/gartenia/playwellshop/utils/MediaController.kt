package com.gartenia.playwellshop.utils

import android.content.Context
import com.pili.pldroid.player.IMediaController

/**
 * The media controller LiveRecor hands to its video player.
 */
class MediaController(context: Context) : IMediaController
