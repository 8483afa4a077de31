// Stand-in for kotlinx-coroutines' failed-prepare marker.
package unnamed;

public enum PrepareResults implements PrepareResult {
    BLOCKED
}
