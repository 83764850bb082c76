/*
 * Lists the three connection states a client can have.
 */
package com.jalvorio.app.models

enum class ClientConnectionStatus {
    MANUAL,
    PENDING,
    CONNECTED
}
