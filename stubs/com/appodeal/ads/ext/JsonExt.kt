// Stand-in for the Appodeal SDK's JSON extension: a JSON object as a map, nested objects included.
package com.appodeal.ads.ext

import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any?> =
    keys().asSequence().associateWith { key -> opt(key).let { if (it is JSONObject) it.toMap() else it } }
