package com.cyratix.jolive.host.share

import androidx.core.content.FileProvider

/**
 * Serves the files ShareHelper shares, under the package name as authority (the update library's
 * FileProvider entry holds its own authority, and one manifest entry takes one class).
 */
class ShareFileProvider : FileProvider()
