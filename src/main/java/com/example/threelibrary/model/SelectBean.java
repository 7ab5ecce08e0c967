/*
 * Holds the label of one choice; setName returns this, so a choice can be built and named in one
 * expression.
 */
package com.example.threelibrary.model;

/**
 * A choice of a {@link com.example.threelibrary.dialog.BottomSelectDialog}.
 */
public class SelectBean extends BaseBean {
    public String name;

    public String getName() {
        return name;
    }

    public SelectBean setName(String name) {
        this.name = name;
        return this;
    }
}
