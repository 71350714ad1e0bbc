/*
 * Realm-stored copy of a chapter's fields; every property is nullable, so readers must handle
 * nulls.
 */
package com.sydatia.caigentan.model

import io.realm.RealmObject

/**
 * A saved favourite, written by ChaeDetailActivity and listed by FavoriteActivity.
 */
open class FavoriteRealm : RealmObject() {
    var no: Int? = null
    var title: String? = null
    var ch: String? = null
    var kr: String? = null
    var index: Int? = null
    var order: Int? = null
}
