/*
 * Runs a timed quick-draw duel game as a MIDlet built on the Nokia UI full-screen canvas and sound
 * classes. The menu canvas, duel canvas, game-over canvas and text forms all read and write the
 * public fields of the one BlazingGuns instance, which is their only shared state. A TimerTask
 * fires every 70 ms and, by the current screen number, asks one canvas to advance and repaint, so
 * most game logic runs inside paint. Key handlers only set flags and small state numbers that the
 * next tick acts on. The best retire time is kept as a text record through SaveGame.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds all game state in fields that every nested screen reaches through its outer reference;
 * screen picks what the timer drives: 0 to 7 are the loading, title, menu and menu-entry screens,
 * 10 the duel and 15 game over.
 */
public class BlazingGuns extends MIDlet
{
    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    Gameover gameover;
    FieldMover mover = new FieldMover(this);
    Timer timer = new Timer();
    /**
     * Counts duel frames painted since the duel canvas was entered, capped at 2; GameCanvas.scroll
     * pauses a hidden canvas only once it reaches 2, and leaving the duel sets it back to 0.
     */
    public int			gamePaint;
    /**
     * While true, the duel canvas draws only a PAUSED band and its shoot keys are ignored; the
     * right soft key toggles it.
     */
    public boolean      checkPause;     // game status
    public Entername entername = new Entername(this);
    public TextField name;
    public String       name1;
    public String               store;
    public String               level;
    public String               name2;
    /**
     * One scratch buffer shared by the four sound loads below; each load copies what it read into
     * its own array, so the loads can reuse it in turn, and only a single read of at most 200
     * bytes is used per resource.
     */
    byte[] soundBuffer = new byte[200];
    /**
     * Field initializers run before the constructor, so these sounds exist when startApp sets
     * their gain; a failed load leaves null here.
     */
    Sound intros=loadSound(this, "/intro.ott",soundBuffer);
    Sound hurt=loadSound(this, "/hurt.ott",soundBuffer);
    Sound over=loadSound(this, "/over.ott",soundBuffer);
    Sound fires=loadSound(this, "/fire.ott",soundBuffer);
    public Image bullet, imgmenu, loading,
                 m2w, imggameover, imgintro, imgintro1, imgbg;
    /**
     * fire is the menu's pending-select flag, no the menu item 1 to 7, score with r1 and r2 the
     * seconds and two digits of a shown time, score1 with rr1 and rr2 the saved best, retkey the
     * count of lost rounds.
     */
    int overcnt, cntr, score1, xt, retkey, mt, add;
    int screen, count, j, selectx, selecty, selectno,
        up, down, right, left, fire, sound = 0;
    int w, h, introcnt, game, no, xy, gameend, score;
    public Image red , camman1 , camman2 , can1 ,can2 , can3, can4, bfire,
                 man , menueffect , Menugun1, Menugun2 , o1, o2,o3 ,o4 ,o5 , gbreak, bulet, back, hand;
    /**
     * fsc and fsc1 pack a time as seconds * 100 + r1 * 10 + r2 so two times compare as one number;
     * opponent counts won rounds and duels is wins plus losses.
     */
    int fsc, fsc1, rr1, rr2, r1, r2, duels, opponent, ut, ret, gbk, retire;
    /**
     * fire1, lef and righ hold the middle, left and right shoot key states (0 idle, 1 first press,
     * 2 released, 3 second press, the shot); t is the opponent's lane 0, 1 or 2; k is the clock
     * step 0 to 12; gt is a frame counter 0 to 100 whose multiples pace the animations.
     */
    int rt, recount, oppcount, flaggpress, dcount, vcount, ct, dcanx, dcany, d1, d2, d3, flagggls1,
    flagggls2, flagggls3, flaggcam, anim, clt, stx, sty, doppx, doppy, flagg1, f1, gls, cmcnt, cammx, cammy,
    redx, redy, t, oppx, oppy, ct1, ct2, ct3, manx, can1x, can1y, can2x, can2y, can3x, can3y, gt, k, fire1,
    fire2, righ, lef, handx, handy , bulx , buly;
    Random  rnd, rnd1, rnd2, rnd3, rnd4, rnd5;
    Random r11, r22;
    /**
     * Endpoints of the clock hand drawn from (82, 10), indexed 0 to 12; entries 0 and 12 are
     * equal, so step 12 points where step 0 does.
     */
    public int[] ckx = new int[] {82, 84, 86, 87, 86, 84, 82,
                                  78, 76, 75, 77, 79, 82 };
    public int[] cky = new int[] {3, 5, 7, 9, 12, 14, 15,
                                  14, 12, 9, 7, 5, 3};
    /**
     * Four explosion frames loaded from /o0.png to /o3.png and drawn by Blast.
     */
    public Image[] opp = new Image[4];
    Text txt;
    Command cmBack;
    /**
     * Record store name used by HighScore and HighScoreDisplayDB.
     */
    static final String DBNAME = "Blazing Guns";
    public boolean highscorecheck = true;
    public boolean highscoretext = false;
    /**
     * Builds the menu, duel and text screens up front; the game-over canvas is made anew by End
     * and a new name form by Gameover.
     */
    public BlazingGuns()
    {
        intro   = new Intro(this);
        gameCanvas = new GameCanvas(this);
        txt = new Text(this);
        cmBack = new Command("BACK", Command.EXIT, 1);
        display   = Display.getDisplay(this);
    }

    /**
     * Draws the hand at step k in black; each duel frame repaints the background first, so the
     * hand shows only in the frame it is drawn in.
     */
    public void Clock(Graphics g)
    {

        g.setColor(0);
        g.drawLine(82, 10, ckx[k], cky[k]);

    }

    /**
     * Same as Clock for an explicit step, used in the red-clock phase with clt.
     */
    public void Clock1(Graphics g, int j)
    {
        g.setColor(0);
        g.drawLine(82, 10, ckx[j], cky[j]);
    }

