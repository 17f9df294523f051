/*
 * Queues background downloads of gift effect files into the "webp" cache folder, each named after
 * its URL. A file whose length equals the gift's effectSize counts as present and is skipped.
 * Every other file is downloaded by OkHttp on its own threads into a ".part" file, which is then
 * renamed to the final name. Failures are only logged.
 */
package whh.gift.download;

import android.content.Context;
import android.text.TextUtils;

import com.selterel.xlog.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.utils.GiftFileHelper;

/**
 * Fetches the gifts' effect files ahead of time, so a gift's full-screen animation can play as soon
 * as the gift arrives. A file already there at its full size is kept; a download is written beside
 * it and takes its place only when complete.
 */
public class DownGiftHelper {

    private static final String TAG = "DownGiftHelper";
    /**
     * One client shared by all downloads, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns once the downloads are queued; the files appear later.
     */
    public static void prepareDownloads(Context context, List<GoodsReleaseResult> gifts) {
        File dir = GiftFileHelper.getDownloadDir(context, "webp");
        for (GoodsReleaseResult gift : gifts) {
            String url = gift.goodsDto.effect;
            // A gift with no effect URL is skipped.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            File file = new File(dir, GiftFileHelper.getFileName(url));
            // A file whose length differs from effectSize, e.g. a leftover of another size, is
            // downloaded again.
            if (file.exists() && file.length() == gift.goodsDto.effectSize) {
                continue;
            }
            download(url, file);
        }
    }

    private static void download(final String url, final File file) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged; the file stays absent, so the next prepareDownloads call queues it
                // again.
                Logger.e(TAG, "download failed " + url + " " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Logger.e(TAG, "download failed " + url + " " + response.code());
                    // Closing the response hands its connection back to the client.
                    response.close();
                    return;
                }
                // Written beside the target, so a reader of the final name never sees a
                // half-written file.
                File part = new File(file.getPath() + ".part");
                // Both streams close even when the copy throws; the IOException then goes on to
                // OkHttp.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the body, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // When the rename fails, the final name stays missing or out of date, so a later
                // prepareDownloads call fetches the file again.
                if (!part.renameTo(file)) {
                    Logger.e(TAG, "cannot keep " + file);
                }
            }
        });
    }
}
