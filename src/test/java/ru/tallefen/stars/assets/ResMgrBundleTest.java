/*
 * Checks the text bundles in two ways. One test scans every main source file for bdl().get("key")
 * literals and requires each key in both the default and the ru property files. The other switches
 * the default locale and checks which language ResMgr returns, disposing it in between so the next
 * bdl() call loads a bundle for the new locale.
 */
package ru.tallefen.stars.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

public class ResMgrBundleTest {

    @Test
    public void bothLanguagesHaveEveryKeyTheCodeAsksFor() throws Exception {
        // Captures the quoted key inside bdl().get("…"); keys built at run time are not caught.
        Pattern ask = Pattern.compile("bdl\\(\\)\\.get\\(\"([^\"]+)\"\\)");
        for (String file : new String[]{"bundle", "bundle_ru"}) {
            Properties bundle = new Properties();
            // Read through a UTF-8 reader, since Properties.load on a byte stream assumes
            // ISO-8859-1.
            bundle.load(new FileReader("assets/i18n/" + file + ".properties", StandardCharsets.UTF_8));
            try (Stream<Path> sources = Files.walk(Paths.get("src/main/java"))) {
                // The cast lets for-each walk the stream, and try-with-resources closes the
                // directory walk.
                for (Path source : (Iterable<Path>) sources.filter(Files::isRegularFile)::iterator) {
                    Matcher m = ask.matcher(Files.readString(source));
                    while (m.find()) {
                        // Turns the escape as written in the source into the character it denotes,
                        // to match the keys read from the properties.
                        String key = m.group(1).replace("\\u0441", "\u0441");
                        assertTrue(file + " lacks " + key + " of " + source, bundle.containsKey(key));
                    }
                }
            }
        }
    }

    @Test
    public void wordsFollowTheLocale() {
        Gdx.files = new Lwjgl3Files();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru"));
            assertTrue(ResMgr.isRussiaLocale());
            assertEquals("Север", ResMgr.bdl().get("north"));
            // Dispose makes the next bdl() call load a bundle for the English locale.
            ResMgr.dispose();
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("North", ResMgr.bdl().get("north"));
        } finally {
            // Restoring the locale and disposing leaves later tests with the default bundle.
            Locale.setDefault(locale);
            ResMgr.dispose();
        }
    }
}
