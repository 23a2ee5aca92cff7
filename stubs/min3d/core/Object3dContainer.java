/* Stand-in for the min3d engine's object container: it holds its children and pose, and draws nothing. */
package min3d.core;

import java.util.ArrayList;

import min3d.vos.Number3d;

public class Object3dContainer {
	public final ArrayList<Object3dContainer> children = new ArrayList<Object3dContainer>();
	private final Number3d rotation = new Number3d();
	private final Number3d position = new Number3d();

	public void addChild(Object3dContainer child) {
		children.add(child);
	}

	public Number3d rotation() {
		return rotation;
	}

	public Number3d position() {
		return position;
	}

	public void lightingEnabled(boolean enabled) {
	}
}
