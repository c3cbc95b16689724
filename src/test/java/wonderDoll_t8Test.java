/*
 * JUnit 4 tests for the wonderDoll_t8 sketch. They cover asset loading and looping music, the
 * opening and instruction screens, scrolling, jumping, falling, bullets, obstacles and lives, the
 * block pose, per-level art and goal signs, winning, restarting and stopping. Every test shares
 * the field game, which open() builds before the test and close() tears down after it. The in-game
 * tests call play() first. spawn() relies on the sketch's startTime and totalTime clock. Screen
 * checks compare a pixel read with game.get against the top-left pixel of the image expected
 * there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ddf.minim.AudioPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

// Each test opens the sketch as its main does, then steps its frames one at a time with redraw()
// and drives it through its own input handlers.
public class wonderDoll_t8Test {
    /**
     * Sketch under test, created fresh in open() for each test and disposed in close().
     */
    wonderDoll_t8 game;

    /**
     * waitFor has no limit of its own, so this rule is what ends a test whose frame never arrives.
     */
    @Rule
    public Timeout limit = Timeout.seconds(30);

    @Before
    public void open() throws Exception {
        game = new wonderDoll_t8();
        // runSketch starts the sketch on its own animation thread, so setup and draw run off the
        // test thread.
        PApplet.runSketch(new String[]{"wonderDoll_t8"}, game);
        // Waiting for a second frame ensures setup has finished and draw has run at least once.
        waitFor(() -> game.frameCount > 1);
        // noLoop does not cut short a frame already under way, so the loop below waits until
        // frameCount stays still for 100 ms before a test starts driving frames.
        game.noLoop();
        int seen;
        do {
            seen = game.frameCount;
            Thread.sleep(100);
        } while (seen != game.frameCount);
    }

    @After
    public void close() {
        // stopTheMusic… test calls stop() itself, which sets paused, so the check keeps stop()
        // from running a second time here.
        if (!game.paused) {
            game.stop();
        }
        game.dispose();
        // Disposing the sketch alone leaves its window open; the frame is disposed separately.
        game.frame.dispose();
    }

    /**
     * Polls every 2 ms on the test thread until the condition holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        while (!done.getAsBoolean()) {
            Thread.sleep(2);
        }
    }

    void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // count is read before redraw, so the wait ends only when this frame is drawn, and the
            // next redraw is not merged into it.
            int count = game.frameCount;
            game.redraw();
            waitFor(() -> game.frameCount > count);
        }
    }

    /**
     * The handler runs at once on the test thread, so its effect can be checked without drawing a
     * frame.
     */
    void press(char key, int keyCode) {
        game.key = key;
        game.keyCode = keyCode;
        game.keyPressed();
    }

    void release(char key, int keyCode) {
        game.key = key;
        game.keyCode = keyCode;
        game.keyReleased();
    }

    // Clicks past the opening screen and presses the start button of the instruction screen.
    void play() throws InterruptedException {
        // The first click moves the opening screen to the instruction screen. The start button
        // reacts to the mousePressed flag during draw, not to the handler. The flag is cleared
        // afterwards so later frames don't see the button still held.
        game.mousePressed();
        game.mouseX = 430;
        game.mouseY = 410;
        game.mousePressed = true;
        frames(1);
        game.mousePressed = false;
        assertEquals("inGame", game.gameState);
    }

    // Winds the spawn clock on by one interval, as if 1.5 s of play had passed, and takes a frame.
    wonderDoll_t8.obstacle spawn() throws InterruptedException {
        // The extra 1 puts the elapsed time past the interval rather than exactly on it; the new
        // obstacle is the last one in the list.
        game.startTime -= game.totalTime + 1;
        frames(1);
        return (wonderDoll_t8.obstacle) game.obstacles.get(game.obstacles.size() - 1);
    }

    // An open player's position runs on through the loop; a closed one's stands still once its
    // last buffer is out.
    static boolean plays(AudioPlayer music) throws InterruptedException {
        // After a settling pause, the position is sampled up to 15 times, 20 ms apart, which gives
        // about 300 ms to see it move.
        Thread.sleep(100);
        int position = music.position();
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            if (music.position() != position) {
                return true;
            }
        }
        return false;
    }

    static int colour(PImage image) {
        // Top-left pixel, used as the colour the image leaves on screen.
        return image.get(0, 0);
    }

    @Test
    public void startLoadsEveryImageAndLoopsTheMusic() throws Exception {
        List<PImage> images = new ArrayList<>(Arrays.asList(game.start, game.rabbit, game.aliceover,
                game.instruction1, game.instruction2, game.potion1, game.potion2, game.gameover, game.clock,
                game.bulletRabbit, game.win));
        for (PImage[] set : new PImage[][]{game.backgroundImage, game.sce800, game.goal, game.life,
                game.alice.sprites}) {
            // Alice's sprite array is included, so her frames must load too.
            images.addAll(Arrays.asList(set));
        }
        for (PImage image : images) {
            // A width above zero shows the image actually loaded.
            assertTrue(image != null && image.width > 0);
        }
        assertTrue(plays(game.player));
        assertTrue(game.player.isLooping());
        assertEquals("opening", game.gameState);
    }

    @Test
    public void openingScreenRunsTheRabbitAndAClickLeadsOn() throws Exception {
        // At 1199 the rabbit wraps to -100 on the next frame, then advances 3 pixels a frame,
        // giving -97.
        game.rabbitX = 1199;
        frames(1);
        assertEquals(-100, game.rabbitX);
        frames(1);
        assertEquals(-97, game.rabbitX);
        assertEquals(colour(game.start), game.get(400, 100));

        game.mousePressed();
        assertEquals("instruction", game.gameState);
    }

    @Test
    public void instructionScreenSwapsPagesOnHoverAndStartsOnPress() throws Exception {
        game.mousePressed();
        // (100, 100) is off the button, so page 1 shows; at (331, 449) the hover shows page 2 but
        // starts nothing until the flag is set.
        game.mouseX = 100;
        game.mouseY = 100;
        frames(1);
        assertEquals(colour(game.instruction1), game.get(400, 100));

        game.mouseX = 331;
        game.mouseY = 449;
        frames(1);
        assertEquals(colour(game.instruction2), game.get(400, 100));
        assertEquals("instruction", game.gameState);

        game.mousePressed = true;
        frames(1);
        assertEquals("inGame", game.gameState);
    }

    @Test
    public void runScrollsTheLevelWhileAliceWalksOnThePlatform() throws Exception {
        play();
        float imageX = game.image_x;
        float backgroundX = game.bgImage_x;
        Set<Integer> walkFrames = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            frames(1);
            walkFrames.add(game.alice.playhead);
        }
        // Over 30 frames the platforms move 6 pixels a frame and the background 2, so they move
        // 180 and 60 in all.
        assertEquals(imageX - 30 * 6, game.image_x, 0);
        assertEquals(backgroundX - 30 * 2, game.bgImage_x, 0);
        assertEquals("walk", game.alice.current_pose);
        assertEquals(330, game.alice.y, 0);
        assertTrue(walkFrames.size() > 1 && walkFrames.stream().allMatch(f -> f >= 0 && f <= 3));

        // The first platform is drawn over the background under Alice; beside it, only background.
        int background = colour(game.backgroundImage[0]);
        assertNotEquals(background, game.get(300, 345));
        assertEquals(background, game.get(650, 345));
    }

    @Test
    public void jumpRisesInAnArcAndLandsOnTheNextPlatform() throws Exception {
        play();
        // The run goes on until the level has scrolled 300 pixels, then space starts the jump.
        while (game.image_x > -300) {
            frames(1);
        }
        press(' ', 32);
        frames(1);
        assertEquals("jump", game.alice.current_pose);
        float top = game.alice.y;
        while (!game.alice.current_pose.equals("walk")) {
            frames(1);
            top = Math.min(top, game.alice.y);
        }
        // She peaks 185 above the 330 standing height, at 145 within a pixel, and lands where
        // ground_y has become 400.
        assertEquals(330 - 185, top, 1);
        assertEquals(400, game.alice.y, 0);
        assertEquals(400, game.ground_y, 0);

        press(' ', 32); // key repeat while space is still held
        assertEquals("walk", game.alice.current_pose);
        release(' ', 32);
        press(' ', 32);
        assertEquals("jump", game.alice.current_pose);
    }

    @Test
    public void missingAPlatformFallsToTheGameOverScreen() throws Exception {
        play();
        boolean fell = false;
        while (game.gameState.equals("inGame")) {
            frames(1);
            // The fall pose is recorded whenever it appears, since by the time the state changes
            // she is already off screen.
            fell |= game.alice.current_pose.equals("fall");
        }
        assertTrue(fell);
        assertEquals("endGame", game.gameState);
        // Her sprite's top, y minus its height, must be below the bottom edge.
        assertTrue(game.alice.y - game.alice.sprites[0].height > game.height);

        float angle = game.alicerotate;
        frames(2);
        // Two frames add 0.06, so the spin is 0.03 radians a frame.
        assertEquals(angle + 0.06f, game.alicerotate, 1e-4);
        assertEquals(colour(game.gameover), game.get(20, 460));
    }

    @Test
    public void aBulletFliesRightAndKillsAnObstacleWithin25Pixels() throws Exception {
        play();
        // 'b' with keyCode 'B' fires a bullet from Alice's x; after 30 frames at 3 pixels a frame
        // it is 90 further right.
        press('b', 'B');
        PVector bullet = (PVector) game.bullets.get(0);
        assertEquals(game.alice.x, bullet.x, 0);
        frames(30);
        assertEquals(game.alice.x + 30 * 3, bullet.x, 0);

        // The bullet gains 3 pixels a frame and the obstacle 8 towards it: 26 apart after the next
        // frame, 15 after the one after that.
        wonderDoll_t8.obstacle target = spawn();
        target.x = bullet.x + 3 + 8 + 26;
        target.y = bullet.y;
        frames(1);
        assertTrue(target.alive);
        frames(1);
        assertFalse(target.alive);
        assertTrue(game.bullets.isEmpty());
        // A dead obstacle placed on Alice stays put and costs no life.
        target.x = game.alice.x;
        target.y = game.alice.y;
        frames(1);
        assertEquals(game.alice.x, target.x, 0);
        assertEquals(0, game.hitcount);
    }

    @Test
    public void obstaclesEnterOnTheClockAndEachTouchCostsALife() throws Exception {
        play();
        frames(1);
        assertTrue(game.obstacles.isEmpty());
        wonderDoll_t8.obstacle obstacle = spawn();
        // It enters at width + 30 and has already moved 8 in the frame that spawned it.
        assertEquals(game.width + 30 - 8, obstacle.x, 0);
        frames(1);
        assertEquals(1, game.obstacles.size());
        assertEquals(colour(game.life[4]), game.get(10, 15));

        for (int hits = 1; hits <= 5; hits++) {
            if (hits > 1) {
                // A hit removes the obstacle from the list, so the same object is put back for
                // each further hit.
                game.obstacles.add(obstacle);
            }
            // Placed 8 pixels ahead, it lands on Alice after moving 8 in the frame.
            obstacle.x = game.alice.x + 8;
            obstacle.y = game.alice.y;
            frames(1);
            assertEquals(hits, game.hitcount);
            assertTrue(game.obstacles.isEmpty());
            if (hits < 5) {
                // The life image shown steps down from life[4] by one per hit; the fifth hit ends
                // the game.
                assertEquals(colour(game.life[4 - hits]), game.get(10, 15));
            }
        }
        assertEquals("endGame", game.gameState);
    }

    @Test
    public void blockPoseHoldsUntilTheKeyIsReleased() throws Exception {
        play();
        press('v', 'V');
        frames(1);
        assertEquals("block", game.alice.current_pose);
        assertEquals(330, game.alice.y, 0);
        release('v', 'V');
        // Release restores the walk pose inside the handler, with no frame needed.
        assertEquals("walk", game.alice.current_pose);
        press('v', 'V');
        assertEquals("block", game.alice.current_pose);

        // In the air she keeps the pose and falls.
        game.alice.y = 200;
        // One frame in the air drops her by fallspeed, and the block pose stays.
        frames(1);
        assertEquals("block", game.alice.current_pose);
        assertEquals(200 + game.fallspeed, game.alice.y, 0);
    }

    @Test
    public void laterLevelsUseTheirOwnArtAndEachEndsAtAGoalSign() throws Exception {
        play();
        wonderDoll_t8.obstacle obstacle = spawn();
        // Four more frames bring the spawned obstacle onto the screen.
        frames(4);
        for (int level = 1; level <= 3; level++) {
            // One pixel past each 16000-pixel boundary, sce switches to the level's background and
            // obstacle art.
            game.image_x = -16000 * level - 1;
            frames(1);
            assertEquals(level, game.sce);
            assertEquals(colour(game.backgroundImage[level]), game.get(700, 200));
            assertEquals(colour(obstacle.ob[level]), game.get((int) obstacle.x, (int) obstacle.y));
        }

        // These are the leveldata indices of the last platform in each of the four levels.
        int[] lastPlatforms = {29, 59, 87, 115};
        for (int level = 0; level < 4; level++) {
            float[] platform = game.leveldata[lastPlatforms[level]];
            // The +6 offsets the 6 pixels the frame scrolls; the goal sign is then expected at x
            // 220, 35 pixels above the platform's height.
            game.image_x = -platform[0] + 6;
            frames(1);
            assertEquals(colour(game.goal[level]), game.get(220, (int) platform[1] - 35));
        }
    }

    @Test
    public void reachingTheFinalPlatformWins() throws Exception {
        play();
        // Two frames of 6 pixels carry the run to the final platform; the third frame shows the
        // win screen.
        game.image_x = -63596;
        frames(2);
        assertEquals("Win", game.gameState);
        frames(1);
        assertEquals(colour(game.win), game.get(400, 240));
    }

    @Test
    public void restartOnTheGameOverScreenRunsSetupAgain() throws Exception {
        play();
        // Skipping ahead 400 pixels brings the run to an end.
        game.image_x = -400;
        while (game.gameState.equals("inGame")) {
            frames(1);
        }
        AudioPlayer music = game.player;
        // 'r' runs setup again. The level resets, the state returns to opening and a new player
        // replaces the old one, which falls silent.
        press('r', 'R');
        assertEquals("opening", game.gameState);
        assertEquals(0, game.image_x, 0);
        assertNotSame(music, game.player);
        assertFalse(plays(music));
        assertTrue(plays(game.player));
    }

    @Test
    public void stopClosesTheMusicAndPausesTheSketch() throws Exception {
        // stop() silences the music and sets paused, which close() then checks.
        game.stop();
        assertFalse(plays(game.player));
        assertTrue(game.paused);
    }
}
