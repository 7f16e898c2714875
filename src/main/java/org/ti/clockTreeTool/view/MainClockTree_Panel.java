/*
 * A panel that wraps one ClockTree_view graph and tracks its zoom scale along with two rectangles:
 * the graph's full bounds and its currently visible part. The two update methods replace a stored
 * rectangle only when the graph reports a different one, and then raise a changed flag that stays
 * true until the matching ack method is called. setScale, zoomIN and zoomOut keep the scale
 * strictly between 0.01 and 3 and refresh both rectangles after every accepted change, so readers
 * can poll the flags after zooming.
 */
package org.ti.clockTreeTool.view;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.jgraph.JGraph;

public class MainClockTree_Panel extends JPanel {
	
	private final ClockTree_view graph;
	/**
	 * Both flags start true so the first poll reports the rectangles as changed.
	 */
	private boolean visibleRectangleChanged = true;
	private boolean fullSizeRectangleChanged = true;
	
	double zoomINScaleMax = 3;
	double zoomOUTScaleMax = 0.01;
	/**
	 * Last scale applied by this panel; only setScale, zoomIN and zoomOut assign it.
	 */
	double scale;
	
	Rectangle fullSizeRectangle;
	Rectangle visibleRectangle;
	
	ThumbNailClockTree_Panel thumbCTPan;
	
	public MainClockTree_Panel(
			final ClockTree_view _graph) {
		super();
		graph = _graph;
		add(graph);
	}
	
	public void ackFullSizeRectangleChanged(){
		fullSizeRectangleChanged = false;
	}
	
	public void ackVisibleRectangleChanged(){
		visibleRectangleChanged = false;
	}
	
	public Rectangle getFullSizeRectangle() {
		return fullSizeRectangle;
	}
	
	public JGraph getGraph() {
		return graph;
	}
	
	public ThumbNailClockTree_Panel getThumbNail() {
		return thumbCTPan;
	}
	
	public Rectangle getVisibleRectangle() {
		return visibleRectangle;
	}
	
	/**
	 * Must run before updateLocation, which reads visibleRectangle's size.
	 */
	public void initializeViewParameters() {
		
		updateFullSizeRectangle();
		updateVisibleRectangle();
	}
	
	
	public boolean isFullSizeRectangleChanged(){
		return fullSizeRectangleChanged ;
	}
	
	public boolean isVisibleRectangleChanged(){
		return visibleRectangleChanged ;
	}
	public void printPDF(){
		graph.printPDF();
	}
	
	public void refresh() {
		graph.refresh();
	}
	
	public void setScale(double _scale){
		// The bounds are exclusive and an equal value is ignored: from scale 1, setScale(2.5) is
		// applied, setScale(3) is not.
		if( (scale != _scale) && (_scale<zoomINScaleMax) && (_scale>zoomOUTScaleMax) ){
			scale = _scale;
			graph.setScale(scale);
			updateFullSizeRectangle();
			updateVisibleRectangle();
		}
	}
	
	public void setThumbNail(ThumbNailClockTree_Panel _thumbNail) {
		thumbCTPan = _thumbNail;
	}
	
	/**
	 * Returns true only when the stored rectangle was replaced; a null bounds result or an equal
	 * rectangle leaves the state and flag untouched.
	 */
	boolean updateFullSizeRectangle() {
		
		Rectangle newRectangle = graph.getBounds();
		if( newRectangle == null) {
			return false;
		} else {
			if(	fullSizeRectangle == null || !fullSizeRectangle.equals(newRectangle) ){
				fullSizeRectangle = newRectangle;
				fullSizeRectangleChanged = true;
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Centres the visible area on the point: point (500,400) with a 200x100 view scrolls to a
	 * rectangle at (400,350).
	 */
	public void updateLocation(Point _point) {
		
		double topX = _point.getX() - (visibleRectangle.getWidth()/2);
		double topY = _point.getY() - (visibleRectangle.getHeight()/2);
		graph.scrollRectToVisible(new Rectangle((int) topX, (int) topY, visibleRectangle.width, visibleRectangle.height));
	}
	
	boolean updateVisibleRectangle() {
		
		Rectangle newRectangle = graph.getVisibleRect();
		if( newRectangle == null) {
			return false;
		} else {
			if(	visibleRectangle == null || !visibleRectangle.equals(newRectangle) ){
				visibleRectangle = newRectangle;
				visibleRectangleChanged = true;
				return true;
			}
			return false;
		}
	}
	
	public void zoomIN(){
		// Doubling must stay below 3, so from scale 1 one step gives 2 and the next step (4) is
		// refused.
		if( (scale*2)<zoomINScaleMax){
			scale = scale*2;	
			graph.setScale(scale);
			updateFullSizeRectangle();
			updateVisibleRectangle();
		} 
	}
	public void zoomOut(){
		// Halving must stay above 0.01: from 1 this allows six steps down to 0.015625, and a
		// seventh (about 0.0078) is refused.
		if((scale/2)>zoomOUTScaleMax){
			scale = scale/2;
			graph.setScale(scale);
			updateFullSizeRectangle();
			updateVisibleRectangle();
		}
	}
	
}
