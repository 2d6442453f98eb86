package tv.athena.util.pref

/**
 * 通用偏好存储的名称与 value 长度上限
 */
private const val PREF_NAME = "CommonPref"

/**
 * PrefStore uses its own literals, so changing these does not change it.
 */
private const val MAX_VALUE_LENGTH = 300