    /**
     * count is a frame index taken by value: it is raised by one, and values 1 to 4 draw opp[0] to
     * opp[3], so callers pass 0 to 3; for example f1 = 2 draws opp[2], while 4 wraps to 0 and
     * draws nothing.
     */
    public void Blast(Graphics g, int x, int y, int count) {
        if(++count > 4) {
            count = 0;
        }
        if(count==1) {
            g.drawImage(opp[count-1], x, y, Graphics.TOP | Graphics.LEFT);
        } else if(count==2) {
            g.drawImage(opp[count-1], x, y, Graphics.TOP | Graphics.LEFT);
        } else if(count==3) {
            g.drawImage(opp[count-1], x, y, Graphics.TOP | Graphics.LEFT);
        } else if(count==4) {
            g.drawImage(opp[count-1], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Called with d1, d2 or d3: 0 draws can3 at (x, y), 1 draws can4 15 px lower, and 2 draws
     * nothing because it becomes 3 and wraps to 0.
     */
    public void Dead(Graphics g, int x, int y, int count) {
        if(++count > 2) {
            count = 0;
        }
        if(count==1) {
            g.drawImage(can3, x, y, Graphics.TOP | Graphics.LEFT);
        } else if(count==2) {
            g.drawImage(can4, x, y+15, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Resets positions, key states, clock and hit flags for a Draw Again; unlike PlayAgain it
     * leaves gt, t, oppx, anim, score and handx, so the lowered hand is drawn at the x of the last
     * lane used.
     */
    public void Reinitialize() {
        overcnt=0;
        cntr=0;
        vcount = 0;
        k=0;
        stx=1;
        lef = 0;
        righ = 0;
        fire1 = 0;
        d1 =0;
        d2 = 0;
        d3 = 0;
        can1x=0;
        can1y=30;
        can2x=-21;
        can2y=30;
        can3x=-42;
        can3y=30;
        cammx=96;
        cammy=28;
        cmcnt=0;
        handy=65;
        flagggls1 = 0;
        flagggls2 = 0;
        flagggls3 = 0;
        flaggcam = 0;
        flagg1 = 0;
        f1 = 0;
        clt = 0;
        oppcount = 0;
        ret = 0;
        ut = 0;
    }

    /**
     * Full reset for a new game: besides the round fields it clears the tallies and recount and
     * sets gt to 100, so the next paint's increment wraps it to 0.
     */
    public void PlayAgain() {
        overcnt=0;
        cntr=0;
        vcount = 0;
        ut = 0;
        highscorecheck=true;
        anim=0;
        stx=1;
        handx=38;
        handy=65;
        fire1=0;
        righ=0;
        lef=0;
        fire2 = 0;
        f1 = 0;
        flagg1 = 0;
        ct=0;
        gt=100;
        k=0;
        oppx=38;
        oppy=32;
        can1x=0;
        can1y=30;
        can2x=-21;
        can2y=30;
        can3x=-42;
        can3y=30;
        redx=75;
        redy=3;
        cammx=96;
        cammy=28;
        cmcnt=0;
        d1 =0;
        d2 = 0;
        d3 = 0;
        flagggls1 = 0;
        flagggls2 = 0;
        flagggls3 = 0;
        flaggcam = 0;
        ct2=0;
        ct3=0;
        clt = 0;
        oppcount = 0;
        recount = 0;
        gbk = 0;
        retkey = 0;
        ret = 0;
        ut = 0;
        duels = 0;
        opponent = 0;
    }

    /**
     * Builds a fresh Gameover, whose constructor switches the timer to screen 15, and shows it.
     */
    public void End()
    {
        gameover   = new Gameover(this);
        display.setCurrent(gameover);
    }

    /**
     * Turns each pair of characters into one byte, high digit first: for "1F" the digits are 1 and
     * 15, giving 1 * 16 + 15 = 31. Letters are matched after upper-casing, and an odd trailing
     * character is ignored because the pair count is length / 2.
     */
    public static byte[] hexToBytes(String s)
    {
        s = s.toUpperCase();
        int nDigit = 0;
        byte[] bytes = new byte[s.length() / 2];
        short byteIndex = 0;
        int charIndex = 0;
        for (int pairsLeft = s.length() / 2; pairsLeft > 0; --pairsLeft)
        {
            if (s.charAt(charIndex) >= '0' && s.charAt(charIndex) <= '9')
            {
                nDigit = s.charAt(charIndex) - '0';
            }
            else
            {
                nDigit = s.charAt(charIndex) - 'A' + 10;
            }
            nDigit *= 16;
            if (s.charAt(charIndex + 1) >= '0' && s.charAt(charIndex + 1) <= '9')
            {
                nDigit += s.charAt(charIndex + 1) - '0';
            }
            else
            {
                nDigit += s.charAt(charIndex + 1) - 'A' + 10;
            }
            bytes[byteIndex++] = (byte)nDigit;
            charIndex += 2;
        }
        return bytes;
    }

    /**
     * Copies exactly the bytes of one read into a new array and wraps them as a tone Sound; any
     * failure, including a missing resource, is printed and gives null.
     */
    public static Sound loadSound(final MIDlet midlet, final String resource, final byte[] buffer)
    {
        try
        {
            final DataInputStream dataInputStream = new DataInputStream(midlet.getClass().getResourceAsStream(resource));
            // read returns how many bytes it placed in buffer, and that count sizes the copy.
            final byte[] destination = new byte[dataInputStream.read(buffer)];
            System.arraycopy(buffer, 0, destination, 0, destination.length);
            // The data is passed as a tone. gain and playback are set later in startApp.
            final Sound sound = new Sound(destination, Sound.FORMAT_TONE);
            dataInputStream.close();
            return sound;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the store's contents with a single one-byte record, so only the low eight bits of
     * value survive (300 is stored as 44). The store is closed and deleted whether or not record 1
     * existed, then recreated, so the new record gets ID 1 in the empty store. Store errors are
     * swallowed and the result is always true.
     */
    public boolean HighScore(final int value)
    {
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(DBNAME, true);
            try
            {
                recordStore.getRecord(1);
            }
            catch (InvalidRecordIDException ex) {}
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(DBNAME);
            recordStore = RecordStore.openRecordStore(DBNAME, true);
            final byte[] newRecord = new byte[1];
            newRecord[0] = (byte) value;
            recordStore.addRecord(newRecord, 0, newRecord.length);
            recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex) {}
        return true;
    }
    /**
     * Returns the first byte of record 1 as a signed byte, or 0 when the record is missing or the
     * store cannot be opened; opening with create set makes an empty store on a first call.
     */
    public byte HighScoreDisplayDB()
    {
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(DBNAME, true);
            try
            {
                byte[] record = recordStore.getRecord(1);
                recordStore.closeRecordStore();
                return record[0];
            }
            catch (InvalidRecordIDException ex)
            {
                recordStore.closeRecordStore();
                return 0;
            }
        }
        catch (RecordStoreException ex)
        {
            return 0;
        }
    }

    /**
     * Restarts the counter that blinks the menu arrows.
     */
    public void Init() {

        mt=0;
    }


    /**
     * Loads the saved best, resets round state much as PlayAgain does, sets sound gains, loads
     * images, puts the menu at the loading screen and starts the 70 ms timer. It runs again on
     * each resume, so every field set here is reset each time.
     */
    public void startApp() {

        // The saved record is parsed into name1, score1, rr1 and rr2 for the best-time comparison
        // in Gameover.
        store = SaveGame.getGameData();
        readSavedBest(store);
        anim=0;
        stx=1;
        handx=38;
        handy=65;
        fire1=0;
        righ=0;
        lef=0;
        fire2 = 0;
        f1 = 0;
        flagg1 = 0;
        ct=0;
        gt=100;
        k=0;
        oppx=38;
        oppy=32;
        can1x=0;
        can1y=30;
        can2x=-21;
        can2y=30;
        can3x=-42;
        can3y=30;
        redx=75;
        redy=3;
        cammx=96;
        cammy=28;
        cmcnt=0;
        d1 =0;
        d2 = 0;
        d3 = 0;
        flagggls1 = 0;
        flagggls2 = 0;
        flagggls3 = 0;
        flaggcam = 0;
        ct2=0;
        ct3=0;
        clt = 0;
        oppcount = 0;
        recount = 0;
        gbk = 0;
        retkey = 0;
        ret = 0;
        ut = 0;
        opponent = 0;
        ret = 0;
        // Any exception ends this block silently, so sounds and images after the failing step keep
        // their previous values, null on a first start.
        try
        {
            intros.setGain(20);
            fires.setGain(5);
            hurt.setGain(5);
            over.setGain(5);
            imgintro = Image.createImage("/intro1.png");
            imgintro1 = Image.createImage("/intro.png");
            back = Image.createImage("/bg.png");
            o1 = Image.createImage("/opp.png");
            can1 = Image.createImage("/cancan11.png");
            can2 = Image.createImage("/cancan22.png");
            can3 = Image.createImage("/cancan33.png");
            can4 = Image.createImage("/cancan44.png");
            camman1 = Image.createImage("/cam_man1.png");
            camman2 = Image.createImage("/cam_man2.png");
            hand = Image.createImage("/hand.png");
            man = Image.createImage("/man.png");
            red=Image.createImage("/red.png");
            bfire = Image.createImage("/bfire.png");
            for (int i = 0; i < opp.length; i++) {
                opp[i] = Image.createImage("/o" + i + ".png");
            }
            gbreak = Image.createImage("/gbreak.png");
            imgmenu = Image.createImage("/menu.png");
            m2w = Image.createImage("/m2w.png");
            bullet = Image.createImage("/bullet.png");
            bulet = Image.createImage("/bulet.png");
        }
        catch (Exception exception) { }
        // The menu starts on the loading bar with item 1 selected and sound on; sound 0 means on.
        screen = 0;
        count = 0;
        up = 0;
        down = 0;
        fire = 0;
        sound = 0;
        selectx = 0;
        selecty = 15;
        selectno = 1;
        no = 1;
        FieldMover mover = new FieldMover(this);
        // This new FieldMover, not the field of the same name, is the task that actually runs,
        // every 70 ms from now on. A resume runs startApp again, so the timer of the last start
        // is cancelled first.
        timer.cancel();
        timer = new Timer();
        timer.schedule(mover, 0, 70);
        display.setCurrent(intro);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * Parses name@score*r1:r2; "ABC@2*3:7" gives name1 ABC, score1 2, rr1 3, rr2 7. A null record
     * or one missing a separator throws and is printed, and fields assigned before the failing
     * step keep their new values.
     */
    void readSavedBest(String record)
    {
        try
        {
            name1 = record.substring(0, record.indexOf('@'));
            score1 = Integer.parseInt(record.substring(record.indexOf('@') + 1, record.indexOf('*')));
            rr1 = Integer.parseInt(record.substring(record.indexOf('*')+1, record.indexOf(':')));
            rr2 = Integer.parseInt(record.substring(record.indexOf(':') + 1, record.length()));
        }
        catch (Exception exception)
        {
            System.out.println("Here is an exception in reading Game settings" + exception);
        }
    }

    /**
     * Name entry form shown after a retire that sets a new best; OK with a non-empty name saves
     * and returns to the menu.
     */
    static class Entername extends Form
    implements CommandListener
    {
        private final BlazingGuns outer;

        private Command cmOK;

        private Command cmCancel;
        Entername(BlazingGuns o)
        {
            super("Enter Your Name");
            outer = o;

            cmOK = new Command("OK", Command.SCREEN, 1);
            cmCancel = new Command("Cancel", Command.CANCEL, 1);
            // Replaces outer.name on each build, so it refers to the latest form's field; input is
            // limited to 7 characters.
            outer.name = new TextField("Your name:", "", 7, TextField.ANY);

            addCommand(cmOK);
            addCommand(cmCancel);
            append(outer.name);
            setCommandListener(this);
        }

        public void commandAction(Command c, Displayable d)
        {
            if (c == cmOK)
            {
                // An empty name leaves the form showing and saves nothing.
                if (outer.name.getString().length() != 0)
                {
                    outer.name1 = outer.name.getString();
                    // Written in the format readSavedBest reads. The name must not contain '@',
                    // '*' or ':' to be read back.
                    outer.store = outer.name1 + '@' + outer.score + '*' + outer.r1 + ':' + outer.r2;
                    SaveGame.saveGame(outer.store);
                    // The new best is what the next retire is compared with.
                    outer.readSavedBest(outer.store);
                    outer.highscorecheck = false;
                    outer.gamePaint = 0;
                    outer.fire = 0;
                    // gameend 1 makes the menu offer Play Again and makes the next duel start run
                    // PlayAgain.
                    outer.gameend = 1;
                    outer.screen = 2;
                    outer.display.setCurrent(outer.intro);
                }
            }
            else if (c == cmCancel)
            {
                // Cancel leaves for the menu as OK does, without saving.
                outer.gamePaint = 0;
                outer.fire = 0;
                outer.gameend = 1;
                outer.screen = 2;
                outer.display.setCurrent(outer.intro);
            }
        }
    }

    /**
     * Duel screen; each timer tick repaints it and paint both draws and advances the duel. Below
     * clock step 12 the opponent picks a lane and bystanders walk by; at 12 the clock turns red,
     * the keys become live, and hits and the opponent's shot are checked.
     */
    public static class GameCanvas extends FullCanvas
    {
        private final BlazingGuns outer;

        public GameCanvas(BlazingGuns o)
        {
            outer = o;
            outer.highscorecheck = true;
            outer.highscoretext = false;
            // w and h come from this full-screen canvas and are used by every screen for layout.
            outer.w = getWidth();
            outer.h = getHeight();
        }

        public void paint(Graphics g)
        {
            // While paused only the band is drawn and no counter or position moves.
            if(outer.checkPause) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.setColor(0,0,0);
                g.fillRect(0,outer.h/2-5,outer.w,10);
                g.setColor(255,255,255);
                g.drawString("PAUSED",outer.w/2,outer.h/2-5,Graphics.TOP|Graphics.HCENTER);
            }
            else {
                // game 1 makes the menu label item 1 Continue2play.
                outer.game=1;
                outer.intros.stop();
                outer.r11 = new Random();

                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                // gt runs 0 to 100 and wraps; the gt % n tests give one animation step every nth
                // frame, for example the clock hand moves on frames where gt is 0, 5, 10 and so
                // on.
                outer.gt = outer.gt + 1;
                if ( outer.gt > 100)
                    outer.gt=0;
                g.setColor(0,0,0);
                g.fillRect(0,0,outer.w,outer.h);
                g.drawImage(outer.back, 0, 0, Graphics.TOP|Graphics.LEFT);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(255, 255, 255);
                g.drawString("wins: " + outer.opponent + "/" + outer.duels, 1, 0, Graphics.TOP | Graphics.LEFT);
                if(outer.stx == 1) {
                    outer.Clock(g);
                    // k counts 0 to 12 with one step every fifth frame, so the wait before the
                    // draw lasts about 60 painted frames.
                    if(outer.k < 12) {
                        outer.Clock(g);
                        if(outer.gt % 5==0)
                            outer.k++;
                    }
                    // Until step 5 anim is redrawn at random each frame; the value left after that
                    // decides for the rest of the round whether the can-can line (0) or the camera
                    // man (1) walks by. Math.abs of nextInt() % 2 gives 0 or 1 even for negative
                    // numbers.
                    if(outer.k <= 5) {
                        outer.rnd3 = new Random();
                        outer.anim = Math.abs(outer.rnd3.nextInt()%2);
                    }
                    // t is redrawn on every tenth frame until the draw; nextInt() of -7 gives -7 %
                    // 3 = -1, abs 1, the middle lane at x 38.
                    if(outer.k < 12) {
                        outer.rnd = new Random();
                        if(outer.gt % 10==0)
                            outer.t = Math.abs(outer.rnd.nextInt()%3);
                    }
                    // Once the opponent is hit (flagg1 1) his standing image is no longer drawn;
                    // Blast draws the explosion instead.
                    if(outer.flagg1 != 1) {
                        if(outer.t == 0) {
                            outer.oppx = 28;
                        } else if(outer.t == 1) {
                            outer.oppx = 38;
                        } else if(outer.t == 2) {
                            outer.oppx = 48;
                        } else if(outer.t == 4) {
                            outer.oppx = -100;
                        }
                        g.drawImage(outer.o1, outer.oppx, outer.oppy, Graphics.TOP | Graphics.LEFT);
                    }
                    if(outer.k > 5) {
                        if(outer.anim == 0){
                            // The clip hides the girls outside x 18 to 92, so the line, starting
                            // at x 0, -21 and -42, 21 px apart, seems to walk in from the left.
                            g.setClip(18,0,75,outer.h);
                            g.clipRect(18,0,75,outer.h);
                            if(outer.flagggls1 != 1) {
                                // Even frames draw can1 and odd frames can2, a two-image walk;
                                // each girl moves 1 px per frame.
                                if( outer.gt % 2==0)
                                    g.drawImage(outer.can1, outer.can1x, outer.can1y, Graphics.TOP | Graphics.LEFT);
                                else {
                                    // On odd gt frames, the second girl image alternates with its
                                    // mirror.
                                    if(outer.ct1 % 2==0)
                                        g.drawImage(outer.can2, outer.can1x, outer.can1y, Graphics.TOP | Graphics.LEFT);
                                    else
                                        dg.drawImage(outer.can2, outer.can1x, outer.can1y, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                                    outer.ct1++;
                                }
                                outer.can1x = outer.can1x + 1;
                                // Each girl parks at a fixed x beyond the clip (133, 109 or 97)
                                // instead of moving on.
                                if(outer.can1x > 132)
                                    outer.can1x=133;
                            }
                            if(outer.flagggls2 != 1){
                                if( outer.gt % 2==0)
                                    g.drawImage(outer.can1, outer.can2x, outer.can2y, Graphics.TOP | Graphics.LEFT);
                                else {
                                    if(outer.ct2 % 2==0)
                                        g.drawImage(outer.can2, outer.can2x, outer.can2y, Graphics.TOP | Graphics.LEFT);
                                    else
                                        dg.drawImage(outer.can2, outer.can2x, outer.can2y, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                                    outer.ct2++;
                                }
                                outer.can2x = outer.can2x + 1;
                                if(outer.can2x > 108)
                                    outer.can2x = 109;
                            }
                            if(outer.flagggls3 != 1) {
                                if( outer.gt % 2==0)
                                    g.drawImage(outer.can1, outer.can3x, outer.can3y, Graphics.TOP | Graphics.LEFT);
                                else {
                                    if(outer.ct3 % 2 == 0)
                                        g.drawImage(outer.can2, outer.can3x, outer.can3y, Graphics.TOP | Graphics.LEFT);
                                    else
                                        dg.drawImage(outer.can2, outer.can3x, outer.can3y, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                                    outer.ct3++;
                                }
                                outer.can3x = outer.can3x + 1;
                                if(outer.can3x > 96)
                                    outer.can3x = 97;
                            }
                            // Restores the full clip so later drawing in this frame is not cut
                            // off.
                            g.setClip(0,0,outer.w,outer.h);
                            g.clipRect(0,0,outer.w,outer.h);
                        } else if(outer.anim== 1) {
                            if(outer.flaggcam != 1) {
                                // The camera man walks 2 px left per frame from x 96; once fully
                                // past the left edge he is parked one pixel further out and cammy
                                // is reset.
                                outer.cammx=outer.cammx-2;
                                if(outer.cammx < -outer.camman1.getWidth()) {
                                    outer.cammx = -outer.camman1.getWidth()-1;
                                    outer.cammy=28;
                                } else
                                    g.drawImage(outer.camman1, outer.cammx,outer.cammy, Graphics.TOP | Graphics.LEFT);
                                // cammy grows by one every fourth frame, so he drifts down as he
                                // walks.
                                outer.cmcnt++;
                                if(outer.cmcnt % 4 == 0)
                                    outer.cammy++;
                            }
                        }
                    }
                    // Draw phase: only here do the keys act, since their first press needs k ==
                    // 12, and only here can the opponent shoot.
                    if(outer.k == 12) {
                        g.drawImage(outer.red, outer.redx,outer.redy, Graphics.TOP | Graphics.LEFT);
                        outer.Clock1(g, outer.clt);
                        // The red-clock hand runs only while the middle key is in state 1 or 2,
                        // from its first press until the second; it steps every fifth frame and
                        // wraps from 12 to 0.
                        if (outer.clt < 12 && (outer.fire1 == 1 || outer.fire1 == 2) && outer.fire1 != 3 ) {
                            outer.Clock1(g, outer.clt);
                            if (outer.gt % 5 == 0)
                                outer.clt++;
                            if (outer.clt == 12)
                                outer.clt=0;
                        }
                        // While a bystander covers the opponent's lane (each lane has its own x
                        // range), oppcount is frozen so he holds fire; otherwise it counts one per
                        // frame and wraps past 100.
                        if ((outer.can1x >= 20 && outer.can3x <= 30 && outer.t == 0) || (outer.can1x >= 30 && outer.can3x <= 38 && outer.t == 1) || (outer.can1x >= 40 && outer.can3x <= 46 && outer.t == 2) || (outer.cammx+15 < 38 && outer.cammx > 38-outer.camman1.getWidth()+15 && outer.t == 1) || (outer.cammx+15 < 30 && outer.cammx > 30-outer.camman1.getWidth()+15 && outer.t == 0) || (outer.cammx+15 < 46 && outer.cammx > 46-outer.camman1.getWidth()+15 && outer.t == 2))
                            outer.oppcount = outer.oppcount;
                        else
                            outer.oppcount = outer.oppcount + 1;
                        if (outer.oppcount > 100)
                            outer.oppcount = 0;
                        // The opponent fires when oppcount hits a threshold that shrinks as
                        // recount grows: 35 frames at recount 0, 25 at 2, 1 from 9 on. Unless he
                        // has already been hit, this sets ut 1, the loss flag, and resets
                        // oppcount.
                        if((outer.oppcount == 35 && outer.recount == 0) || (outer.oppcount == 30 && outer.recount == 1) || (outer.oppcount == 25 && outer.recount == 2) ||
                        (outer.oppcount == 21 && outer.recount == 3) || (outer.oppcount == 18 && outer.recount == 4) || (outer.oppcount == 14 && outer.recount == 5) ||
                        (outer.oppcount == 10 && outer.recount == 6) || (outer.oppcount == 5 && outer.recount == 7) || (outer.oppcount == 2 && outer.recount == 8) ||
                        (outer.oppcount == 1 && outer.recount == 9) || (outer.oppcount == 1 && outer.recount >= 10)) {
                            if(outer.flagg1 != 1) {
                                outer.oppcount = 0;
                                outer.ut = 1;
                                if(outer.sound == 0) {
                                    outer.fires.stop();
                                    outer.over.stop();
                                    outer.hurt.stop();
                                    outer.intros.stop();
                                    outer.hurt.play(1);
                                }
                            }
                        }
                        // A shot hits a girl when her image spans the lane x (38 middle, 30 left,
                        // 46 right): for the middle lane and an image w px wide, can1x from 39 - w
                        // to 37. She is moved off to (-10, -50), her spot is kept for the fall,
                        // and flagg1 2 blocks any opponent hit this round.
                        if ((outer.can1x > 38-outer.can1.getWidth() && outer.can1x < 38 && outer.fire1 == 3) || (outer.can1x > 30-outer.can1.getWidth() && outer.can1x < 30 && outer.lef == 3) || (outer.can1x > 46-outer.can1.getWidth() && outer.can1x < 46 && outer.righ == 3 && outer.flagggls1 == 0)) {
                            outer.flagg1 = 2;
                            outer.flagggls1 = 1;
                            outer.dcanx = outer.can1x;
                            outer.dcany = outer.can1y;
                            outer.can1x = -10;
                            outer.can1y = -50;
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                        } else if(outer.flagggls1 == 1 && outer.d1 < 3) {
                            // The fall is drawn at the saved spot for d1 0 to 2, one step every
                            // fifth frame; all three girls share dcanx and dcany, so a later hit
                            // moves where an earlier fall is drawn.
                            outer.Dead(g, outer.dcanx, outer.dcany, outer.d1);
                            if(outer.gt % 5 == 0)
                                outer.d1++;
                        }
                        // Same test and effect for the second girl.
                        if((outer.can2x > 38-outer.can1.getWidth() && outer.can2x < 38 && outer.fire1 == 3) || (outer.can2x > 30-outer.can2.getWidth() && outer.can2x < 30 && outer.lef == 3) || (outer.can2x > 46-outer.can1.getWidth() && outer.can2x < 46 && outer.righ == 3 && outer.flagggls2 == 0)) {
                            outer.flagg1 = 2;
                            outer.flagggls2 = 1;
                            outer.dcanx = outer.can2x;
                            outer.dcany = outer.can2y;
                            outer.can2x=-10;
                            outer.can2y = -50;
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                        } else if(outer.flagggls2 == 1 && outer.d2 < 3) {
                            outer.Dead(g, outer.dcanx, outer.dcany, outer.d2);
                            if(outer.gt % 5 == 0)
                                outer.d2++;
                        }
                        // Same test and effect for the third girl.
                        if ((outer.can3x > 38-outer.can1.getWidth() && outer.can3x < 38 && outer.fire1 == 3) || (outer.can3x > 30-outer.can1.getWidth() && outer.can3x < 30 && outer.lef == 3) || (outer.can3x > 46-outer.can1.getWidth() && outer.can3x < 46 && outer.righ == 3 && outer.flagggls3 == 0)) {
                            outer.flagg1 = 2;
                            outer.flagggls3 = 1;
                            outer.dcanx = outer.can3x;
                            outer.dcany = outer.can3y;
                            outer.can3x = -10;
                            outer.can3y = -50;
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                        }
                        else if(outer.flagggls3 == 1 && outer.d3 < 3) {
                            outer.Dead(g, outer.dcanx, outer.dcany, outer.d3);
                            if (outer.gt % 5==0)
                                outer.d3++;
                        }
                        // Only if nothing innocent was hit can the opponent be shot: a shot in
                        // lane t raises the hand with a muzzle flash, sets flagg1 1, keeps his
                        // spot for the explosion and sets t to 4, which matches no lane test.
                        if(outer.flagg1 == 0) {
                            if((outer.fire1 == 3 && outer.t == 1) || (outer.lef == 3 && outer.t == 0) || (outer.righ == 3 && outer.t == 2)) {
                                outer.oppcount = 0;
                                g.drawImage(outer.hand,outer.handx,outer.handy+3,Graphics.TOP | Graphics.LEFT);
                                g.drawImage(outer.bfire, outer.handx+4, outer.handy-14, Graphics.TOP|Graphics.LEFT);
                                outer.flagg1 = 1;
                                outer.doppx = outer.oppx;
                                outer.doppy = outer.oppy;
                                outer.t = 4;
                            }
                        }
                        // The explosion plays f1 0 to 3, one step every fifth frame; at 4 the
                        // round is won below and oppcount is held at 0.
                        if(outer.flagg1 == 1) {
                            if( outer.f1 < 4 ) {
                                outer.Blast(g, outer.doppx, outer.doppy, outer.f1);
                                if(outer.gt % 5==0)
                                    outer.f1++;
                            }
                            else outer.oppcount = 0;
                        }
                        // The camera man has his own x windows for the three shoot keys, each
                        // offset by 9 px.
                        if((outer.cammx+9 < 44 && outer.cammx > 44-outer.camman1.getWidth()+9 && outer.fire1 == 3) || (outer.cammx+9 < 36 && outer.cammx > 36-outer.camman1.getWidth()+9 && outer.lef == 3) || (outer.cammx+9 < 52 && outer.cammx > 52-outer.camman1.getWidth()+9 && outer.righ == 3)) {
                                outer.flaggcam = 1;
                        }
                        // While flaggcam is 1 the hurt sound restarts every frame, the hit image
                        // is drawn, flagg1 2 blocks an opponent hit and anim 4 stops his walk; on
                        // a frame where gt is a multiple of 20 it moves to 2.
                        if(outer.flaggcam == 1) {
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                            g.drawImage(outer.camman2, outer.cammx,outer.cammy, Graphics.TOP | Graphics.LEFT);
                            outer.flagg1 = 2;
                            outer.t = 1;
                            outer.anim = 4;
                            if(outer.gt % 20==0)
                                outer.flaggcam = 2;
                            else
                                outer.flaggcam = 1;
                        }
                        // The round is then lost on the next frame where gt is a multiple of 40.
                        if(outer.flaggcam == 2) {
                            if(outer.gt % 40==0)
                                outer.ut = 1;
                        }
                        // A first press lifts the hand to that lane at y 50, where it stays for
                        // the round.
                        if(outer.righ == 1) {
                            outer.handx=46;
                            outer.handy=50;
                        } else if(outer.lef == 1) {
                            outer.handx=30;
                            outer.handy=50;
                        } else if(outer.fire1==1) {
                            outer.handx=38;
                            outer.handy=50;
                        }
                        g.drawImage(outer.hand,outer.handx,outer.handy,Graphics.TOP | Graphics.LEFT);
                        // A shot girl ends the round as a loss once her fall reaches step 2.
                        if((outer.flagggls1 == 1 && outer.d1 == 2) || (outer.flagggls2 == 1 && outer.d2 == 2) || (outer.flagggls3 == 1 && outer.d3 == 2))
                            outer.ut = 1;
                        // A first press for a lane other than the opponent's is an immediate loss:
                        // with t 0, middle or right loses. The game-over screen repeats this test
                        // to print its wrong-direction message.
                        if(outer.t == 0 && (outer.fire1==1 || outer.righ==1)) {
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                            outer.ut = 1;
                        }
                        if(outer.t == 1 && (outer.lef == 1 || outer.righ == 1)) {
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                            outer.ut = 1;
                        }
                        if(outer.t == 2 && (outer.lef==1 || outer.fire1 == 1)) {
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.hurt.play(1);
                            }
                            outer.ut = 1;
                        }
                        // A finished explosion is a win and ut 1 a loss; either shows the
                        // game-over screen and plays the end sound, and End moves the timer to
                        // screen 15 so it stops driving this canvas.
                        if((outer.f1 == 4 && outer.flagg1 == 1) || outer.ut == 1) {
                            outer.End();
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.over.play(1);
                            }
                        }
                        // Provisional seconds from recount: 10 at 0, 9 at 1, down to 2 from 9 on,
                        // with 4 and 5 both giving 6. A retire replaces it with vcount / 20.
                        if(outer.recount == 0) {
                            outer.score = 10;
                        }
                        if(outer.recount == 1) {
                            outer.score = 9;
                        } else if(outer.recount == 2) {
                            outer.score=8;
                        } else if(outer.recount == 3) {
                            outer.score = 7;
                        } else if(outer.recount == 4) {
                            outer.score = 6;
                        } else if(outer.recount == 5) {
                            outer.score = 6;
                        } else if(outer.recount == 6) {
                            outer.score = 5;
                        } else if(outer.recount == 7) {
                            outer.score = 4;
                        } else if(outer.recount == 8) {
                            outer.score = 3;
                        } else if(outer.recount == 9) {
                            outer.score = 2;
                        } else if(outer.recount >= 10) {
                            outer.score = 2;
                        }
                        // Tallies are bumped in the frame that ends the round.
                        if(outer.ut == 1) {
                            outer.retkey++;
                        }
                        if(outer.f1 == 4 && outer.flagg1 == 1 ) {
                            outer.opponent++;
                        }
                        outer.duels = outer.opponent + outer.retkey;
                    }
                }
                // vcount counts painted frames since the clock struck 12 this round; a retire
                // turns it into seconds.
                if( outer.k == 12 ) {
                    outer.vcount++;
                }
                outer.gamePaint++;
                if(outer.gamePaint>=2)
                    outer.gamePaint=2;
            }
        }

        /**
         * Each shoot key cycles with keyReleased: a press at k 12 gives 1, release 2, a second
         * press 3 (the shot), release 0, so tapping twice runs 0, 1, 2, 3, 0. A press before 12 is
         * ignored, and a shot counts only if a frame is painted while the key is still down in
         * state 3.
         */
        public void keyPressed(int keyCode)
        {
            int action = getGameAction(keyCode);
            switch (action)
            {
                case UP:
                    if(!outer.checkPause) ;
                    break;
                case LEFT:
                    if(!outer.checkPause) {
                        if(outer.lef == 0 && outer.k == 12)
                            outer.lef =1;
                        else if(outer.lef==2)
                            outer.lef=3;
                    }
                    break;
                case RIGHT:
                    if(!outer.checkPause) {
                        if(outer.righ == 0 && outer.k == 12)
                            outer.righ =1;
                        else if(outer.righ == 2)
                            outer.righ=3;
                    }
                    break;
                case DOWN:
                    if(!outer.checkPause) ;
                    break;
                case FIRE:
                    if(!outer.checkPause) {
                        if(outer.fire1 == 0 && outer.k == 12)
                            outer.fire1 = 1;
                        else if(outer.fire1 == 2) {
                            outer.fire1 = 3;
                            // Only the middle shot plays the fire sound.
                            if(outer.sound ==0) {
                                outer.fires.stop();
                                outer.over.stop();
                                outer.hurt.stop();
                                outer.intros.stop();
                                outer.fires.play(1);
                            }
                        }
                    }
                    break;
                default:
                    // left soft key returns to the menu
                    if(keyCode == KEY_SOFTKEY1)
                    {
                        if(!outer.checkPause) {
                            outer.gamePaint = 0;
                            outer.screen = 2;
                            outer.display.setCurrent(outer.intro);
                        }
                    }
                    // The right soft key toggles pause even while paused and repaints at once to
                    // show or clear the band.
                    if(keyCode == KEY_SOFTKEY2)
                    {
                        outer.checkPause = !outer.checkPause;
                        repaint();
                    }
            }
        }

        public void keyReleased(int keyCode)
        {
            int action = getGameAction(keyCode);
            switch(action)
            {
            case UP:
                if(!outer.checkPause) ;
                break;
            case LEFT:
                if(!outer.checkPause) {
                    if(outer.lef==1)
                        outer.lef =2;
                    else if(outer.lef==3)
                        outer.lef=0;
                }
                break;
            case RIGHT:
                if(!outer.checkPause) {
                    if(outer.righ==1)
                        outer.righ =2;
                    else if(outer.righ==3)
                        outer.righ=0;
                }
                break;
            case FIRE:
                if(!outer.checkPause) {
                    if(outer.fire1 == 1)
                        outer.fire1 = 2;
                    else if(outer.fire1 == 3)
                        outer.fire1=0;
                }
                break;
            default :
                break;
            }
        }
        /**
         * Timer tick for screen 10: if the canvas is hidden after at least two frames the game
         * pauses instead of repainting; otherwise one frame is drawn.
         */
        public void scroll(){
            if(!(outer.gameCanvas.isShown()) && outer.gamePaint == 2)
            {
                outer.checkPause=true;
            }else {
                repaint();
            }
        }
    }

    /**
     * Hosts the story, help and about forms; its own canvas paints nothing and is current only
     * until showForm replaces it.
     */
    public static class Text extends Canvas
    implements CommandListener
    {
        private final BlazingGuns outer;

        public Text(BlazingGuns o)
        {
            outer = o;
        }

        public void paint(Graphics g)
        {
        }

        /**
         * Builds a new form for screen 3, 4 or 6 with the shared BACK command; any other screen
         * does nothing.
         */
        public void showForm() {
            if(outer.screen == 3) {
                Form story = new Form("Game2play");
                story.append("Howdy Pardner! Cherokee Bill has challenged you to a " +
                              "shootout, the good \u2018ol cowboy way, and as the Sheriff " +
                              "of the town, it's upon you to take him down once and for " +
                              "all. This town isn\u2019t big enough for the both of you " +
                              "anyway. Get ready to DRAW when the clock strikes 12! ");
                story.addCommand(outer.cmBack);
                outer.display.setCurrent(story);
                story.setCommandListener(this);
            } else if(outer.screen == 4) {
                Form how = new Form("How2play");
                how.addCommand(outer.cmBack);
                how.append("Press 4 twice very quickly to draw and shoot to the left. " +
                           "Press 5 twice very quickly to draw and shoot in the middle. " +
                           "Press 6 twice very quickly to draw and shoot to the right. " +
                           "You have to TAP your shoot key TWICE, as fast as you can " +
                           "to win the draw. DRAW as the clock turns red when it strikes " +
                           "12. Make sure you don't shoot the Can-Can Girls, the " +
                           "Photographer or any other innocent onlookers.");
                outer.display.setCurrent(how);
                how.setCommandListener(this);
            } else if(outer.screen == 6) {
                Form about = new Form("About");
                about.addCommand(outer.cmBack);
                about.append("Copyright \u00a9 Sample Studio Ltd. For any enquiries, send an email to games@samplestudio.example. Visit us at www.samplestudio.example");
                outer.display.setCurrent(about);
                about.setCommandListener(this);
            }
        }

        /**
         * BACK from any of the forms returns to the menu.
         */
        public void commandAction(Command c, Displayable d)
        {
            if (c == outer.cmBack)
            {
                outer.screen = 2;
                outer.display.setCurrent(outer.intro);
            }
        }
    }

    /**
     * Shows the loss picture, then after 19 timer ticks the Draw Again or Retire menu, and after a
     * won retire the time followed by the menu or name entry.
     */
    public static class Gameover extends FullCanvas
    {
        private final BlazingGuns outer;

        /**
         * gameend 1 means the next duel start from the menu is a fresh game unless Draw Again
         * clears it.
         */
        public Gameover(BlazingGuns o)
        {
            outer = o;
            outer.gameover = this;
            outer.screen = 15;
            outer.gamePaint = 0;
            outer.gameend = 1;
            outer.game = 0;
            outer.xt=1;
            outer.r11 = new Random();
            // r1 (0 to 4) and r2 (0 to 8) are the two random digits shown after the seconds of
            // this round.
            outer.r1 = Math.abs(outer.r11.nextInt()%5);
            outer.r2 = Math.abs(outer.r11.nextInt()%9);
        }

        public void paint(Graphics g)
        {
            g.drawImage(outer.back, 0, 0, Graphics.TOP | Graphics.LEFT);

            // ut 1 marks a loss: the opponent is drawn standing under the gbreak overlay.
            if(outer.ut==1) {
                g.drawImage(outer.o1, 38, 32, Graphics.TOP | Graphics.LEFT);
                g.drawImage(outer.gbreak,0,0,Graphics.TOP|Graphics.LEFT);
            }
            // scroll3 raises xt from 1 to 20, so the menu first appears on the 19th tick and
            // stays.
            if(outer.xt % 20 == 0) {
                g.setColor(0,0,0);
                g.fillRect(0,0,96,65);
                // The same lane test as the duel, on the key states left from the last round.
                if((outer.t == 0 && (outer.fire1 ==1 || outer.righ==1)) ||
                   (outer.t ==1 && (outer.lef ==1 || outer.righ==1)) ||
                   (outer.t == 2 && (outer.lef ==1 || outer.fire1 ==1))    ) {
                    g.setColor(255,255,255);
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.drawString("You shot in the",outer.w/2,2,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("wrong direction!",outer.w/2,13,Graphics.TOP|Graphics.HCENTER);
                }
                g.setColor(255,255,255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("Press 0 to select",outer.w/2,52,Graphics.TOP|Graphics.HCENTER);
                g.setColor(255,255,255);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if(outer.ret == 0) {
                    g.setColor(255,0,0);
                    g.drawString("Draw Again",outer.w/2,25,Graphics.TOP|Graphics.HCENTER);
                    g.setColor(255,255,255);
                    g.drawString("Retire",outer.w/2,38,Graphics.TOP|Graphics.HCENTER);
                } else if(outer.ret==1) {
                    g.setColor(255,255,255);
                    g.drawString("Draw Again",outer.w/2,25,Graphics.TOP|Graphics.HCENTER);
                    g.setColor(255,0,0);
                    g.drawString("Retire",outer.w/2,38,Graphics.TOP|Graphics.HCENTER);
                }
            }
            // After a won retire the time is shown; cntr counts paints and at 20 leaves. A time is
            // a new best when fsc is below fsc1 or fsc1 is 0: for fsc 237 and fsc1 254 the player
            // is asked for a name.
            if(outer.overcnt==1 && outer.ret==1 && outer.ut != 1) {
                outer.cntr++;
                g.setColor(0,0,0);
                g.fillRect(0,0,outer.w,outer.h);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(255,255,255);
                if( outer.fsc >= outer.fsc1 && outer.fsc1 != 0 ) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.setColor(255,255,255);
                    g.drawString("You drew in ",outer.w/2,20,Graphics.TOP|Graphics.HCENTER);
                    g.drawString(outer.score+"."+outer.r1+""+outer.r2+" seconds.",outer.w/2,32,Graphics.TOP|Graphics.HCENTER);
                } else {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                    g.setColor(255,255,255);
                    g.drawString("Congrats! Your",outer.w/2,20,Graphics.TOP|Graphics.HCENTER);
                    g.drawString(" Quickest draw ",outer.w/2,32,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("is "+outer.score+"."+outer.r1+""+outer.r2+" seconds.",outer.w/2,44,Graphics.TOP|Graphics.HCENTER);
                }
                if( outer.cntr >= 20 ) {
                    if( outer.fsc >= outer.fsc1 && outer.fsc1 != 0 ) {
                        outer.screen = 2;
                        outer.display.setCurrent(outer.intro);
                    }
                    else {
                        // A new form is built each time so its field starts empty.
                        outer.entername = new Entername(outer);
                        outer.display.setCurrent(outer.entername);
                    }
                }
            }

        }

        /**
         * UP and DOWN both just toggle between Draw Again (ret 0) and Retire (ret 1).
         */
        public void keyPressed(int keyCode)
        {
            int action = getGameAction(keyCode);
            switch(action)
            {
            case UP:
                if(outer.ret==1)
                    outer.ret=0;
                else
                    outer.ret=1;
                break;
            case DOWN:
                if(outer.ret == 0)
                    outer.ret=1;
                else
                    outer.ret=0;
                break;
            default:
                if(keyCode == KEY_SOFTKEY1) {
                    outer.screen = 2;
                    outer.display.setCurrent(outer.intro);
                }
                // The 0 key confirms the highlighted choice.
                if(keyCode==Canvas.KEY_NUM0)
                {
                    // Draw Again after a win raises recount, so the next opponent fires sooner and
                    // the provisional score is lower; after a loss recount stays.
                    if(outer.ret==0) {
                        outer.flagg1 = 0;
                        outer.f1 = 0;
                        outer.d1 = 0;
                        outer.stx=1;
                        outer.k=0;
                        if(outer.ut!=1)
                            outer.recount++;
                        // Reinitialize keeps the win, loss and duel tallies and recount, so they
                        // carry into the next round. The game goes on, so the menu offers
                        // Continue2play again.
                        outer.Reinitialize();
                        outer.gameend = 0;
                        outer.screen = 10;
                        outer.display.setCurrent(outer.gameCanvas);
                    } else if(outer.ret==1) {
                        outer.game = 0;
                        outer.gameend = 1;
                        if(outer.ut != 1) {
                            // The retire time comes from the last round: vcount 57 gives score 2,
                            // and with r1 3 and r2 7 fsc is 237, compared with the saved best
                            // packed the same way in fsc1.
                            outer.score = outer.vcount/20;
                            System.out.println("score "+outer.score);
                            System.out.println("r1 "+outer.r1);
                            System.out.println("r2 "+outer.r2);
                            outer.fsc = (outer.score)*100 + outer.r1*10 + outer.r2;
                            outer.fsc1 = (outer.score1)*100 + outer.rr1*10 + outer.rr2;
                            System.out.println("fsc "+outer.fsc);
                            System.out.println("fsc1 "+outer.fsc1);
                            // overcnt 1 turns the next paints into the result screen.
                            outer.overcnt=1;
                        }
                        else {
                            // A retire after a loss records nothing and goes straight to the menu.
                            outer.screen = 2;
                            outer.display.setCurrent(outer.intro);
                        }
                    }
                }
                break;
            }
        }
        /**
         * Timer tick for screen 15: advances xt up to its cap of 20 and repaints.
         */
        public void scroll3(){
            outer.xt++;
            if(outer.xt > 20) {
                outer.xt=20;
            }
            repaint();
        }
    }

    /**
     * Holds only the game reference; everything it acts on is read from the game's fields at each
     * tick.
     */
    static class FieldMover extends TimerTask
    {
        private final BlazingGuns outer;

        FieldMover(BlazingGuns o)
        {
            outer = o;
        }

        /**
         * Every screen is driven from this one 70 ms tick. Screen 10 runs the duel, 15 the
         * game-over canvas, and all others the intro and menu. The Gameover constructor sets
         * gameover before it sets screen 15.
         */
        public void run()
        {
            if(outer.screen == 10)
                outer.gameCanvas.scroll();
            else if(outer.screen == 15)
                outer.gameover.scroll3();
            else
                outer.intro.scroll1();
        }
    }

    /**
     * One canvas serves the loading bar, title, menu and Quick Draw screens and hands off to the
     * forms, the exit and the duel; scroll1 acts on the pending select, and paint draws and for
     * some screens switches the display.
     */
    public static class Intro extends FullCanvas
    {
        private final BlazingGuns outer;

        public Intro(BlazingGuns o)
        {
            outer = o;
            try
            {
                // A failed load leaves loading null.
                outer.loading =Image.createImage("/loading.png");
            }
            catch (Exception e) { }
        }

        public void paint(Graphics g)
        {
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            // count grows each paint; on screen 0 the bar widens 5 px per paint and after 17
            // paints, 85 px, moves to the title and plays the intro tune when sound is on.
            outer.count++;
            if(outer.screen == 0) //loading
            {
                g.drawImage(outer.loading,0,0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0,0,0);
                g.fillRect(5,55,outer.count*5,5);
                g.setColor(255,180,0);
                g.drawRect(5,55,85,5);
                if(outer.count > 16 )
                {
                    outer.screen = 1;
                    outer.count = 0;
                    outer.j = 0;
                    if(outer.sound ==0) {
                        outer.fires.stop();
                        outer.over.stop();
                        outer.hurt.stop();
                        outer.intros.stop();
                        outer.intros.play(1);
                    }
                }
            } else if(outer.screen == 1) {
                // introcnt rises by 2 per paint and resets after passing 10, so the triangle
                // blinks off on one paint in six, when it is 10.
                outer.introcnt++;
                g.drawImage(outer.imgintro,0,0, Graphics.TOP | Graphics.LEFT);

                outer.introcnt++;
                if(outer.introcnt % 5 != 0)
                    dg.fillTriangle(10,65,5,60,15,60,0xffffb400);
                if(outer.introcnt>10)
                    outer.introcnt=0;
                // j 5 tells scroll1 that a select now goes from the title to the menu.
                outer.j=5;
            } else if(outer.screen == 2){
                outer.xy = 0;
                g.drawImage(outer.imgintro1,0,0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x0000);
                g.fillRect(0,51,outer.w,14);
                g.setColor(0xfff87e);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                int h = 52;
                // The arrows blink off when mt is a multiple of 6; mt counts timer ticks and
                // resets on each move.
                if(outer.mt%6!=0)
                {
                    dg.fillTriangle(7,h+3,14,h-1,14,h+7,0xff000000);
                    dg.fillTriangle(89,h+3,82,h-1,82,h+7,0xff000000);
                    dg.fillTriangle(8,h+3,13,h-0,13,h+6,0xffffb400);
                    dg.fillTriangle(88,h+3,83,h-0,83,h+6,0xffffb400);
                }
                if (outer.no == 1)
                {
                    // Item 1's label follows the game state: Play Again after a game ended,
                    // Continue2play while one is running, else Start2play.
                    if(outer.gameend==1)
                        g.drawString("Play Again", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                    else if(outer.game==1)
                        g.drawString("Continue2play", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                    else
                        g.drawString("Start2play", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                }
                else if(outer.no == 2)
                    g.drawString("Game2play", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                else if(outer.no == 3)
                    g.drawString("How2play", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                else if(outer.no == 4)
                {
                    if(outer.sound == 0)
                        g.drawString("Sound(on)", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                    else
                        g.drawString("Sound(off)", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                }
                else if(outer.no == 5)
                    g.drawString("Quick Draw", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                else if(outer.no == 6)
                    g.drawString("About", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
                else if(outer.no == 7)
                    g.drawString("Exit", outer.w/2, h, Graphics.TOP | Graphics.HCENTER);
            } else if (outer.screen == 3) {
                // Screens 3, 4 and 6 hand the display to the text canvas, which shows the matching
                // form.
                outer.display.setCurrent(outer.txt);
                outer.txt.showForm();
            } else if (outer.screen == 4) {
                outer.display.setCurrent(outer.txt);
                outer.txt.showForm();
            } else if (outer.screen == 5) {
                g.setColor(0,0,0);
                g.fillRect(0,0,outer.w,outer.h);
                g.setColor(0xffcc00);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // With a saved record the best is read again from SaveGame on each paint; with
                // none, a fixed sample row is shown.
                if(outer.store != null) {
                    outer.store = SaveGame.getGameData();
                    outer.readSavedBest(outer.store);
                    g.drawString("Quickest Draw",getWidth()/2,10,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("Name",8,22,Graphics.TOP|Graphics.LEFT);
                    g.drawString("Seconds",outer.w-4,22,Graphics.TOP|Graphics.RIGHT);
                    g.drawString(outer.name1+"",8,34,Graphics.TOP|Graphics.LEFT);
                    g.drawString(outer.score1+"."+outer.rr1+""+outer.rr2,outer.w-8,34,Graphics.TOP|Graphics.RIGHT);
                } else {
                    g.drawString("Quickest Draw",getWidth()/2,10,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("Name",8,22,Graphics.TOP|Graphics.LEFT);
                    g.drawString("Seconds",outer.w-4,22,Graphics.TOP|Graphics.RIGHT);
                    g.drawString("Bill ",8,34,Graphics.TOP|Graphics.LEFT);
                    g.drawString("5.21",outer.w-8,34,Graphics.TOP|Graphics.RIGHT);
                }
            } else if (outer.screen == 6) {
                outer.display.setCurrent(outer.txt);
                outer.txt.showForm();
            } else if (outer.screen == 7) {
                // Screen 7 ends the MIDlet.
                outer.destroyApp(false);
                outer.notifyDestroyed();
            } else if(outer.screen == 10) {
                outer.gamePaint=0;
                // Entering the duel after a game has ended starts a fresh game; otherwise the
                // current round state carries on.
                if(outer.gameend==1) {
                    outer.PlayAgain();
                    outer.gameend=0;
                }
                outer.display.setCurrent(outer.gameCanvas);
            }
        }

        /**
         * Timer tick for the menu screens: a pending select is consumed by the first matching
         * rule, each moving from the menu to a screen or back, then the canvas repaints; select on
         * Sound toggles it without leaving the menu.
         */
        public void scroll1(){
            // The title screen always goes to the menu on select, whatever item is set.
            if(outer.fire==1 && outer.j == 5)
            {
                outer.screen=2;
                outer.j=0;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 1) {
                outer.screen = 10;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 2){
                outer.screen = 3;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==3 && outer.no == 2) {
                outer.screen=2;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 3) {
                outer.screen = 4;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==4 && outer.no == 3) {
                outer.screen = 2;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 4 && outer.sound == 0) {
                outer.sound = 1;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 4 && outer.sound == 1) {
                outer.sound = 0;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 5) {
                outer.screen = 5;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==5 && outer.no == 5) {
                outer.screen = 2;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 6) {
                outer.screen = 6;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==6 && outer.no == 6) {
                outer.screen=2;
                outer.fire=0;
            } else if(outer.fire==1 && outer.screen==2 && outer.no == 7) {
                // Exit leaves fire set; the next paint ends the app.
                outer.screen=7;
            }
            repaint();
            outer.mt++;
        }

        /**
         * Only records input: select sets fire once until scroll1 consumes it, and left and right
         * cycle the item 1 to 7 with wrap-around, only on the menu.
         */
        public void keyPressed(int keyCode)
        {
            switch(getGameAction(keyCode))
            {
            case FIRE:
                if(outer.fire == 0)
                    outer.fire=1;
                break;
            case LEFT:
                if(outer.screen == 2)
                {
                    outer.no--;
                    if(outer.no < 1)
                        outer.no = 7;
                    outer.mt = 0;
                }
                break;
            case RIGHT:
                if(outer.screen == 2)
                {
                    outer.no++;
                    if(outer.no > 7)
                        outer.no = 1;
                    outer.mt = 0;
                }
                break;
            default:
                // The left soft key acts as select.
                if(keyCode == KEY_SOFTKEY1)
                {
                    if(outer.fire==0)
                        outer.fire=1;
                }
            }
        }
    }
}
