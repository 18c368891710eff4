/*
 * Cross-fades two Images through GfxUtil.getCrossImage, passing the transparency and the
 * fadeStartImage flag to every frame. The constructor starts building the whole frame cache on a
 * background thread right away, building it inline instead if the thread can't be started. Because
 * the build is synchronized, a getObject call made before it finishes with frameCount above zero
 * waits for it rather than building a second cache.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Image;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to Image.
 *
 */
public class ImageAnimation extends AbstractAnimation {

    static {
        IOUtil.setDelegate(ImageAnimation.class, new DefaultPersistenceDelegate(new String[]{"startImage", "endImage", "frameCount", "transparency", "fadeStartImage"}));
    }
    
    private final transient Image startImage;
    private final transient Image endImage;
    private final transient int transparency;
    private final transient boolean fadeStartImage;

    public ImageAnimation(Image startImage, Image endImage, int frameCount, int transparency, boolean fadeStartImage) {
        super(frameCount, false);
        this.startImage = startImage;
        this.endImage = endImage;
        this.transparency = transparency;
        this.fadeStartImage = fadeStartImage;
        createCache(true);
    }

    protected Object createObject(float p) {
        return GfxUtil.getCrossImage(startImage, endImage, null, transparency, p, fadeStartImage);
    }

    public Image getStartImage() {
        return startImage;
    }

    public Image getEndImage() {
        return endImage;
    }

    public int getTransparency() {
        return transparency;
    }

    public boolean getFadeStartImage() {
        return fadeStartImage;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageAnimation)) return false;

        ImageAnimation that = (ImageAnimation) o;

        // Images are compared by identity, not content, so two animations over equal-looking but
        // separate images are not equal.
        return super.equals(o) && fadeStartImage == that.fadeStartImage && transparency == that.transparency
                && startImage == that.startImage && endImage == that.endImage;
    }

}
