/*
 * Loads assets lazily and caches them, all through one shared AssetManager. The first call to get
 * loads an asset synchronously, and later calls return the cached instance. The font is generated
 * once and serves as the skin's default font and as the text buttons' font. dispose frees
 * everything and clears the fields, so the next call starts again with a new manager and a new
 * font.
 */
package ru.tallefen.stars.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

/**
 * The fonts, skin, texts and button images, loaded on first use; dispose() frees them all and the
 * next call loads them afresh.
 */
public class ResMgr {
    private static final String BUNDLE = "i18n/bundle";
    private static final String SKIN = "ui/uiskin.json";
    private static final String FONT = "fonts/DejaVuSans.ttf";
    /**
     * Added to the generated font's characters so that Russian texts can be drawn.
     */
    private static final String RUSSIAN = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";

    private static AssetManager asset;
    private static BitmapFont font;

    /**
     * All asset access goes through here, so a manager exists again after dispose.
     */
    public static AssetManager getAsset() {
        if (asset == null) {
            asset = new AssetManager();
        }
        return asset;
    }

    public static void dispose() {
        // A loaded skin frees the font along with itself.
        if (font != null && !getAsset().isLoaded(SKIN)) {
            font.dispose();
        }
        // With the fields cleared, getFont and getAsset build new objects on their next call.
        font = null;
        asset.dispose();
        asset = null;
    }

    public static boolean isRussiaLocale() {
        // Example: a default locale of ru_RU gives "ru" and returns true.
        return "ru".equals(Locale.getDefault().getLanguage());
    }

    public static I18NBundle bdl() {
        // With no parameters, the bundle loader picks its texts by the default locale.
        return get(BUNDLE, I18NBundle.class, null);
    }

    public static BitmapFont getFont() {
        if (font == null) {
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // A thirtieth of the screen height, but at least 12: a height of 600 gives 20, and a
            // height of 300 gives 10, which is raised to 12.
            parameter.size = Math.max(12, Gdx.graphics.getHeight() / 30);
            parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + RUSSIAN;
            font = generator.generateFont(parameter);
            // Only the generator is freed; the font it made stays usable.
            generator.dispose();
        }
        return font;
    }

    public static Skin getUiSkin() {
        ObjectMap<String, Object> fonts = new ObjectMap<>();
        fonts.put("default-font", getFont());
        // The font has to exist before the skin loads. The parameters only matter on the first
        // load, because a loaded skin is returned from the cache.
        return get(SKIN, Skin.class, new SkinLoader.SkinParameter("ui/uiskin.atlas", fonts));
    }

    public static ImageButton.ImageButtonStyle getSetingsButStyle() {
        TextureRegionDrawable up = drawable("data/textures/menu.png");
        // The menu image is shown when the button is up, and a gray tint of it while it is
        // pressed; there is no background.
        return new ImageButton.ImageButtonStyle(null, null, null, up, up.tint(Color.GRAY), null);
    }

    public static TextButton.TextButtonStyle getBoostyStyle() {
        return textButtonStyle("data/textures/boosty.png");
    }

    public static TextButton.TextButtonStyle getCloseStyle() {
        return textButtonStyle("data/textures/close.png");
    }

    private static TextButton.TextButtonStyle textButtonStyle(String texture) {
        TextureRegionDrawable up = drawable(texture);
        // The arguments are up, down, checked and font, so a pressed button shows the gray tint.
        return new TextButton.TextButtonStyle(up, up.tint(Color.GRAY), null, getFont());
    }

    private static TextureRegionDrawable drawable(String texture) {
        // The texture is loaded once, but each call wraps it in a new drawable.
        return new TextureRegionDrawable(get(texture, Texture.class, null));
    }

    private static <T> T get(String name, Class<T> type, AssetLoaderParameters<T> parameters) {
        // If the asset is not loaded yet, it is queued and finishLoadingAsset blocks until that
        // asset alone is ready; asset is non-null once getAsset has run.
        if (!getAsset().isLoaded(name, type)) {
            asset.load(name, type, parameters);
            asset.finishLoadingAsset(name);
        }
        return asset.get(name, type);
    }
}
