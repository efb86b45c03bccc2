// Stand-in for Google Play services' Feature: a named API feature and its version.
package com.google.android.gms.common;

public final class Feature {
    public final String name;
    public final int oldVersion;
    public final long version;
    public final boolean flag;

    public Feature(String name, int oldVersion, long version, boolean flag) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
        this.flag = flag;
    }
}
