package runtime

/**
 * Marker interface for functions returning a result of type [R].
 */
public interface Function<out R>
