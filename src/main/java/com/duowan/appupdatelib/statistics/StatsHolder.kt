/*
 * Declares an empty singleton object with no members or state.
 */
package com.duowan.appupdatelib.statistics

object StatsHolder
