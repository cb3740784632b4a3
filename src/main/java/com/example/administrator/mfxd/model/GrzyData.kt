/*
 * Pairs an integer type tag (-1 when unset) with any payload object.
 */
package com.example.administrator.mfxd.model

data class GrzyData(var type: Int = -1, var obj: Any? = null)
