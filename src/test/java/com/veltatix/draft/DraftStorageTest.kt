/*
 * Checks the Room draft database against its DAOs: drafts listed per user, resources stored and
 * rebuilt, batch inserts that fail as a whole, and user assets kept per token. Every test goes
 * through open(), which builds a database on the one file name "draft.db". The first test closes
 * that database and calls open() again, so it shows what survives a reopen.
 */
package com.veltatix.draft

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.veltatix.draft.db.DraftDatabase
import com.veltatix.draft.db.ResourceEntity
import com.veltatix.draft.db.UserDraftEntity
import com.veltatix.engine.asset.bean.AssetInfo
import com.veltatix.engine.bean.bridges.FileInfoBridge
import com.veltatix.engine.db.UserAssetsEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's draft and asset storage: the first commit's DAO implementations on the Room database. */
@RunWith(RobolectricTestRunner::class)
class DraftStorageTest {
    /**
     * Each call builds a fresh instance on the same file. Main-thread queries are allowed so DAO
     * calls can run inline in the test.
     */
    private fun open() = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), DraftDatabase::class.java, "draft.db")
        .allowMainThreadQueries().build()

    private fun draft(id: String, userId: String) = UserDraftEntity().apply { this.id = id; this.userId = userId }

    @Test
    fun aSavedDraftAndItsResourceAreListedAgainAfterTheDatabaseReopens() {
        open().apply {
            // The local draft row is written with raw SQL: createAt 1, modifiedAt 2, not cloud.
            // getDraftList("u1") is expected to return its name through the user draft d1 that
            // shares its id.
            openHelper.writableDatabase.execSQL(
                "INSERT INTO LocalDraftEntity (id, modifiedAt, cloudModifiedAt, createAt, name, isCloud) VALUES (?, 2, 0, 1, ?, 0)",
                arrayOf("d1", "My trip")
            )
            userDraftDao.insert(draft("d1", "u1"))
            val file = FileInfoBridge.FileInfo("r1").apply {
                filePath = "/sdcard/a.mp4"; duration = 4_000_000
                // The thumbnail is stored as three parts: a prefix, a number and an extension.
                // Only the extension is checked after reading it back.
                thumbNailInfo = FileInfoBridge.ThumbNailInfo("https://cdn/thumb_", 1_000_000, ".jpg")
            }
            resourceDao.insert(ResourceEntity(file))
            close()
        }
        open().apply {
            assertEquals(listOf("My trip"), userDraftDao.getDraftList("u1").map { it.name })
            // A user with no drafts gets an empty list, not null.
            assertEquals(emptyList<Any>(), userDraftDao.getDraftList("u2"))
            // create() rebuilds a FileInfo from the stored entity, so path, duration and thumbnail
            // must all survive the round trip.
            val file = resourceDao.get("r1").create()
            assertEquals("/sdcard/a.mp4" to 4_000_000L, file.filePath to file.duration)
            assertEquals(".jpg", file.thumbNailInfo.extension)
            close()
        }
    }

    @Test
    fun aBatchWithADuplicateDraftIsRolledBackWhole() {
        open().apply {
            userDraftDao.insert(draft("d1", "u1"))
            // The second draft in the batch reuses id d1. The whole insert throws, d2 is not kept,
            // and d1 keeps its first user u1.
            assertThrows(SQLiteConstraintException::class.java) { userDraftDao.insert(draft("d2", "u1"), draft("d1", "u2")) }
            assertNull(userDraftDao.getUserDraft("d2"))
            assertEquals("u1", userDraftDao.getUserDraft("d1").userId)
            close()
        }
    }

    @Test
    fun userAssetsGetTheirOwnIdsAndAreClearedPerToken() {
        open().apply {
            val asset = AssetInfo().apply { id = "sticker-7" }
            // The same asset is inserted twice under token t1. Both rows are kept, and each gets
            // its own generated id, 1 and 2.
            userAssetsDao.insertAsset(UserAssetsEntity.create("t1", "sticker", asset), UserAssetsEntity.create("t1", "sticker", asset))
            userAssetsDao.insertAsset(UserAssetsEntity.create("t2", "sticker", asset))
            assertEquals(listOf(1, 2), userAssetsDao.getAssetList("t1").map { it.id })
            // Deletion is by token, so the t2 row is still found afterwards.
            userAssetsDao.deleteAllAsset("t1")
            assertEquals(emptyList<Any>(), userAssetsDao.getAssetList("t1"))
            assertEquals("t2", userAssetsDao.getUserAsset("t2", "sticker", "sticker-7").token)
            close()
        }
    }
}
