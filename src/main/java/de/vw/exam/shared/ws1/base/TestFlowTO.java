package de.vw.exam.shared.ws1.base;

/**
 * A test flow.
 */
public interface TestFlowTO extends ModelElementTO, MainFlowBaseTO {
}
