package androidx.appcompat.widget;

import java.util.Collection;

public abstract class a {
    public static String c(int value, String text) {
        return text + value;
    }

    public static boolean t(Object value) {
        return value instanceof Collection;
    }
}
