package runtime

import kotlin.reflect.KDeclarationContainer

/**
 * Implemented by instances of [KDeclarationContainer] backed by a [java.lang.Class].
 */
public interface ClassBasedDeclarationContainer : KDeclarationContainer {
    /**
     * Returns the runtime Java [Class] instance corresponding to this container.
     */
    public val jClass: Class<*>
}
