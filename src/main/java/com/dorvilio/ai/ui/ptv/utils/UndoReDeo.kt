/*
 * Keeps two brush sets for a photo editor: a working set that strokes, undo and redo act on, and a
 * kept set that a confirm step fills from it. Callers register each working brush with addNew and
 * then address it by list index. Each change tells an optional listener whether that brush can
 * undo or redo. onOnceSuccess copies the current stroke state into the kept set, then empties the
 * working snapshots and tracks so later edits start fresh; useTmpData empties them without keeping
 * anything.
 */
package com.dorvilio.ai.ui.ptv.utils

import android.graphics.Point
import android.util.Log
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.ui.ptv.data.BrushActionData
import com.dorvilio.ai.ui.ptv.data.BrushCanvasData
import com.dorvilio.ai.ui.ptv.data.BrushData
import com.dorvilio.ai.ui.ptv.data.BrushPathData
import com.dorvilio.ai.ui.ptv.data.deepCopyBrushActionData
import com.dorvilio.ai.ui.ptv.data.deepCopyBrushCanvasData
import com.dorvilio.ai.ui.ptv.data.deepCopyBrushData
import java.util.UUID
import kotlin.LazyThreadSafetyMode

class UndoReDeo private constructor() {

    private val TAG = "UndoReDeo"

    private var changeListener: DoChangeListener? = null

    /**
     * Guards init so only the first call after construction or release sets the working size;
     * later calls are ignored.
     */
    private var hasInit = false

    /**
     * The working brushes; their 1x1 size stands until init, and getBitmapWidthAndHeight reports
     * it.
     */
    private var mBrushData = BrushData(1, 1)

    /**
     * 修改成功的 BrushData 添加到此对象中
     * */
    private var mTmpBrushData = BrushData(1, 1)

    fun init(viewWidth: Int, viewHeight: Int) {
        if (hasInit) return
        hasInit = true
        mBrushData = BrushData(viewWidth, viewHeight)
        Log.e(TAG, "init: 执行了 $viewWidth $viewHeight")
    }

    /**
     * Each call replaces the single listener; until one is set, change notifications are dropped.
     */
    fun setListener(listener: DoChangeListener) {
        changeListener = listener
    }

    fun get(): BrushData {
        return mBrushData
    }

    /**
     * The index is a position in the working list; remove shifts later positions down, and an
     * out-of-range index throws.
     */
    fun get(index: Int): BrushActionData {
        return mBrushData.brushActionDataMutableList[index]
    }

