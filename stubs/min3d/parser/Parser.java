/*
 * Stand-in for the min3d engine's parser factory: parse() opens the named raw resource, so a
 * missing model fails, and gives an empty container, as nothing is drawn.
 */
package min3d.parser;

import java.io.IOException;

import android.content.res.Resources;
import min3d.core.Object3dContainer;

public class Parser {
	public enum Type { OBJ }

	public static IParser createParser(Type type, final Resources resources, final String resourceId, boolean generateMipMap) {
		return new IParser() {
			private Object3dContainer parsed;

			@Override
			public void parse() {
				int id = resources.getIdentifier(resourceId, null, null);
				try {
					resources.openRawResource(id).close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				parsed = new Object3dContainer();
			}

			@Override
			public Object3dContainer getParsedObject() {
				return parsed;
			}
		};
	}
}
