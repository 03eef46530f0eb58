/*
 * Base class holding one mutable untyped payload, passed in by subclass constructors.
 */
package com.belvitro.obridex.model

abstract class AnyContainer(
    var any: Any?,
) {

}
