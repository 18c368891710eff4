/*
 * Interpolates between two Colors through GfxUtil.getCrossColor, one new Color per frame. No
 * compatibility check is made at construction; frames are cached by AbstractAnimation when
 * frameCount is above zero, else built on each request.
 */
package com.solterio.ashape.animation.animations;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.beans.DefaultPersistenceDelegate;

/**
 * Animates between to {@link Color}.
 *
 */
public class ColorAnimation extends AbstractAnimation {

    static {
        // Lets java.beans encoding rebuild it through the three-argument constructor from the
        // startColor, endColor and frameCount properties.
        IOUtil.setDelegate(ColorAnimation.class, new DefaultPersistenceDelegate(new String[]{"startColor", "endColor", "frameCount"}));
    }

    private final transient Color startColor;
    private final transient Color endColor;

    public ColorAnimation(Color startColor, Color endColor) {
        this(startColor, endColor, 0);
    }

    public ColorAnimation(Color startColor, Color endColor, int frameCount) {
        super(frameCount, false);
        this.startColor = startColor;
        this.endColor = endColor;
    }

    protected Object createObject(float p) {
        return GfxUtil.getCrossColor(startColor, endColor, p);
    }

    public Color getStartColor() {
        return startColor;
    }

    public Color getEndColor() {
        return endColor;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ColorAnimation)) return false;

        ColorAnimation that = (ColorAnimation) o;

        // Equal only with the same frameCount and start and end colors equal by MigUtil.equals.
        return super.equals(o) && MigUtil.equals(startColor, that.startColor) && MigUtil.equals(endColor, that.endColor);
    }

}
