/*
 * Declares a final subclass of a7.o_2 that adds no members.
 */
package app.auth;

public final class DefaultCredential extends a7.o_2 {}
