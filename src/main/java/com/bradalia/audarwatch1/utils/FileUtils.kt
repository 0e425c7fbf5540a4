package com.bradalia.audarwatch1.utils

import java.io.File

object FileUtils {

    /**
     * Makes the directory if it is missing and gives its path back.
     */
    fun checkDirPath(dirPath: String): String {
        File(dirPath).mkdirs()
        return dirPath
    }
}
