package org.ti.clockTreeTool.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import org.jgraph.graph.GraphLayoutCache;

/**
 * Panel showing the whole clock tree scaled down, with the part shown in the main view drawn as
 * a rectangle over it. A click centers the main view on the clicked place.
 */
public class ThumbNailClockTree_Panel extends JPanel {

	private final ClockTreeThumb_view thumbGraph;
	private MainClockTree_Panel mainGraph;
	/**
	 * The main view's visible rectangle in thumbnail graph coordinates, null until known.
	 */
	private Rectangle thumbNailRect;

	public ThumbNailClockTree_Panel(ClockTreeThumb_view _thumbGraph) {
		super(new BorderLayout());
		thumbGraph = _thumbGraph;
		setBackground(Color.WHITE);
		add(thumbGraph, BorderLayout.CENTER);

		// The graph covers the panel, so it is the one that gets the clicks.
		thumbGraph.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent _event) {
				moveMainView(_event.getPoint());
			}
		});
	}

	/**
	 * The main panel reads its rectangles when its scroll bars move, which can be before the graph
	 * takes its new size (after a commit or a zoom), so they are read again when the graph is
	 * resized.
	 */
	public void setMainGraph(MainClockTree_Panel _mainGraph) {
		mainGraph = _mainGraph;
		mainGraph.getGraph().addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent _event) {
				mainGraph.updateFullSizeRectangle();
				mainGraph.updateVisibleRectangle();
				updateThumbNailRect();
			}
		});
	}

	/**
	 * Scales the thumbnail so that the whole tree fits in the panel, then redraws the rectangle.
	 */
	public void updateScale() {
		final Rectangle2D bounds = GraphLayoutCache.getBounds(thumbGraph.getGraphLayoutCache().getRoots());
		final Insets insets = getInsets();
		final double width = getWidth() - insets.left - insets.right;
		final double height = getHeight() - insets.top - insets.bottom;
		if (bounds != null && width > 0 && height > 0) {
			thumbGraph.setScale(Math.min(width / bounds.getMaxX(), height / bounds.getMaxY()));
		}
		initializeThumbNailRect();
	}

	/**
	 * Reads the main view's visible rectangle whether or not it changed.
	 */
	public void initializeThumbNailRect() {
		final Rectangle visible = mainGraph.getVisibleRectangle();
		if (visible != null) {
			// The main graph's coordinates are at its scale, the thumbnail's at its own.
			final double ratio = thumbGraph.getScale() / mainGraph.getGraph().getScale();
			thumbNailRect = new Rectangle((int) (visible.x * ratio), (int) (visible.y * ratio),
					(int) (visible.width * ratio), (int) (visible.height * ratio));
		}
		mainGraph.ackVisibleRectangleChanged();
		mainGraph.ackFullSizeRectangleChanged();
		repaint();
	}

	/**
	 * Reads the main view's visible rectangle again if the main panel reports a change.
	 */
	public void updateThumbNailRect() {
		if (mainGraph.isVisibleRectangleChanged() || mainGraph.isFullSizeRectangleChanged()) {
			initializeThumbNailRect();
		}
	}

	/**
	 * Centers the main view on the place clicked in the thumbnail.
	 */
	private void moveMainView(Point _point) {
		if (mainGraph.getVisibleRectangle() != null) {
			final double ratio = mainGraph.getGraph().getScale() / thumbGraph.getScale();
			mainGraph.updateLocation(new Point((int) (_point.x * ratio), (int) (_point.y * ratio)));
		}
	}

	/**
	 * Draws the rectangle after the graph, so it lies over it.
	 */
	public void paint(Graphics _g) {
		super.paint(_g);
		if (thumbNailRect != null) {
			final Graphics g = _g.create(thumbGraph.getX(), thumbGraph.getY(), thumbGraph.getWidth(),
					thumbGraph.getHeight());
			g.setColor(Color.RED);
			g.drawRect(thumbNailRect.x, thumbNailRect.y, thumbNailRect.width - 1, thumbNailRect.height - 1);
			g.dispose();
		}
	}
}
