package com.iloq.fobapplication.remote

/** The body of the GETURL request. */
data class GetUrlRequest(val DeviceID: String, val Url: String)
