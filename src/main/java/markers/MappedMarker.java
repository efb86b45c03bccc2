/*
 * Declares no methods; it marks a type without adding behaviour.
 */
package markers;

public interface MappedMarker {
}
