/*
 * A note on a client; id defaults to a random UUID and date to the creation time.
 */
package com.jalvorio.app.models

import java.util.UUID

data class ClientNote(
    val id: String = UUID.randomUUID().toString(),
    val clientId: String,
    val text: String,
    val date: Long = System.currentTimeMillis()
)
