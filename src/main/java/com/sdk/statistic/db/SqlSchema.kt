/*
 * Builds CREATE TABLE text one column at a time, and build joins the columns into one statement.
 */
package com.sdk.statistic.db

/**
 * Builds the CREATE TABLE statements of the statistics database.
 */
object SqlSchema {

    fun integer() = "INTEGER"

    /**
     * Same as integer(), because SQLite's INTEGER already stores values of up to 8 bytes.
     */
    fun longInteger() = "INTEGER"

    fun text() = "TEXT"

    fun table(name: String) = TableBuilder(name)

    class TableBuilder(private val name: String) {
        private val columns = ArrayList<String>()

        fun column(
            column: String,
            type: String,
            primaryKey: Boolean = false,
            autoincrement: Boolean = false,
            notNull: Boolean = false,
            _unique: Boolean = false
        ): TableBuilder {
            // Flags are appended in a fixed order: column("_id", integer(), primaryKey = true,
            // autoincrement = true) gives "_id INTEGER PRIMARY KEY AUTOINCREMENT".
            val sb = StringBuilder(column).append(' ').append(type)
            if (primaryKey) sb.append(" PRIMARY KEY")
            if (autoincrement) sb.append(" AUTOINCREMENT")
            if (notNull) sb.append(" NOT NULL")
            if (_unique) sb.append(" UNIQUE")
            columns.add(sb.toString())
            return this
        }

        // IF NOT EXISTS means that running this on a database that already has the table does
        // nothing.
        fun build(): String = "CREATE TABLE IF NOT EXISTS $name (${columns.joinToString(", ")})"
    }
}
