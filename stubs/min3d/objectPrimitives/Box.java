/* Stand-in for the min3d engine's box primitive: it draws nothing. */
package min3d.objectPrimitives;

import min3d.core.Object3dContainer;
import min3d.vos.Color4;

public class Box extends Object3dContainer {
	public Box(float width, float height, float depth, Color4 color) {
	}
}
