package de.vw.exam.shared.ws1.types;

/**
 * A qualified name; its segments are joined with ".".
 */
public interface FullnameTO extends ExpandedReferencingStringTO {
}
