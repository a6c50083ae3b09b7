package de.vw.exam.client.design.ad.figure;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.diagram.figures.EntityFigure;
import de.vw.exam.client.common.diagram.figures.PresentationFigure;
import de.vw.exam.client.common.diagram.figures.id.ITypedIdLabel;
import de.vw.exam.client.common.diagram.figures.id.TypedIdLabel;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.ws1.ad.ADJoinForkRegionTO;
import de.vw.exam.shared.ws1.ad.ADSubActivityRegionTO;
import de.vw.exam.shared.ws1.ad.ADSynchronizedRegionTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowNodeTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Rounded-rectangle figure for an activity-diagram node that calls a test flow. A centre column
 * holds the test flow's name, with typed-ID segments, above a node-name label, and a fixed "-|-"
 * label sits on the right. updatePresentation sets the test flow's workbench icon on the name
 * label. getFigureId picks an ID string from the type of the node's region and appends a suffix
 * set through setFigureId.
 */
public class CallBehaviorActionFigure extends RoundedRectangle implements EntityFigure, PresentationFigure {

  private final TypedIdLabel referredUseCaseNameLabel;
  private final Label nodeNameLabel;
  private final Label refersTo;
  private Label triggerdAction;
  private final ADTestFlowNodeTO thisNode;
  private String id = "";

  public CallBehaviorActionFigure(final ADTestFlowNodeTO callBehAct) {
    this.thisNode = callBehAct;

    final ADTestFlowTO referredUseCase = callBehAct.getTestFlow();

    // The node's test flow must be non-null here, since its name is read at once.
    this.referredUseCaseNameLabel = new TypedIdLabel(referredUseCase.getName().getDisplayText(),
        TypedIdUtil.convertDisplayTextToSegments(referredUseCase.getName(), 0));
    this.nodeNameLabel = new Label();

    final Figure f = new Figure();
    f.setLayoutManager(new ToolbarLayout());
    f.add(this.referredUseCaseNameLabel);
    f.add(this.nodeNameLabel);

    this.refersTo = new Label("-|-");
    setLayoutManager(new BorderLayout());
    add(f, BorderLayout.CENTER);
    add(this.refersTo, BorderLayout.RIGHT);
  }

  public ITypedIdLabel getLabel() {
    return null;
  }

  public ITypedIdLabel getReferredUseCaseNameLabel() {
    return this.referredUseCaseNameLabel;
  }

  public Label getNodeNameLabel() {
    return this.nodeNameLabel;
  }

  public Label getTriggerdActionLabel() {
    return this.triggerdAction;
  }

  public Rectangle getCellEditorRectangle() {
    // A copy of the name label's bounds, so the caller can change it freely.
    return this.referredUseCaseNameLabel.getBounds().getCopy();
  }

  public boolean useLocalCoordinates() {
    return true;
  }

  public void updatePresentation(final EObject model) {
    // Leaves the icon unchanged when there is no node or no test flow to adapt.
    if (this.thisNode == null || this.thisNode.getTestFlow() == null) {
      return;
    }
    final IWorkbenchAdapter adp = ExamAdapterManager.getAdapter(this.thisNode.getTestFlow(),
        IWorkbenchAdapter.class);
    this.referredUseCaseNameLabel.setIcon(ImageHelper.getImage(adp.getImageDescriptor(this.thisNode.getTestFlow())));

  }

  @Override
  public String getFigureId() {
    // The region type is tested only when the node's region has a parent region. For example, a
    // join/fork region inside another region with suffix "7" yields the InvisibleRegionFigure ID
    // ending in "7", while a top-level region of any type yields the plain ID.
    if (this.thisNode.getRegion().getRegion() != null) {
      if (this.thisNode.getRegion() instanceof ADSynchronizedRegionTO) {
        return "CallBehaviorActionFigure_CallBehaviorActionFigure_SynchronizedRegionFigure" + this.id;
      }
      if (this.thisNode.getRegion() instanceof ADJoinForkRegionTO) {
        return "CallBehaviorActionFigure_CallBehaviorActionFigure_InvisibleRegionFigure" + this.id;
      }
      if (this.thisNode.getRegion() instanceof ADSubActivityRegionTO) {
        return "CallBehaviorActionFigure_CallBehaviorActionFigure_SubActivityRegionFigure" + this.id;
      }
      return "CallBehaviorActionFigure_CallBehaviorActionFigure" + this.id;
    }
    return "CallBehaviorActionFigure_CallBehaviorActionFigure" + this.id;
  }

  public void setFigureId(final String newString) {
    this.id = newString;
  }

}
