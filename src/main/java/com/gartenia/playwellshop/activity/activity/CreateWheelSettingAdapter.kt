package com.gartenia.playwellshop.activity.activity

/**
 * The wheel's prize rows: the same editor as the smashed egg's, over CreateWheel.arrayList.
 */
class CreateWheelSettingAdapter(mcontext: CreateWheel) : CreateSmashEggSettingAdapter(mcontext, CreateWheel.arrayList)
