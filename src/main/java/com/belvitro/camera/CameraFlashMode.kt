package com.belvitro.camera

/**
 * The constructor value is never read; callers map by ordinal, which matches 0, 1 and 2 only while
 * this order is kept.
 */
enum class CameraFlashMode(value: Int) {
    /** Auto flash. */
    AUTO(0),
    /** On flash. */
    ON(1),
    /** Off flash. */
    OFF(2)
}
