/*
 * Builds a 3D sky into the instances list and a lighting Environment, and draws text labels over
 * it through a SpriteBatch and the perspective camera. genTrianglesModel turns the star catalogue
 * into one model of 15 mesh parts. constellarLines places a textured sphere for each catalogue
 * body, then the Earth and the Moon, records their positions in planetsPosition and adds the
 * constellation-line model; coordLines adds the azimuth grid. Planet labels read planetsPosition,
 * so they appear only after constellarLines has run. destroy disposes the models and clears the
 * lights.
 */
package com.badlogic.test.core.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.test.core.Stars3DScreen;
import com.badlogic.test.core.settings.Storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.tallefen.stars.ConstellarDescription;
import ru.tallefen.stars.EquatorialPoint;
import ru.tallefen.stars.Moon;
import ru.tallefen.stars.SpaceBodyParams;
import ru.tallefen.stars.StarMath;
import ru.tallefen.stars.assets.ResMgr;
import ru.tallefen.stars.db.stars.SpaceBody;
import ru.tallefen.stars.db.stars.StarDB;
import ru.tallefen.stars.db.stars.StarLine;

public class Drawer {
    /**
     * Strength of each point light that createTexturedSphereAtPoint places around the Sun.
     */
    public static final float INTENSITY = 300f;
    private StarDB starDB;
    private ModelBuilder modelBuilder;
    private MeshBuilder meshBuilder;
    private SpriteBatch spriteBatch;
    private PerspectiveCamera cam;
    public static final int step = 1;

    /**
     * Each model this class builds is added here, and destroy disposes them from this list.
     */
    public Array<ModelInstance> instances = new Array<ModelInstance>();
    public Environment lights;

    /**
     * Filled by constellarLines, createMoon and setInitCamPositionUnderTheEarth with each body's
     * scene position; drawPlanetsText labels each entry.
     */
    Map<SpaceBody, Vector3> planetsPosition = new HashMap<>();

