/*
 * Resolves a CoreService to a descriptor by trying three lookups in order: the cache, recursion
 * through the value from l(), and finally the package fragment provider.
 */
package resolver

import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.d_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind

import yn.Nullable

import vk.CoreService

class JavaClassResolver(
        val packageFragmentProvider: LazyJavaPackageFragmentProvider,
        private val javaResolverCache: d_2
) {
    @Nullable
    fun resolveJavaClass(javaClass: CoreService): kotlin.reflect.jvm.internal.impl.descriptors.d_2? {
        val fqName = javaClass.d()
        // The cache is used only when fqName is non-null and C() is SOURCE. Otherwise the lookup
        // moves on.
        if (fqName != null && javaClass.C() == LightClassOriginKind.SOURCE) {
            return javaResolverCache.a(fqName)
        }

        val outerClass = javaClass.l()
        if (outerClass != null) {
            // A null result at any level of the recursion makes the whole call return null. A
            // found member that is not a d_2 also gives null.
            val outerClassDescriptor = resolveJavaClass(outerClass) ?: return null
            return outerClassDescriptor.y0().c(javaClass.name, NoLookupLocation.FROM_JAVA_LOADER) as? kotlin.reflect.jvm.internal.impl.descriptors.d_2
        }

        // Without fqName the last lookup has no input, so the call returns null.
        if (fqName == null) return null

        val fragment = packageFragmentProvider.a(fqName.e()).B2()
        // A null fragment gives a null result.
        return fragment?.D0(javaClass)
    }
}
