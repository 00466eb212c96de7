// Stand-in for Fresco's SimpleDraweeView, with only what this app uses: an ImageView that loads
// its image through the Fresco stand-in pipeline and shows the decoded bitmap.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

public class SimpleDraweeView extends ImageView {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Executor mMainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mMainHandler.post(command);
        }
    };

    /** The load in flight, if any; results of any older load are ignored. Main thread only. */
    private DataSource<CloseableReference<CloseableImage>> mPending;

    /**
     * Unlike Fresco's SimpleDraweeView, these constructors do not require Fresco.initialize to
     * have run. A missing initialize shows up only when a URI is loaded, as the
     * IllegalStateException from Fresco.getImagePipeline.
     */
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the image at uri through the pipeline; a null uri clears the view. */
    @Override
    public void setImageURI(Uri uri) {
        setController(new DraweeController(uri, null));
    }

    /**
     * Cancels any earlier load, then loads the controller's URI and tells its listener (on the
     * main thread) when the bitmap is shown or the load fails.
     */
    public void setController(DraweeController controller) {
        if (mPending != null) {
            mPending.close();
            mPending = null;
        }
        final Uri uri = controller == null ? null : controller.getUri();
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        final String id = controller.getId();
        final ControllerListener listener = controller.getControllerListener();
        // The request goes out at once, whether or not the view is attached to a window. Fresco's
        // view submits it only while the view is attached.
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        mPending = dataSource;
        dataSource.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds != mPending) {
                    return;
                }
                mPending = null;
                CloseableImage image = ds.getResult().get();
                setImageBitmap(image.getUnderlyingBitmap());
                if (listener != null) {
                    listener.onFinalImageSet(id, image, null);
                }
            }

            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> ds) {
                if (ds != mPending) {
                    return;
                }
                mPending = null;
                if (listener != null) {
                    listener.onFailure(id, ds.getFailureCause());
                }
            }
        }, mMainExecutor);
    }
}
