/*
 * Exposes one stateless ActivityDiagramFactory as a shared interface constant.
 */
package de.vw.exam.shared.ws1.ad;

/**
 * Holds the factory of the activity diagram types.
 */
public interface ActivityDiagramMeta {

	ActivityDiagramFactory FACTORY = new ActivityDiagramFactory();
}
