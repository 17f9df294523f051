/*
 * Follows one picture from the album editor's picker to the server. The test logs in, sets uploads
 * up, grants storage permissions and picks a file through a faked content result. It then waits
 * for the server's album and the page's first cover to agree. Finally it reads the uploaded bytes
 * back from where the upload lands under the app's files dir, proving that the file itself reached
 * storage, not only its URL.
 */
package com.obralix.nokalite.nokalite.mine.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.oss.OssManager;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.permission.PermissionConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.server.AppServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

/** Adding a picture to the album: picked, uploaded with a signed token, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class EditAlbumActivityTest {

    @Test
    public void aPickedPictureIsUploadedAndTheServersAlbumHoldsIt() throws Exception {
        AppServerStandIn server = Servers.app();
        String userId = Accounts.login().userInfo.userId;
        Application app = RuntimeEnvironment.getApplication();
        OssManager.init(app, null); // as HomeActivity sets uploads up
        shadowOf(app).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        EditAlbumActivity page = Robolectric.buildActivity(EditAlbumActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        // The grid must report six slots and have laid out its first holder before a click on
        // position 0 can reach a view.
        Servers.await(() -> grid.getAdapter().getItemCount() == 6 && grid.findViewHolderForAdapterPosition(0) != null);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the first slot starts a content chooser for a result; its intent is reused
        // below so the answer matches the request.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "beach.jpg");
        byte[] bytes = "a picture".getBytes();
        // The file holds plain text. Only its bytes are compared later, so nothing here needs to
        // decode as an image.
        Files.write(photo.toPath(), bytes);
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(photo), "image/jpeg"));

        // Both conditions are needed: the server holding the picture, and the page having stored
        // an id in its first cover.
        Servers.await(() -> !server.state.user(userId).album.isEmpty() && page.covers.get(0).id != null);
        String url = server.state.user(userId).album.get(0).get("url").getAsString();
        assertTrue(url, url.startsWith("http://localhost:18080/uploads/headimg_" + userId));
        assertEquals(url, page.covers.get(0).url);
        // The stored file name is the URL's last path segment, everything after the final slash.
        File stored = new File(app.getFilesDir(), "s3/nokalite-uploads/uploads/" + url.substring(url.lastIndexOf('/') + 1));
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
    }
}
