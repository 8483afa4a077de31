// Stand-in for the expected-state marker of kotlinx-coroutines' conditional add.
package unnamed;

public class Marker {
}
