package app.callbacks

/**
 * Marker for the listeners that GamebaseTerms keeps; ErrorListener is the one that receives errors.
 */
interface GamebaseCallback2
