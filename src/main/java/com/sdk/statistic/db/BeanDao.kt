package com.sdk.statistic.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.sdk.statistic.bean.AbsDataBean
import com.sdk.statistic.bean.ActivityBean
import com.sdk.statistic.utils.LogUtils
import org.json.JSONObject

/**
 * Reads and writes the statistics database. A record waits in the statistic table from persist
 * until save, which marks it uploaded by removing it; records read back keep the JSON they were
 * stored with.
 */
class BeanDao {

    private val db get() = DatabaseManager.database

    /**
     * Stores the record for upload and gives it its row id.
     */
    fun persist(bean: AbsDataBean) {
        val json = JSONObject().also { bean.toJson(it) }
        val values = ContentValues()
        values.put("_pn", bean.pn)
        values.put("_data", json.toString())
        values.put("_client_time", LogUtils.parseTime(bean.clientTime))
        bean.id = db.insert("statistic", null, values)
    }

    /**
     * An activity start or stop.
     */
    fun insert(bean: ActivityBean) {
        val values = ContentValues()
        values.put("_time", bean.time.toString())
        values.put("_activity_name", bean.name)
        values.put("_on_start", if (bean.isStart()) 1 else 0)
        values.put("_on_stop", if (bean.isStart()) 0 else 1)
        db.insert("activity_lifecycle", null, values)
    }

    /**
     * The record is uploaded: it leaves the table.
     */
    fun save(bean: AbsDataBean) {
        db.delete("statistic", "_id = ?", arrayOf(bean.id.toString()))
    }

    fun getBean(id: Long): AbsDataBean? =
        queryBeans("_id = ?", arrayOf(id.toString())).firstOrNull()

    val allBeans: List<AbsDataBean>
        get() = queryBeans(null, null)

    fun getBeansByTypes(types: IntArray): List<AbsDataBean> {
        if (types.isEmpty()) return emptyList()
        val marks = types.joinToString(",") { "?" }
        return queryBeans("_pn IN ($marks)", types.map { it.toString() }.toTypedArray())
    }

    /**
     * Starts and stops in the order they happened.
     */
    fun getActivityBeans(): MutableList<ActivityBean> {
        val list = ArrayList<ActivityBean>()
        db.query("activity_lifecycle", null, null, null, null, null, "_id").use { c ->
            while (c.moveToNext()) {
                val bean = ActivityBean(c.getString(c.getColumnIndexOrThrow("_activity_name")))
                bean.time = c.getString(c.getColumnIndexOrThrow("_time")).toLong()
                bean.setStart(c.getInt(c.getColumnIndexOrThrow("_on_start")) == 1)
                list.add(bean)
            }
        }
        return list
    }

    fun deleteActivityBeans(times: LongArray) {
        for (time in times) {
            db.delete("activity_lifecycle", "_time = ?", arrayOf(time.toString()))
        }
    }

    /**
     * An install that already had statistics before this run.
     */
    fun isOldInstall(context: Context): Boolean = DatabaseManager.existedBefore

    fun beginTransaction() = db.beginTransaction()

    fun setTransactionSuccessful() = db.setTransactionSuccessful()

    fun endTransaction() = db.endTransaction()

    private fun queryBeans(selection: String?, args: Array<String>?): List<AbsDataBean> {
        val list = ArrayList<AbsDataBean>()
        db.query("statistic", null, selection, args, null, null, "_id").use { c: Cursor ->
            while (c.moveToNext()) {
                val bean = StoredBean(c.getInt(c.getColumnIndexOrThrow("_pn")),
                    JSONObject(c.getString(c.getColumnIndexOrThrow("_data"))))
                bean.id = c.getLong(c.getColumnIndexOrThrow("_id"))
                list.add(bean)
            }
        }
        return list
    }

    /**
     * A record read back from the table: uploaded as it was stored.
     */
    private class StoredBean(pn: Int, private val data: JSONObject) : AbsDataBean(pn) {
        init {
            clientTime = data.optString("client_time")
        }

        override fun toJson(json: JSONObject) {
            for (key in data.keys()) {
                json.put(key, data.get(key))
            }
        }
    }
}
