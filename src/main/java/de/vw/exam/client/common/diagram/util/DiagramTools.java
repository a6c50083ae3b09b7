/*
 * Places, sizes and reads options of diagram symbols through EMF reflection instead of generated
 * accessors. setParent picks a container and delegates to attach, which scans the container's
 * containment references for the one that best fits the node's class. The bounds and option
 * helpers look features up by name or id and skip objects that lack them. Boolean options combine
 * symbol, diagram and preference.
 */
package de.vw.exam.client.common.diagram.util;

import de.vw.exam.shared.ws1.anyeditor.AbstractNodeDiagramTO;
import de.vw.exam.shared.ws1.anyeditor.AbstractNodeTO;
import de.vw.exam.shared.ws1.basetypes.BooleanOrNull;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Static helpers for diagram symbols. They work on the model through EMF, so they fit every
 * diagram type: a symbol is placed in the containment feature of its parent that takes its kind.
 */
public final class DiagramTools {

	/** Preference node of the common diagram settings. */
	public static final String PREFERENCE_NODE = "de.vw.exam.client.common.diagram";

	/**
	 * No instances; all members are static.
	 */
	private DiagramTools() {
	}

	/**
	 * Attaches node to parent, or to the diagram when parent is null. The node goes into the most
	 * specific containment feature of the parent that takes its kind (e.g. a region's start node,
	 * end nodes or passage nodes; a diagram's root region or comments); a single-valued feature
	 * is only used while it is empty. A node the diagram itself cannot hold goes into the
	 * diagram's root symbol. With neither parent nor diagram the node is detached.
	 */
	public static void setParent(AbstractNodeTO node, EObject parent, AbstractNodeDiagramTO diagram) {
		EObject container = parent != null ? parent : diagram;
		if (container == null) {
			removeParent(node);
			return;
		}
		// Only the diagram gets the fallback below; a node that fits no feature of an explicit
		// parent is left where it was.
		if (attach(node, container) || container != diagram) {
			return;
		}
		// Tries each filled single-valued containment of the diagram in feature order and stops at
		// the first that takes the node; many-valued features are skipped.
		for (EReference ref : diagram.eClass().getEAllContainments()) {
			Object value = ref.isMany() ? null : diagram.eGet(ref);
			if (value instanceof EObject && value != node && attach(node, (EObject) value)) {
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean attach(AbstractNodeTO node, EObject container) {
		EReference best = null;
		for (EReference ref : container.eClass().getEAllContainments()) {
			// Only features the node may legally go into count: not derived, changeable, and typed
			// to accept the node's class.
			if (ref.isDerived() || !ref.isChangeable() || !ref.getEReferenceType().isInstance(node)) {
				continue;
			}
			// A filled single-valued feature is skipped unless it already holds this node, so
			// attaching never replaces another node.
			if (!ref.isMany() && container.eGet(ref) != null && container.eGet(ref) != node) {
				continue;
			}
			// A later feature wins when its type is the same as or a subtype of the current best.
			// A feature typed to the node's own class thus beats one typed to its superclass,
			// while between unrelated types the earlier one stays.
			if (best == null || best.getEReferenceType().isSuperTypeOf(ref.getEReferenceType())) {
				best = ref;
			}
		}
		if (best == null) {
			return false;
		}
		// Adding to a containment feature, whether list or single, takes the node out of its
		// former container.
		if (best.isMany()) {
			List<Object> list = (List<Object>) container.eGet(best);
			// The contains check keeps a repeated setParent from adding the node twice.
			if (!list.contains(node)) {
				list.add(node);
			}
		} else {
			container.eSet(best, node);
		}
		return true;
	}

	/**
	 * Detaches node from the region or diagram that contains it.
	 */
	public static void removeParent(AbstractNodeTO node) {
		EcoreUtil.remove(node);
	}

	/**
	 * The bounds (x, y, width, height) of the symbol.
	 */
	public static Rectangle getBounds(AbstractNodeTO symbol) {
		// x and y use generated accessors; width and height are looked up by name and read as -1
		// on symbols without them.
		return new Rectangle(symbol.getX(), symbol.getY(), getInt(symbol, "width"), getInt(symbol, "height"));
	}

	/**
	 * Writes x, y, width and height of the symbol.
	 */
	public static void setBounds(AbstractNodeTO symbol, Rectangle bounds) {
		symbol.setX(bounds.x);
		symbol.setY(bounds.y);
		// Symbols without width or height features keep only their new position.
		setValue(symbol, "width", Integer.valueOf(bounds.width));
		setValue(symbol, "height", Integer.valueOf(bounds.height));
	}

	/**
	 * Whether a display option is on for the symbol: true if the symbol's own setting (feature
	 * symbolFeatureId of the symbol) or the diagram's setting (feature diagramFeatureId of the
	 * symbol's diagram) is TRUE, false if either is set otherwise, and the boolean preference
	 * prefKey of the common diagram settings if both are unset.
	 */
	public static boolean evaluateBooleanOption(AbstractNodeTO symbol, int symbolFeatureId, int diagramFeatureId,
			String prefKey) {
		Object own = getValue(symbol, symbolFeatureId);
		Object dgm = symbol.getDiagram() == null ? null : getValue(symbol.getDiagram(), diagramFeatureId);
		// TRUE at either level wins. Own FALSE with diagram TRUE gives true, own FALSE with
		// diagram unset gives false, and both unset reads the preference.
		if (own == BooleanOrNull.TRUE || dgm == BooleanOrNull.TRUE) {
			return true;
		}
		if (own != null || dgm != null) {
			return false;
		}
		// Searched in the default scopes of the node, giving false when the key is set in none.
		return Platform.getPreferencesService().getBoolean(PREFERENCE_NODE, prefKey, false, null);
	}

	/**
	 * Sets the feature of the given name if the object has one.
	 */
	public static void setValue(EObject object, String featureName, Object value) {
		EStructuralFeature f = object.eClass().getEStructuralFeature(featureName);
		if (f != null) {
			object.eSet(f, value);
		}
	}

	private static int getInt(EObject object, String featureName) {
		EStructuralFeature f = object.eClass().getEStructuralFeature(featureName);
		// Gives -1 when the object has no feature of that name.
		return f == null ? -1 : ((Integer) object.eGet(f)).intValue();
	}

	private static Object getValue(EObject object, int featureId) {
		EStructuralFeature f = object.eClass().getEStructuralFeature(featureId);
		// null both for a missing feature and for an unset value, which evaluateBooleanOption
		// treats alike.
		return f == null ? null : object.eGet(f);
	}
}
