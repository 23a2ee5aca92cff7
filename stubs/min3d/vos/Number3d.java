/* Stand-in for the min3d engine's 3D vector. */
package min3d.vos;

public class Number3d {
	public float x, y, z;
}
