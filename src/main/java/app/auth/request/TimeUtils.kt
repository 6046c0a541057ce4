package app.auth.request

// Keeps expiresIn within 1..300.
public fun clampExpiresIn(expiresIn: Int): Int =
  expiresIn.coerceIn(1, 300)
