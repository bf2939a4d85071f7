/*
 * Marker interface that adds no members to Observable.
 */
package unnamed;

public interface ListenerBase extends Observable {
}
