package app.connection;

import java.util.Arrays;

public final class ConnectionKey {
  public final com.google.android.gms.common.internal.m_2 clientKey;
  public final apis.ClientOptions apiOptions;
  public final String scopeId;
  public final int hash;

  public ConnectionKey(com.google.android.gms.common.internal.m_2 clientKey, apis.ClientOptions apiOptions, String scopeId) {
    this.clientKey = clientKey;
    this.apiOptions = apiOptions;
    this.scopeId = scopeId;
    // Computed once; all three fields are final, so it cannot go stale. Arrays.hashCode accepts
    // null fields.
    this.hash = Arrays.hashCode(new Object[]{clientKey, apiOptions, scopeId});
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
    // Compares the same three fields that feed the hash, keeping equals consistent with hashCode.
    return com.google.android.gms.common.internal.y.j(this.clientKey, otherKey.clientKey) && com.google.android.gms.common.internal.y.j(this.apiOptions, otherKey.apiOptions) && com.google.android.gms.common.internal.y.j(this.scopeId, otherKey.scopeId);
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }
}
