/*
 * Holds the array and hands out its length and entries by index; an out-of-range index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.selvetor.widgets.wheel;

/** The texts a wheel shows. */
public class StrericWheelAdapter {

    private final String[] items;

    public StrericWheelAdapter(String[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return items[index];
    }
}
