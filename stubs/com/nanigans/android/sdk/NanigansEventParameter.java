/*
 * Stand-in for the Nanigans tracking SDK's event parameter: one name and value.
 */
package com.nanigans.android.sdk;

public class NanigansEventParameter {
    final String name;
    final String value;

    public NanigansEventParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
