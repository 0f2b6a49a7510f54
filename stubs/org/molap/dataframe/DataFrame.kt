// Stand-in for the maker's data frame library: the members this project calls, and one frame that
// callers fill.
package org.molap.dataframe

import kotlin.reflect.KClass

interface DataFrame<R, C, V> {
    val rowCount: Int
    fun getRowKey(index: Int): R
    fun columns(): Iterable<C>
    fun getColumnName(column: C): String?
    fun getColumnClass(column: C): KClass<*>
    fun getValueAt(row: R, column: C): V
}

/**
 * Columns are named and typed at construction; rows are keyed by their position.
 */
class SimpleDataFrame(private vararg val columns: Pair<String, KClass<*>>) : DataFrame<Int, String, Any?> {
    private val rows = mutableListOf<List<Any?>>()

    fun addRow(vararg values: Any?) {
        rows.add(values.toList())
    }

    override val rowCount: Int
        get() = rows.size

    override fun getRowKey(index: Int): Int = index

    override fun columns(): Iterable<String> = columns.map { it.first }

    override fun getColumnName(column: String): String = column

    override fun getColumnClass(column: String): KClass<*> = columns[indexOf(column)].second

    override fun getValueAt(row: Int, column: String): Any? = rows[row][indexOf(column)]

    private fun indexOf(column: String): Int = columns.indexOfFirst { it.first == column }
}
