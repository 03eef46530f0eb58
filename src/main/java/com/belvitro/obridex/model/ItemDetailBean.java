/*
 * Describes one item with a sort index, quantity cap, name and brand set at construction, plus
 * colour, size, image, note and an availability flag that can be changed later through setters.
 */
package com.belvitro.obridex.model;

public class ItemDetailBean {

    /**
     * sortIndex, maxQuantity, name and brand have getters but no setters, so they change only by
     * building a new instance.
     */
    private int sortIndex = 0;
    private int maxQuantity = 0;
    private String name = "";
    private String brand = "";

    private String color = "";
    private String size = "";
    private String imageUrl = "";
    private String note = "";
    private boolean available = true;

    /**
     * Uses name for brand as well, so new ItemDetailBean(1, 5, "Lamp") gives getBrand() "Lamp".
     */
    public ItemDetailBean(int sortIndex, int maxQuantity, String name) {
        this.sortIndex = sortIndex;
        this.maxQuantity = maxQuantity;
        this.name = name;
        this.brand = name;
        // available already defaults to true; both constructors set it again, and setAvailable is
        // the only way to turn it off.
        this.available = true;
    }

    public ItemDetailBean(int sortIndex, int maxQuantity, String name, String brand) {
        this.sortIndex = sortIndex;
        this.maxQuantity = maxQuantity;
        this.name = name;
        this.brand = brand;
        this.available = true;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNote() {
        return note;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public String getSize() {
        return size;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSize(String size) {
        this.size = size;
    }

}
