/*
 * Shows the sky as a 3D scene seen from the origin, with a 2D stage for buttons and the back menu
 * on top. show builds the batches, cameras and input, loads the star database and creates a Drawer
 * with its ButtonPanel. render polls the asset manager each frame until loading ends, then has the
 * Drawer build its line and triangle models once. It draws the visible model instances, then text,
 * then the stage.
 */
package com.badlogic.test.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.test.core.controllers.HeavenGestureListener;
import com.badlogic.test.core.model.Drawer;
import com.badlogic.test.core.ui.ButtonPanel;
import com.badlogic.test.core.ui.menu.OnBackMenu;

import ru.tallefen.stars.StarMath;
import ru.tallefen.stars.assets.ResMgr;
import ru.tallefen.stars.db.stars.StarDB;
import ru.tallefen.stars.db.stars.StarDataGetter;

/**
 *  3D Star map
 */
public class Stars3DScreen implements Screen {

	/**
	 * Tags kept in ModelInstance.userData so render can hide these line groups by the AppProps
	 * flags.
	 */
	public final static String CONSTELLAR_LINES = "constellar_lines";
	public final static String COORD_LINES = "coord_lines";

	public PerspectiveCamera cam;
	public ModelBatch modelBatch;
	ModelBuilder modelBuilder = new ModelBuilder();
	MeshBuilder meshBuilder = new MeshBuilder();
	StarDB starDB;
	private SpriteBatch spriteBatch;

	Drawer drawer;
	/**
	 * True from show until the asset manager reports loading finished, then cleared by
	 * doneLoading.
	 */
	public boolean loading;
	private OrthographicCamera oCam;
	private Stage stage;
	private OnBackMenu onBackMenu;
	/**
	 * Runs once from render after ResMgr assets finish; clearing loading stops the models from
	 * being rebuilt every frame.
	 */
	private void doneLoading() {
		drawer.constellarLines();
		drawer.coordLines();
		drawer.genTrianglesModel();
		loading=false;
	}

	@Override
	public void show() {
		modelBatch = new ModelBatch();
		spriteBatch = new SpriteBatch();

		//stage
		ScreenViewport screenViewport = new ScreenViewport();
		screenViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		stage = new Stage(screenViewport, spriteBatch);
		onBackMenu = new OnBackMenu(stage);
		//3d cam
		float FOV=67;
		cam = new PerspectiveCamera(FOV, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		cam.position.set(0f,0f,0f);
		// Up points to the zenith and the view faces the western azimuth point, so the first view
		// shows the western horizon upright.
		Vector3 currentSpaceVector = StarMath.equatorialCoordsToDecart(StarMath.getZenit());
		cam.lookAt(StarMath.equatorialCoordsToDecart( StarMath.getWestAzimutPoint() ));
		cam.up.set(currentSpaceVector);
		cam.update();	// Required when any parameter is changed.
		// The near plane lies within the 0.003 between the camera and the Earth's surface.
		cam.near = 0.001f;
		cam.far = 3000f;
		cam.update();
		//камера создана

		//oCam
		oCam = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		spriteBatch.setProjectionMatrix(oCam.combined);
		spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		oCam.update();

		//input
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, new GestureDetector(new HeavenGestureListener(cam))));

		// The Drawer exists at once, but its models are generated later in doneLoading.
		starDB= StarDataGetter.loadStarDB();
		recreateDrawer();//нарисуется в очереди загрузки
		loading=true;
		}

	/**
	 * The old Drawer and its ButtonPanel are destroyed together before both are replaced, keeping
	 * the pair in step.
	 */
	public void recreateDrawer() {
		if (drawer !=null) {
			drawer.destroy();
			buttonPanel.destroy();
		}
		drawer = new Drawer(starDB, modelBuilder, meshBuilder, spriteBatch, cam);
		buttonPanel = new ButtonPanel(stage, drawer);
	}

	@Override
	public void render(float delta) {
		// The short-circuit stops polling once loading is false, so doneLoading runs a single
		// time.
		if (loading && ResMgr.getAsset().update()) {
			doneLoading();
		}
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// The buffers are cleared before this guard, so a missing drawer still gives a blank
		// frame.
		if (drawer == null) return;

		modelBatch.begin(cam);
		for (ModelInstance instance : drawer.instances) {
			// hidden line groups are skipped
			if (!( (instance.userData!= null && instance.userData.equals(CONSTELLAR_LINES) && !AppProps.isConstellarsVisible) ||
					(instance.userData!= null && instance.userData.equals(COORD_LINES) && !AppProps.isCoordLinesVisible) ) )
				modelBatch.render(instance, drawer.lights);
		}
		modelBatch.end();

		//text
		spriteBatch.setProjectionMatrix(oCam.combined);
		oCam.update();
		if (AppProps.isTextVisible)	drawer.drawConstellarsNames();
		drawer.drawDirectionsText();
		drawer.drawPlanetsText();

		stage.act(delta);
		stage.draw();
		onBackMenu.step(delta);
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}


	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// Also run from hide, so leaving the screen frees the batches, drawer, back menu and
		// shared assets.
		spriteBatch.dispose();
		modelBatch.dispose();
		drawer.destroy();
		onBackMenu.dispose();
		ResMgr.dispose();
	}

	@Override
	public void hide() {
		dispose();
	}

	public void openBackMenu() {
		onBackMenu.animateOpen();
	}

	ButtonPanel buttonPanel;
}
