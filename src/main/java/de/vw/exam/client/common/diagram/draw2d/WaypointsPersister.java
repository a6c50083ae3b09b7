/*
 * Converts between a list of points and the text form stored in an edge's model, with an empty
 * list and null standing for each other in both directions.
 */
package de.vw.exam.client.common.diagram.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * Converts the bend points of an edge to and from their stored string form "x,y;x,y;...".
 */
public final class WaypointsPersister {

	private WaypointsPersister() {
	}

	/**
	 * Parses the stored form. Null or an empty string gives an empty list.
	 */
	public static List<Point> fromString(String waypoints) {
		List<Point> result = new ArrayList<Point>();
		if (waypoints == null || waypoints.length() == 0) {
			return result;
		}
		for (String p : waypoints.split(";")) {
			int comma = p.indexOf(',');
			// Example: "10, 20;30,40" gives (10,20) and (30,40), because spaces are trimmed. A
			// part without a comma makes indexOf return -1, and substring then throws.
			result.add(new Point(Integer.parseInt(p.substring(0, comma).trim()),
					Integer.parseInt(p.substring(comma + 1).trim())));
		}
		return result;
	}

	/**
	 * The stored form of the given points; null for no points.
	 */
	public static String toString(List<Point> waypoints) {
		if (waypoints == null || waypoints.isEmpty()) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (Point p : waypoints) {
			if (b.length() > 0) {
				b.append(';');
			}
			b.append(p.x).append(',').append(p.y);
		}
		return b.toString();
	}
}
