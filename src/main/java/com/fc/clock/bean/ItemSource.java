/*
 * Declares a source giving an item count and one item of type T.
 */
package com.fc.clock.bean;

public interface ItemSource<T> {

    public int getCount();

    public T getItem();
}
