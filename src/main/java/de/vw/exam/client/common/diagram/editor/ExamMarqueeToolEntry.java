package de.vw.exam.client.common.diagram.editor;

import org.eclipse.gef.palette.MarqueeToolEntry;

/**
 * The marquee selection entry of the diagram palettes.
 */
public class ExamMarqueeToolEntry extends MarqueeToolEntry {
}
