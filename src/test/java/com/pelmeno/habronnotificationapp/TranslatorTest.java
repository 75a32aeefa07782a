/*
 * Checks Translator's translate and detect against a local HTTP server started for each test,
 * whose address reaches the parser through the Parse.URL_PROPERTY system property. Setup and
 * teardown come in pairs, so no test sees another test's server or property.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.privetor.Translator;
import com.privetor.parsing.Parse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private StandInServer server;

    @Before
    public void startService() throws Exception {
        server = StandInServer.start(0);
        // Set after start, because only then is the server's address known.
        System.setProperty(Parse.URL_PROPERTY, server.address());
    }

    @After
    public void stopService() {
        server.stop();
        // Clearing the property keeps later tests from using this server's old address.
        System.clearProperty(Parse.URL_PROPERTY);
    }

    @Test
    public void translatesAndDetectsSeveralWords() {
        assertEquals("hola mundo", Translator.getInstance().translate("hello world", "en", "es"));
        assertEquals("bonjour ami", Translator.getInstance().translate("hola amigo", "es", "fr"));
        assertEquals("de", Translator.getInstance().detect("guten morgen welt"));
    }

    @Test
    public void textInAnUnknownLanguageIsLeftAsItIs() {
        // Text that can't be detected reports "und", and translate with a null source returns the
        // input unchanged.
        assertEquals("und", Translator.getInstance().detect("xyzzy plugh"));
        assertEquals("xyzzy plugh", Translator.getInstance().translate("xyzzy plugh", null, "es"));
    }

    @Test
    public void translateFailsWhenTheServiceIsDown() {
        server.stop();
        // With the server stopped, translate throws IllegalStateException instead of returning
        // text.
        assertThrows(IllegalStateException.class, () -> Translator.getInstance().translate("hello", "en", "es"));
    }
}
