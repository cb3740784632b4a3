/*
 * Holds one blog post as a mutable data class: author and identity ids, a title, five numbered
 * text sections each paired with an image-URL string, counters, location strings, a type, a
 * timestamp and two flag integers.
 */
package com.example.administrator.mfxd.model

/**
 * Every property has a default, so Blog() can be built with no arguments and numeric fields start
 * at -1; since all properties sit in the primary constructor, equals, hashCode and copy cover
 * every one.
 */
data class Blog(
        var id: Int = -1,
        var user_id: Int = -1,
        var identity_id: Int = -1,
        var nickname: String = "",
        var avatar: String = "",
        var title: String = "",
        var content1: String = "",
        var images1_urls: String = "",
        var content2: String = "",
        var images2_urls: String = "",
        var content3: String = "",
        var images3_urls: String = "",
        var content4: String = "",
        var images4_urls: String = "",
        var content5: String = "",
        var images5_urls: String = "",
        var comments: Int = -1,
        var likes: Int = -1,
        var collection: Int = -1,
        var longitude: String = "",
        var latitude: String = "",
        var address: String = "",
        var type: Int = -1,
        var createtime: String = "",
        var content: String = "",
        var islike: Int = -1,
        var iskeep: Int = -1
)
