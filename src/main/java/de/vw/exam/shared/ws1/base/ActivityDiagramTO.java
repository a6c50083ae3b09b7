package de.vw.exam.shared.ws1.base;

/**
 * An activity diagram element.
 */
public interface ActivityDiagramTO extends ModelElementTO {
}
