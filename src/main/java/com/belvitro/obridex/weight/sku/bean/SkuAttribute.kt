/*
 * A key/value pair for one SKU attribute, such as a spec name and its chosen value, that can
 * travel in a Parcel on its own or inside Sku's typed list.
 */
package com.belvitro.obridex.weight.sku.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * support Parcelable
 */
class SkuAttribute() : Parcelable {


	var key: String? = null
	var value: String? = null


	/**
	 * A null Parcel leaves both fields null. Reads key then value, the order in which
	 * writeToParcel writes them.
	 */
	internal constructor(parcel: Parcel?) : this() {
		key = parcel?.readString()
		value = parcel?.readString()
	}

	constructor(key: String?, value: String?) : this() {
		this.key = key
		this.value = value
	}

	/**
	 * For key "Color" and value "Red" this gives SkuAttribute{key='Color', value='Red'}.
	 */
	override fun toString(): String {
		return "SkuAttribute{" +
				"key='" + key + '\''.toString() +
				", value='" + value + '\''.toString() +
				'}'.toString()
	}

	override fun writeToParcel(parcel: Parcel?, flags: Int) {
		parcel?.writeString(key)
		parcel?.writeString(value)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<SkuAttribute> {
		override fun createFromParcel(parcel: Parcel): SkuAttribute {
			return SkuAttribute(parcel)
		}

		override fun newArray(size: Int): Array<SkuAttribute?> {
			return arrayOfNulls(size)
		}
	}

}
