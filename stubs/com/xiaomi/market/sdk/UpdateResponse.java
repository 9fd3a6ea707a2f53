// Stand-in for the Xiaomi app-market update SDK: the information about an available update that
// the check hands to its listener. The app reads none of it.
package com.xiaomi.market.sdk;

public class UpdateResponse {
}
