// Stand-in for the runtime's StandardBA: the BA of a program without a UI.
package anywheresoftware.b4a;

public class StandardBA extends BA {
	public StandardBA(String packageName, String className, Object instance) {
	}
}
