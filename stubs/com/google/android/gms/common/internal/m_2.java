// Stand-in for Google Play services' API key: the API that a connection key names.
package com.google.android.gms.common.internal;

public class m_2 {
}
