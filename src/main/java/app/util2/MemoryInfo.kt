/*
 * Builds one text line of Java heap and native heap figures. Each figure is divided by 1048576
 * (1024 × 1024) into whole megabytes, with integer division dropping the fraction. For example,
 * 5,000,000 bytes shows as 4.
 */
package app.util2

import android.os.Debug

object MemoryInfo {
    fun describeMemory(): String {
        val runtime: Runtime = Runtime.getRuntime()
        val usedMemInMB: Long = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxHeapSizeInMB = runtime.maxMemory() / 1048576L
        val availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB
        return  "usedMemoryInMB: " + usedMemInMB +
                " maxHeapSizeInMB: " + maxHeapSizeInMB +
                " availHeapSizeInMB: " + availHeapSizeInMB +
                " nativeHeapAllocatedSizeInMB: " + Debug.getNativeHeapAllocatedSize()/1048576L +
                " nativeHeapSizeInMB: " + Debug.getNativeHeapSize()/1048576L +
                " nativeHeapFreeSizeInMB: " + Debug.getNativeHeapFreeSize()/1048576L
    }
}
