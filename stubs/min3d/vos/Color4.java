/* Stand-in for the min3d engine's RGBA colour. */
package min3d.vos;

public class Color4 {
	public Color4(int r, int g, int b, int a) {
	}
}
