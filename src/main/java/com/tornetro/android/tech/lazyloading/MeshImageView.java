/*
 * Wraps an inflated R.layout.mesh_image_customeview and loads remote images into its inner
 * ImageView through the core ImageLoader. Every constructor reads that loader from the Context, so
 * the Context must implement IMeshCache. The loadImage overloads all ask for memory and disc
 * caching and fade the image in over timeAnimation milliseconds once loading completes. They
 * differ in scale type, rounded corners, local-only loading, a progress bar and hiding a container
 * on failure. The two attribute-aware constructors tag the inner image with a MeshImageTag that
 * carries the image_shape flag.
 */
package com.tornetro.android.tech.lazyloading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tornetro.android.R;
import com.tornetro.android.core.DisplayImageOptions;
import com.tornetro.android.core.ImageLoadingListener;

public class MeshImageView extends RelativeLayout {
    private Context mContext;
    /**
     * Taken from IMeshCache.getImageLoader, not getmImgLoader, and assigned only in the
     * constructors.
     */
    private com.tornetro.android.core.ImageLoader imgLoader;
    private View mBaseView;
    private ImageView mImage;
    /**
     * Applied to the inner image only by loadImage overloads called with isScale true; the default
     * is FIT_XY.
     */
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY ;
    /**
     * Fade-in duration in milliseconds for the AlphaAnimation that runs from 0 to 1.
     */
    private int timeAnimation = 400 ;

    public MeshImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Any failure here, such as a Context that is not an IMeshCache, is printed and swallowed,
        // and the fields not yet set stay null. The two-argument constructor lets the same failure
        // escape.
        try {
            // load base layout
            mContext = context;
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With this as root, the layout is attached as children and inflate returns this view,
            // so mBaseView.findViewById searches this layout.
            mBaseView = layoutInflater.inflate(R.layout.mesh_image_customeview, this);
            mImage = (ImageView) mBaseView.findViewById(R.id.image_id);
            imgLoader = ((IMeshCache) mContext).getImageLoader();
            // end load base view
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MeshImageView, defStyle, 0);
            Boolean isRounded = mTypedArray.getBoolean(R.styleable.MeshImageView_image_shape, false);
            MeshImageTag mTag = null;