    /** 添加至 BrushData 中 */
    fun add(index: Int, listData: BrushPathData) {
        Log.e(TAG, "add: ${mBrushData.brushActionDataMutableList.size}")
        val data = mBrushData.brushActionDataMutableList[index]
        Log.e(TAG, "add之前: ${data.canvasDataMutableList.size}")

        // Drops the redo history first, so a stroke added after an undo discards the undone
        // snapshots, e.g. [A, B] with B undone becomes [A, A plus the stroke].
        val iterator = data.canvasDataMutableList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isUndo) {
                iterator.remove()
            }
        }

        Log.e(TAG, "add之后: ${data.canvasDataMutableList.size}")

        // An empty brush starts from a blank snapshot that holds only this stroke.
        val newCanvasData = if (data.canvasDataMutableList.isEmpty()) {
            BrushCanvasData()
        } else {
            val lastCanvas = data.canvasDataMutableList.last()
            Log.e(TAG, "add: 复制前 $lastCanvas")
            // The copy gets its own list but holds the same Path objects, so appending to it
            // leaves the older snapshot's stroke list unchanged.
            val tmp = deepCopyBrushCanvasData(data.canvasDataMutableList.last())
            Log.e(TAG, "add: 复制后 $tmp")
            tmp
        }
        newCanvasData.brushPathData.add(listData)

        data.canvasDataMutableList.add(newCanvasData)

        checkCanUndoRedo(data)
    }

    /**
     * Appends a working brush with no snapshots and an all-zero track; its index is the list size
     * before the call.
     */
    fun addNew(color: Int, id: UUID) {
        val data = BrushActionData(mutableListOf(), color, id)
        mBrushData.brushActionDataMutableList.add(data)
        Log.e(TAG, "addNew: ${mBrushData.brushActionDataMutableList.size}")
    }


    /**
     * Flags the snapshot just before the first undone one. With three live snapshots the position
     * is 3, so index 2 is flagged and the listener gets canUndo true and canRedo true. At position
     * 0 nothing changes.
     */
    fun undo(index: Int) {
        val data = mBrushData.brushActionDataMutableList[index]
        val afterFindUndoPosition = checkCanUndoRedo(data) {
            val pos = if (it != 0) {
                data.canvasDataMutableList[it - 1].isUndo = true
                it - 1
            } else {
                it
            }
            pos
        }
        Log.e(TAG, "undo: $afterFindUndoPosition  ${data.canvasDataMutableList.size}")
    }

    /**
     * Clears the flag on the first undone snapshot, then notifies again. For [A, B, C] with C
     * undone, the position is 2, C is restored, and the recheck gives 3, so canRedo is false. With
     * nothing undone the position equals the size and nothing changes.
     */
    fun redo(index: Int) {
        val data = mBrushData.brushActionDataMutableList[index]
        val afterFindUndoPosition = checkCanUndoRedo(data)
        Log.e(TAG, "redo: $afterFindUndoPosition  ${data.canvasDataMutableList.size}")
        if (afterFindUndoPosition != data.canvasDataMutableList.size) {
            val canvasData = data.canvasDataMutableList[afterFindUndoPosition]
            canvasData.isUndo = false
            checkCanUndoRedo(data)
        }
    }

    fun checkCanUndoRedo(data: BrushActionData): Int {
        return checkCanUndoRedo(data) { it }
    }

    /**
     * afterFind may change flags and returns the position the listener is told about. canUndo
     * holds when that position is above 0 and canRedo when it is below the size; a brush with no
     * snapshots reports neither.
     */
    fun checkCanUndoRedo(data: BrushActionData, afterFind: (Int) -> Int): Int {
        val undoPosition = findUndoPosition(data)
        Log.e(
            TAG,
            "checkCanUndoRedo afterFind before: $undoPosition ${data.canvasDataMutableList.size}"
        )
        val afterFindUndoPosition = afterFind(undoPosition)
        Log.e(
            TAG,
            "checkCanUndoRedo afterFind end: $afterFindUndoPosition ${data.canvasDataMutableList.size}"
        )
        // 判断没有可撤销中是否有可重做的
        if (data.canvasDataMutableList.isEmpty()) {
            changeListener?.onDataChange(false, false)
        } else {
            changeListener?.onDataChange(
                afterFindUndoPosition != 0,
                afterFindUndoPosition + 1 <= data.canvasDataMutableList.size
            )
        }
        return afterFindUndoPosition
    }

    /**
     * Returns the index of the first undone snapshot, or the size if none. Undo and redo only flag
     * or clear at this boundary, so undone snapshots form a tail and this is where redo history
     * starts.
     */
    private fun findUndoPosition(data: BrushActionData): Int {
        var findIndex = 0
        data.canvasDataMutableList.forEach {
            if (it.isUndo) {
                return@findUndoPosition findIndex
            } else {
                findIndex++
                return@forEach
            }
        }
        return data.canvasDataMutableList.size
    }

    fun setTrackPoint(index: Int, nowStartX: Float, nowStartY: Float, nowEndX: Float, nowEndY: Float) {
        val data = mBrushData.brushActionDataMutableList[index]
        // Coordinates are truncated when stored, so 12.9f becomes 12.
        data.trackPoint[0] = nowStartX.toInt()
        data.trackPoint[1] = nowStartY.toInt()
        data.trackPoint[2] = nowEndX.toInt()
        data.trackPoint[3] = nowEndY.toInt()
    }

    fun resetByIndex(index: Int) {
        // Discards the redo history and appends an empty snapshot, so the brush shows no strokes
        // while the earlier ones stay reachable by undo.
        val data = mBrushData.brushActionDataMutableList[index]
        data.canvasDataMutableList.removeAll { it.isUndo }
        data.canvasDataMutableList.add(BrushCanvasData())
        checkCanUndoRedo(data)
    }

    fun getBitmapWidthAndHeight(): Point {
        return Point(mBrushData.bitmapWidth, mBrushData.bitmapHeight)
    }

    fun getSuccessData(): BrushData {
        // Returns the live kept object, not a copy.
        return mTmpBrushData
    }

    fun onOnceSuccess() {
        // 先移除标记为删除的
        mTmpBrushData.brushActionDataMutableList.removeAll { it.isTmpRemove }
        // Works on a deep copy so kept brushes never share snapshot lists with working ones, which
        // clearmBrushData empties next.
        val copyBrushData = deepCopyBrushData(mBrushData)
        copyBrushData.brushActionDataMutableList.forEach {
            // For a brush already kept, only the last stroke of its newest live snapshot is
            // appended to the kept brush's last snapshot; with no live snapshot nothing is added.
            val lastCanvas = it.canvasDataMutableList.lastOrNull { c -> !c.isUndo }
            var has = false
            mTmpBrushData.brushActionDataMutableList.forEach { t ->
                if (t.uuid == it.uuid) {
                    Log.e(TAG, "onOnceSuccess: lastCanvas $lastCanvas")
                    Log.e(TAG, "onOnceSuccess: it.canvasDataMutableList ${t.canvasDataMutableList}")
                    lastCanvas?.let { last ->
                        if (t.canvasDataMutableList.isEmpty()) {
                            t.canvasDataMutableList.add(BrushCanvasData())
                        }
                        last.brushPathData.lastOrNull()?.let { p ->
                            t.canvasDataMutableList.last().brushPathData.add(p)
                        }
                    }
                    has = true
                }
            }
            // A brush not yet kept is added with its track and just its newest live snapshot, or
            // with no snapshots if all are undone.
            if (!has) {
                val copyData = deepCopyBrushActionData(it)
                if (copyData.canvasDataMutableList.isNotEmpty()) {
                    it.canvasDataMutableList.lastOrNull { c -> !c.isUndo }?.let { last ->
                        copyData.canvasDataMutableList = mutableListOf(last)
                    } ?: copyData.canvasDataMutableList.clear()
                }
                mTmpBrushData.brushActionDataMutableList.add(copyData)
            }
        }
        LogUtils.e(TAG, "onOnceSuccess: $mTmpBrushData")
        // Working brushes stay listed, so their indexes remain valid, but they lose all snapshots
        // and tracks.
        clearmBrushData()
    }

    /**
     * Copies each working track into the kept brush with the same uuid and skips brushes not yet
     * kept. It must run before onOnceSuccess or useTmpData zero the working tracks.
     */
    fun onTrackSuccess() {
        mBrushData.brushActionDataMutableList.forEach {
            mTmpBrushData.brushActionDataMutableList.forEach { t ->
                if (t.uuid == it.uuid) {
                    t.trackPoint =
                        mutableListOf(it.trackPoint[0], it.trackPoint[1], it.trackPoint[2], it.trackPoint[3])
                }
            }
        }
    }

    fun useTmpData() {
        clearmBrushData()
        Log.e(TAG, "useTmpData: $mBrushData")
    }

    // 手动移除所有的 mBrushData
    private fun clearmBrushData() {
        mBrushData.brushActionDataMutableList.forEach {
            it.canvasDataMutableList.clear()
            it.trackPoint = mutableListOf(0, 0, 0, 0)
        }
    }

    /**
     * Resets both sets to 1x1 and allows init again; the listener stays set.
     */
    fun release() {
        mBrushData = BrushData(1, 1)
        mTmpBrushData = BrushData(1, 1)
        hasInit = false
    }

    /**
     * Removes every brush with this uuid from both sets; later working indexes shift down.
     */
    fun remove(id: UUID) {
        Log.e(TAG, "remove id: $id")
        val iterator = mTmpBrushData.brushActionDataMutableList.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().uuid == id) {
                iterator.remove()
            }
        }
        val iterator1 = mBrushData.brushActionDataMutableList.iterator()
        while (iterator1.hasNext()) {
            if (iterator1.next().uuid == id) {
                iterator1.remove()
            }
        }
        Log.e(TAG, "remove mTmpBrushData: $mTmpBrushData")
        Log.e(TAG, "remove mBrushData: $mBrushData")
    }

    companion object {
        /**
         * Created on first access under a synchronized lazy, so concurrent first calls get one
         * object; the private constructor leaves this the only instance.
         */
        val instance: UndoReDeo by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UndoReDeo() }
    }

    interface DoChangeListener {
        fun onDataChange(canUndo: Boolean, canRedo: Boolean)
    }
}
