/*
 * Declares an empty annotation type that carries the a_2 annotation.
 */
package app.platform;

import h7.a_2;

@a_2
public @interface Marker {

}
