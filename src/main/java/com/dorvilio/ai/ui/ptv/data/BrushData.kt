package com.dorvilio.ai.ui.ptv.data

import android.graphics.Path
import java.util.UUID

/** The brushes painted over a photo shown at bitmapWidth by bitmapHeight. */
class BrushData(val bitmapWidth: Int, val bitmapHeight: Int) {
    var brushActionDataMutableList: MutableList<BrushActionData> = mutableListOf()
}

/**
 * One brush (a colour): its canvas snapshots, each holding every stroke so far (the undone ones
 * flagged), and its motion track (start x, y, end x, y; all 0 for none).
 */
class BrushActionData(var canvasDataMutableList: MutableList<BrushCanvasData>, val paintColor: Int, val uuid: UUID) {
    var trackPoint: MutableList<Int> = mutableListOf(0, 0, 0, 0)
    /** Set when the brush is deleted before its edits are kept. */
    var isTmpRemove = false
}

/** A snapshot of a brush's strokes; isUndo while it is undone. */
class BrushCanvasData {
    var brushPathData: MutableList<BrushPathData> = mutableListOf()
    var isUndo = false
}

/** A stroke and its width. */
class BrushPathData(val brushPath: Path, val brushPaintWidth: Float)

/**
 * What one colour draws: its strokes (a list of its own, so gathering more leaves the brushes'
 * snapshots as they are) and its track, over the kept and the edited brushes.
 */
class TmpDrawData(val paintColor: Int, val uuid: UUID, var trackPoint: MutableList<Int>, brushPathData: List<BrushPathData>) {
    val brushPathData: MutableList<BrushPathData> = brushPathData.toMutableList()
}

/**
 * Copies every action and snapshot so edits to the copy leave the source lists untouched. The
 * casts rely on map returning a mutable list at runtime.
 */
fun deepCopyBrushData(brushData: BrushData): BrushData {
    val newBrushData = BrushData(brushData.bitmapWidth, brushData.bitmapHeight)
    newBrushData.brushActionDataMutableList = brushData.brushActionDataMutableList.map {
        deepCopyBrushActionData(it)
    } as MutableList<BrushActionData>
    return newBrushData
}

fun deepCopyBrushActionData(brushActionData: BrushActionData): BrushActionData {
    val newUUIDData = BrushActionData(
        brushActionData.canvasDataMutableList.map {
            deepCopyBrushCanvasData(it)
        } as MutableList<BrushCanvasData>,
        brushActionData.paintColor,
        brushActionData.uuid
    )
    // The source must hold at least four entries, or this throws IndexOutOfBoundsException.
    newUUIDData.trackPoint =
        mutableListOf(
            brushActionData.trackPoint[0],
            brushActionData.trackPoint[1],
            brushActionData.trackPoint[2],
            brushActionData.trackPoint[3]
        )
    return newUUIDData
}

fun deepCopyBrushCanvasData(brushCanvasData: BrushCanvasData): BrushCanvasData {
    val newBrushCanvasData = BrushCanvasData()
    val brushPathList = mutableListOf<BrushPathData>()
    for (brushPathData in brushCanvasData.brushPathData) {
        brushPathList.add(BrushPathData(brushPathData.brushPath, brushPathData.brushPaintWidth))
    }
    newBrushCanvasData.apply {
        brushPathData = brushPathList
        isUndo = brushCanvasData.isUndo
    }
    return newBrushCanvasData
}

fun checkTrackPointIsNull(trackPoint: MutableList<Int>?): Boolean {
    // && binds tighter than ||, so four zeros (the cleared value) also count as unset.
    return trackPoint == null || trackPoint.isEmpty() ||
        trackPoint[0] == 0 && trackPoint[1] == 0 && trackPoint[2] == 0 && trackPoint[3] == 0
}
