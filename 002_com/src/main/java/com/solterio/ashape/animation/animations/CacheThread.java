/*
 * Runs an animation's synchronized cache build on a separate thread, leaving the creator free.
 */
package com.solterio.ashape.animation.animations;

class CacheThread extends Thread {
    private final AbstractAnimation animation;

    CacheThread(AbstractAnimation animation) {
        this.animation = animation;
    }

    public void run() {
        animation.createCacheImpl();
    }
}
