/*
 * Runs a side-scrolling platform game on Processing, with background music from Minim. draw()
 * works as a state machine on the gameState string: opening, instruction, inGame, Win and endGame.
 * The key and mouse callbacks change Alice's pose, fire bullets and switch states. During play,
 * Alice stays at a fixed screen x while the shared offset image_x slides everything else left: the
 * leveldata platforms, the scenery strips and the goal signs. sce picks each level's art, the
 * inner hero class draws Alice's sprite for her pose, and obstacle objects drift left, die to
 * bullets and cost a life on contact. reset() re-runs setup() to start the game over.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

public class wonderDoll_t8 extends PApplet {
    /**
     * The only hero instance; its x never changes, so the world scrolls beneath it.
     */
    hero alice; //the character alice

    AudioPlayer player; //background music
    Minim minim; //audio context
    PImage[] backgroundImage = new PImage[4]; //background image
    PImage[] sce800 = new PImage[4]; //platform scenery of each level
    PImage[] goal = new PImage[4]; //goal sign
    PImage[] life = new PImage[5]; //life

    /**
     * Index 0 to 3 of the current level, set from image_x in draw() and used to pick the
     * background and obstacle art; it only rises during a run.
     */
    int sce; //scenes

    float bulletspeed;
    float xspeed;
    float bgSpeed;
    float distance;
    float alicerotate;
    float clockX;
    /**
     * World scroll offset in pixels; it starts at 0 and drops by xspeed each inGame frame, and
     * every platform, scenery strip and goal sign is drawn at its world x plus this value.
     */
    float image_x;
    /**
     * Left edge of the repeating background; draw() wraps it from -1600 back to 0.
     */
    float bgImage_x;
    /**
     * Peak height of a jump above ground_y, in pixels.
     */
    float jHeight;
    /**
     * Phase of the jump arc in radians, advanced 0.05 per frame from 0 up to PI.
     */
    float jumpcounter;
    /**
     * Top of the last platform Alice stood on; the jump arc is measured from it.
     */
    float ground_y;

    /**
     * Latches while space is held, so a held key starts only one jump until it is released.
     */
    boolean jump;
    boolean blocking;
    /**
     * Pixels Alice drops per frame while falling or blocking; set in setup() from jHeight.
     */
    float fallspeed;

    PImage start;
    PImage clock;
    PImage bulletRabbit;
    PImage instruction1;
    PImage win;
    PImage instruction2;
    PImage gameover;
    PImage rabbit;
    PImage aliceover;
    PImage potion1;
    PImage potion2;

    boolean hit;

    String gameState; //game statement

    int counter;
    int rabbitX;

    /**
     * Raw list of obstacle objects; one shot by a bullet keeps its slot with alive false and is no
     * longer drawn or checked against Alice.
     */
    ArrayList obstacles;
    /**
     * Raw list of PVector bullet positions in screen coordinates; the b key adds them, and they
     * leave the list past the right edge or on striking an obstacle.
     */
    ArrayList bullets;

    /**
     * curTime, startTime and totalTime form the spawn clock: a new obstacle appears whenever more
     * than totalTime ms have passed since startTime.
     */
    int curTime; //obstacle spawn timer
    int startTime;
    int totalTime;
    /**
     * Obstacles that touched Alice; it picks the life image, and five or more ends the run.
     */
    int hitcount;

    //level data
    float leveldata[][] = {
            //x, y, w, h
            {
                    10, 330, 530, 30
            },
            {
                    795, 400, 310, 30
            },
            {
                    1345, 300, 200, 30
            },
            {
                    1750, 300, 420, 30
            },
            {
                    2400, 450, 250, 30
            },
            {
                    2830, 280, 170, 30
            },
            {
                    3200, 420, 400, 30
            },
            {
                    3790, 330, 200, 30
            },
            {
                    4300, 330, 330, 30
            },
            {
                    4800, 280, 250, 30
            },
            {
                    5200, 400, 380, 30
            },
            {
                    5750, 450, 450, 30
            },
            {
                    6400, 330, 300, 30
            },
            {
                    6900, 300, 200, 30
            },
            {
                    7300, 380, 500, 30
            },
            {
                    8010, 330, 530, 30
            },
            {
                    8795, 400, 310, 30
            },
            {
                    9345, 300, 200, 30
            },
            {
                    9750, 300, 420, 30
            },
            {
                    10400, 450, 250, 30
            },
            {
                    10830, 280, 170, 30
            },
            {
                    11200, 420, 400, 30
            },
            {
                    11790, 330, 200, 30
            },
            {
                    12300, 330, 330, 30
            },
            {
                    12800, 280, 250, 30
            },
            {
                    13200, 400, 380, 30
            },
            {
                    13750, 450, 450, 30
            },
            {
                    14400, 330, 300, 30
            },
            {
                    14900, 300, 200, 30
            },
            {
                    15300, 380, 500, 30 //end of the first level
            },
            {
                    16010, 330, 530, 30
            },
            {
                    16795, 400, 310, 30
            },
            {
                    17345, 300, 200, 30
            },
            {
                    17750, 300, 420, 30
            },
            {
                    18400, 450, 250, 30
            },
            {
                    18830, 280, 170, 30
            },
            {
                    19200, 420, 400, 30
            },
            {
                    19790, 330, 200, 30
            },
            {
                    20300, 330, 330, 30
            },
            {
                    20800, 280, 250, 30
            },
            {
                    21200, 400, 380, 30
            },
            {
                    21750, 450, 450, 30
            },
            {
                    22400, 330, 300, 30
            },
            {
                    22900, 300, 200, 30
            },
            {
                    23300, 380, 500, 30
            },
            {
                    24010, 330, 530, 30
            },
            {
                    24795, 400, 310, 30
            },
            {
                    25345, 300, 200, 30
            },
            {
                    25750, 300, 420, 30
            },
            {
                    26400, 450, 250, 30
            },
            {
                    26830, 280, 170, 30
            },
            {
                    27200, 420, 400, 30
            },
            {
                    27790, 330, 200, 30
            },
            {
                    28300, 330, 330, 30
            },
            {
                    28800, 280, 250, 30
            },
            {
                    29200, 400, 380, 30
            },
            {
                    29750, 450, 450, 30
            },
            {
                    30400, 330, 300, 30
            },
            {
                    30900, 300, 200, 30
            },
            {
                    31300, 380, 500, 30
            }, //end of the second level
            {
                    32010, 350, 500, 30
            },
            {
                    32750, 280, 390, 30
            },
            {
                    33500, 400, 290, 30
            },
            {
                    34000, 400, 400, 30
            },
            {
                    34300, 220, 250, 30
            },
            {
                    34850, 300, 290, 30
            },
            {
                    35500, 350, 400, 30
            },
            {
                    36150, 280, 300, 30
            },
            {
                    36750, 280, 450, 30
            },
            {
                    37300, 420, 250, 30
            },
            {
                    37750, 380, 310, 30
            },
            {
                    38300, 300, 490, 30
            },
            {
                    39100, 300, 200, 30
            },
            {
                    39500, 420, 300, 30
            },
            {
                    40010, 350, 500, 30
            },
            {
                    40750, 280, 390, 30
            },
            {
                    41500, 400, 290, 30
            },
            {
                    42000, 400, 400, 30
            },
            {
                    42300, 220, 250, 30
            },
            {
                    42850, 300, 290, 30
            },
            {
                    43500, 350, 400, 30
            },
            {
                    44150, 280, 300, 30
            },
            {
                    44750, 280, 450, 30
            },
            {
                    45300, 420, 250, 30
            },
            {
                    45750, 380, 310, 30
            },
            {
                    46300, 300, 490, 30
            },
            {
                    47100, 300, 200, 30
            },
            {
                    47500, 420, 300, 30
            },
            {
                    48010, 350, 500, 30
            },
            {
                    48750, 280, 390, 30
            },
            {
                    49500, 400, 290, 30
            },
            {
                    50000, 400, 400, 30
            },
            {
                    50300, 220, 250, 30
            },
            {
                    50850, 300, 290, 30
            },
            {
                    51500, 350, 400, 30
            },
            {
                    52150, 280, 300, 30
            },
            {
                    52750, 280, 450, 30
            },
            {
                    53300, 420, 250, 30
            },
            {
                    53750, 380, 310, 30
            },
            {
                    54300, 300, 490, 30
            },
            {
                    55100, 300, 200, 30
            },
            {
                    55500, 420, 300, 30
            },
            {
                    56010, 350, 500, 30
            },
            {
                    56750, 280, 390, 30
            },
            {
                    57500, 400, 290, 30
            },
            {
                    58000, 400, 400, 30
            },
            {
                    58300, 220, 250, 30
            },
            {
                    58850, 300, 290, 30
            },
            {
                    59500, 350, 400, 30
            },
            {
                    60150, 280, 300, 30
            },
            {
                    60750, 280, 450, 30
            },
            {
                    61300, 420, 250, 30
            },
            {
                    61750, 380, 310, 30
            },
            {
                    62300, 300, 490, 30
            },
            {
                    63100, 300, 200, 30
            },
            {
                    63500, 420, 300, 30 //end of the game and final platform
            },
    };

    /**
     * Sets the game fields to their starting values, loads the assets and starts the music;
     * reset() runs it again, so a restart also gets a fresh Minim and player.
     */
    @Override
    public void setup() {
        // The button box, the rabbit wrap and the spawn range in draw() are screen coordinates in
        // this 800 by 480 window.
        size(800, 480);

        smooth();
        hit = false;
        alicerotate = 0;

        gameState = "opening"; //game statement
        // hero.init reads width and height, so it must come after size(); it sets x to 800 / 3 -
        // 100 = 166, using integer division.
        alice = new hero();
        alice.init("aalice");
        // Alice starts on top of the first platform (y 330), which spans world x 10 to 540 and so
        // lies under her x of 166 while image_x is 0.
        alice.y = leveldata[0][1];
        sce = 0;

        minim = new Minim(this);
        player = minim.loadFile("3.mp3", 1024);
        minim.debugOn();
        player.play();
        player.loop(1000);

        bgSpeed = 2;
        bulletspeed = 3;
        bullets = new ArrayList();
        bgImage_x = -50;
        image_x = 0;
        xspeed = 6;
        obstacles = new ArrayList();
        counter = 0;
        clockX = 0;

        // Obstacles spawn every 1500 ms; startTime is restarted when play begins, so time spent on
        // the menus does not count.
        totalTime = 1500;
        curTime = 0;
        startTime = millis();
        hitcount = 0;

        start = loadImage("start.png");
        rabbit = loadImage("rabbit.png");
        aliceover = loadImage("aliceover.png");
        instruction1 = loadImage("instructionPage2.png");
        instruction2 = loadImage("instructionPage1.png");
        potion1 = loadImage("potion1.png");
        potion2 = loadImage("potion2.png");
        gameover = loadImage("gameover2.png");
        clock = loadImage("clock.png");
        bulletRabbit = loadImage("bullet.png");
        win = loadImage("win.png");


        // Four levels: bg_sce, sce and goal images are numbered 1 to 4 and stored at indexes 0 to
        // 3 to match sce.
        for (int i = 0; i < 4; i++) {
            backgroundImage[i] = loadImage("bg_sce" + (i + 1) + ".png");
            sce800[i] = loadImage("sce" + (i + 1) + "-16.png");
            goal[i] = loadImage("goal" + (i + 1) + ".png");
        }

        // draw() shows life[4 - hitcount], so life5 is the full bar and life1 the last one.
        for (int i = 0; i < 5; i++) {
            life[i] = loadImage("life" + (i + 1) + ".png");
        }

        jumpcounter = 0;
        jHeight = 185;
        jump = false;
        blocking = false;
        ground_y = alice.y;
        rabbitX = 0;
        // 185 * sin(0.05) is about 9.25 pixels per frame, the steepest step of the jump arc; it
        // stays below the 30 pixel platform thickness, so a falling Alice cannot skip over a
        // platform's landing band in one frame.
        fallspeed = jHeight * sin(0.05f);
    }

    /**
     * Runs every frame: the rabbit and spin counters tick in every state, then one branch of the
     * gameState chain updates and draws that screen.
     */
    @Override
    public void draw() {
        rabbitX += 3;
        alicerotate += 0.03f;
        // The rabbit walks 3 pixels per frame across the opening screen and re-enters at x -100
        // after passing 1200, well beyond the 800 pixel window.
        if (rabbitX > 1200) {
            rabbitX = -100;
        }

        if (gameState.equals("opening")) { //opening image
            // hitcount is cleared while the opening shows, so a new run begins with full life.
            hitcount = 0;
            image(start, 0, 5);
            image(rabbit, rabbitX, height / 2 + 30);
        } else if (gameState.equals("instruction")) {
            //instruction page
            image(instruction1, 0, 0);
            // The box from 330 to 540 across and 370 to 450 down is the start button: hovering
            // swaps in the second instruction image, and pressing there starts play.
            if (mouseX > 330 && mouseX < 540 && mouseY > 370 && mouseY < 450) {
                image(instruction2, 0, 0);
                if (mousePressed) {
                    // Restarts the spawn clock so the first obstacle arrives 1500 ms into play.
                    startTime = millis();
                    gameState = "inGame";
                }
            }
        } else if (gameState.equals("inGame")) {
            println(image_x);

            //initial background and the platform
            if (image_x < -16000) {
                // Each level is 16000 world pixels wide; at 6 pixels per frame the next level
                // comes after about 2667 frames, and because the checks run in order, the deepest
                // threshold passed wins.
                sce = 1;
            }
            if (image_x < -32000) {
                sce = 2;
            }
            if (image_x < -48000) {
                sce = 3;
            }
            // The last platform starts at world x 63500 and is 300 wide; at this threshold it
            // spans screen x -100 to 200, still under Alice at 166.
            if (image_x < -63600) {
                gameState = "Win";
            }

            // The background moves 2 pixels per frame against the world's 6, giving a slower far
            // layer.
            bgImage_x -= bgSpeed;

            // Between -800 and -1600 a second copy is drawn 1600 pixels to the right to fill the
            // gap; at -1600 that copy sits at x 0, so snapping back to 0 keeps the picture still.
            if (bgImage_x <= -800 && bgImage_x > -1600) {
                image(backgroundImage[sce], bgImage_x + 1600, 0);
            } else if (bgImage_x <= -1600) {
                bgImage_x = 0;
            }
            image(backgroundImage[sce], bgImage_x, 0); //background image

            // The four scenery strips are laid end to end at 16000-pixel steps, so each lines up
            // with its level's platforms.
            image_x -= xspeed;
            image(sce800[0], image_x, 0); //buildings

            image(sce800[1], image_x + 16000, 0);
            image(sce800[2], image_x + 32000, 0);
            image(sce800[3], image_x + 48000, 0);

            // The clock drifts left 9 pixels per frame but is pinned to the right edge while
            // image_x is above -15400, and in two 800-pixel windows near the ends of levels 2 and
            // 3; it slides into view each time a pin releases.
            clockX -= 9;
            //background clock
            if (image_x > -15400) {
                clockX = width;
            }

            if (image_x > -31400 && image_x <= -30600) {
                clockX = width;
            }

            if (image_x > -47400 && image_x <= -46600) {
                clockX = width;
            }

            image(clock, clockX, 0);

            //alice jumping
            if (alice.current_pose.equals("jump")) {
                // A full arc lasts about 63 frames (PI / 0.05) and peaks jHeight pixels up after
                // about 31; past PI the pose turns to fall.
                jumpcounter += 0.05f;
                if (jumpcounter > PI) {
                    alice.current_pose = "fall";
                } else {
                    alice.y = ground_y - jHeight * sin(jumpcounter);
                }
            }

            // Block shares the falling motion, so blocking in mid-air keeps Alice dropping; once
            // her y passes the window bottom by more than a sprite height, the run ends.
            if (alice.current_pose.equals("fall") || alice.current_pose.equals("block")) {
                alice.y += fallspeed;

                if (alice.y - alice.sprites[0].height > height) {
                    gameState = "endGame";
                }
            }

            // Alice lands when her x lies strictly inside a platform's span and her y is within
            // its 30-pixel band from the top; she is then snapped to the top, and ground_y is
            // saved for the next jump.
            int onPlatform = 0;
            for (int i = 0; i < leveldata.length; i++) {
                if (alice.x > image_x + leveldata[i][0] && alice.x < image_x + leveldata[i][0] + leveldata[i][2] &&
                        alice.y >= leveldata[i][1] && alice.y < leveldata[i][1] + leveldata[i][3]) {
                    alice.y = leveldata[i][1];
                    ground_y = leveldata[i][1];
                    // A block pose survives landing; any other pose becomes walk, which ends a
                    // jump or fall that reaches the band.
                    if (!alice.current_pose.equals("block")) {
                        alice.current_pose = "walk";
                    }
                    onPlatform = 1;
                }
            }

            // With no platform under her, a walking Alice starts to fall; a jump keeps its arc,
            // and block already falls.
            if (onPlatform == 0 && !alice.current_pose.equals("jump") && !alice.current_pose.equals("block")) {
                alice.current_pose = "fall";
            }

            //sign of the level
            image(goal[0], image_x + leveldata[29][0] + 200, leveldata[29][1] - 70);
            // Each sign sits 200 pixels past the start of its level's last platform (rows 29, 59,
            // 87 and 115) and 70 pixels above its top; the four levels have 30, 30, 28 and 28
            // rows.
            image(goal[1], image_x + leveldata[59][0] + 200, leveldata[59][1] - 70);
            image(goal[2], image_x + leveldata[87][0] + 200, leveldata[87][1] - 70);
            image(goal[3], image_x + leveldata[115][0] + 200, leveldata[115][1] - 70);

            //platform
            for (int i = 0; i < leveldata.length; i++) {
                // Every row is drawn as a translucent white rectangle (alpha 150), including rows
                // far off screen.
                noStroke();
                fill(255, 150);
                rect(image_x + leveldata[i][0], leveldata[i][1], leveldata[i][2], leveldata[i][3]);
            }

            //player behavior
            alice.update();

            // Bullets fly right 3 pixels per frame; remove(i--) steps the index back so the
            // element shifted into slot i is not skipped.
            if (bullets.size() > 0) {
                for (int i = 0; i < bullets.size(); i++) {
                    PVector bullet = (PVector) bullets.get(i);
                    if (bullet.x > width) {
                        bullets.remove(i--);
                    } else {
                        bullet.x += bulletspeed;

                        image(bulletRabbit, bullet.x, bullet.y);
                    }
                }
            }

            curTime = millis();
            // Once more than totalTime ms have passed, one obstacle spawns just off the right edge
            // at x 830, with a random y from 50 up to 450, and the clock restarts.
            if (curTime - startTime > totalTime) {
                counter += counter;
                obstacle temp = new obstacle();
                temp.init(width + 30, random(50, height - 30));
                obstacles.add(temp);
                startTime = curTime;
            }

            // Each update moves a live obstacle, tests it against the bullets and draws it with
            // the current level's art.
            if (obstacles.size() > 0) {
                for (int i = 0; i < obstacles.size(); i++) {
                    obstacle temp = (obstacle) obstacles.get(i);
                    temp.update(sce);
                }
            }

            // A live obstacle closer to Alice's anchor point than her sprite width costs one life
            // and is taken out of the list.
            if (obstacles.size() > 0) {
                for (int i = 0; i < obstacles.size(); i++) {
                    obstacle temp = (obstacle) obstacles.get(i);
                    if (temp.alive && dist(temp.x, temp.y, alice.x, alice.y) < alice.sizew) {
                        obstacles.remove(i);
                        hitcount++;
                        println(hitcount);
                    }
                }
            }

            //life
            if (hitcount == 0) {
                // The life bar jitters by a random offset of up to 0.2 pixels each way on each
                // axis.
                image(life[4], 5 + random(-0.2f, 0.2f), 10 + random(-.2f, .2f));
            }
            if (hitcount == 1) {
                image(life[3], 5 + random(-0.2f, 0.2f), 10 + random(-.2f, .2f));
            }
            if (hitcount == 2) {
                image(life[2], 5 + random(-0.2f, 0.2f), 10 + random(-.2f, .2f));
            }
            if (hitcount == 3) {
                image(life[1], 5 + random(-0.2f, 0.2f), 10 + random(-.2f, .2f));
            }
            if (hitcount == 4) {
                image(life[0], 5 + random(-0.2f, 0.2f), 10 + random(-.2f, .2f));
            }
            // Five hits switch to the end screen; drawing it starts on the next frame.
            if (hitcount >= 5) {
                gameState = "endGame";
            }

        } else if (gameState.equals("Win")) {
            image(win, 0, 0);
        } else if (gameState.equals("endGame")) {
            image(gameover, 0, 0);
            // The end screen spins the fallen sprite about its top-left corner, placed at the
            // screen centre 80 pixels up; alicerotate grows 0.03 per frame, about 209 frames per
            // turn.
            translate(width / 2, height / 2 - 80);
            rotate(alicerotate);
            image(aliceover, 0, 0);

            if (keyPressed) {
            }
        }
    }

    /**
     * Counts one hit only when the hit flag is set, then clears the flag so the same hit is not
     * counted twice.
     */
    public void hit() {
        if (hit == true) {
            hitcount = hitcount + 1;
            println(hitcount);
            hit = false;
        }
    }

    /**
     * r restarts from the end screen, v starts blocking, b fires a bullet, and space (keyCode 32)
     * starts a jump.
     */
    public void keyPressed() {
        if (key == 'r') {
            if (gameState.equals("endGame")) {
                gameState = "inGame";
                // The old player and Minim are closed because setup() creates new ones; setup()
                // also sets gameState back to opening, so the restart lands on the title screen.
                player.close();
                minim.stop();
                reset();
            }
        }

        if (key == 'v') {
            println("block");
            // blocking stays true until v is released, so repeated v events while it is held
            // change nothing.
            if (!blocking) {
                blocking = true;
                if ((blocking && !alice.current_pose.equals("block")) || alice.current_pose.equals("walk")
                        || alice.current_pose.equals("fall") || alice.current_pose.equals("jump")) {
                    alice.current_pose = "block";
                }
            }
        }

        if (key == 'b') {
            // A bullet starts at Alice's x and y, the point her sprite is drawn around.
            PVector bullet = new PVector();
            bullet.x = alice.x;
            bullet.y = alice.y;
            bullets.add(bullet);
        }

        if (keyCode == 32 && jump == false) {
            jump = true;

            // A jump starts only when Alice is not already jumping, blocking or falling;
            // jumpcounter restarts the arc from ground_y.
            if (!alice.current_pose.equals("jump") && !alice.current_pose.equals("block")
                    && !alice.current_pose.equals("fall")) {
                alice.current_pose = "jump";
                jumpcounter = 0;
            }
        }
    }

    /**
     * Releasing v always sets the pose to walk; if Alice is in mid-air, the platform check turns
     * it to fall on the next frame.
     */
    public void keyReleased() {
        if (keyCode == 32) {
            jump = false;
        }
        if (key == 'v') {
            alice.current_pose = "walk";
            blocking = false;
        }
    }

    /**
     * A click anywhere on the opening screen moves to the instructions; draw() then polls the
     * start button.
     */
    public void mousePressed() {
        if (gameState.equals("opening")) {
            gameState = "instruction";
        }
    }

    /**
     * Releases the audio before the sketch itself stops.
     */
    @Override
    public void stop() {
        //close audio resources
        player.close();
        minim.stop();

        super.stop();
    }

    /**
     * Clears the screen and re-runs setup(), which reloads every image and the music track.
     */
    public void reset() {
        background(0);
        setup();
    }

    /**
     * Holds Alice's position, pose string and sprite frames, and draws one frame for her pose on
     * each update() call; draw() and the key handlers move her and change current_pose.
     */
    class hero {
        PImage[] sprites;
        String current_pose;
        int facing;
        float x, y;
        /**
         * Current frame indexes of the walk and block cycles.
         */
        int playhead, playBlock;
        /**
         * ct, st, tt and ct2, st2, tt2 are the current time, last frame-change time and 90 ms
         * frame interval of the walk and block animations.
         */
        int ct, st, tt;
        int ct2, st2, tt2;
        int totalImage;
        /**
         * Sprite slots: 0 to 3 walk, 4 jump, 5 fall, 6 hit, 7 and 8 block.
         */
        int walk_end, walk_start;
        int jump_sp;
        int fall_sp;
        int hit_sp;
        int block_st, block_ed;
        /**
         * sizew also serves as the hit radius against obstacles.
         */
        float sizew;
        float sizeh;

        public void init(String name) {
            totalImage = 9;
            walk_start = 0;
            walk_end = 3;
            jump_sp = 4;
            fall_sp = 5;
            hit_sp = 6;
            block_st = 7;
            block_ed = 8;

            sprites = new PImage[totalImage];
            for (int i = 0; i < totalImage; i++) {
                // Numbers under 10 get a leading zero, so with name aalice the files are
                // aalice01.png to aalice09.png.
                if (i + 1 < 10) {
                    sprites[i] = loadImage(name + "0" + (i + 1) + ".png");
                } else {
                    sprites[i] = loadImage(name + (i + 1) + ".png");
                }
            }

            current_pose = "walk";
            x = width / 3 - 100;
            y = height / 2 + 110;
            // The walk cycle starts on frame 2.
            playhead = 2;
            ct = 0;
            st = 0;
            tt = 90;
            ct2 = 0;
            st2 = 0;
            tt2 = 90;
            facing = 1;
            sizew = sprites[0].width;
            sizeh = sprites[0].height;
        }

        /**
         * Draws the sprite of the branch matching current_pose; each sprite is centred on x with
         * its bottom 10 pixels below y, so the feet overlap the platform top, and scale(facing, 1)
         * mirrors it when facing is -1.
         */
        public void update() {
            if (current_pose.equals("hit")) {
                pushMatrix();
                translate(x, y);
                scale(facing, 1);
                image(sprites[hit_sp], -sprites[hit_sp].width / 2, -sprites[hit_sp].height + 10);
                popMatrix();
            }

            if (current_pose.equals("stand")) {
                pushMatrix();
                translate(x, y);
                scale(facing, 1);
                image(sprites[0], -sprites[0].width / 2, -sprites[0].height + 10);
                popMatrix();
            }

            if (current_pose.equals("block")) {
                ct2 = millis();
                // Advances the block frame at most every 90 ms, wrapping from 8 back to 7.
                if (ct2 - st2 > tt2) {
                    playBlock++;
                    if (playBlock > block_ed) {
                        playBlock = block_st;
                    }
                    st2 = millis();
                }

                pushMatrix();
                translate(x, y);
                scale(facing, 1);
                image(sprites[playBlock], -sprites[playBlock].width / 2, -sprites[playBlock].height + 10);
                popMatrix();
            }

            if (current_pose.equals("walk")) {
                ct = millis();
                // Advances the walk frame every 90 ms, cycling through 0 to 3.
                if (ct - st > tt) {
                    playhead++;
                    if (playhead > walk_end) {
                        playhead = walk_start;
                    }
                    st = millis();
                }

                pushMatrix();
                translate(x, y);
                scale(facing, 1);
                image(sprites[playhead], -sprites[playhead].width / 2, -sprites[playhead].height + 10);
                popMatrix();
            }

            if (current_pose.equals("jump")) {

                pushMatrix();
                translate(x, alice.y);
                scale(facing, 1);
                image(sprites[jump_sp], -sprites[jump_sp].width / 2, -sprites[jump_sp].height + 10);
                popMatrix();
            }

            if (current_pose.equals("fall")) {
                pushMatrix();
                translate(x, y);
                scale(facing, 1);
                image(sprites[fall_sp], -sprites[fall_sp].width / 2, -sprites[fall_sp].height + 10);
                popMatrix();
            }

            // Shrink reuses the walk cycle, drawn at one fifth size.
            if (current_pose.equals("shrink")) {
                ct = millis();
                if (ct - st > tt) {

                    playhead++;
                    if (playhead > walk_end) {
                        playhead = walk_start;
                    }
                    st = millis();
                }

                translate(x, y);
                scale(0.2f, 0.2f);
                image(sprites[playhead], -sprites[playhead].width / 2, -sprites[playhead].height + 10);
            }
        }
    }

    /**
     * A flying obstacle that moves 8 pixels left per frame while alive, dies to any bullet within
     * 25 pixels, and is drawn centred on x and y with the art of the level passed to update().
     */
    class obstacle {
        float x;
        float y;
        boolean remove;
        boolean alive;
        PImage[] ob = new PImage[4];
        float xspeed;
        int curTime;
        int startTime;
        int totalTime;

        public void init(float x, float y) {
            this.x = x;
            this.y = y;
            alive = true;
            xspeed = -8;

            // Each obstacle loads its own copies of the four level images.
            ob[0] = loadImage("ob1.png");
            ob[1] = loadImage("ob2.png");
            ob[2] = loadImage("ob3.png");
            ob[3] = loadImage("ob4.png");

            curTime = 0;
            startTime = 0;
            totalTime = 10000;
        }

        public void update(int sce) {
            if (alive) {
                this.x += xspeed;

                if (bullets.size() > 0) {
                    for (int i = 0; i < bullets.size(); i++) {
                        PVector bullet = (PVector) bullets.get(i);
                        // Any bullet within 25 pixels is removed from the list and kills this
                        // obstacle.
                        if (dist(bullet.x, bullet.y, x, y) < 25) {

                            bullets.remove(i);
                            alive = false;
                        }
                    }
                }
                image(ob[sce], x - ob[sce].width / 2, y - ob[sce].height / 2);
            }
        }
    }

    /**
     * Launches the sketch by class name, passing any command-line arguments after it.
     */
    static public void main(String[] args) {
        String[] appletArgs = new String[]{"wonderDoll_t8"};
        if (args != null) {
            PApplet.main(concat(appletArgs, args));
        } else {
            PApplet.main(appletArgs);
        }
    }
}
