/*
 * Holds an animation plus optional frame-rate bounds and turns those bounds into millisecond delay
 * limits that subclasses use when scheduling ticks; subclasses react to commands through
 * executeCommand.
 */
package com.solterio.ashape.animation;

import com.solterio.ashape.animation.animations.Animation;
import com.solterio.ashape.interaction.AnimatorCommand;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.util.MigUtil;

import java.io.Serializable;

/**
 * Base class for objects that drive an animation, with optional frame rate limits.
 */
public abstract class Animator implements Serializable {
    private final transient Animation animation;
    private final transient Integer maxFps;
    private final transient Integer minFps;
    private final transient int minDelay;
    private final transient int maxDelay;

    protected Animator(Animation animation, Integer minFps, Integer maxFps) {
        if (animation == null) throw new IllegalArgumentException("Illegal null animation!");

        this.animation = animation;
        this.minFps = minFps;
        this.maxFps = maxFps;
        // Rounds 1000 / maxFps to the nearest millisecond, e.g. maxFps 25 gives 40.5, truncated to
        // 40; with no maximum the floor is 10 ms. minFps sets the delay ceiling the same way, and
        // with none the ceiling is half of Integer.MAX_VALUE less 10.
        minDelay = maxFps == null ? 10 : (int) (1000d / maxFps.doubleValue() + 0.5d);
        maxDelay = minFps == null ? Integer.MAX_VALUE / 2 - 10 : (int) (1000d / minFps.doubleValue() + 0.5d);
    }

    public abstract boolean executeCommand(AnimatorCommand ac, Interactor interactor);

    public Animation getAnimation() {
        return animation;
    }

    public Integer getMinFps() {
        return minFps;
    }

    public Integer getMaxFps() {
        return maxFps;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Animator)) return false;

        final Animator oa = (Animator) o;

        // The delays are not compared because they are derived from the fps values compared here.
        return MigUtil.equals(animation, oa.animation)
                && MigUtil.equals(minFps, oa.minFps)
                && MigUtil.equals(maxFps, oa.maxFps);

    }
}