            // This gives the same result as passing isRounded straight into the MeshImageTag
            // constructor; the URL stays null.
            if (isRounded)
                mTag = new MeshImageTag(true, null);
            else
                mTag = new MeshImageTag(false, null);
            mImage.setTag(mTag);
            mTypedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MeshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseView = layoutInflater.inflate(R.layout.mesh_image_customeview, this);
        mImage = (ImageView) mBaseView.findViewById(R.id.image_id);
        imgLoader = ((IMeshCache) mContext).getImageLoader();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MeshImageView);
        mImage.setTag(new MeshImageTag(mTypedArray.getBoolean(R.styleable.MeshImageView_image_shape, false), null));
        mTypedArray.recycle();
    }

    /**
     * No tag is set here, so mImage.getTag() is null after this constructor.
     */
    public MeshImageView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBaseView = layoutInflater.inflate(R.layout.mesh_image_customeview, this);
        mImage = (ImageView) mBaseView.findViewById(R.id.image_id);
        imgLoader = ((IMeshCache) mContext).getImageLoader();

    }

    /**
     * Takes Integer, so it only overloads View.setBackgroundResource(int). An int argument picks
     * the inherited method and sets this layout's background, while an Integer argument comes here
     * and sets the inner image's background; null is ignored.
     */
    public void setBackgroundResource(Integer resid) {
        if (resid != null)
            mImage.setBackgroundResource(resid);
    }

    /**
     * Null is ignored; any other id goes to the inner image.
     */
    public void setImageResource(Integer resid) {
        if (resid != null)
            mImage.setImageResource(resid);
    }

    /**
     * Null leaves the current drawable in place.
     */
    public void setDrawableImage(Drawable img) {
        if (img != null) {
            mImage.setImageDrawable(img);
        }
    }


    /**
     * The plainest load: the current scale type is kept, there are no rounded corners, and only
     * completion is acted on.
     */
    public void loadImage(String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed() {
            }

            @Override
            public void onLoadingComplete() {
                // Animation errors are swallowed so they never leave the loader's callback.
                try {
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(timeAnimation);
                    mImage.startAnimation(animation);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The bar is shown when loading starts and hidden on failure or completion, and it is also
     * handed to displayImage. It must be non-null, since the callbacks use it directly.
     */
    public void loadImage(String url, final ProgressBar mProgressBar) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete() {
                        mProgressBar.setVisibility(View.GONE);
                        try {
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(timeAnimation);
                            mImage.startAnimation(animation);
                        }catch(Exception e) {

                        }
                    }
                },
                mProgressBar);
    }

    /**
     * isScale is unboxed, so null throws. True applies mScaleType, and false keeps the image's
     * current scale type.
     */
    public void loadImage(String url, Boolean isScale) {
        if (isScale)
            mImage.setScaleType(mScaleType);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed() {
            }

            @Override
            public void onLoadingComplete() {
               try
               {
                   AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                   animation.setDuration(timeAnimation);
                   mImage.startAnimation(animation);
               } catch (Exception ex)
               {
               }

            }
        });

    }

    /**
     * Same as loadImage(url, isScale) except that isRound true adds roundedCorner(). Both Booleans
     * are unboxed, so null throws.
     */
    public void loadImage(String url, Boolean isScale, Boolean isRound) {
        if (isScale)
            mImage.setScaleType(mScaleType);
        if (isRound == true) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .roundedCorner()
                    .build();
            imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed() {
                }

                @Override
                public void onLoadingComplete() {
                    try {
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(timeAnimation);
                        mImage.startAnimation(animation);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
            imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed() {
                }

                @Override
                public void onLoadingComplete() {
                    try {

                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(timeAnimation);
                        mImage.startAnimation(animation);
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }

    /**
     * Extends the three-argument version: isLocalOnly true adds localOnly() to the options, and in
     * the non-rounded branch a failed load hides an outer container.
     */
    public void loadImage(String url, Boolean isScale, Boolean isRound, Boolean isLocalOnly) {
        if (isScale)
            mImage.setScaleType(mScaleType);
        if (isRound == true) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .roundedCorner();
            // The builder returned by localOnly() is kept so that build() uses it.
            if (isLocalOnly)
                builder = builder.localOnly();
            DisplayImageOptions options = builder.build();
            imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed() {
                }

                @Override
                public void onLoadingComplete() {
                    try {

                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(timeAnimation);
                        mImage.startAnimation(animation);
                    } catch (Exception ex) {
                    }
                }
            });
        } else {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc();
            if (isLocalOnly)
                builder = builder.localOnly();
            DisplayImageOptions options = builder.build();
            imgLoader.displayImage(url, mImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed() {
                    // hide the container two levels above the image
                    View v1 = (View) mImage.getParent();
                    // Only this non-rounded branch hides anything on failure; the rounded branch
                    // leaves the view visible.
                    View v2 = (View) v1.getParent();
                    v2.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete() {
                    try {

                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(timeAnimation);
                        mImage.startAnimation(animation);
                    } catch (Exception ex) {
                    }
                }
            });
        }

    }

    /**
     * Calls imgLoader.downloadPhoto rather than displayImage, with the same caching and an empty
     * listener, so nothing is animated here. Exceptions from the call are printed.
     */
    public void downloadPhoto(String url) {
        try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();
            imgLoader.downloadPhoto(url, mImage, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingFailed() {
                }

                @Override
                public void onLoadingComplete() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Changes only the stored Context; imgLoader, read from the original Context, stays the same.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public ImageView getImage() {
        return mImage;
    }

    /**
     * Later loads target the new ImageView, but this method does not add it to the layout.
     */
    public void setImage(ImageView mImage) {
        this.mImage = mImage;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * The value is only stored; it takes effect at the next loadImage call with isScale true.
     */
    public void setScaleType(ImageView.ScaleType mScaleType) {
        this.mScaleType = mScaleType;
    }
}
