/*
 * Entry activity: turns on edge-to-edge drawing, then sets JalvoRioApp as its whole Compose
 * content.
 */
package com.jalvorio.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            JalvoRioApp()
        }
    }
}
