package com.jalvorio.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsGymnastics
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The app's bottom bar. Each item carries the tab index the main content reads, so trainer mode
 * skips tab 1 and client mode skips tab 2.
 */
@Composable
internal fun NeonBottomBar(selectedTab: Int, spanish: Boolean, trainerMode: Boolean, onSelected: (Int) -> Unit) {
    val items: List<Triple<Int, String, ImageVector>> = if (trainerMode) listOf(
        Triple(0, if (spanish) "Inicio" else "Home", Icons.Filled.Home),
        Triple(2, if (spanish) "Clientes" else "Clients", Icons.Filled.Groups),
        Triple(3, if (spanish) "Sesión" else "Session", Icons.Filled.SportsGymnastics),
        Triple(4, if (spanish) "Progreso" else "Progress", Icons.AutoMirrored.Filled.ShowChart),
        Triple(5, if (spanish) "Ajustes" else "Settings", Icons.Filled.Settings)
    ) else listOf(
        Triple(0, if (spanish) "Inicio" else "Home", Icons.Filled.Home),
        Triple(1, if (spanish) "Ejercicios" else "Exercises", Icons.Filled.FitnessCenter),
        Triple(3, if (spanish) "Rutina" else "Routine", Icons.AutoMirrored.Filled.ListAlt),
        Triple(4, if (spanish) "Progreso" else "Progress", Icons.AutoMirrored.Filled.ShowChart),
        Triple(5, if (spanish) "Ajustes" else "Settings", Icons.Filled.Settings)
    )
    NavigationBar(containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.94f)) {
        items.forEach { (tab, label, icon) ->
            NavigationBarItem(
                selected = selectedTab == tab,
                onClick = { onSelected(tab) },
                icon = { NeonNavItemIcon { Icon(icon, contentDescription = null) }() },
                label = { Text(label, maxLines = 1) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = MaterialTheme.colorScheme.primary
                )
            )
        }
    }
}