    public Drawer(StarDB starDB, ModelBuilder modelBuilder, MeshBuilder meshBuilder, SpriteBatch spriteBatch, PerspectiveCamera cam){
        this.starDB = starDB;
        this.modelBuilder = modelBuilder;
        this.meshBuilder = meshBuilder;
        this.spriteBatch = spriteBatch;
        this.cam = cam;

        lights = new Environment();
        // A half-grey ambient term lights every face, so sides turned away from the Sun's point
        // lights are not black.
        lights.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 0.5f));
    }

    /**
     * Disposing each model also disposes the textures registered with manageDisposable in
     * createTexturedSphereAtPoint.
     */
    public void destroy(){
        for (ModelInstance modelInstance : instances) {
            modelInstance.model.dispose();
        }
        instances.clear();
        lights.clear();
    }

    public void genTrianglesModel(){
        modelBuilder.begin();
        // Each visible star adds two vertices and a sphere, so splitting the catalogue over
        // separate meshes keeps each mesh to about a fifteenth of the vertices.
        int partsCount=15;
        // Integer division: with 1000 stars and 15 parts, each part has 66 stars and the last part
        // also takes the 10 left over.
        int starsSize = starDB.getStarsSize()/partsCount;
        for (int i=0; i<partsCount;i++) {
            // Part i reads count entries from offset i*starsSize; with 1000 stars, part 14 reads
            // 76 entries from index 924.
            int count = i == partsCount - 1 ? starDB.getStarsSize() - i*starsSize : starsSize;
            // starMesh begins its builder with GL_LINES, so the sphere is emitted as line segments
            // and each star shows as a small wire ball.
            modelBuilder.part("idStars"+i, starMesh(starDB.getCoords(count, i*starsSize),starDB.getMagnitudes(count, i*starsSize)), GL20.GL_LINES, new Material(ColorAttribute.createDiffuse(Color.WHITE)));
        }

        Model model2 = modelBuilder.end();
        ModelInstance modelInstance2 = new ModelInstance(model2);

        instances.add(modelInstance2);
    }

    /**
     * coords and magnitudes are walked in parallel by one index, so magnitudes needs an entry for
     * each coordinate.
     */
    private Mesh starMesh(List<EquatorialPoint> coords, List<Float> magnitudes){
        meshBuilder.begin(new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE)),
                GL20.GL_LINES);

        int i=0;
        for (EquatorialPoint cAlp: coords) {
            // Lower magnitude means brighter, so v is how far a star lies above the limit in
            // Storage.apparentMagnitude: limit 6 and magnitude 1 give v 5 and radius 10, while a
            // star at or past the limit gets a radius of 0 or less.
            float v=Storage.apparentMagnitude-magnitudes.get(i++);
            // чем ярче звезда, тем больше радиус; слишком тусклые не рисуются
            float radius = v*2;
            if(radius>0){
                Vector3 dec = StarMath.equatorialCoordsToDecart(cAlp.ra,cAlp.de);

                MeshPartBuilder.VertexInfo vertex = new MeshPartBuilder.VertexInfo();
                vertex.setPos(dec);
                vertex.setCol(Color.WHITE);

                // The same vertex indexed twice forms a zero-length segment, marking the star's
                // exact position besides its sphere.
                meshBuilder.index(meshBuilder.vertex(vertex));
                meshBuilder.index(meshBuilder.vertex(vertex));

                Matrix4 tmpMatrix = new Matrix4();
                // The sphere is built around the origin and moved by this translation onto the
                // star's point.
                tmpMatrix.setTranslation(dec);
                meshBuilder.sphere(tmpMatrix, radius, radius, radius, 6, 6);
            }
        }


        return meshBuilder.end();
    }

    public void constellarLines(){
        for (SpaceBody spaceBody : starDB.getSpaceBodies()) {
            // spaceBody.d is both passed in and replaced with a tenth of the returned diameter;
            // that scaled value sizes the sphere in createStarAt.
            SpaceBodyParams params = StarMath.planetPosition(spaceBody.omega, spaceBody.w, StarMath.currentJDTime(), spaceBody.lon, spaceBody.T, spaceBody.e, spaceBody.a, spaceBody.i, spaceBody.name, spaceBody.d, spaceBody.albedo);
            spaceBody.d = params.diameter/10;
            Vector3 vector3 = createStarAt(params.decCoord, spaceBody);
            planetsPosition.put(spaceBody, vector3);
        }
        // The Earth call also moves the camera to the origin and updates it, before the Moon and
        // lines are added.
        setInitCamPositionUnderTheEarth();
        createMoon();

        meshBuilder.begin(new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE)),
                GL20.GL_LINES);

        Color c = Color.valueOf("007700");
        for (StarLine starLine : starDB.getStarLines()) {
            meshBuilder.line(starLine.getDecP1(), c, starLine.getDecP2(), c);
        }

        Mesh mesh = meshBuilder.end();
        modelBuilder.begin();
        // The empty material leaves colour to the packed per-vertex colours, dark green here.
        modelBuilder.part("id2", mesh, GL20.GL_LINES, new Material());
        Model model2 = modelBuilder.end();

        ModelInstance modelInstance2 = new ModelInstance(model2);
        // The tag lets this instance be picked out of instances by its userData.
        modelInstance2.userData = Stars3DScreen.CONSTELLAR_LINES;
        instances.add(modelInstance2);
    }

    /**
     * The Moon is drawn 0.1 across at its current position and stored under a fresh SpaceBody so
     * drawPlanetsText labels it.
     */
    private void createMoon() {
        Moon moon = new Moon();
        Vector3 v = moon.currentPositionDec();
        createTexturedSphereAtPoint(v.x, v.y, v.z, 0.1f, "Moon");

        planetsPosition.put(new SpaceBody("Moon", "Луна"), v);
    }

    /**
     * i runs -75, -60, ..., 75, giving 11 altitude circles 15 degrees apart, each drawn with its
     * segments up to the next circle.
     */
    public void coordLines(){
        meshBuilder.begin(new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE)),
                GL20.GL_LINES);

        for (int i=-75;i<=75;i+=15) {
            azimLine(i);
        }

        Mesh mesh = meshBuilder.end();
        modelBuilder.begin();
        modelBuilder.part("id3", mesh, GL20.GL_LINES, new Material());
        Model model2 = modelBuilder.end();

        ModelInstance modelInstance2 = new ModelInstance(model2);
        modelInstance2.userData = Stars3DScreen.COORD_LINES;
        instances.add(modelInstance2);
    }

    /**
     * Draws altitude circle i as 24 arcs of 15 degrees of azimuth, plus a segment from each arc's
     * start up to altitude i+15; the horizon arc, at i 0, gets the lighter grey c2 and the rest
     * get c.
     */
    private void azimLine(float i) {
        Color c = Color.valueOf("333333");
        Color c2 = Color.valueOf("666666");
        Color c1 = c;

        for (int j=0;j<24;j++) {
            float i2 = i;
            float j1 = j*15;
            if(Math.abs(i2)<1)
                c1 = c2;

            // Azimuths where this arc or the next ends on a multiple of 90 are pulled back 0.1
            // degree: j1 75 becomes 74.9, so that arc runs from 74.9 to 89.9.
            if((j1)%90==0 || (j1+15)%90==0)
                j1-=0.1f;
            // Altitude gets the same shift: i of -15, 0 and 75 become -15.1, -0.1 and 74.9. i2 is
            // reset from i on each pass.
            if((i2)%90==0 || (i2+15)%90==0)
                i2-=0.1f;

            Vector3 startVector = StarMath.equatorialCoordsToDecart(StarMath.getAzimutPoint(i2,j1));
            Vector3 endVector = StarMath.equatorialCoordsToDecart(StarMath.getAzimutPoint(i2,j1+15));
            meshBuilder.line(startVector, c1, endVector, c1);

            // c1 returns to c, so the segment rising from the horizon uses the darker grey.
            if(Math.abs(i2)<1)
                c1 = c;

            // The top circle at 74.9 gives 0.1, so no segment is drawn above altitude 75.
            if(75-i2>1)
                meshBuilder.line(StarMath.equatorialCoordsToDecart(StarMath.getAzimutPoint(i2,j1)), c1, StarMath.equatorialCoordsToDecart(StarMath.getAzimutPoint(i2+15,j1)), c1);
        }
    }

    private Vector3 createStarAt(Vector3 vector3, SpaceBody spaceBody) {
        return createTexturedSphereAtPoint(vector3.x, vector3.y, vector3.z, spaceBody.d, spaceBody.namelat);
    }

    /**
     * Each ternary builds its texture, with mipmaps, only when the name matches, so at most one
     * texture loads per call. A name not listed leaves the material null.
     */
    private Vector3 createTexturedSphereAtPoint(float x, float y, float z, float radius, String namelat) {
        Material material0 = namelat.equals("The Sun") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/sun.jpg"), true))) : null;
        material0 = namelat.equals("Mercury") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/mercuri_g.jpg"), true))) : material0;
        material0 = namelat.equals("Venus") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/venus_g.jpg"), true))) : material0;
        material0 = namelat.equals("Mars") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/mars_g.jpg"), true))) : material0;
        material0 = namelat.equals("Jupiter") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/jupiter_g.jpg"), true))) : material0;
        material0 = namelat.equals("Saturn") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/saturn_g.png"), true))) : material0;
        material0 = namelat.equals("Uranus") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/uran_g.jpg"), true))) : material0;
        material0 = namelat.equals("Neptune") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/uran_g.jpg"), true))) : material0;
        material0 = namelat.equals("Earth") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/earthmap.jpg"), true))) : material0;
        material0 = namelat.equals("Moon") ? new Material(TextureAttribute.createDiffuse(new Texture(Gdx.files.internal("data/moon_g.jpg"), true))) : material0;

        // Five point lights sit one unit beyond the Sun's size along +x, -x, +y, -y and +z: a Sun
        // at (10,0,0) of size 2 gets lights at (13,0,0), (7,0,0), (10,3,0) and so on.
        if(namelat.equals("The Sun")){
            lights.add(new PointLight().set(Color.WHITE, new Vector3(x+radius+1, y, z), INTENSITY));
            lights.add(new PointLight().set(Color.WHITE, new Vector3(x-radius-1, y, z), INTENSITY));
            lights.add(new PointLight().set(Color.WHITE, new Vector3(x, y+radius+1, z), INTENSITY));
            lights.add(new PointLight().set(Color.WHITE, new Vector3(x, y-radius-1, z), INTENSITY));
            lights.add(new PointLight().set(Color.WHITE, new Vector3(x, y, z+radius+1), INTENSITY));
        }
        // A new texture is loaded on every call; the model frees it along with itself in destroy.
        Model model = modelBuilder.createSphere(radius, radius, radius, 30, 30, material0, 57L);
        if (material0 != null) model.manageDisposable(((TextureAttribute) material0.get(TextureAttribute.Diffuse)).textureDescription.texture);
        ModelInstance modelInstance = new ModelInstance(model);
        modelInstance.transform.setToTranslation(x, y, z);
        instances.add(modelInstance);
        // The returned vector is read back from the transform, so it equals (x, y, z).
        Vector3 v = new Vector3();
        modelInstance.transform.getTranslation(v);
        return v;
    }

    /**
     * A Russian locale shows name and any other locale shows namelat, in white at the stored
     * position.
     */
    public void drawPlanetsText(){
        Color color = Color.valueOf("ffffff");
        for (SpaceBody spaceBody : planetsPosition.keySet()) {
            drawTextOnPoint(ResMgr.isRussiaLocale() ? spaceBody.name : spaceBody.namelat, color, planetsPosition.get(spaceBody));
        }
    }

    public void drawDirectionsText(){
        Color color = Color.valueOf("ff0066");

        drawTextOnHavenSphere(StarMath.getZenit(), ResMgr.bdl().get("zenit"), color);
        drawTextOnHavenSphere(StarMath.getNadir(), ResMgr.bdl().get("nadir"), color);
        drawTextOnHavenSphere(StarMath.getSouthAzimutPoint(), ResMgr.bdl().get("south"), color);
        drawTextOnHavenSphere(StarMath.getEastAzimutPoint(), ResMgr.bdl().get("east"), color);
        drawTextOnHavenSphere(StarMath.getNortAzimutPoint(), ResMgr.bdl().get("north"), color);
        drawTextOnHavenSphere(StarMath.getWestAzimutPoint(), ResMgr.bdl().get("west"), color);
    }

    public void drawConstellarsNames(){
        for (ConstellarDescription constellarDescription:starDB.getDescriptions()) {
            // Right ascension is multiplied by 15, treating it as hours: 6 hours becomes 90
            // degrees.
            drawTextOnHavenSphere(new EquatorialPoint(constellarDescription.rightascension*15,constellarDescription.declination), ResMgr.isRussiaLocale() ? constellarDescription.name : constellarDescription.latName, Color.YELLOW);
        }
    }

    private void drawTextOnHavenSphere(EquatorialPoint poe, String text, Color color) {
        drawTextOnPoint(text, color, StarMath.equatorialCoordsToDecart(poe));
    }

    /**
     * Points outside the camera frustum are skipped. The batch is begun and ended for each label,
     * so it must not already be drawing when the label methods run.
     */
    private void drawTextOnPoint(String text, Color color, Vector3 vD) {
        if(cam.frustum.pointInFrustum(vD)){
            spriteBatch.begin();
            // Copying keeps cam.project from overwriting the position stored in planetsPosition.
            vD = vD.cpy();
            cam.project(vD);
            ResMgr.getFont().setColor(color);
            // project yields window coordinates from the bottom-left corner; subtracting half the
            // screen size places text correctly for a batch whose projection is centred on the
            // origin.
            ResMgr.getFont().draw(spriteBatch, text, vD.x-Gdx.graphics.getWidth()/2, vD.y-Gdx.graphics.getHeight()/2);
            spriteBatch.end();
        }
    }

    public void setInitCamPositionUnderTheEarth() {
        float earthRadius = 1.1f;
        // 1.103 is just over the Earth radius of 1.1, so the origin sits 0.003 beyond the surface,
        // away from the zenit. The camera there sees the sky above the horizon. The sphere's size
        // is its diameter.
        Vector3 c = StarMath.equatorialCoordsToDecart(StarMath.getZenit()).nor().scl(-1.103f);
        createTexturedSphereAtPoint(c.x,c.y,c.z, earthRadius * 2, "Earth");

        planetsPosition.put(new SpaceBody("Earth", "Земля"), c);

        // Updating after the move refreshes the frustum and matrices that drawTextOnPoint tests
        // and projects with.
        cam.position.set(0, 0, 0);
        cam.update();
    }
}
