/*
 * Immutable lookup key that compares by its api, options and scope id together, with a hash
 * computed once from those same three values.
 */
package app.connection;

import java.util.Arrays;
import java.util.Objects;

public final class ConnectionKey {
  public final com.google.android.gms.common.api.Api api;
  public final apis.ClientOptions apiOptions;
  public final String scopeId;
  public final int hash;

  public ConnectionKey(com.google.android.gms.common.api.Api api, apis.ClientOptions apiOptions, String scopeId) {
    this.api = api;
    this.apiOptions = apiOptions;
    this.scopeId = scopeId;
    // Hashing exactly the fields that equals compares keeps equal keys on equal hashes, and
    // Arrays.hashCode accepts null elements just as Objects.equals below does.
    this.hash = Arrays.hashCode(new Object[]{api, apiOptions, scopeId});
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ConnectionKey)) {
      return false;
    }
    
    ConnectionKey otherKey = (ConnectionKey)obj;
    return Objects.equals(this.api, otherKey.api) && Objects.equals(this.apiOptions, otherKey.apiOptions) && Objects.equals(this.scopeId, otherKey.scopeId);
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }
}
