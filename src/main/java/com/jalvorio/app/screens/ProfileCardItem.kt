/*
 * Wraps ProfileCard so it can be placed as a lazy list item, passing the name, email and details
 * click handler through.
 */
package com.jalvorio.app.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ProfileCardItem(private val userName: String, private val userEmail: String, private val onProfileDetailsClick: () -> Unit) {
    @Composable
    fun invoke(item: LazyItemScope) {
        ProfileCard(userName, userEmail, onProfileDetailsClick)
    }
}
