/*
 * Renders a routine's exercises into a paged PDF worksheet, writes it to the app cache and opens a
 * share chooser for it. exportAndShare builds its paints, then local helpers manage the single
 * open page: startPage finishes the previous page and draws the header, ensureSpace decides when
 * to break, and canvas() targets the current page. Each exercise becomes a shaded title, a column
 * header row and one row per set, with blanks for handwritten reps and weight and a tick box. The
 * document is written to a timestamped file, shared through a FileProvider URI, and the file is
 * returned inside a Result.
 */
package com.jalvorio.app.models

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Page size is US Letter in points (612 x 792 is 8.5 x 11 inches at 72 per inch); the right edge
 * 570 used below is 612 minus the 42 margin.
 */
object RoutinePdfExporter {

    private const val MARGIN = 42f
    private const val PAGE_HEIGHT = 792
    private const val PAGE_WIDTH = 612

    /**
     * showSpanish picks Spanish or English for every label; weightUnit only appears in the weight
     * column header, and weights are printed as entered, not converted.
     */
    fun exportAndShare(
        context: Context,
        routineName: String,
        exercises: List<RoutineExercise>,
        clientName: String = "",
        showSpanish: Boolean,
        weightUnit: String = "lb"
    ): Result<File> {
        // Any failure is returned as a failed Result instead of being thrown. This includes an
        // empty list, I/O errors, or no chooser target. A failure still closes the document.
        var openDocument: PdfDocument? = null
        return runCatching {
            // The localized message becomes the message of the exception carried by the failed
            // Result.
            require(exercises.isNotEmpty()) {
                if (showSpanish) "La rutina no tiene ejercicios." else "The routine has no exercises."
            }
            // Stored in the outer variable so the onFailure handler can close a document that was
            // opened before something failed.
            val document = PdfDocument().also { openDocument = it }
            val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(18, 74, 145)
                textSize = 23f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            val headingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(28, 31, 36)
                textSize = 14f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
            val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(45, 48, 54)
                textSize = 10.5f
            }
            // Copies bodyPaint's flags and text size and changes only the colour.
            val mutedPaint = Paint(bodyPaint).apply { color = Color.rgb(95, 101, 110) }
            val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(205, 211, 220)
                strokeWidth = 1f
                style = Paint.Style.STROKE
            }
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(230, 240, 253)
                style = Paint.Style.FILL
            }

            var pageNumber = 0
            var page: PdfDocument.Page? = null
            var y = MARGIN

            fun startPage() {
                // PdfDocument allows one open page at a time, so the previous page must be
                // finished before another is started.
                page?.let(document::finishPage)
                pageNumber += 1
                page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create())
                val canvas = requireNotNull(page).canvas
                // The header takes y from 42 down to 114: brand text at 60, subtitle at 80, rule
                // at 92, then a 22 gap.
                y = MARGIN
                canvas.drawText("JalvoRio", MARGIN, y + 18f, titlePaint)
                y += 38f
                canvas.drawText(
                    if (showSpanish) "PLAN DE ENTRENAMIENTO" else "WORKOUT PLAN",
                    MARGIN, y, mutedPaint
                )
                y += 12f
                canvas.drawLine(MARGIN, y, 570f, y, linePaint)
                y += 22f
            }

            // Starts a new page when the next block would run past the bottom margin.
            fun ensureSpace(height: Float) {
                // 748 leaves a bottom margin of 44 on the 792-high page.
                if (page == null || y + height > 748f) startPage()
            }

            // Reads the current page on each call, so drawing after ensureSpace lands on the new
            // page rather than a finished one.
            fun canvas(): Canvas = requireNotNull(page).canvas

            // Opens the first page explicitly so the title block has a canvas before any
            // ensureSpace call.
            startPage()
            canvas().drawText(routineName.ifBlank { "Routine" }, MARGIN, y, headingPaint)
            y += 20f
            if (clientName.isNotBlank()) {
                canvas().drawText(
                    (if (showSpanish) "Cliente: " else "Client: ") + clientName, MARGIN, y, bodyPaint
                )
                y += 16f
            }
            val dateLabel = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                .format(Date())
            canvas().drawText(
                (if (showSpanish) "Creada: " else "Created: ") + dateLabel, MARGIN, y, mutedPaint
            )
            y += 26f

            exercises.forEachIndexed { index, routineExercise ->
                val sets = routineExercise.sets.ifEmpty { listOf(WorkoutSet()) }
                // Space is reserved for one note line plus padding.
                val noteLines = if (routineExercise.trainerNote.isBlank()) 0f else 30f
                // For example, 3 sets and no note give 52 + 75 = 127; 6 sets with a note give 232,
                // capped at 180, so long exercises rely on the per-set check below to break pages.
                val desiredHeight = (52f + sets.size * 25f + noteLines).coerceAtMost(180f)
                ensureSpace(desiredHeight)

                canvas().drawRoundRect(
                    MARGIN, y - 17f, 570f, y + 8f, 6f, 6f, fillPaint
                )
                canvas().drawText("${index + 1}. ${routineExercise.exercise.name}", MARGIN + 10f, y, headingPaint)
                y += 25f
                val headers = listOf(
                    if (showSpanish) "Serie" else "Set",
                    "Reps",
                    if (showSpanish) "Peso ($weightUnit)" else "Weight ($weightUnit)",
                    if (showSpanish) "Completada" else "Completed"
                )
                // Header text, set values and the tick box all share these x positions.
                val columns = floatArrayOf(MARGIN + 8f, MARGIN + 80f, MARGIN + 175f, MARGIN + 360f)
                headers.forEachIndexed { i, header -> canvas().drawText(header, columns[i], y, mutedPaint) }
                y += 8f
                canvas().drawLine(MARGIN, y, 570f, y, linePaint)
                y += 17f

                sets.forEachIndexed { setIndex, set ->
                    ensureSpace(28f)
                    canvas().drawText((setIndex + 1).toString(), columns[0], y, bodyPaint)
                    // A cardio set carries only its minutes, which take the reps column.
                    canvas().drawText(set.reps.ifBlank { if (set.durationMinutes.isBlank()) "____" else "${set.durationMinutes} min" }, columns[1], y, bodyPaint)
                    canvas().drawText(set.weight.ifBlank { "________" }, columns[2], y, bodyPaint)
                    // Draws an empty 12-point square meant to be ticked by hand.
                    canvas().drawRect(columns[3], y - 11f, columns[3] + 12f, y + 1f, linePaint)
                    y += 25f
                }
                if (routineExercise.trainerNote.isNotBlank()) {
                    ensureSpace(32f)
                    // drawText does not wrap, so the note is cut to 80 characters to stay on one
                    // line.
                    val note = (if (showSpanish) "Nota: " else "Note: ") + routineExercise.trainerNote.take(80)
                    canvas().drawText(note, MARGIN + 8f, y, mutedPaint)
                    y += 25f
                }
                // Adds a gap between exercise blocks.
                y += 9f
            }
            // The last page must be finished before writeTo, and it stays open until this point.
            page?.let(document::finishPage)

            val exportDir = File(context.cacheDir, "shared_routines").apply { mkdirs() }
            // For example, "Leg Day #2" becomes "leg_day_2". A name with no ASCII letters or
            // digits falls back to "routine".
            val safeName = routineName.lowercase(Locale.getDefault())
                .replace(Regex("[^a-z0-9]+"), "_")
                .trim('_')
                .ifBlank { "routine" }
            // The millisecond timestamp keeps repeated exports of the same routine from
            // overwriting each other.
            val file = File(exportDir, "${safeName}_${System.currentTimeMillis()}.pdf")
            FileOutputStream(file).use(document::writeTo)
            document.close()

            // Needs a FileProvider registered under the package name plus ".fileprovider" that
            // covers this cache folder; otherwise this call throws, and the throw ends up in the
            // Result.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, routineName)
                // Lets the app chosen in the chooser read the cache file through the URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    if (showSpanish) "Guardar, imprimir o compartir PDF" else "Save, print or share PDF"
                )
            )
            // Success means the chooser was launched; it does not mean the PDF was saved or
            // shared.
            file
        }.onFailure { runCatching { openDocument?.close() } }
    }
}
