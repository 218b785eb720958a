/*
 * Immutable pair of any row object and its integer type tag; both fields are final and set only by
 * the constructor.
 */
package org.valtebex.sas.list_setup;

public class Item {

    private final Object item;
    private final Integer type;

    public Item(Object item, Integer type) {
        this.item = item;
        this.type = type;
    }

    public Object getItem(){
        return this.item;
    }



    public Integer getType() {
        return type;
    }
}
