// Stand-in for Google Play services' Api: the API that a connection key names.
package com.google.android.gms.common.api;

public class Api {
}
