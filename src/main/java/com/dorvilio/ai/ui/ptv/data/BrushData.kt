package com.dorvilio.ai.ui.ptv.data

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
