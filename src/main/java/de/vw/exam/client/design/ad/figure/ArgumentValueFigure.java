/*
 * Draw2d figure that shows one argument in a horizontal row: a ", " separator unless it is the
 * first, an argument label and a value label. Every setter stores its field and rebuilds all texts
 * through updateLabel. With a non-empty value only the value is shown and enabled; otherwise the
 * label "type name[mechanism]=" is visible and the value label shows the default, disabled. The
 * tooltip always shows the argument text followed by the default text.
 */
package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.diagram.figures.DirectEditFigure;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.datatypes.TextSegment;
import de.vw.exam.shared.ws1.base.ArgumentTO;

import java.util.Collection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public class ArgumentValueFigure extends Figure implements DirectEditFigure {
  private static final String PREFIX_AD_ARGUMENT_VALUE_FIGURE = ArgumentValueFigure.class.getName();
  private TypedIdLabel argumentLabel;
  private SelectionLabel valueLabel;
  private final boolean first;
  private String value;
  private String defaultValue;
  private String type;
  private String mechanism;
  private Label toolTipLabel;
  private ArgumentTO argument;
  private Collection<TextSegment> typedIdRegions;

  /**
   * first must be assigned before createContents runs, because it decides whether the separator
   * label is added.
   */
  public ArgumentValueFigure(final ArgumentTO argument, final boolean isFirst) {
    this.first = isFirst;
    createContents();
  }

  protected void createContents() {
    final ToolbarLayout layout = new ToolbarLayout();
    layout.setVertical(false);
    layout.setStretchMinorAxis(true);
    layout.setSpacing(0);

    // The separator is added first so it comes before the two labels in the row.
    if (!this.first) {
      add(new Label(", "));
    }

    setLayoutManager(layout);

    this.argumentLabel = new TypedIdLabel();
    this.argumentLabel.setForegroundColor(ColorConstants.buttonDarker);

    this.toolTipLabel = new Label();
    setToolTip(this.toolTipLabel);

    this.valueLabel = new SelectionLabel();

    add(this.argumentLabel);
    add(this.valueLabel);
  }

  public void setArgument(final ArgumentTO argument) {
    this.argument = argument;

    updateLabel();
  }

  public void setValue(final String newValue, final Collection<TextSegment> segments) {
    this.value = newValue;
    this.typedIdRegions = segments;
    updateLabel();
  }

  /**
   * Example: type "int", argument name "x", mechanism "in", no value, default "5" gives the
   * visible label "int x[in]=", the disabled value text "[5]" and the tooltip "int x[in]=[5]";
   * without a default the value text is "-".
   */
  protected void updateLabel() {
    String valueText = getValue();

    String defaultValueText;
    if (this.defaultValue == null) {
      defaultValueText = "-";
    } else {
      defaultValueText = "[" + this.defaultValue + ']';
    }

    String pNameText = "";
    if (this.argument != null) {
      pNameText = this.argument.getName().getDisplayText();
    }

    final StringBuilder b = new StringBuilder();

    b.append(this.type != null ? this.type + ' ' : "");
    // The length taken before the name is appended shifts the name's typed-ID segments past the
    // type prefix, e.g. by 4 for "int ".
    final Collection<TextSegment> argumentTypedIdRegions = this.argument != null
        ? TypedIdUtil.convertDisplayTextToSegments(this.argument.getName(), b.length())
        : null;
    b.append(pNameText);
    b.append(this.mechanism != null ? '[' + this.mechanism + ']' : "");
    b.append('=');
    final String argumentText = b.toString();

    if (valueText != null && !valueText.isEmpty()) {
      this.argumentLabel.setText("", null);
      this.argumentLabel.setVisible(false);
      this.valueLabel.setEnabled(true);
    } else {
      this.argumentLabel.setText(argumentText, argumentTypedIdRegions);
      this.argumentLabel.setVisible(true);
      this.valueLabel.setEnabled(false);
      valueText = defaultValueText;
    }
    this.valueLabel.setText(valueText, this.typedIdRegions);
    this.toolTipLabel.setText(argumentText + defaultValueText);
  }

  @Override
  public Rectangle getCellEditorRectangle() {
    // A copy, so the caller can change the rectangle without moving the label.
    return this.valueLabel.getClientArea().getCopy();
  }

  public SelectionLabel getValueLabel() {
    return this.valueLabel;
  }

  public String getValue() {
    return this.value;
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  public void setDefaultValue(final String defaultValue) {
    this.defaultValue = defaultValue;
    updateLabel();
  }

  public boolean isFirst(final int index) {
    if (index == 0) {
      return true;
    }
    return false;
  }

  public void setMechanism(final String mechanism) {
    this.mechanism = mechanism;
    updateLabel();
  }

  public String getType() {
    return this.type;
  }

  public void setType(final String type) {
    this.type = type;
    updateLabel();
  }

  public String getFigureId() {
    return PREFIX_AD_ARGUMENT_VALUE_FIGURE;
  }
}
