/*
 * Checks four utilities. These are MD5 digests of text and of a file, IniParser's load, edit and
 * save round trip, MagicCode parameters reached through an alias, and SerialExecutor's order when
 * one task throws. Files live in a TemporaryFolder that the rule creates and removes around each
 * test.
 */
package com.dordeno.xiaoying.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfTextAndFile() throws Exception {
        // The same digest is expected for the string and for a file holding the same five bytes,
        // so both paths hash the raw content.
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.md5("hello"));
        File f = tmp.newFile("a.txt");
        try (FileWriter w = new FileWriter(f)) {
            w.write("hello");
        }
        assertEquals("5d41402abc4b2a76b9719d911017c592", MD5.md5sum(f.getPath()));
        // A file that does not exist gives null instead of an exception.
        assertNull(MD5.md5sum(new File(tmp.getRoot(), "missing").getPath()));
    }

    @Test
    public void iniParserReadsKeysAndSavesChanges() throws Exception {
        File ini = tmp.newFile("app.ini");
        try (FileWriter w = new FileWriter(ini)) {
            // The spaces around the second '=' are dropped, as the port assertion shows.
            w.write("[main]\nhost=local\nport = 8888\n");
        }
        IniParser parser = new IniParser();
        assertTrue(parser.load(ini.getPath()));
        assertEquals("local", parser.get("host"));
        assertEquals("8888", parser.get("port"));
        // A missing key reads as an empty string, not null.
        assertEquals("", parser.get("missing"));

        // After a null set, a save and a reload, host reads as empty, the same as a missing key.
        parser.set("host", null);
        parser.set("mode", "qa");
        File out = new File(tmp.getRoot(), "out.ini");
        parser.save(out.getPath());
        IniParser again = new IniParser();
        assertTrue(again.load(out.getPath()));
        assertEquals("qa", again.get("mode"));
        assertEquals("", again.get("host"));

        // Loading a directory fails and returns false.
        assertFalse(new IniParser().load(tmp.getRoot().getPath()));
    }

    @Test
    public void magicCodeResolvesParamsThroughAnAlias() {
        // register returns the id that setMagicParam takes, while setAlias and unregister take the
        // registered code.
        long id = MagicCode.register(1001L);
        MagicCode.setMagicParam(id, MagicCode.MAGIC_RUN_MODE, "edit");
        MagicCode.setAlias(1001L, 2002L);
        assertEquals("edit", MagicCode.getMagicParam(2002L, MagicCode.MAGIC_RUN_MODE, null));
        // a second alias replaces the first one
        MagicCode.setAlias(1001L, 3003L);
        // The replaced alias 2002 now finds nothing, so the default comes back.
        assertEquals("none", MagicCode.getMagicParam(2002L, MagicCode.MAGIC_RUN_MODE, "none"));
        assertEquals("edit", MagicCode.getMagicParam(3003L, MagicCode.MAGIC_RUN_MODE, null));

        // Unregistering drops the params both for the code and for its alias.
        MagicCode.unregister(1001L);
        assertEquals("none", MagicCode.getMagicParam(1001L, MagicCode.MAGIC_RUN_MODE, "none"));
        assertEquals("none", MagicCode.getMagicParam(3003L, MagicCode.MAGIC_RUN_MODE, "none"));
    }

    @Test
    public void serialExecutorStartsTasksInSubmissionOrder() throws Exception {
        SerialExecutor executor = new SerialExecutor("serial", 1, 10, 1);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(6);
        for (int i = 0; i < 6; i++) {
            final int n = i;
            // Each task sleeps 20 ms, so tasks run side by side could add their numbers out of
            // order.
            executor.execute(() -> {
                if (n == 2) {
                    throw new IllegalStateException("a failing task must not stop the queue");
                }
                order.add(n);
                sleep();
            });
        }
        // The countdown tasks are queued after the numbered ones, so the latch reaches zero only
        // once those have been started.
        executor.execute(done::countDown);
        for (int i = 0; i < 5; i++) {
            executor.execute(done::countDown);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Task 2 threw and is missing, yet 3, 4 and 5 still ran in order.
        assertEquals(List.of(0, 1, 3, 4, 5), order);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
