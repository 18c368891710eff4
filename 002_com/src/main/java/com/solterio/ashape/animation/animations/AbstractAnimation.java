package com.solterio.ashape.animation.animations;

/**
 * This is the base class for animations.
 *
 * If {@code frameCount > 0} (animation is cached), then implementation MUST support the {@code createObject} method for every frame.
 * If the {@code frameCount <= 0} the object MUST be created on the fly.
 *
 * This class stores basic values common for all animations. Concret animations should extends this class.
 *
 */
public abstract class AbstractAnimation implements Animation {

    private final transient int frameCount;
    private final transient boolean cacheable;
    private transient Object[] cache = null;

    /**
     * Default constructor
     *
     * @param frameCount The number of frames for this animation.
     * @param cacheable The cacheable flag, compared in {@code equals}.
     */
    protected AbstractAnimation(int frameCount, boolean cacheable) {
        this.frameCount = frameCount;
        this.cacheable = cacheable;
    }

    /**
     * With frameCount > 0 the frame is taken from the cache, which is built on first use if it is
     * missing. Otherwise the object is created fresh on every call.
     */
    public Object getObject(float p) {
        if (frameCount > 0) {
            if (cache == null)
                createCache(false);

            // Picks the nearest frame. With 10 frames, p = 0.5 gives 4.99999, which selects frame
            // 4, and p = 1 gives 9.49999, which selects frame 9.
            int i = (int)(p * (frameCount - 1) + 0.49999);
            return cache[i > 0 ? i < frameCount ? i : i - 1 : 0];
        } else {
            return createObject(p);
        }
    }

    protected void createCache(boolean inBackground) {
        // Builds on a background thread when asked to. If thread creation is refused with a
        // SecurityException, it falls back to building on the calling thread.
        if (inBackground) {
            try {
                (new CacheThread(this)).start();
            } catch (SecurityException ignore) {
                createCacheImpl();
            }
        } else {
            createCacheImpl();
        }
    }

    /**
     * Synchronized with a null check so that only one caller builds the cache. A getObject call
     * that arrives during a background build waits here and then reuses the result.
     */
    protected synchronized void createCacheImpl() {
        if (cache == null) {
            Object[] objects = new Object[frameCount];
            for(int i = 0; i < frameCount; i++) {
                // Frame i sits at progress i / (frameCount - 1). With 5 frames that gives 0, 0.25,
                // 0.5, 0.75 and 1.
                objects[i] = createObject((float)i / (frameCount - 1));
            }
            cache = objects;
        }
    }

    protected abstract Object createObject(float p);

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Compares only the frame count and the cacheable flag. Subclasses also compare their start
     * and end values.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractAnimation)) return false;

        AbstractAnimation that = (AbstractAnimation) o;

        return cacheable == that.cacheable && frameCount == that.frameCount;
    }

}
