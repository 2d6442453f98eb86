package com.duowan.appupdatelib.bean

/**
 * Every string field defaults to empty, manual defaults to 0 and upgradeType defaults to 1 until a
 * caller sets them.
 */
class RequestEntity {

    // 应用Id
    var appid: String = ""

    // 当前版本
    var sourceVersion: String = ""

    // 硬件ID
    var hdid: String = ""

    // 用户号
    var yyno: String = ""

    // 渠道
    var channel: String = ""

    // ISP 类型
    var ispType: String = ""

    // 网络类型
    var netType: String = ""

    // 当前系统版本
    var osVersion: String = ""

    // 应用key
    var appKey: String = ""

    // 用户 uid
    var uid: String = ""

    // 当前国家站点
    var country: String = ""

    // 手动更新标志位
    var manual: Int = 0

    // 升级类型，0为全量升级，1为增量升级，默认为增量升级
    var upgradeType: Int = 1

}
