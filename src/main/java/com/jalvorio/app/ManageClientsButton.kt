/*
 * Draws a full-width button labelled "Manage Clients", or its Spanish text when showSpanish is
 * set, that forwards each click straight to onOpenClients; it is scoped to LazyItemScope for use
 * in a lazy list item.
 */
package com.jalvorio.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.ManageClientsButton(
    onOpenClients: () -> Unit,
    showSpanish: Boolean
) {
  Button(
      onClick = onOpenClients,
      modifier = Modifier.fillMaxWidth()
  ) {
    Text(
        text = if (showSpanish) "Administrar clientes" else "Manage Clients"
    )
  }
}
