package com.iloq.fobapplication.hubconnection

/** The argument of the hub's Register message. */
data class RegisterParam(val DeviceID: String, val Type: Int)
