/*
 * Blends two TexturePaints into a new TexturePaint per frame via GfxUtil.getCrossTexturePaint. The
 * constructor starts the full frame cache on a background thread, or builds it inline if a thread
 * can't be started, and getObject waits on that synchronized build when frameCount is above zero.
 * createObject treats a null paint as needing alpha when choosing the frame format.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to TexturePaint.
 *
 */
public class TexturePaintAnimation extends AbstractAnimation {

    static {
        // Lets java.beans encoding recreate it from startPaint, endPaint and frameCount, matching
        // the only constructor's parameter order.
        IOUtil.setDelegate(TexturePaintAnimation.class, new DefaultPersistenceDelegate(new String[]{"startPaint", "endPaint", "frameCount"}));
    }

    private final transient TexturePaint startPaint;
    private final transient TexturePaint endPaint;

    public TexturePaintAnimation(TexturePaint startPaint, TexturePaint endPaint, int frameCount) {
        super(frameCount, false);

        this.startPaint = startPaint;
        this.endPaint = endPaint;
        createCache(true);
    }

    protected Object createObject(float p) {
        // Alpha is kept when either paint is null or not opaque. In that case the frames are built
        // as premultiplied ARGB, and otherwise as plain RGB.
        boolean hasAlpha = startPaint == null || endPaint == null || startPaint.getTransparency() != Transparency.OPAQUE
                || endPaint.getTransparency() != Transparency.OPAQUE;
        int dstColorSpace = hasAlpha ? BufferedImage.TYPE_INT_ARGB_PRE : BufferedImage.TYPE_INT_RGB;
        return GfxUtil.getCrossTexturePaint(startPaint, endPaint, p, dstColorSpace, hasAlpha);
    }

    public TexturePaint getStartPaint() {
        return startPaint;
    }

    public TexturePaint getEndPaint() {
        return endPaint;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TexturePaintAnimation)) return false;

        TexturePaintAnimation that = (TexturePaintAnimation) o;

        // Equality needs a matching frameCount and paints equal by MigUtil.equals.
        return super.equals(o) && MigUtil.equals(startPaint, that.startPaint) && MigUtil.equals(endPaint, that.endPaint);
    }

}
