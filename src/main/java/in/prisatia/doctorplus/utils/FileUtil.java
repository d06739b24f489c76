package in.prisatia.doctorplus.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Copies the picked or cropped content (content:// or file://) to a new file in the app's
     * cache dir, so it can be sent as an upload. Returns null if the file cannot be made.
     */
    public static File from(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null || !name.matches("[\\w.-]+\\.\\w+")) {
            name = "image.jpg";
        }
        File file = null;
        try {
            file = File.createTempFile("upload_", "_" + name, context.getCacheDir());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
