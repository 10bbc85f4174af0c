import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Plays each job of the game as MicroEmulator's headless mode creates and starts it, on one
 * running game: the tests run in name order, and the exit test ends it, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlazingGunsTest
{
    // Key codes as headless MicroEmulator maps them to game actions, and the soft keys.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int[] LANE_KEYS = {LEFT, FIRE, RIGHT};
    static BlazingGuns game;

    @BeforeClass
    public static void startHost()
    {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BlazingGuns"});
        game = (BlazingGuns) org.microemu.MIDletBridge.getCurrentMIDlet();
    }

    /** Waits for the game's own timer to bring the condition about. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Paints a screen and returns the strings it draws, one a line. */
    static String text(Consumer<Graphics> paint)
    {
        final StringBuilder text = new StringBuilder();
        paint.accept(new Graphics()
        {
            public void drawString(String s, int x, int y, int anchor) { text.append(s).append('\n'); }
            public void drawImage(Image img, int x, int y, int anchor) {}
            public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int anchor) {}
            public void drawLine(int x1, int y1, int x2, int y2) {}
            public void drawRect(int x, int y, int w, int h) {}
            public void fillRect(int x, int y, int w, int h) {}
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {}
            public void setColor(int rgb) {}
            public void setFont(Font font) {}
            public void setClip(int x, int y, int w, int h) {}
            public void clipRect(int x, int y, int w, int h) {}
        });
        return text.toString();
    }

    /** Picks a command of the screen by its label, as the host's soft-key menu does. */
    static void command(Displayable screen, String label) throws Exception
    {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen))
        {
            if (((Command) c).getLabel().equals(label))
            {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
            }
        }
    }

    /** Leaves a duel or game over for the menu, and steps RIGHT to the entry. */
    static void menu(int entry) throws InterruptedException
    {
        if (game.screen == 10)
        {
            game.gameCanvas.keyPressed(LEFT_SOFT);
        }
        else if (game.screen == 15)
        {
            game.gameover.keyPressed(LEFT_SOFT);
        }
        await("the menu", () -> game.screen == 2 && game.intro.isShown());
        while (game.no != entry)
        {
            game.intro.keyPressed(RIGHT);
        }
    }

    /** FIRE on the menu's first entry, then waits for the duel. */
    static void play() throws InterruptedException
    {
        menu(1);
        game.intro.keyPressed(FIRE);
        await("the duel", () -> game.screen == 10 && game.gameCanvas.isShown());
    }

    /** Sends the onlookers out of every lane, then waits for the clock to strike 12. */
    static void strike() throws InterruptedException
    {
        game.can1x = 133;
        game.can2x = 109;
        game.can3x = 97;
        game.cammx = -game.camman1.getWidth() - 1;
        await("twelve", () -> game.k == 12);
    }

    /** Draws and shoots in lane 0 (left), 1 (middle) or 2 (right). */
    static void shoot(int lane)
    {
        game.gameCanvas.keyPressed(LANE_KEYS[lane]);
        game.gameCanvas.keyReleased(LANE_KEYS[lane]);
        game.gameCanvas.keyPressed(LANE_KEYS[lane]);
    }

    static void roundOver() throws InterruptedException
    {
        await("the end of the round", () -> game.screen == 15 && game.gameover.isShown());
    }

    /** Plays a round from the menu and wins it, shooting once the clock has run the given frames. */
    static void win(int frames) throws InterruptedException
    {
        play();
        strike();
        await("the draw", () -> game.vcount >= frames);
        shoot(game.t);
        roundOver();
        assertEquals(0, game.ut);
    }

    /** Empties the record store that SaveGame and HighScore share. */
    static void forgetTheSave()
    {
        try
        {
            RecordStore.deleteRecordStore(BlazingGuns.DBNAME);
        }
        catch (RecordStoreException nothingSaved) {}
    }

    /** Counts the threads of java.util.Timer. */
    static long timers()
    {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void job01StartLoadsThenShowsTheTitleAndFireLeadsToTheMenu() throws Exception
    {
        assertNotNull(game.loading);
        await("the title", () -> game.screen == 1);
        assertNotNull(game.bulet);

        // The host pauses and resumes the game, as when its window is minimised and restored:
        // the game starts again, on one timer.
        long timers = timers();
        org.microemu.MIDletBridge.getMIDletAccess(game).pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess(game).startApp();
        await("one timer", () -> timers() == timers);
        await("the title", () -> game.screen == 1);
        game.intro.keyPressed(FIRE);
        await("the menu", () -> game.screen == 2);
    }

    @Test
    public void job02MenuCyclesItsEntriesBothWays() throws Exception
    {
        menu(1);
        String entries = "";
        for (int i = 0; i < 8; i++)
        {
            entries += text(game.intro::paint);
            game.intro.keyPressed(RIGHT);
        }
        assertEquals("Start2play\nGame2play\nHow2play\nSound(on)\nQuick Draw\nAbout\nExit\nStart2play\n", entries);
        assertEquals(2, game.no);
        game.intro.keyPressed(LEFT);
        game.intro.keyPressed(LEFT);
        assertEquals("Exit\n", text(game.intro::paint));
    }

    @Test
    public void job03DuelIsWonByShootingTwiceInTheOpponentsLane() throws Exception
    {
        win(0);
        assertEquals(1, game.flagg1);
        assertEquals(1, game.opponent);
        assertEquals(1, game.duels);
    }

    @Test
    public void job03OnlookerInTheLineHoldsTheShotAndShootingHerLoses() throws Exception
    {
        play();
        // The girls stand from the left lane to past the right one for the whole round.
        game.can1x = 100;
        game.can2x = 109;
        game.can3x = -100;
        await("twelve", () -> game.k == 12);
        await("the opponent's usual draw", () -> game.vcount >= 45);
        assertEquals(10, game.screen);
        assertEquals(0, game.oppcount);
        int wins = game.opponent;
        // The second girl steps into the opponent's lane and takes the shot.
        game.can2x = new int[] {30, 38, 46}[game.t] - 5;
        shoot(game.t);
        roundOver();
        assertEquals(1, game.ut);
        assertEquals(wins, game.opponent);
    }

    @Test
    public void job04PauseFreezesTheDuelAndTheMenuResumesIt() throws Exception
    {
        play();
        await("the clock", () -> game.k >= 2 && game.gamePaint == 2);
        game.gameCanvas.keyPressed(RIGHT_SOFT);
        int gt = game.gt;
        assertEquals("PAUSED\n", text(game.gameCanvas::paint));
        Thread.sleep(300);
        assertEquals(gt, game.gt);
        game.gameCanvas.keyPressed(RIGHT_SOFT);
        await("play", () -> game.gt != gt);

        // Another screen hides the duel: it pauses itself.
        game.display.setCurrent(new Form("Call"));
        await("the pause", () -> game.checkPause);
        game.display.setCurrent(game.gameCanvas);
        await("the duel", () -> game.gameCanvas.isShown());
        game.gameCanvas.keyPressed(RIGHT_SOFT);

        int k = game.k;
        game.gameCanvas.keyPressed(LEFT_SOFT);
        await("the menu", () -> game.screen == 2 && game.intro.isShown());
        assertEquals("Continue2play\n", text(game.intro::paint));
        game.intro.keyPressed(FIRE);
        await("the duel", () -> game.screen == 10 && game.gameCanvas.isShown());
        assertTrue(game.k >= k);
    }

    @Test
    public void job05GameOverDrawsAgainWithTheTalliesAndSaysWhenTheShotWentWrong() throws Exception
    {
        win(0);
        assertEquals(0, game.recount);
        await("the choice", () -> game.xt == 20);
        assertEquals("Press 0 to select\nDraw Again\nRetire\n", text(game.gameover::paint));
        game.gameover.keyPressed(UP);
        assertEquals(1, game.ret);
        game.gameover.keyPressed(UP);
        assertEquals(0, game.ret);
        game.gameover.keyPressed(DOWN);
        assertEquals(1, game.ret);
        game.gameover.keyPressed(DOWN);
        assertEquals(0, game.ret);

        // Draw Again after a win: the next round is quicker, and the tallies stay.
        game.gameover.keyPressed('0');
        await("the next round", () -> game.screen == 10 && game.gameCanvas.isShown());
        assertEquals(1, game.recount);
        // Left for the menu, the round goes on where it was.
        menu(1);
        assertEquals("Continue2play\n", text(game.intro::paint));
        game.intro.keyPressed(FIRE);
        await("the round", () -> game.screen == 10 && game.gameCanvas.isShown());
        strike();
        assertEquals("wins: 1/1\n", text(game.gameCanvas::paint));
        game.gameCanvas.keyPressed(LANE_KEYS[(game.t + 1) % 3]);
        roundOver();
        assertEquals(1, game.ut);
        assertEquals(2, game.duels);
        await("the choice", () -> game.xt == 20);
        assertTrue(text(game.gameover::paint).startsWith("You shot in the\nwrong direction!\n"));

        // Draw Again after a loss: the same threshold, 30 frames after one win.
        game.gameover.keyPressed('0');
        await("the next round", () -> game.screen == 10 && game.gameCanvas.isShown());
        assertEquals(1, game.recount);
        strike();
        roundOver();
        assertEquals(1, game.ut);
        assertEquals(30, game.vcount);
        assertEquals(1, game.opponent);
        assertEquals(3, game.duels);

        // Retire after a loss goes straight to the menu.
        game.gameover.keyPressed(DOWN);
        game.gameover.keyPressed('0');
        assertEquals(2, game.screen);
    }

    @Test
    public void job06RetireAfterAWinSavesOnlyANewBestTime() throws Exception
    {
        assertNull(SaveGame.getGameData());
        win(5);
        game.gameover.keyPressed(DOWN);
        game.gameover.keyPressed('0');
        String time = game.score + "." + game.r1 + game.r2 + " seconds.";
        assertEquals("Congrats! Your\n Quickest draw \nis " + time + "\n", text(game.gameover::paint));
        await("the name form", () -> game.entername.isShown());
        command(game.entername, "Cancel");
        await("the menu", () -> game.screen == 2 && game.intro.isShown());
        assertEquals("Play Again\n", text(game.intro::paint));
        assertNull(SaveGame.getGameData());

        win(5);
        game.gameover.keyPressed(DOWN);
        game.gameover.keyPressed('0');
        await("the name form", () -> game.entername.isShown());
        command(game.entername, "OK");
        assertTrue(game.entername.isShown());
        assertNull(SaveGame.getGameData());
        game.name.setString("ABC");
        command(game.entername, "OK");
        await("the menu", () -> game.screen == 2 && game.intro.isShown());
        String record = "ABC@" + game.score + "*" + game.r1 + ":" + game.r2;
        assertEquals(record, SaveGame.getGameData());
        assertEquals(game.score * 100 + game.r1 * 10 + game.r2, game.score1 * 100 + game.rr1 * 10 + game.rr2);

        // A slower time than the saved one is shown, and the menu follows without the form.
        win(26);
        game.gameover.keyPressed(DOWN);
        game.gameover.keyPressed('0');
        assertTrue(text(game.gameover::paint).startsWith("You drew in \n"));
        await("the menu", () -> game.screen == 2 && game.intro.isShown());
        assertFalse(game.entername.isShown());
        assertEquals(record, SaveGame.getGameData());
    }

    @Test
    public void job07QuickDrawShowsTheSavedTimeOrBill() throws Exception
    {
        forgetTheSave();
        // startApp reads the save as the game starts.
        game.store = SaveGame.getGameData();
        menu(5);
        game.intro.keyPressed(FIRE);
        await("the quickest draw", () -> game.screen == 5);
        assertEquals("Quickest Draw\nName\nSeconds\nBill \n5.21\n", text(game.intro::paint));
        game.intro.keyPressed(FIRE);
        await("the menu", () -> game.screen == 2);

        SaveGame.saveGame("Ann@3*1:4");
        game.store = SaveGame.getGameData();
        game.intro.keyPressed(FIRE);
        await("the quickest draw", () -> game.screen == 5);
        assertEquals("Quickest Draw\nName\nSeconds\nAnn\n3.14\n", text(game.intro::paint));
        game.intro.keyPressed(FIRE);
        await("the menu", () -> game.screen == 2);
    }

    @Test
    public void job08TextScreensShowTheirFormAndBackReturnsToTheMenu() throws Exception
    {
        int[] entries = {2, 3, 6};
        String[] titles = {"Game2play", "How2play", "About"};
        for (int i = 0; i < entries.length; i++)
        {
            menu(entries[i]);
            game.intro.keyPressed(FIRE);
            await(titles[i], () -> game.display.getCurrent() instanceof Form);
            Form form = (Form) game.display.getCurrent();
            assertEquals(titles[i], form.getTitle());
            command(form, "BACK");
            await("the menu", () -> game.screen == 2 && game.intro.isShown());
        }
    }

    @Test
    public void job09SoundTurnsOffAndOn() throws Exception
    {
        menu(4);
        game.intro.keyPressed(FIRE);
        await("sound off", () -> game.sound == 1);
        assertEquals("Sound(off)\n", text(game.intro::paint));
        game.intro.keyPressed(FIRE);
        await("sound on", () -> game.sound == 0);
        assertEquals("Sound(on)\n", text(game.intro::paint));
    }

    @Test
    public void job11PublicCalls() throws Exception
    {
        forgetTheSave();
        assertEquals(0, game.HighScoreDisplayDB());
        game.HighScore(7);
        game.HighScore(42);
        assertEquals(42, game.HighScoreDisplayDB());
        assertArrayEquals(new byte[] {31}, BlazingGuns.hexToBytes("1f"));
        assertNotNull(BlazingGuns.loadSound(game, "/fire.ott", new byte[200]));
        assertNull(BlazingGuns.loadSound(game, "/missing.ott", new byte[200]));
    }

    @Test
    public void lastExitEndsTheGame() throws Exception
    {
        menu(7);
        game.intro.keyPressed(FIRE);
        await("the end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != game);
    }
}
