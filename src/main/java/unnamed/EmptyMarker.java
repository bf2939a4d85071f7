/*
 * Holds one shared instance of the interface with no members, as EMPTY.
 */
package unnamed;

public interface EmptyMarker {
    EmptyMarker EMPTY = new EmptyMarker() {
    };
}
