// Stand-in for Google Play services' object helpers: null-safe equality.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class y {
    public static boolean j(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
