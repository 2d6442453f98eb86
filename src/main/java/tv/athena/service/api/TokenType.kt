package tv.athena.service.api

/**
 * Each ordinal equals its value, from 0 to 2.
 */
enum class TokenType(val value: Int) {
    /**
     * 新的udb的token
     */
    TYPE_NEW_UDB_TOKEN(0),
    /**
     * 第三方的userToken
     */
    TYPE_THIRD_USER_TOKEN(1),
    /**
     * yy udb 的token
     */
    TYPE_YY_UDB_TOKEN(2)
}
