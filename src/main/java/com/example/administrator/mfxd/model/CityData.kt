/*
 * Mutable record of a city: its id, name, first character and type.
 */
package com.example.administrator.mfxd.model

data class CityData(
        var id:Int = -1,
        var name:String = "",
        var first_char:String = "",
        var type:String = ""
)
