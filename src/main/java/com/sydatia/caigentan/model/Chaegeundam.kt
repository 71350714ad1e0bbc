package com.sydatia.caigentan.model

import java.io.Serializable

/**
 * Root of assets/json/contents.json. A chapter with no == 0 is an ad slot, never a real chapter.
 */
class Chaegeundam(val list: MutableList<Chapter>) {

    /** order 1 is 전집 and 2 is 후집; index numbers the chapter within its part. */
    data class Chapter(val no: Int, val title: String, val ch: String, val kr: String, val index: Int, val order: Int) : Serializable
}
