package com.video.cameramagic;

/**
 * The "my videos" screen under the name AdapterVideo2 was written for; no second screen.
 */
public class MyVideoActivity2 extends MyVideoActivity {
}
