/*
 * Reads a shader's local matrix into a new Matrix, lets the block change it, then writes it back.
 */
package app.graphics

import android.graphics.Matrix
import android.graphics.Shader

inline fun Shader.transformLocalMatrix(block: (Matrix) -> Unit) {
    val matrix = Matrix()
    getLocalMatrix(matrix)
    block(matrix)
    setLocalMatrix(matrix)
}
