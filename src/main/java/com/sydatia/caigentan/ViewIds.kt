package com.sydatia.caigentan

import com.sydatia.caigentan.free.R

/**
 * The view ids that TermsActivity, SplashActivity, FavoriteActivity and the list holders look up.
 */
object ViewIds {
    val layout_network = R.id.layout_network
    val abs_back = R.id.abs_back
    val abs_title = R.id.abs_title
    val absTitle = R.id.abs_title
    val backButton = R.id.abs_back
    val termstext1 = R.id.termstext1
    val termstext2 = R.id.termstext2
    val rvFavorite = R.id.rvFavorite
    val bannerAd = R.id.bannerAD
    val tv_order = R.id.tv_order
    val tv_index_num = R.id.tv_index_num
    val tv_title = R.id.tv_title
    val ad_view = R.id.ad_view
    val ad_headline = R.id.ad_headline
    val ad_body = R.id.ad_body
    val ad_call_to_action = R.id.ad_call_to_action
    val ad_icon = R.id.ad_icon
}
