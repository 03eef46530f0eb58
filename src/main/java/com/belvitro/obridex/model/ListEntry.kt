/*
 * Read-only list row with three constructors that fill different fields: a name with a selection
 * flag, a url, or an image, description and id.
 */
package com.belvitro.obridex.model

class ListEntry {

    /**
     * The only constructor that can set isSelected to true.
     */
    constructor(type: Int, name: String?, select: Boolean) {
        this.type = type
        this.name = name
        isSelected = select
    }

    /**
     * name, image and desc stay null, and id keeps its default of 0.
     */
    constructor(type: Int, url: String?) {
        this.type = type
        this.url = url
        isSelected = false
    }

    constructor(type: Int,  image: String?, desc: String?, id: Long?) {
        this.type = type
        this.image = image
        this.desc = desc
        this.id = id
        isSelected = false
    }

    // Properties
    var type = 0
        private set

    var name: String? = null
        private set

    var url: String? = null
        private set

    var image: String? = null
        private set

    var desc: String? = null
        private set

    /**
     * Defaults to 0 rather than null. Only the image constructor sets it, and it may pass null.
     */
    var id: Long? = 0
        private set
    var isSelected = false
        private set
}
