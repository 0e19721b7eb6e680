/*
 * Launches MousePath once through its own main, finds its frame and canvas, then moves the real
 * pointer with Robot and sends key events straight to the canvas, reading canvas or saved pixels
 * back to check tracing, rest dots, saving and clearing. The frame, canvas, robot, display mode
 * and scale are set once in start and shared by every test, which each draw on their own screen
 * rows.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.function.IntBinaryOperator;
import javax.imageio.ImageIO;
import org.junit.*;

// One test a job, through MousePath as its own main joins it; run under a display (xvfb-run).
public class MousePathTest {
	static Frame f;
	static MousePath p;
	static Robot robot;
	static DisplayMode m;
	static float scale;

	@BeforeClass
	public static void start() throws Exception {
		MousePath.main(new String[0]);
		// The last frame with a matching title wins; if none matches, f stays null and the next
		// line throws.
		for (Frame w : Frame.getFrames()) if (w.getTitle().startsWith("Mouse Path")) f = w;
		p = (MousePath) f.getComponent(0);
		robot = new Robot();
		m = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode();
		// Screen-to-canvas ratio: a 1920-wide screen gives 1280/1920 ≈ 0.667, while a screen at
		// most 1280 wide gives 1.
		scale = (float) Math.min(m.getWidth(), 1280) / m.getWidth();
		while (p.frameCount < 10) Thread.sleep(50);
	}

	static void move(int x, int y, long rest) throws Exception {
		robot.mouseMove(x, y);
		Thread.sleep(rest);
	}

	// Moves the pointer from (x, y) 200 pixels right; returns the middle of that stroke.
	static Point stroke(int x, int y) throws Exception {
		move(x, y, 300);
		move(x + 200, y, 300);
		return new Point(x + 100, y);
	}

	static void key(char c) throws Exception {
		// Dispatching directly to the canvas skips any need for keyboard focus; the pause gives
		// the key time to take effect.
		p.dispatchEvent(new KeyEvent(p, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
		Thread.sleep(500);
	}

	// Darkest blue value around the screen point's place on the canvas: 255 is white, 0 black.
	static int ink(IntBinaryOperator rgb, Point s) {
		int x = (int) (s.x * scale), y = (int) (s.y * scale), min = 255;
		// A 3×3 neighbourhood tolerates rounding of the scaled point; & 0xff keeps only the blue
		// byte.
		for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) min = Math.min(min, rgb.applyAsInt(x + i, y + j) & 0xff);
		return min;
	}

	@Test
	public void windowIsTheScaledScreen() {
		assertTrue(f.getTitle().startsWith("Mouse Path. [S] Save. [R] Restart. "));
		assertEquals(new Dimension((int) (m.getWidth() * scale), (int) (m.getHeight() * scale)), f.getSize());
		assertTrue(f.getWidth() <= 1280);
		assertFalse(f.isResizable());
	}

	@Test
	public void pathIsTraced() throws Exception {
		assertTrue(ink(p::get, stroke(40, 40)) < 255);
	}

	@Test
	public void onlyALongRestLeavesADot() throws Exception {
		// The 3000 ms rest must leave a black dot, while the 300 ms corner rest at (300, 200) must
		// stay lighter than 100.
		move(100, 150, 3000);
		move(100, 200, 300);
		move(300, 200, 300);
		move(300, 150, 300);
		assertEquals(0, ink(p::get, new Point(100, 150)));
		assertTrue(ink(p::get, new Point(300, 200)) > 100);
	}

	@Test
	public void sSavesTheCanvas() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			for (char c : "sS".toCharArray()) {
				Point mid = stroke(40, 260);
				// The listing snapshot means only a file created by this key press is counted.
				var before = java.util.Arrays.asList(new File(".").list());
				key(c);
				String[] names = new File(".").list((d, n) -> n.matches("mousePath-\\d\\d_\\d\\d_\\d\\d\\.tif") && !before.contains(n));
				assertEquals(1, names.length);
				assertTrue(out.toString().contains("Saved to '" + names[0] + "'"));
				BufferedImage saved = ImageIO.read(new File(names[0]));
				new File(names[0]).delete();
				assertEquals(p.width, saved.getWidth());
				assertEquals(p.height, saved.getHeight());
				assertTrue(ink(saved::getRGB, mid) < 255);
			}
		} finally {
			System.setOut(stdout);
		}
	}

	@Test
	public void rClearsTheCanvasAndOtherKeysDoNot() throws Exception {
		for (char c : "rR".toCharArray()) {
			Point mid = stroke(40, 360);
			// A key other than r or R must leave the stroke in place.
			key('x');
			assertTrue(ink(p::get, mid) < 255);
			key(c);
			assertEquals(255, ink(p::get, mid));
		}
	}
}
