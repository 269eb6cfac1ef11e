package me.torrira.x6c6f617468696e67.client;

import me.torrira.x6c6f617468696e67.client.blocks.pictureblock.PictureClientImages;

// Picks a random picture image off the main client thread.
class RandomBlockImageThread extends Thread {
    /**
     * Makes one pick and the thread ends. Each new pick needs a new thread.
     */
    @Override
    public void run() {
        PictureClientImages.pickRandom();
    }
}
