/*
 * ThreadLocal whose first value in each thread depends on kind: false for 0, 0L for 1, otherwise a
 * fresh Random.
 */
package app.connection;

import java.util.Random;

public final class ThreadLocalFactory extends ThreadLocal {
  public final int kind;

  public ThreadLocalFactory(int i) {
    this.kind = i;
  }

  @Override
  public final Object initialValue() {
    switch (this.kind) {
      case 0:
        return Boolean.FALSE;
      case 1:
        return 0L;
      default:
        return new Random();
    }
  }
}
