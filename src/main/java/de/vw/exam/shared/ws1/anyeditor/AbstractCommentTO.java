/*
 * A diagram-independent note; the concrete note classes supply the text feature.
 */
package de.vw.exam.shared.ws1.anyeditor;

/**
 * A comment (note) symbol of a node diagram.
 */
public interface AbstractCommentTO extends AbstractNodeTO {

	String getText();
	void setText(String value);
}
