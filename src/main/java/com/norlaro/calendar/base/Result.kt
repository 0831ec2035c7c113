package com.norlaro.calendar.base

/**
 * 异步结果（操作状态）：空闲 → 成功 / 失败。
 *
 * 泛型参数 [T] 表示 [Success] 携带的数据类型；[Error] 与 [Idle] 不携带数据。
 */
sealed interface Result<out T> {

    /**
     * 初始/空闲状态。
     *
     * 操作尚未开始
     * */
    object Idle : Result<Nothing>

    /**
     * 操作成功。
     *
     * 若操作本身返回数据，则将结果放入 [data]；不需要返回数据时可传入 `Unit`。
     *
     * @property data 操作返回的数据（不需要时传 `Unit`）。
     */
    data class Success<T>(val data: T) : Result<T>

    /**
     * 操作失败。
     *
     * 携带用户可读的错误信息，供 UI 层直接展示（Toast/SnackBar/提示文本）。
     *
     * @property message 错误提示文案。
     */
    data class Error(val message: String) : Result<Nothing>

}
