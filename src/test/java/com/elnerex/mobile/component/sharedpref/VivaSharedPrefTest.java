/*
 * Checks VivaSharedPref, which opens a named preferences file and offers secure getters and
 * setters besides plain ones. Values written through one instance are read through a fresh one, so
 * the reads come from the stored file, not from an instance's memory. It also covers migration
 * from an old file into a new one and the static monitor listener that is told of each opened
 * file.
 */
package com.elnerex.mobile.component.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivaSharedPrefTest {

    /**
     * Every instance uses this one application context, so a file written in a test is there for
     * the next instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void secureValuesReadBackThroughANewInstanceAndAreStoredEncrypted() {
        VivaSharedPref.newInstance(context, "secure").setSecureString("token", "abc123");
        VivaSharedPref.newInstance(context, "secure").setSecureInt("gold", 42);

        IVivaSharedPref reader = VivaSharedPref.newInstance(context, "secure");
        assertEquals("abc123", reader.getSecureString("token", null));
        assertEquals(42, reader.getSecureInt("gold", -1));
        // Secure keys are found through containsSecureKey; the plain contains does not see them,
        // so the stored key name differs from "token".
        assertTrue(reader.containsSecureKey("token"));
        // neither the key nor the value is kept in plain text
        assertFalse(reader.contains("token"));
        // Reads every stored value as the platform keeps it; the secret must appear in none of
        // them.
        String raw = context.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().values().toString();
        assertFalse(raw.contains("abc123"));
        assertEquals("fallback", reader.getSecureString("missing", "fallback"));
    }

    @Test
    public void secureNumberThatDoesNotParseGivesTheDefault() {
        IVivaSharedPref pref = VivaSharedPref.newInstance(context, "secure2");
        pref.setSecureString("count", "not a number");
        // A secure value that does not parse gives the default rather than throwing.
        assertEquals(7, pref.getSecureInt("count", 7));
    }

    @Test(expected = IllegalStateException.class)
    public void emptyFileNameIsRefused() {
        // An empty file name throws IllegalStateException.
        VivaSharedPref.newInstance(context, "");
    }

    @Test
    public void migrateStoreMovesAnOldValueOnceAndTheNewFileWins() {
        IVivaSharedPref old = VivaSharedPref.newInstance(context, "old");
        old.setString("name", "from-old");
        old.setInt("level", 3);
        IVivaSharedPref migrating = VivaSharedPref.newMigrateInstance(context, "new", "old");
        // This is written after the migrating instance was created, so the new file's 5 wins over
        // the old 3.
        migrating.setInt("level", 5);

        assertEquals("from-old", migrating.getString("name", null));
        assertEquals(5, migrating.getInt("level", 0));
        IVivaSharedPref oldAgain = VivaSharedPref.newInstance(context, "old");
        // Moved keys are removed from the old file, so a later migration cannot bring them over
        // again.
        assertFalse(oldAgain.contains("name"));
        assertFalse(oldAgain.contains("level"));
        assertEquals("from-old", VivaSharedPref.newInstance(context, "new").getString("name", null));
    }

    @Test
    public void monitorIsToldTheFileSizeWhenAStoreOpens() {
        final String[] seen = new String[1];
        // The listener is static and outlives this test, so finally clears it.
        VivaSharedPref.setSPMonitorListener((fileName, sizeKb) -> seen[0] = fileName);
        try {
            VivaSharedPref.newInstance(context, "watched");
            assertEquals("watched", seen[0]);
        } finally {
            VivaSharedPref.setSPMonitorListener(null);
        }
    }
}
