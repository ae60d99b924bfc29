/*
 * Declares an empty private class with no members, visible only in this file.
 */
package sequence

private class EmptyHolder
