/*
 * Empty package-private final class with no members or behavior.
 */
package defaultpackage;

final class VisionPlaceholder {
}
