/*
 * Draws a trail of the system pointer onto a canvas sized to the default screen, scaled to at most
 * 1280 pixels wide. Each frame connects the previous and current pointer positions. While the
 * pointer stays within 20 pixels of the last stop point, a radius grows, and it is drawn as a
 * circle once the pointer moves away. Keys save or clear the canvas.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import processing.core.PApplet;

public class MousePath extends PApplet {
	private float _scale;
	private float _radius;

	private Point _prevP;
	private Point _newP;
	private Point _stopP;

	private static final long	serialVersionUID	= 1L;

	public static void main(final String[] args) {

		Frame f = new Frame("Mouse Path. [S] Save. [R] Restart. \u00a9 Sam Rivera (rivera-studio.example)");

		// Window scaled to the screen, at most 1280 wide:
		final GraphicsEnvironment 	e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice 		s = e.getDefaultScreenDevice();
		// With a 1920-wide display, 1280/1920 ≈ 0.667 gives a 1280x720 frame for 1920x1080;
		// narrower screens keep scale 1.
		final float scale = (float) Math.min(s.getDisplayMode().getWidth(), 1280) / s.getDisplayMode().getWidth();
		f.setSize((int) (s.getDisplayMode().getWidth()*scale), (int) (s.getDisplayMode().getHeight()*scale));     
		f.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent we) {  
				System.exit(0);  
			}  
		});

		f.setResizable(false);
		f.setVisible(true);
		f.setLayout(new BorderLayout());

		final MousePath p = new MousePath();
		f.add(p, BorderLayout.CENTER);

		// Start PApplet init();
		p.init();

	}

	public MousePath() {
		super();
		this.start();
	}

	public void setup() {
		// Canvas
		final GraphicsEnvironment 	e = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice 		s = e.getDefaultScreenDevice();
		this._scale = (float) Math.min(s.getDisplayMode().getWidth(), 1280) / s.getDisplayMode().getWidth();
		size((int) (s.getDisplayMode().getWidth()*this._scale), (int) (s.getDisplayMode().getHeight()*this._scale));

		_newP = MouseInfo.getPointerInfo().getLocation();
		_prevP = _newP;
		_stopP = _newP;

		strokeWeight(.2f);
		frameRate(60);
		smooth();
		background(255);
	}

	public void draw() {
		// Mouse Position:
		_newP  = MouseInfo.getPointerInfo().getLocation();

		// Draw with line:
		line(_newP.x*_scale, _newP.y*_scale, _prevP.x*_scale, _prevP.y*_scale);

		// Distance from last stop:
		int dx = _newP.x - _stopP.x;
		int dy= _newP.y - _stopP.y;
		// Squared distance is compared with 20*20, so no square root is needed.
		final int d = dx*dx+dy*dy;

		if(d < 20*20) {
			// Circle's growth:
			_radius += 0.3;

		}else{
			// Draw translucent white circle and black center dot:
			if(_radius>20){
				// Alpha fades as the radius grows: radius 100 gives 200*(1-10/20)=100, and from
				// radius 400 on it is 0.
				fill(255, 200f*max(0, 1-sqrt(_radius)/20));
				ellipse(_stopP.x*_scale, _stopP.y*_scale, _radius*0.5f, _radius*0.5f);
				fill(0);
				ellipse(_stopP.x*_scale, _stopP.y*_scale, sqrt(_radius), sqrt(_radius));
				noFill();
			}

			// CleanUp:
			_prevP = _newP;
			_stopP = _newP;
			_radius = 0;
		}

		_prevP = _newP;
	}	

	@Override
	public void keyReleased() {
		// Save:
		if(key == 's' || key == 'S') {
			// Zero-padded local time, e.g. 09_05_03.
			final String n = nf(hour(), 2)+"_"+nf(minute(), 2)+"_"+nf(second(), 2);
			save("mousePath-"+n+".tif");
			status("Saved to 'mousePath-"+n+".tif'");
		}

		// Reset:
		if (key == 'r' || key == 'R') {
			// Only the canvas is cleared; the stop point and radius keep their values.
			background(255);
		}
	}
}
