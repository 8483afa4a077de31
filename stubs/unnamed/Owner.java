// Stand-in for kotlinx-coroutines' internal job node that a conditional add links in.
package unnamed;

public class Owner extends Node {
}
