// Stand-in for top.zibin Luban: compresses one image by handing it on to PictureSelector's bundled
// compressor (com.luck.picture.lib.compress.Luban); the listener gets the compressed file, or the
// source file where no compression was needed (filtered out, or smaller than ignoreBy KB).
package top.zibin.luban;

import android.content.Context;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call replaces the path kept before, so one launch compresses one image; top.zibin
         * Luban adds every loaded path to a list and compresses each of them, calling onSuccess
         * once per file.
         */
        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setRealPath(path);
            // A plain file: on Android Q and later the compressor would otherwise copy it through the media store.
            media.setCut(true);
            media.setCutPath(path);
            // Every image is passed on as JPEG, whatever its real type; top.zibin Luban reads the
            // file's own header bytes to tell JPEG from other formats.
            media.setMimeType(PictureMimeType.ofJPEG());
            List<LocalMedia> medias = new ArrayList<>(Collections.singletonList(media));
            com.luck.picture.lib.compress.Luban.Builder compressor = com.luck.picture.lib.compress.Luban.with(context)
                    .loadMediaData(medias)
                    .ignoreBy(ignoreBy)
                    .setCompressListener(new com.luck.picture.lib.compress.OnCompressListener() {
                        @Override
                        public void onStart() {
                            if (listener != null) listener.onStart();
                        }

                        @Override
                        public void onSuccess(List<LocalMedia> list) {
                            if (listener != null) {
                                String compressed = media.getCompressPath();
                                listener.onSuccess(new File(compressed == null || compressed.isEmpty() ? path : compressed));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) listener.onError(e);
                        }
                    });
            if (targetDir != null) {
                compressor.setTargetDir(targetDir);
            }
            if (predicate != null) {
                compressor.filter(predicate::apply);
            }
            compressor.launch();
        }
    }
}
