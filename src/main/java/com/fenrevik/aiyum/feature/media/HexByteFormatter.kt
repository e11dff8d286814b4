package com.fenrevik.aiyum.feature.media

// Formats a byte as two lowercase hex digits.
val HexByteFormatter: (Byte) -> CharSequence = { "%02x".format(it) }
