/*
 * Declares an empty annotation type that is itself marked with Compatible.
 */
package app.annotations;

@Compatible
public @interface CompatibilityMarker {}
