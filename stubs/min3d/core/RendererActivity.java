/*
 * Stand-in for the min3d engine's RendererActivity: it keeps the engine's life cycle (a fresh
 * scene and initScene() at each resume, onUpdateScene() once a frame while resumed) and draws
 * nothing.
 */
package min3d.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;

public class RendererActivity extends Activity {
	public Scene scene;
	protected SurfaceView _glSurfaceView;
	private final Handler handler = new Handler();
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			onUpdateScene();
			handler.postDelayed(this, 16);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_glSurfaceView = new SurfaceView(this);
		onCreateSetContentView();
	}

	protected void onCreateSetContentView() {
		setContentView(_glSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scene = new Scene();
		initScene();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(frame);
		super.onPause();
	}

	public void initScene() {
	}

	public void onUpdateScene() {
	}
}
