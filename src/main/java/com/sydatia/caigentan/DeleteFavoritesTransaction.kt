/*
 * Wraps already-queried favorites in a Realm.Transaction, so that executeTransaction deletes them
 * all in one transaction.
 */
package com.sydatia.caigentan

import com.sydatia.caigentan.model.FavoriteRealm
import io.realm.Realm
import io.realm.RealmResults

/**
 * 조회된 즐겨찾기 항목을 삭제하기 위한 Realm 트랜잭션
 */
class DeleteFavoritesTransaction internal constructor(private val favorites: RealmResults<FavoriteRealm>) : Realm.Transaction {

        override fun execute(realm: Realm) {

            favorites.deleteAllFromRealm()
        }
}
