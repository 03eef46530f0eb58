package com.belvitro.common.net

/**
 * The parsed reply of a request under the name these callers use: the same class as
 * [ResponseHandler], which the parsers return.
 */
typealias ResultResponse<T> = ResponseHandler<T>
